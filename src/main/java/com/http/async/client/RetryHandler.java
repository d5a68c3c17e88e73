/*
 * Decides whether the HTTP client resends a request after an I/O failure. Exceptions in the abort
 * set stop retries and exceptions in the retry set allow them. Any other exception is also retried
 * while the execution count is 5 or less. A POST is never resent. Before answering yes the handler
 * sleeps 1.5 seconds on the calling thread, and a refusal prints the stack trace.
 */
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

final class RetryHandler
    implements HttpRequestRetryHandler
{
    private final int maxRetries;
    /**
     * Both sets hold Class objects and are filled once in the static block. Matching uses
     * isInstance, so subclasses match too.
     */
    private static HashSet retryExceptions = new HashSet();
    private static HashSet abortExceptions = new HashSet();

    public RetryHandler()
    {
        this.maxRetries = 5;
    }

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
        // retry ends up as the returned answer and only turns false when the request is a POST or
        // retryable is false.
        boolean retry = true;
        // A missing attribute counts as not sent.
        Boolean sentAttribute = (Boolean)context.getAttribute("http.request_sent");
        int requestSent = (sentAttribute != null) && (sentAttribute.booleanValue()) ? 1 : 0;
        boolean retryable;
        // executionCount counts the executions of this request, so the request is retried until the
        // count goes past 5.
        if (executionCount > maxRetries)
            retryable = false;
        else if (containsInstance(abortExceptions, exception))
            retryable = false;
        else if (containsInstance(retryExceptions, exception))
            retryable = true;
        else if (requestSent == 0)
            retryable = true;
        else
            retryable = true;
        if (retryable)
        {
            HttpUriRequest request = (HttpUriRequest)context.getAttribute("http.request");
            // The method name is compared exactly as returned, so only "POST" blocks a retry.
            if (request.getMethod().equals("POST"))
                retry = false;
        }
        else
        {
            retry = retryable;
        }
        if (retry)
            SystemClock.sleep(1500L);
        else
            exception.printStackTrace();
        return retry;
    }

    static
    {
        retryExceptions.add(NoHttpResponseException.class);
        retryExceptions.add(UnknownHostException.class);
        retryExceptions.add(SocketException.class);
        // Timeouts and interrupted reads (both InterruptedIOException) and failed TLS handshakes
        // end the request at once.
        abortExceptions.add(InterruptedIOException.class);
        abortExceptions.add(SSLHandshakeException.class);
    }
}
