package com.http.async.client;

/**
 * Receives the response body of a request that HttpClient sent; subclasses override onResponse.
 */
public class ResponseHandler
{
    /**
     * Does nothing by default; it is called on HttpClient's worker thread.
     */
    public void onResponse(String content)
    {
    }
}
