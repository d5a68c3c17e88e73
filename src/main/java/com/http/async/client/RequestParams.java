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
    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

    public void put(String paramString1, String paramString2)
    {
        this.urlParams.put(paramString1, paramString2);
    }

    final HttpEntity getEntity()
        throws UnsupportedEncodingException
    {
        ArrayList localArrayList = new ArrayList();
        for (Map.Entry<String, String> localEntry : this.urlParams.entrySet())
            localArrayList.add(new BasicNameValuePair(localEntry.getKey(), localEntry.getValue()));
        return new UrlEncodedFormEntity(localArrayList, "UTF-8");
    }
}
