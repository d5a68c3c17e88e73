/*
 * Stores a provision reply under the device's preference key only when its JSON carries both
 * is_provisioned and is_enabled, then passes the reply on to the base handler.
 */
package com.cloud.provision;

import android.content.SharedPreferences;

import com.http.async.client.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class ProvisionResponseHandler extends ResponseHandler
{
    private final SharedPreferences preferences;
    private final String key;

    ProvisionResponseHandler(SharedPreferences paramSharedPreferences, String paramString)
    {
        this.preferences = paramSharedPreferences;
        this.key = paramString;
    }

    @Override
    public final void onResponse(String paramString)
    {
        try
        {
            JSONObject localJSONObject = new JSONObject(paramString);
            // A reply missing either field, or one that is not JSON, leaves the stored record as
            // it was, so checkProvision asks again next time.
            if (localJSONObject.has("is_provisioned"))
            {
                boolean bool = localJSONObject.has("is_enabled");
                if (bool)
                    this.preferences.edit().putString(this.key, paramString).commit();
            }
        }
        catch (JSONException localJSONException)
        {
            localJSONException.printStackTrace();
        }
        // Runs after the store attempt, also when parsing failed.
        super.onResponse(paramString);
    }
}
