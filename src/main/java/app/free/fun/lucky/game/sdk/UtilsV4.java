/*
 * Gathers small static helpers: display conversions, build info, a shared group tag, crash
 * logging, toasts, keyboard hiding, an image announcement dialog and input checks with regular
 * expressions. The announcement builds its dialog first and colours the buttons only after show(),
 * because the buttons exist only then.
 */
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
    /**
     * Process-wide and unset until setGroupTag runs; every caller sees the same value.
     */
    private static String groupTag = "";

    public static float convertDpToPixel(Context context, float dp) {
        // Scales by screen density: 16 dp at density 2.0 gives 32 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public static void setGroupTag(String tag) {
        groupTag = tag;
    }

    public static String getGroupTag() {
        return groupTag;
    }

    public static String getLogPrefixNoGroup() {
        // Build flavor plus a trailing space, with the group tag left out.
        return BuildConfig.FLAVOR + " ";
    }

    public static void logException(Exception exception) {
        FirebaseCrashlytics.getInstance().recordException(exception);
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token hides the keyboard whichever view inside the window holds focus.
        inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /** Image dialog; both buttons close it. Colors are "#RRGGBB" strings. */
    public static void showAnnouncement(Activity activity, String image, String acceptText, String acceptTextColor,
                                        String acceptBackgroundColor, String cancelTextColor, String cancelBackgroundColor) {
        ImageView imageView = new ImageView(activity);
        imageView.setAdjustViewBounds(true);
        // Picasso loads in the background, so the image can appear after the dialog is already on
        // screen.
        Picasso.get().load(image).into(imageView);
        // Null listeners still dismiss the dialog when pressed, which is the AlertDialog default.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(imageView)
                .setPositiveButton(acceptText, null)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        paint(dialog.getButton(AlertDialog.BUTTON_POSITIVE), acceptTextColor, acceptBackgroundColor);
        paint(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), cancelTextColor, cancelBackgroundColor);
    }

    private static void paint(Button button, String textColor, String backgroundColor) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so bad
        // server colours fail here.
        button.setTextColor(Color.parseColor(textColor));
        button.setBackgroundColor(Color.parseColor(backgroundColor));
    }

    /** Server time "yyyy-MM-dd HH:mm:ss" shown as its date. */
    public static String convertTime(String time) {
        // A 19-character "yyyy-MM-dd HH:mm:ss" value keeps its first 10 characters; strings of 10
        // or fewer come back unchanged.
        if (time.length() > 10) {
            return time.substring(0, 10);
        }
        return time;
    }

    public static boolean isValidName(String name) {
        // After trimming, at least one character is required and none may be a digit: "Ann"
        // passes, "R2" fails, and a blank string trims to nothing and fails.
        return name.trim().matches("[^0-9]+");
    }

    public static boolean isValidEmailAddress(String emailAddress) {
        return Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches();
    }

    public static boolean isValidCellPhone(String cellPhone) {
        // Spaces, parentheses and hyphens are removed first, so "(012) 345-6789" becomes ten
        // digits and passes; 7 to 15 digits are allowed, with an optional leading plus.
        return cellPhone.replaceAll("[ ()-]", "").matches("\\+?[0-9]{7,15}");
    }

    public static boolean isValidZipCode(String zipCode) {
        // Accepts five digits with an optional "-" and four more, or seven digits with an optional
        // hyphen after the third: "12345", "12345-6789" and "123-4567" all pass.
        return zipCode.trim().matches("[0-9]{5}(-[0-9]{4})?|[0-9]{3}-?[0-9]{4}");
    }
}
