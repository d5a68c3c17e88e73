package com.velrotro.stubs.server;

import com.brivono.cell.DesCipher;
import com.brivono.cell.LocationResult;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the locating server that com.brivono.cell's Locator asks (tests and examples only).
 * Listens on 127.0.0.1 at a free port. It decrypts the request with the key, looks up the cells
 * ("mcc,mnc,lac,cid") and Wi-Fi access points (BSSID) that the caller registered with put, and
 * answers, encrypted under the key, the mean position of those it knows, with the radius that
 * covers them. A request that does not decrypt is answered result 0.
 */
public final class LocationServer implements HttpHandler {
    private final String key;
    private final HttpServer server;
    private final Map<String, double[]> transmitters = new ConcurrentHashMap<>();

    public LocationServer(String key) throws IOException {
        this.key = key;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/locate";
    }

    /** A transmitter that the server knows: its position and its range in metres. */
    public void put(String id, double longitude, double latitude, double range) {
        transmitters.put(id, new double[] {longitude, latitude, range});
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        DesCipher cipher = new DesCipher(key);
        LocationResult result = new LocationResult();
        try {
            locate(cipher.decrypt(new String(exchange.getRequestBody().readAllBytes(), "utf-8"), "utf-8"), result);
        } catch (GeneralSecurityException e) {
            result.setResult("0");
            result.setResultDesc("request does not decrypt");
        }
        byte[] body;
        try {
            body = cipher.encrypt(result.toString()).getBytes("utf-8");
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void locate(String request, LocationResult result) {
        List<double[]> found = new ArrayList<>();
        int asked = 0;
        for (String line : request.split("\n")) {
            String[] fields = line.substring(line.indexOf(':') + 1).split(",");
            String id = line.startsWith("cell:") ? fields[0] + "," + fields[1] + "," + fields[2] + "," + fields[3]
                    : line.startsWith("wifi:") ? fields[0] : null;
            if (id == null)
                continue;
            asked++;
            if (transmitters.containsKey(id))
                found.add(transmitters.get(id));
        }
        if (found.isEmpty()) {
            result.setResult("0");
            result.setResultDesc("no known cell or wifi");
            return;
        }
        double longitude = 0, latitude = 0, radius = 0;
        for (double[] t : found) {
            longitude += t[0] / found.size();
            latitude += t[1] / found.size();
        }
        for (double[] t : found) {
            // metres on a sphere of 6371 km, flat over these distances
            double dx = Math.toRadians(t[0] - longitude) * Math.cos(Math.toRadians(latitude));
            double dy = Math.toRadians(t[1] - latitude);
            radius = Math.max(radius, 6371000 * Math.sqrt(dx * dx + dy * dy) + t[2]);
        }
        result.setResult("1");
        result.setResultDesc("ok");
        result.setLongitude(longitude);
        result.setLatitude(latitude);
        result.setRadius(radius);
        result.setDesc(found.size() + " of " + asked + " transmitters known");
    }
}
