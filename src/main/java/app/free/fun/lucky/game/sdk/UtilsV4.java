package app.free.fun.lucky.game.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Patterns;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import app.free.fun.lucky.game.BuildConfig;

public class UtilsV4 {
    private static String groupTag = "";

    public static float convertDpToPixel(Context c, float dp) { return dp * c.getResources().getDisplayMetrics().density; }
    public static float getWidthInPx(Context c) { return c.getResources().getDisplayMetrics().widthPixels; }
    public static float getHeightInPx(Context c) { return c.getResources().getDisplayMetrics().heightPixels; }
    public static String getPackageName(Context c) { return c.getPackageName(); }
    public static int getVersionCode() { return BuildConfig.VERSION_CODE; }
    public static void setGroupTag(String tag) { groupTag = tag; }
    public static String getGroupTag() { return groupTag; }
    public static String getLogPrefixNoGroup() { return BuildConfig.FLAVOR + " "; }
    public static void logException(Exception e) { FirebaseCrashlytics.getInstance().recordException(e); }
    public static void showMessage(Context c, String message) { Toast.makeText(c, message, Toast.LENGTH_SHORT).show(); }

    public static void hideKeyboard(Activity a) {
        ((InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(a.getWindow().getDecorView().getWindowToken(), 0);
    }

    /** Image dialog; both buttons close it. Colors are "#RRGGBB" strings. */
    public static void showAnnouncement(Activity a, String image, String acceptText, String acceptTextColor,
                                        String acceptBackgroundColor, String cancelTextColor, String cancelBackgroundColor) {
        ImageView imageView = new ImageView(a);
        imageView.setAdjustViewBounds(true);
        Picasso.get().load(image).into(imageView);
        AlertDialog dialog = new AlertDialog.Builder(a).setView(imageView)
                .setPositiveButton(acceptText, null).setNegativeButton(android.R.string.cancel, null).show();
        paint(dialog.getButton(AlertDialog.BUTTON_POSITIVE), acceptTextColor, acceptBackgroundColor);
        paint(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), cancelTextColor, cancelBackgroundColor);
    }

    private static void paint(Button b, String text, String background) {
        b.setTextColor(Color.parseColor(text));
        b.setBackgroundColor(Color.parseColor(background));
    }

    /** Server time "yyyy-MM-dd HH:mm:ss" shown as its date. */
    public static String convertTime(String time) { return time.length() > 10 ? time.substring(0, 10) : time; }

    public static boolean isValidName(String s) { return s.trim().matches("[^0-9]+"); }
    public static boolean isValidEmailAddress(String s) { return Patterns.EMAIL_ADDRESS.matcher(s).matches(); }
    public static boolean isValidCellPhone(String s) { return s.replaceAll("[ ()-]", "").matches("\\+?[0-9]{7,15}"); }
    public static boolean isValidZipCode(String s) { return s.trim().matches("[0-9]{5}(-[0-9]{4})?|[0-9]{3}-?[0-9]{4}"); }
}
