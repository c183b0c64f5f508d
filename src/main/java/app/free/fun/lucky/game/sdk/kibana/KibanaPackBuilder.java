/*
 * Posts one named log event to log/kibana with a uid, a version code and a group tag captured once
 * by init. init must run before send, because send builds its client from the static context.
 * Until then the three values keep their defaults (0, 0, null). Each send enqueues asynchronously
 * and reports only failures.
 */
package app.free.fun.lucky.game.sdk.kibana;

import android.content.Context;

import app.fortunebox.sdk.result.StatusResult;
import app.free.fun.lucky.game.sdk.FortuneBoxSharedPreferences;
import app.free.fun.lucky.game.sdk.UtilsV4;
import app.free.fun.lucky.game.sdk.control.RetrofitWithCookie;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** One log event posted to log/kibana with the cached uid, version and group tag. */
public class KibanaPackBuilder {
    interface Service {
        @FormUrlEncoded
        @POST("log/kibana")
        Call<StatusResult> send(@Field("event") String event, @Field("uid") int uid, @Field("version") int version, @Field("group") String group);
    }

    private static Context context;
    private static int uid;
    private static int version;
    private static String group;
    private final String event;

    public static void init(Context context) {
        // Only the application context is held statically, so this class keeps no Activity alive.
        KibanaPackBuilder.context = context.getApplicationContext();
        // These values are read once here; later changes are not sent until init runs again.
        uid = FortuneBoxSharedPreferences.getUserId(context);
        version = UtilsV4.getVersionCode();
        group = UtilsV4.getGroupTag();
    }

    public KibanaPackBuilder(String event) {
        this.event = event;
    }

    public KibanaPackBuilder build() {
        return this;
    }

    /** Enqueued on OkHttp's threads; failures go to the crash reporter. */
    public void send() {
        try {
            // A new client is built for every event.
            RetrofitWithCookie retrofitWithCookie = new RetrofitWithCookie(context, FortuneBoxSharedPreferences.getBaseUrl(context));
            Service service = retrofitWithCookie.getRetrofit().create(Service.class);
            service.send(event, uid, version, group).enqueue(new Callback<StatusResult>() {
                // Retrofit passes every HTTP response here, error codes included, and the response
                // is ignored.
                @Override
                public void onResponse(Call<StatusResult> call, Response<StatusResult> response) {
                }

                @Override
                public void onFailure(Call<StatusResult> call, Throwable throwable) {
                    UtilsV4.logException(new Exception(throwable));
                }
            });
        } catch (Exception exception) {
            // Exceptions thrown while building or enqueuing the call are logged here instead of
            // reaching the caller.
            UtilsV4.logException(exception);
        }
    }
}
