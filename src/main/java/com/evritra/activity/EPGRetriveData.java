/*
 * Runs one asynchronous GET through the shared AppSingleton request queue and compares the
 * returned device IP with the copy kept in shared preferences. Control passes from EPGRetriveData,
 * or a direct loadEPG call, to Volley, which later calls onResponse. The context field must be set
 * before the call, because both the enqueue and the response handler dereference it.
 */
package com.evritra.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the grid URL but reads only its "ip" field. That value is stored under IPKey in
 * EvriTraPrefs whenever it differs from the stored one.
 */
public class EPGRetriveData {

    public static final String MyPREFERENCES = "EvriTraPrefs" ;

    //LOGIN KEYS_________
    public static final String IPKey = "IP";
    public static final String EmailKey = "email";
    public static final String PasswordKey = "pass";
    public static final String PasswordOriginalKey = "passOriginal";
    public static final String DataKey = "data";
    public static final String DataKeyArray = "dataArray";
    public static final String DataKeyArrayRaw = "dataArrayRaw";
    //_____________________


    SharedPreferences sharedpreferences;
    Context context;
    private static final String URL_FOR_IP = "https://epg.example/epg/usa/grid";
    private static final String TAG = "LoginActivity";

    /**
     * Declared with a void return type, so this is an ordinary method, not a constructor; creating
     * the object starts no request, only calling this does.
     */
    public void EPGRetriveData() {


        loadEPG();
    }

    public void loadEPG() {

        StringRequest strReq = new StringRequest(Request.Method.GET,
                URL_FOR_IP, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jObj = new JSONObject(response);
                    // getString throws JSONException when "ip" is absent, which skips the
                    // preference update entirely.
                    String ipdevice = jObj.getString("ip");

                    Log.d(TAG, "IP DEVICE: " + ipdevice);

                    sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();

                    // A missing stored IP reads as null, which never equals the response value, so
                    // the first successful response always stores it.
                    String savedIP = sharedpreferences.getString(IPKey, null);
                    String email = sharedpreferences.getString(EmailKey, null);

                    Log.d(TAG, "IP DEVICE: " + ipdevice + " "+savedIP+ " "+email);

                    if(ipdevice.equals(savedIP)){
                        sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

                        Log.d(TAG, "Parse Login Data: " + sharedpreferences.getString(DataKeyArrayRaw, null));

                    }else{
                        Log.d(TAG, "Refresh Feeds IP DEVICE: " + ipdevice + " "+savedIP);
                        editor.putString(IPKey, ipdevice);
                        // commit writes synchronously on the thread that delivers the response.
                        editor.commit();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            // Network errors are dropped here, and the stored IP stays as it was.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

        };

        // Adding request to request queue
        AppSingleton.getInstance(context.getApplicationContext()).addToRequestQueue(strReq, "ip");
    }

}
