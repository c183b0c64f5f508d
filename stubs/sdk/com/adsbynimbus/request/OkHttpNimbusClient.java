// Stand-in for Nimbus's OkHttp request client.
package com.adsbynimbus.request;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

public class OkHttpNimbusClient {
    public static void setOkHttpClient(OkHttpClient client) {
    }

    public static void setGson(Gson gson) {
    }
}
