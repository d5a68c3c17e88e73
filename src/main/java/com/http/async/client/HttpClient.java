package com.http.async.client;

import java.io.IOException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Posts the params to a url on a thread of its own through Apache HttpClient, with RetryHandler
 * deciding on retries, and hands the response body to the handler; an IOException only prints.
 */
public class HttpClient
{
    public void send(String url, RequestParams params, final ResponseHandler handler)
    {
        // The body is built on the caller's thread. If that fails, nothing is sent and the handler
        // is never called.
        final HttpPost post = new HttpPost(url);
        try
        {
            post.setEntity(params.getEntity());
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return;
        }
        new Thread()
        {
            @Override
            public final void run()
            {
                // Each request gets a fresh client, which is shut down in finally whatever the
                // outcome.
                DefaultHttpClient client = new DefaultHttpClient();
                client.setHttpRequestRetryHandler(new RetryHandler());
                try
                {
                    String body = EntityUtils.toString(client.execute(post).getEntity(), "UTF-8");
                    // onResponse runs on this worker thread, not the UI thread, and is not called
                    // after an IOException.
                    handler.onResponse(body);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    client.getConnectionManager().shutdown();
                }
            }
        }.start();
    }
}
