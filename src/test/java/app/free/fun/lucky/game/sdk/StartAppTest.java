package app.free.fun.lucky.game.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.squareup.picasso.PicassoProvider;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import app.free.fun.lucky.game.R;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: does the host's part (a device, the app's server) and no more. Starts the stand-in server on
 * loopback, starts MainPageV4Activity against it, waits for the login, saves a picture of the window to
 * target/start.png and prints the messages the app sent to the game.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartAppTest {
    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        MainPageV4Activity.BASE_URL = server.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainPageV4Activity activity = Robolectric.buildActivity(MainPageV4Activity.class).setup().get();
        View login = activity.findViewById(R.id.mainpage_login_landscape_ll);
        for (int i = 0; i < 400 && login.getVisibility() != View.GONE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (String message : UnityPlayer.sentMessages) System.out.println("to the game: " + message);
        System.out.println(login.getVisibility() == View.GONE ? "logged in" : "not logged in");
        server.shutdown();
    }
}
