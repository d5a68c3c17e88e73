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
    public void send(String paramString, RequestParams paramRequestParams, final ResponseHandler paramResponseHandler)
    {
        final HttpPost localHttpPost = new HttpPost(paramString);
        try
        {
            localHttpPost.setEntity(paramRequestParams.getEntity());
        }
        catch (IOException localIOException)
        {
            localIOException.printStackTrace();
            return;
        }
        new Thread()
        {
            @Override
            public final void run()
            {
                DefaultHttpClient localDefaultHttpClient = new DefaultHttpClient();
                localDefaultHttpClient.setHttpRequestRetryHandler(new RetryHandler());
                try
                {
                    String str = EntityUtils.toString(localDefaultHttpClient.execute(localHttpPost).getEntity(), "UTF-8");
                    paramResponseHandler.onResponse(str);
                }
                catch (IOException localIOException)
                {
                    localIOException.printStackTrace();
                }
                finally
                {
                    localDefaultHttpClient.getConnectionManager().shutdown();
                }
            }
        }.start();
    }
}
