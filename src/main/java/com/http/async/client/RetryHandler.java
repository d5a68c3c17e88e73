package com.http.async.client;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

/**
 * Decides whether Apache HttpClient repeats a request after an IOException, with a fixed pause
 * before each retry.
 */
final class RetryHandler
    implements HttpRequestRetryHandler
{
    private final int maxRetries;
    private static HashSet retryExceptions = new HashSet();
    private static HashSet abortExceptions = new HashSet();

    public RetryHandler()
    {
        this.maxRetries = 5;
    }

    /**
     * Matches by Class.isInstance, so a subclass of any registered exception counts as a match.
     */
    private static boolean containsInstance(HashSet exceptionClasses, Throwable exception)
    {
        for (Object exceptionClass : exceptionClasses)
        {
            if (((Class)exceptionClass).isInstance(exception))
                return true;
        }
        return false;
    }

    @Override
    public final boolean retryRequest(IOException exception, int executionCount, HttpContext context)
    {
        // bool2 ends up as the returned answer and only turns false when the request is a POST or
        // bool1 is false.
        boolean bool2 = true;
        Boolean localBoolean = (Boolean)context.getAttribute("http.request_sent");
        int i = (localBoolean != null) && (localBoolean.booleanValue()) ? 1 : 0;
        boolean bool1;
        // executionCount counts the executions of this request, so the request is retried until the
        // count goes past 5.
        if (executionCount > maxRetries)
            bool1 = false;
        else if (containsInstance(abortExceptions, exception))
            bool1 = false;
        else if (containsInstance(retryExceptions, exception))
            bool1 = true;
        else if (i == 0)
            bool1 = true;
        else
            bool1 = true;
        if (bool1)
        {
            HttpUriRequest localHttpUriRequest = (HttpUriRequest)context.getAttribute("http.request");
            // POST is never retried, whatever the exception, so a body is not sent twice.
            if (localHttpUriRequest.getMethod().equals("POST"))
                bool2 = false;
        }
        else
        {
            bool2 = bool1;
        }
        // Blocks the calling thread for 1.5 s before the retry begins.
        if (bool2)
            SystemClock.sleep(1500L);
        else
            exception.printStackTrace();
        return bool2;
    }

    /**
     * Abort classes are checked before retry classes, so an exception found in both sets stops the
     * retry.
     */
    static
    {
        retryExceptions.add(NoHttpResponseException.class);
        retryExceptions.add(UnknownHostException.class);
        retryExceptions.add(SocketException.class);
        abortExceptions.add(InterruptedIOException.class);
        abortExceptions.add(SSLHandshakeException.class);
    }
}
