package app.free.fun.lucky.game.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start: does the host's part (a device, the app's server) and no more. Starts the stand-in server on
 * loopback, starts MainPageV4Activity against it, waits for the login, saves a picture of the window to
 * target/start.png and prints the messages the app sent to the game.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppHarness {
    @Test
    public void start() throws Exception {
        startLoggedIn();
        View root = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (String message : UnityPlayer.sentMessages) {
            System.out.println("to the game: " + message);
        }
        System.out.println("logged in");
    }
}
