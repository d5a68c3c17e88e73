/*
 * Keeps a provision record for each device as a JSON string in the default shared preferences,
 * keyed by the unique id, and asks the remote service again while that record says not
 * provisioned. checkProvision reads the record, sends an asynchronous request when needed and
 * returns the flags at once without waiting. ProvisionResponseHandler writes the reply back under
 * the same key, so the new state is seen on a later call.
 */
package com.cloud.provision;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.http.async.client.HttpClient;
import com.http.async.client.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceProvisioner
{
    /**
     * Address of the provision service; a caller (a test or an example) may point it at a stand-in.
     */
    public static String provisionUrl = "https://api.gizwits.com/v1/provision/";
    /**
     * Built on the first getInstance call; later calls get this instance back and ignore the key
     * they pass.
     */
    private static DeviceProvisioner instance;
    private String appKey;
    private HttpClient httpClient;

    private DeviceProvisioner(String paramString)
    {
        this.appKey = paramString;
        this.httpClient = new HttpClient();
    }

    public static DeviceProvisioner getInstance(String paramString)
    {
        if (instance == null)
            instance = new DeviceProvisioner(paramString);
        return instance;
    }

    /**
     * Returns a map with is_provisioned and is_enabled as Booleans, taken from the stored record
     * as it was before any request this call sends.
     */
    public final Map checkProvision(Context paramContext, String paramString)
    {
        boolean bool2 = true;
        SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(paramContext);
        // A missing key yields the default record, which is not provisioned and is enabled.
        String str = localSharedPreferences.getString(paramString, "{\"is_provisioned\": false, \"is_enabled\": true}");
        HashMap localHashMap = new HashMap();
        boolean bool1 = false;
        try
        {
            JSONObject localJSONObject = new JSONObject(str);
            bool1 = localJSONObject.getBoolean("is_provisioned");
            bool2 = localJSONObject.getBoolean("is_enabled");
        }
        catch (JSONException localJSONException)
        {
            // Broken JSON is replaced by the default record so the next call can parse it. If
            // is_provisioned was read before the failure it keeps that value; otherwise it stays
            // false and a request is sent.
            localSharedPreferences.edit().putString(paramString, "{\"is_provisioned\": false, \"is_enabled\": true}").commit();
            localJSONException.printStackTrace();
            bool2 = true;
        }
        if (!bool1)
        {
            RequestParams localRequestParams = new RequestParams();
            localRequestParams.put("app_key", this.appKey);
            localRequestParams.put("unique_id", paramString);
            this.httpClient.send(provisionUrl, localRequestParams, new ProvisionResponseHandler(localSharedPreferences, paramString));
            localHashMap.put("is_provisioned", Boolean.valueOf(bool1));
            localHashMap.put("is_enabled", Boolean.valueOf(bool2));
        }
        else
        {
            // A provisioned record reports enabled as true whatever its is_enabled field held.
            localHashMap.put("is_provisioned", Boolean.valueOf(true));
            localHashMap.put("is_enabled", Boolean.valueOf(true));
        }
        return localHashMap;
    }
}
