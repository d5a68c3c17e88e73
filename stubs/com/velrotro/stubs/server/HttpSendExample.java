package com.velrotro.stubs.server;

import com.http.async.client.HttpClient;
import com.http.async.client.RequestParams;
import com.http.async.client.ResponseHandler;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Example of com.http.async.client (README): posts two params to the ProvisionServer stand-in and
 * prints the body that comes back through onResponse.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpSendExample {
    @Test
    public void send() throws Exception {
        ProvisionServer server = new ProvisionServer();
        CountDownLatch done = new CountDownLatch(1);
        RequestParams params = new RequestParams();
        params.put("app_key", "example-app");
        params.put("unique_id", "example-device");
        new HttpClient().send(server.url(), params, new ResponseHandler() {
            @Override
            public void onResponse(String content) {
                System.out.println("response: " + content);
                done.countDown();
            }
        });
        done.await(10, TimeUnit.SECONDS);
        server.stop();
    }
}
