package app.free.fun.lucky.game.sdk;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Locale;

import app.free.fun.lucky.game.sdk.control.RetrofitWithCookie;
import app.free.fun.lucky.game.sdk.result.GetServerListResult;
import app.free.fun.lucky.game.sdk.result.UserLoginV4Result;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Call;
import retrofit2.http.GET;

import static app.free.fun.lucky.game.sdk.FortuneBoxSharedPreferences.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PrefsUtilsTest {
    private final Context c = RuntimeEnvironment.getApplication();

    @Test
    public void namePairsShareOneValue() {
        setSShouldShowAdNew(c, false);
        assertFalse(getShouldShowAdNew(c));
        saveSelectedThemeId(c, 2);
        assertEquals(2, getSelectedThemeId(c));
        UserLoginV4Result.HashInfoBean hash = new UserLoginV4Result.HashInfoBean();
        hash.setHash("abcdef");
        hash.setBegin_idx(1);
        hash.setEnd_idx(4);
        saveHashInfo(c, hash);
        assertEquals("abcdef", getHashString(c));
        assertEquals(1, getHashStartIndex(c));
        assertEquals(4, getHashEndIndex(c));
        assertFalse(checkEnteredBefore(c));
        setEnteredBefore(c);
        assertTrue(checkEnteredBefore(c));
        setOnBackDialogShownTimes(c, 3);
        assertEquals(3, onBackDialogShownTimes(c));
        assertFalse(existInstallReferrer(c) || shouldSendInstallReferrer(c));
        saveInstallReferrer(c, "utm_source=x");
        assertTrue(existInstallReferrer(c) && shouldSendInstallReferrer(c));
        assertEquals("utm_source=x", getInstallReferrer(c));
        assertFalse(Settings.enableEventTab(c));
        setRemoteConfig(c, "enable_event_tab", 1);
        assertTrue(Settings.enableEventTab(c));
    }

    @Test
    public void saveUserInformationFeedsGetters() {
        UserLoginV4Result r = new UserLoginV4Result();
        r.setNickname("Ann");
        r.setUid(42);
        UserLoginV4Result.ConfigsBean config = new UserLoginV4Result.ConfigsBean();
        config.setName("game_show_ads_freq");
        config.setValue(7);
        r.setConfigs(Arrays.asList(config));
        UserLoginV4Result.StringsBean string = new UserLoginV4Result.StringsBean();
        string.setName("k");
        string.setValue("v");
        r.setStrings(Arrays.asList(string));
        UserLoginV4Result.StinkyTannerConfigsBean st = new UserLoginV4Result.StinkyTannerConfigsBean();
        st.setNo(201);
        st.setFail_retry(100);
        st.setDismiss_retry(200);
        r.setStinky_tanner_configs(Arrays.asList(st));
        saveUserInformation(c, r);
        assertEquals("Ann", getNickname(c));
        assertEquals(42, getUserId(c));
        assertEquals(7, getRemoteConfig(c, "game_show_ads_freq", 5));
        assertEquals(5, getRemoteConfig(c, "other", 5));
        assertEquals("v", getRemoteString(c, "k", ""));
        assertEquals("", getRemoteString(c, "other", ""));
        assertEquals(100, getStinkyTannerFailRetryConfig(c, 201, 5000));
        assertEquals(200, getStinkyTannerDismissRetryConfig(c, 201, 0));
        assertEquals(5000, getStinkyTannerFailRetryConfig(c, 202, 5000));
    }

    @Test
    public void recentBackfillCountsOnlyTheLastN() {
        for (int i = 0; i < 15; i++) setRecentBackfill(c, true);
        for (int i = 0; i < 10; i++) setRecentBackfill(c, false);
        assertEquals(0, getRecentBackfill(c, 10));
        assertEquals(10, getRecentBackfill(c, 20));
        setRecentBackfill(c, true);
        assertEquals(1, getRecentBackfill(c, 10));
    }

    @Test
    public void serverIsPickedByCountryElseDefault() {
        GetServerListResult r = new GetServerListResult();
        r.setServer_list(Arrays.asList(server("US", "http://us/"), server("JP", "http://jp/")));
        r.setDefault_country("JP");
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.US);
            assertEquals("http://us/", FortuneBox.getServerListMap(r).get(FortuneBox.getCountryCode(c, r)));
            Locale.setDefault(Locale.GERMANY);
            assertEquals("http://jp/", FortuneBox.getServerListMap(r).get(FortuneBox.getCountryCode(c, r)));
        } finally {
            Locale.setDefault(saved);
        }
    }

    private static GetServerListResult.ServerBean server(String country, String url) {
        GetServerListResult.ServerBean b = new GetServerListResult.ServerBean();
        b.setCountry(country);
        b.setUrl(url);
        return b;
    }

    @Test
    public void validatorsAcceptAndReject() {
        assertTrue(UtilsV4.isValidName("Ann Lee"));
        assertFalse(UtilsV4.isValidName("  ") || UtilsV4.isValidName("Ann2"));
        assertTrue(UtilsV4.isValidEmailAddress("a.b@example.com"));
        assertFalse(UtilsV4.isValidEmailAddress("a.b@") || UtilsV4.isValidEmailAddress("ab.com"));
        assertTrue(UtilsV4.isValidCellPhone("+1 (415) 555-0100") && UtilsV4.isValidCellPhone("09012345678"));
        assertFalse(UtilsV4.isValidCellPhone("123") || UtilsV4.isValidCellPhone("555-CALL-NOW"));
        assertTrue(UtilsV4.isValidZipCode("94103") && UtilsV4.isValidZipCode("94103-1234") && UtilsV4.isValidZipCode("100-0001"));
        assertFalse(UtilsV4.isValidZipCode("941") || UtilsV4.isValidZipCode("ABCDE"));
    }

    interface Api {
        @GET("a")
        Call<ResponseBody> get();
    }

    @Test
    public void cookieSetThroughOneRetrofitIsSentByAnother() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "session=s1; Path=/"));
        server.enqueue(new MockResponse());
        server.start();
        String url = server.url("/").toString();
        new RetrofitWithCookie(c, url).getRetrofit().create(Api.class).get().execute();
        new RetrofitWithCookie(c, url).getRetrofit().create(Api.class).get().execute();
        assertNull(server.takeRequest().getHeader("Cookie"));
        assertEquals("session=s1", server.takeRequest().getHeader("Cookie"));
        server.shutdown();
    }
}
