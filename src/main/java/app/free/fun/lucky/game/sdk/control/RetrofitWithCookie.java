/*
 * Builds a Retrofit for a base URL whose OkHttp client stores and replays cookies through one
 * static jar. Gson decodes replies, and the coroutine adapter lets service methods return
 * Deferred. Cookies last only as long as the process.
 */
package app.free.fun.lucky.game.sdk.control;

import android.content.Context;

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.experimental.CoroutineCallAdapterFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Every instance shares one in-memory cookie jar, so the session cookie set by the login is sent
 * with every later call.
 */
public class RetrofitWithCookie {
    /**
     * Maps host to cookie name to cookie. A cookie whose name is already stored for that host
     * replaces the old one, so two replies from one host that each set sid leave only the second.
     */
    private static final Map<String, Map<String, Cookie>> COOKIES = new HashMap<>();

    private static final CookieJar COOKIE_JAR = new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // OkHttp can call the jar from several threads, so both methods lock this map.
            synchronized (COOKIES) {
                Map<String, Cookie> hostCookies = COOKIES.get(url.host());
                if (hostCookies == null) {
                    hostCookies = new HashMap<>();
                    COOKIES.put(url.host(), hostCookies);
                }
                for (Cookie cookie : cookies) hostCookies.put(cookie.name(), cookie);
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            synchronized (COOKIES) {
                Map<String, Cookie> hostCookies = COOKIES.get(url.host());
                // Lookup is by exact host, so a subdomain has its own entry. A fresh list is
                // returned, empty for a host not seen before.
                return hostCookies == null ? new ArrayList<Cookie>() : new ArrayList<>(hostCookies.values());
            }
        }
    };

    private final Retrofit mRetrofit;

    public RetrofitWithCookie(Context context, String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder().cookieJar(COOKIE_JAR).build();
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                .build();
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }
}
