package app.free.fun.lucky.game.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.free.fun.lucky.game.sdk.result.GetServerListResult;

public class FortuneBox {
    /** Country code to API base URL. */
    public static Map<String, String> getServerListMap(GetServerListResult result) {
        Map<String, String> map = new HashMap<>();
        for (GetServerListResult.ServerBean server : result.getServer_list()) {
            map.put(server.getCountry(), server.getUrl());
        }
        return map;
    }

    /** The device's country when the list has a server for it, else the result's default. */
    public static String getCountryCode(Context context, GetServerListResult result) {
        String country = Locale.getDefault().getCountry();
        if (getServerListMap(result).containsKey(country)) {
            return country;
        }
        return result.getDefault_country();
    }
}
