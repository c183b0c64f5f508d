package app.free.fun.lucky.game.sdk;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.squareup.picasso.PicassoProvider;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.free.fun.lucky.game.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server and the app against it, as the device and the app's server would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppHarness {
    protected StubServer server;
    protected ActivityController<MainPageV4Activity> controller;
    protected MainPageV4Activity activity;

    @Before
    public void startServer() {
        UnityPlayer.sentMessages.clear();
        server = new StubServer();
        MainPageV4Activity.BASE_URL = server.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopServer() {
        server.shutdown();
    }

    protected MainPageV4Activity start(Intent intent) {
        controller = Robolectric.buildActivity(MainPageV4Activity.class, intent).setup();
        return activity = controller.get();
    }

    /** Starts the app and waits until the login cover is gone. */
    protected MainPageV4Activity startLoggedIn() {
        start(null);
        waitUntil(() -> activity.findViewById(R.id.mainpage_login_landscape_ll).getVisibility() == View.GONE);
        return activity;
    }

    /** Runs the main looper while the requests are answered, until the condition holds (at most 10 s). */
    protected void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static boolean sent(String message) {
        return UnityPlayer.sentMessages.contains("FunctionCaller." + message);
    }

    /** The newest showing SweetAlertDialog with this title, or null. */
    protected static SweetAlertDialog dialogTitled(String title) {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--)
            if (all.get(i).isShowing() && all.get(i) instanceof SweetAlertDialog && title.equals(((SweetAlertDialog) all.get(i)).getTitleText()))
                return (SweetAlertDialog) all.get(i);
        return null;
    }

    protected SweetAlertDialog waitForDialog(int title) {
        waitUntil(() -> dialogTitled(activity.getString(title)) != null);
        return dialogTitled(activity.getString(title));
    }

    /** Presses the confirm button and lets the dismiss animation end. */
    protected static void confirm(SweetAlertDialog d) {
        d.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
