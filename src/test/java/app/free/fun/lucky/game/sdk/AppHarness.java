package app.free.fun.lucky.game.sdk;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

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
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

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
        for (int attempt = 0; attempt < 400 && !condition.getAsBoolean(); attempt++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException exception) {
                throw new RuntimeException(exception);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static boolean sent(String message) {
        return UnityPlayer.sentMessages.contains("FunctionCaller." + message);
    }

    /** Runs the main looper's clock forward. */
    protected static void idleFor(long milliseconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
    }

    /** The first view under root, depth first, that matches, or null. */
    protected static View findView(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int index = 0; index < group.getChildCount(); index++) {
                View found = findView(group.getChildAt(index), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every SweetAlertDialog shown so far that matches, oldest first. */
    protected static List<SweetAlertDialog> shownDialogs(Predicate<SweetAlertDialog> match) {
        List<SweetAlertDialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SweetAlertDialog && match.test((SweetAlertDialog) dialog)) {
                dialogs.add((SweetAlertDialog) dialog);
            }
        }
        return dialogs;
    }

    /** Every SweetAlertDialog shown so far with this title, oldest first. */
    protected static List<SweetAlertDialog> dialogsTitled(String title) {
        return shownDialogs(dialog -> title.equals(dialog.getTitleText()));
    }

    /** The newest showing SweetAlertDialog with this title, or null. */
    protected static SweetAlertDialog dialogTitled(String title) {
        List<SweetAlertDialog> showing = shownDialogs(dialog -> dialog.isShowing() && title.equals(dialog.getTitleText()));
        return showing.isEmpty() ? null : showing.get(showing.size() - 1);
    }

    protected SweetAlertDialog waitForDialog(int title) {
        waitUntil(() -> dialogTitled(activity.getString(title)) != null);
        return dialogTitled(activity.getString(title));
    }

    /** Presses the confirm button and lets the dismiss animation end. */
    protected static void confirm(SweetAlertDialog dialog) {
        dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        idleFor(1000);
    }
}
