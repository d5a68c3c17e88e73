/*
 * Keeps request parameters in insertion order and turns them into a UTF-8 form-encoded body for
 * HttpClient.
 */
package com.http.async.client;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Name/value pairs that HttpClient sends as a form-encoded body.
 */
public class RequestParams
{
    /**
     * LinkedHashMap keeps the order of first insertion; putting an existing name again replaces
     * its value but keeps its original place.
     */
    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

    public void put(String name, String value)
    {
        this.urlParams.put(name, value);
    }

    final HttpEntity getEntity()
        throws UnsupportedEncodingException
    {
        ArrayList pairs = new ArrayList();
        for (Map.Entry<String, String> entry : this.urlParams.entrySet())
            pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        return new UrlEncodedFormEntity(pairs, "UTF-8");
    }
}
