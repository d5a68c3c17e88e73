package com.velrotro.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Stand-in for the provision service that com.cloud.provision.DeviceProvisioner asks (tests and
 * examples only; point DeviceProvisioner.provisionUrl at url()). Listens on 127.0.0.1 at a free
 * port and always refuses: every request is answered not provisioned and not enabled.
 */
public final class ProvisionServer implements HttpHandler {
    private final HttpServer server;

    public ProvisionServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/provision/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        byte[] body = "{\"is_provisioned\": false, \"is_enabled\": false}".getBytes("utf-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
