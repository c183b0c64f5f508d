/*
 * Builds and drives the account page inside MainPageV4Activity: a header with nickname, avatar and
 * a copyable username, optional Facebook and Twitter login buttons, and a vertical list of action
 * rows. onActivityCreated creates the Retrofit client, then fills the header, requests the
 * server-driven row, builds the local row list in mButtonList and wires the social logins. Network
 * work is handed to control classes together with this fragment and a pair of show/dismiss
 * actions, and the public processResult overloads each accept one kind of result and act on it. A
 * successful Twitter or Facebook connect is passed on to the UserLoginV4Result handler, which
 * writes account state into FortuneBoxSharedPreferences and then rebuilds the header and the list
 * from those stored values.
 */
package app.free.fun.lucky.game.sdk.fragment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.fortunebox.sdk.control.AvailableThemeControl;
import app.fortunebox.sdk.control.IndividualPageRemoteButtonControl;
import app.fortunebox.sdk.fragment.LuckyHistoryV4Fragment;
import app.fortunebox.sdk.fragment.QAV4Fragment;
import app.fortunebox.sdk.result.AvailableThemeResult;
import app.fortunebox.sdk.result.IndividualPageRemoteButton;
import app.fortunebox.sdk.result.UseDoubleCouponResult;
import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.Utils;
import app.free.fun.lucky.game.sdk.FortuneBoxSharedPreferences;
import app.free.fun.lucky.game.sdk.MainPageV4Activity;
import app.free.fun.lucky.game.sdk.UnityManager;
import app.free.fun.lucky.game.sdk.UtilsV4;
import app.free.fun.lucky.game.sdk.button.IndividualPageButton;
import app.free.fun.lucky.game.sdk.control.Execute;
import app.free.fun.lucky.game.sdk.control.RetrofitWithCookie;
import app.free.fun.lucky.game.sdk.control.UserFacebookCheckControl;
import app.free.fun.lucky.game.sdk.control.UserFacebookConnectV4Control;
import app.free.fun.lucky.game.sdk.control.UserGetBasicInformationV2Control;
import app.free.fun.lucky.game.sdk.control.UserSetBasicInformationControl;
import app.free.fun.lucky.game.sdk.control.UserTwitterConnectV4Control;
import app.free.fun.lucky.game.sdk.dialog.AlertDialogV4Factory;
import app.free.fun.lucky.game.sdk.dialog.MySweetAlertDialog;
import app.free.fun.lucky.game.sdk.dialog.ProgressDialogV4Factory;
import app.free.fun.lucky.game.sdk.dialog.SweetAlertDialogV4Factory;
import app.free.fun.lucky.game.sdk.result.UserFacebookCheckResult;
import app.free.fun.lucky.game.sdk.result.UserFacebookConnectV4Result;
import app.free.fun.lucky.game.sdk.result.UserGetBasicInformationResult;
import app.free.fun.lucky.game.sdk.result.UserLoginV4Result;
import app.free.fun.lucky.game.sdk.result.UserSetBasicInformationResult;
import app.free.fun.lucky.game.sdk.result.UserTwitterConnectV4Result;
import app.free.fun.lucky.game.sdk.sdklite.SdkLiteRedeemPrizeDialog;
import app.free.fun.lucky.game.sdk.view.CircleImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.util.ArrayList;
import java.util.Random;

import retrofit2.Retrofit;

public class IndividualPageV4Fragment extends Fragment {
    /**
     * Row type ids shared by initButtons, which creates one entry per id from 1 up to
     * BUTTON_LIST_SIZE - 1, and by the click handler in initLinearLayout, which dispatches on the
     * stored type rather than on the row position. The ids are plain static ints, so any new type
     * needs a branch in both places.
     */
    private static int BUTTON_DISCLAIMER = 1;
    private static int BUTTON_TERMS_OF_USE = 2;
    private static int BUTTON_CHANGE_THEME = 3;
    private static int BUTTON_FIND_SPONSOR = 4;
    private static int BUTTON_TELL_US_WHAT_YOU_WANT = 5;
    private static int BUTTON_EXCHANGE_HISTORY = 6;
    private static int BUTTON_FAN_PAGE = 7;
    private static int BUTTON_LUCKY_HISTORY = 8;
    private static int BUTTON_HUNT_HISTORY = 9;
    private static int BUTTON_BASIC_INFORMATION = 10;
    private static int BUTTON_COMPLAINT = 11;
    private static int BUTTON_CONTACT_US = 12;
    private static int BUTTON_GIVE_US_STAR = 13;
    private static int BUTTON_QA = 14;
    private static int BUTTON_CONTINUE_LOGIN = 15;
    private static int BUTTON_INVITE_FRIEND = 16;
    private static int BUTTON_SUBSCRIPTION = 17;
    /**
     * One past the highest local type. initButtons loops while i < 18, so types 1 to 17 are
     * created. A new type must stay below this value or it is never built.
     */
    private static int BUTTON_LIST_SIZE = 18;

    /**
     * Type of the single server-driven row. It sits outside the 1..17 loop range, so only
     * processResult(IndividualPageRemoteButton) ever adds it.
     */
    private static int BUTTON_REMOTE = 0;

    /**
     * Static, so these remote row values are shared by every instance of the fragment and outlive
     * any one instance. processResult(IndividualPageRemoteButton) overwrites them on each
     * response.
     */
    private static String btn_text;
    private static boolean btn_vis;

    /**
     * Set once in onCreate and used as the Context for preferences, dialogs, toasts and inflation
     * in every later callback.
     */
    private MainPageV4Activity mActivity;

    @BindView(R.id.fragment_individualpage_facebook_login_button_lb)
    LoginButton mLoginButton;
    @BindView(R.id.fragment_individualpage_twitter_login_button_lb)
    TwitterLoginButton mTwitterLoginButton;
    /**
     * Holds the token from the last successful Facebook login callback. facebookCheck and
     * facebookConnect both return early while it is null, so neither request can start before the
     * login button has succeeded.
     */
    private AccessToken mAccessToken;

    @BindView(R.id.fragment_individualpage_avatar_civ)
    CircleImageView mAvatar;
    @BindView(R.id.fragment_individualpage_avatar_loading_iv)
    ImageView mAvatarLoading;
    @BindView(R.id.fragment_copy_username_button)
    ImageView mCopyUsername;
    @BindView(R.id.fragment_individualpage_nickname_tv)
    TextView mNickname;
    @BindView(R.id.fragment_individualpage_username_tv)
    TextView mUsername;
    @BindView(R.id.fragment_individualpage_cover_iv)
    ImageView mCoverImageView;
    @BindView(R.id.fragment_individualpage_list_ll)
    LinearLayout mListLayout;

    /**
     * URL opened by the remote row, chosen by getFacebookPageURL. The click handler opens nothing
     * while it is still null, for example when the row is tapped before any remote response has
     * arrived.
     */
    public String connect_url;

    /**
     * Ordered row model behind mListLayout. initButtons clears and refills it,
     * processResult(IndividualPageRemoteButton) appends to it, and only initLinearLayout turns it
     * into views.
     */
    private ArrayList<IndividualPageButton> mButtonList = new ArrayList<>();

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Created in onActivityCreated. Every control started from this fragment receives it, so no
     * request may be made before that lifecycle step.
     */
    private Retrofit mRetrofit;

    public IndividualPageV4Fragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be MainPageV4Activity, and a different host would fail
        // here with ClassCastException. The rest of the fragment relies on that activity's own
        // members, such as addFragment, getFacebookCallbackManager and FB_NEW_USER.
        mActivity = (MainPageV4Activity)getActivity();

        //init twitter
        if (Utils.hasTwitterLogin()) {
            // Twitter is initialised here in onCreate, before the view with mTwitterLoginButton
            // exists. The SDK is therefore configured before initTwitterConnect attaches a
            // callback later in onActivityCreated. The consumer key and secret are read from
            // string resources.
            Twitter.initialize(new TwitterConfig.Builder(mActivity)
                    .logger(new DefaultLogger(Log.DEBUG))
                    .twitterAuthConfig(new TwitterAuthConfig(getResources().getString(R.string.CONSUMER_KEY), getResources().getString(R.string.CONSUMER_SECRET)))
                    .debug(true)
                    .build());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fortunebox_fragment_individualpage, container, false);

        // Binds the @BindView fields to the inflated view. Every later access to mNickname,
        // mListLayout and the other bound views assumes this call has already run.
        ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Pass the activity result to the login button.
        Log.i("Twitter", "call onActivityResult to mTwitterLoginButton");
        // The Twitter login button finishes its sign-in from the activity result it is given here.
        // Without this call its success or failure callback set in initTwitterConnect would not be
        // reached.
        mTwitterLoginButton.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The client and analytics must exist before the init calls below. initRemote passes
        // mRetrofit to its control right away, and the click handlers check mFirebaseAnalytics
        // before logging.
        mRetrofit = new RetrofitWithCookie(mActivity, MainPageV4Activity.BASE_URL).getRetrofit();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);

        FortuneBoxSharedPreferences.getSelectedThemeId(mActivity);

        // initRemote runs before initButtons, but initButtons starts with mButtonList.clear(). The
        // remote row is therefore kept only if its response is appended after initButtons has
        // finished. initButtons builds no views itself.
        initCover();
        initRemote();
        initButtons();

        //init login button
        initFacebookConnect();
        // The Twitter button is made visible only in builds where Utils.hasTwitterLogin() is true.
        // initTwitterConnect may hide it again straight away if a Twitter account is already
        // stored.
        if (Utils.hasTwitterLogin()) {
            mTwitterLoginButton.setVisibility(View.VISIBLE);
            initTwitterConnect();
        }

        // The username comes from preferences, so it shows whatever was saved by the last login
        // result. It is not refreshed when a later login result arrives.
        mUsername.setText(FortuneBoxSharedPreferences.getUsername(mActivity));
        mCopyUsername.setClickable(true);
        mCopyUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copy_to_clipboard();
            }
        });
    }

    private void initTwitterConnect() {

        // A callback is attached only when no Twitter account is stored. When one is stored the
        // button is hidden instead, so a device links to Twitter at most once through this screen.
        if (!FortuneBoxSharedPreferences.existsTwitterAccount(mActivity)) {
            Log.i("Twitter", "initTwitterConnect");

            mTwitterLoginButton.setCallback(new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    Log.i("TwitterLoginButton", "success to login");

                    Log.i("Twitter", "received auth token");

                    // The session token goes straight to twitterConnect, which sends it to the
                    // server. A failed login is only logged, and the button stays in place for
                    // another try.
                    twitterConnect(result.data.getAuthToken());
                }

                @Override
                public void failure(TwitterException e) {
                    Log.i("TwitterLoginButton", "failure to login");
                    e.printStackTrace();
                }
            });
        } else {
            // Logs the Facebook account state under the Twitter tag as well as the stored Twitter
            // id, then removes the button from the layout.
            Log.i("Twitter", "existFacebookAccount = " + FortuneBoxSharedPreferences.existsFacebookAccount(mActivity));

            Log.i("Twitter", "hastwitterAcount ID = " + FortuneBoxSharedPreferences.getTwitterId(mActivity));
            mTwitterLoginButton.setVisibility(View.GONE);
        }
    }

    private void twitterConnect(TwitterAuthToken authToken) {
        // A null token makes the connect a silent no-op: no dialog and no request.
        if(authToken == null)
            return;

        // The transparent progress dialog is wrapped in two lambdas so the control decides when to
        // show and dismiss it. The fragment itself is also passed in next to the activity and the
        // Retrofit client.
        ProgressDialog progressDialog = ProgressDialogV4Factory.TransparentProgressDialog(mActivity);

        Execute showAction = () -> progressDialog.show();
        Execute dismissAction = () -> progressDialog.dismiss();
        Log.i("Twitter", "call start");
        UserTwitterConnectV4Control.INSTANCE.start(mActivity, this, mRetrofit, showAction, dismissAction, authToken);
    }

    /**
     * Picks one of the two URLs in the remote response based on the installed Facebook app. If the
     * package version code is 3002850 or higher, connect_url is returned. A lower version code, or
     * the package not being installed at all (NameNotFoundException), gives connect_url2.
     */
    public String getFacebookPageURL(IndividualPageRemoteButton remoteButton) {
        PackageManager pm = mActivity.getPackageManager();
        try {
            int versionCode = pm.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return remoteButton.getConnect_url();
            } else { //older versions of fb app
                return remoteButton.getConnect_url2();
            }
        } catch (PackageManager.NameNotFoundException e) {
            return remoteButton.getConnect_url2();
        }
    }


    /**
     * Puts the stored username on the clipboard and shows a centred long toast. In the Taiwan
     * build a fixed Chinese sentence is appended after a space, so the copied text is the username
     * followed by that sentence.
     */
    private void copy_to_clipboard()
    {
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        String username = FortuneBoxSharedPreferences.getUsername(mActivity);
        if(FortuneBoxSharedPreferences.isTaiwanApp(mActivity))
            username = username + " 抽Gogoro就差你一人，一起集氣拿獎品!";

        // "Label" is only the clip description shown by the system. The plain text passed here is
        // what a paste will insert.
        ClipData clip = ClipData.newPlainText("Label", username);
        clipboard.setPrimaryClip(clip);

        Toast toast = Toast.makeText(mActivity, getResources().getString(R.string.fortunebox_individual_copied_text), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * This appends to mButtonList and redraws, so it relies on initButtons having filled the list
     * already. initButtons clears mButtonList, so any entry added here before it runs is lost.
     */
    public void processResult(IndividualPageRemoteButton result) {
        // The values are kept in the static fields and in connect_url before the row is built, so
        // the click handler on the remote row reads the latest response.
        btn_vis = result.getBtn_vis();
        btn_text = result.getBtn_text();
        connect_url = getFacebookPageURL(result);


        // The remote row reuses the copy-username icon and takes its text and visibility from the
        // server. If btn_vis is false, initLinearLayout skips it entirely.
        IndividualPageButton individualPageButton = new IndividualPageButton(BUTTON_REMOTE, R.drawable.fortunebox_individual_copy_username, btn_text, btn_vis);
        mButtonList.add(individualPageButton);

        // Redraws the whole list, including the local rows already in mButtonList, so a late
        // response still shows up without another call to initButtons.
        initLinearLayout();
    }


    /**
     * Both actions are empty, so fetching the remote row shows no progress UI. The fragment is the
     * receiver, and processResult(IndividualPageRemoteButton) is the overload that takes this kind
     * of result.
     */
    private void initRemote() {
        Execute showAction = new Execute() {
            @Override
            public void run() {
            }
        };

        Execute dismissAction = new Execute() {
            @Override
            public void run() {
            }
        };
        IndividualPageRemoteButtonControl.INSTANCE.start(this, mRetrofit, showAction, dismissAction);
    }

    private void initButtons() {
        // Starting from an empty list keeps repeated calls, from onActivityCreated,
        // onHiddenChanged and the login result, from adding the rows twice.
        mButtonList.clear();

        // One entry is created for each type from 1 to 17, in ascending order. initLinearLayout
        // draws from the end of the list, so type 17 appears nearest the top and type 1 at the
        // bottom.
        for (int i = 1; i < BUTTON_LIST_SIZE; i++) {

            IndividualPageButton individualPageButton = new IndividualPageButton(i, R.drawable.fortunebox_loading,
                    "template", true);

            if (i == BUTTON_BASIC_INFORMATION) {
                String text = getString(R.string.fortunebox_fragment_individualpage_basic_information);
                individualPageButton = new IndividualPageButton(i, R.drawable.fortunebox_individualpage_information, text, true);
            } else if (i == BUTTON_HUNT_HISTORY) {
                String text = getString(R.string.fortunebox_fragment_individualpage_hunt_history);
                // For hunt history, lucky history, Q&A, terms of use and, in JP group builds, the
                // disclaimer, the stored getShouldHideTab value is passed as the visible flag. The
                // login handler stores it as !is_in_jp_server(), so these rows show only when the
                // server reports the user is not on the JP server.
                individualPageButton = new IndividualPageButton(i, R.drawable.fortunebox_individualpage_hunthistory, text, FortuneBoxSharedPreferences.getShouldHideTab(mActivity));
            } else if (i == BUTTON_LUCKY_HISTORY) {
                String text = getString(R.string.fortunebox_fragment_individualpage_lucky_history);
                individualPageButton = new IndividualPageButton(i, R.drawable.fortunebox_individualpage_luckyhistory, text, FortuneBoxSharedPreferences.getShouldHideTab(mActivity));
            }  else if (i == BUTTON_QA) {
                String text = getString(R.string.fortunebox_fragment_individualpage_qa);
                individualPageButton = new IndividualPageButton(i, R.drawable.fortunebox_individualpage_qa, text, FortuneBoxSharedPreferences.getShouldHideTab(mActivity));
            } else if (i == BUTTON_CONTACT_US) {
                String text = getString(R.string.fortunebox_fragment_individualpage_contact_us);
                individualPageButton = new IndividualPageButton(i, R.drawable.fortunebox_individualpage_contact_us, text, true);
            } else if (i == BUTTON_TERMS_OF_USE) {
                String text = getString(R.string.fortunebox_fragment_individualpage_terms_of_use);
                individualPageButton = new IndividualPageButton(i, R.drawable.fortunebox_individualpage_terms_of_use, text, FortuneBoxSharedPreferences.getShouldHideTab(mActivity));
            }  else if (i == BUTTON_GIVE_US_STAR) {
                String text = getString(R.string.fortunebox_fragment_individualpage_give_us_star);


                // The Japan build replaces the label with a remote-config string, and an empty
                // remote value gives an empty label. The row shows only when remote config
                // "show_give_us_five_stars_button" equals 1 and the stored tab flag is true. For
                // example, config 1 with the flag false leaves it hidden.
                if (FortuneBoxSharedPreferences.isJapanApp(mActivity)) {
                    text = FortuneBoxSharedPreferences.getRemoteString(mActivity, "five_star_individual_button_andoird", "");
                }
                boolean visible = FortuneBoxSharedPreferences.getRemoteConfig(mActivity, "show_give_us_five_stars_button", 0) == 1;
                visible = visible && FortuneBoxSharedPreferences.getShouldHideTab(mActivity);

                individualPageButton = new IndividualPageButton(i, R.drawable.fortunebox_individualpage_star, text, visible);
            }  else if (i == BUTTON_TELL_US_WHAT_YOU_WANT) {
                String text = getString(R.string.fortunebox_fragment_individualpage_tell_us_what_you_want);
                   // The tell-us-what-you-want row is visible only in the US build. In every other
                   // build it stays in the list but is not drawn.
                   if (FortuneBoxSharedPreferences.isUSApp(mActivity)) {
                       individualPageButton = new IndividualPageButton(i, R.drawable.fortunebox_individualpage_telluswhatyouwant, text, true);
                   }
                   else {
                       individualPageButton = new IndividualPageButton(i, R.drawable.fortunebox_individualpage_telluswhatyouwant, text, false);
                   }

            } else if (i == BUTTON_FAN_PAGE) {
                String text = getString(R.string.fortunebox_fragment_individualpage_fan_page);
                // The fan page row is visible in the Taiwan, US, Japan and quiz builds and hidden
                // in any other build. This matches openFanPage, which serves Facebook pages for
                // some builds and a Twitter account for Japan and quiz.
                if (!FortuneBoxSharedPreferences.isTaiwanApp(mActivity) && !FortuneBoxSharedPreferences.isUSApp(mActivity) && !FortuneBoxSharedPreferences.isJapanApp(mActivity) && !FortuneBoxSharedPreferences.isQuizApp(mActivity)) {
                    individualPageButton = new IndividualPageButton(i, R.drawable.fortunebox_individualpage_fan_page, text, false);
                } else {
                    individualPageButton = new IndividualPageButton(i, R.drawable.fortunebox_individualpage_fan_page, text, true);
                }
            } else if (i == BUTTON_EXCHANGE_HISTORY) {
                String text = getString(R.string.fortunebox_fragment_individualpage_exchange_history);
                individualPageButton = new IndividualPageButton(i, R.drawable.fortunebox_individualpage_fan_page, text, false);
            } else if (i == BUTTON_FIND_SPONSOR) {
                String text = getString(R.string.fortunebox_fragment_individualpage_find_sponsor);
                // The find-sponsor row is visible only in the Taiwan build, and it reuses the
                // tell-us-what-you-want icon.
                if (!FortuneBoxSharedPreferences.isTaiwanApp(mActivity))
                    individualPageButton = new IndividualPageButton(i, R.drawable.fortunebox_individualpage_telluswhatyouwant, text, false);
                else {
                    individualPageButton = new IndividualPageButton(i, R.drawable.fortunebox_individualpage_telluswhatyouwant, text, true);
                }
            } else if (i == BUTTON_CHANGE_THEME) {
                String text = getString(R.string.fortunebox_fragment_individualpage_change_theme);
                // Both branches pass false, so the change-theme row is built hidden in every
                // build.
                if (FortuneBoxSharedPreferences.isUSApp(mActivity) || FortuneBoxSharedPreferences.isTaiwanApp(mActivity)) {
                    individualPageButton = new IndividualPageButton(i, R.drawable.fortunebox_individualpage_change_theme, text, false);
                } else
                    individualPageButton = new IndividualPageButton(i, R.drawable.fortunebox_individualpage_change_theme, text, false);
            } else if (i == BUTTON_CONTINUE_LOGIN) {
                String s = mActivity.getString(R.string.fortunebox_continue_login_button);
                // The continue-login row shows only in the JP or US baseball builds. The click
                // handler checks the same condition again before opening the dialog.
                if (Utils.isJPBaseballApp() || Utils.isUSBaseballApp())
                    individualPageButton = new IndividualPageButton(i, R.drawable.fortunebox_individualpage_signin_icon, s, true);
                else
                    individualPageButton = new IndividualPageButton(i, R.drawable.fortunebox_individualpage_signin_icon, s, false);

            } else if (i == BUTTON_INVITE_FRIEND) {
                // The invite row has a fixed Chinese label and is visible only in the Taiwan
                // build.
                if (FortuneBoxSharedPreferences.isTaiwanApp(mActivity)) {
                    individualPageButton = new IndividualPageButton(i, R.drawable.fortunebox_individualpage_invite_friend, "邀請朋友來抽免費禮物", true);
                } else {
                    individualPageButton = new IndividualPageButton(i, R.drawable.fortunebox_individualpage_invite_friend, "邀請朋友來抽免費禮物", false);
                }
            } else if (i == BUTTON_DISCLAIMER) {
                // The disclaimer row has a fixed label. In JP group builds it follows the stored
                // tab flag, and in any other build it is hidden.
                if (Utils.isJPGroupApp())
                    individualPageButton = new IndividualPageButton(i, R.drawable.fortunebox_individualpage_terms_of_use, "懸賞規程", FortuneBoxSharedPreferences.getShouldHideTab(mActivity));
                else individualPageButton = new IndividualPageButton(i, R.drawable.fortunebox_individualpage_terms_of_use, "懸賞規程", false);
            } else if (i == BUTTON_COMPLAINT) {
                if (FortuneBoxSharedPreferences.isJapanApp(mActivity)) {
                    individualPageButton = new IndividualPageButton(i, R.drawable.fortunebox_individual_complaint, "ご意見・ご要望", true);
                } else {
                    individualPageButton = new IndividualPageButton(i, R.drawable.fortunebox_individual_complaint, "ご意見・ご要望", false);
                }
            } else if (i == BUTTON_SUBSCRIPTION) {
                individualPageButton = new IndividualPageButton(i, R.drawable.fortunebox_individual_subscribe, "プレミアム会員登録", false);
            }

            // The five-star entry is kept in the list only for the original app. In other builds
            // the list holds 16 local entries, types 1 to 17 without 13, so no five-star row can
            // appear even when the remote config allows it.
            if (FortuneBoxSharedPreferences.isOriginalApp(mActivity) || i != BUTTON_GIVE_US_STAR)
                mButtonList.add(individualPageButton);
        }
    }

    /**
     * Removing every child first makes the redraw idempotent. Each call rebuilds all separators
     * and rows from mButtonList as it is at that moment.
     */
    private void initLinearLayout() {
        mListLayout.removeAllViews();

        // Rows are drawn from the end of mButtonList backwards, so the entry appended last appears
        // at the top. For example, a list holding types 1 to 17 followed by the remote entry is
        // shown as remote, 17, 16 … 1. Entries whose visible flag is false get neither a row nor a
        // separator.
        for (int i = mButtonList.size() - 1; i >= 0; i--) {
            // Skipped entries stay in mButtonList, so a later rebuild can reveal them without
            // re-creating the list.
            if (!mButtonList.get(i).getVisible())
                continue;

            // Each drawn row is preceded by a 1dp full-width separator in the separator colour, so
            // the list begins with a line above its first row.
            if (i >= 0) {
                View view = new View(mActivity);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) UtilsV4.convertDpToPixel(mActivity, 1.0F)
                );
                view.setLayoutParams(params);
                view.setBackgroundColor(getResources().getColor(R.color.fortunebox_separate_line_color));
                mListLayout.addView(view);
            }

            // Each row is inflated from the list-item layout with no parent and added to
            // mListLayout at the end of this iteration. Its icon is loaded with Picasso and its
            // label comes from the entry's description.
            View view = mActivity.getLayoutInflater().inflate(R.layout.fortunebox_listitem_individualpage_button, null);
            view.setClickable(true);


            IndividualPageButton button = mButtonList.get(i);

            ImageView iconImageView = view.findViewById(R.id.listitem_individualpage_button_icon_iv);
            Picasso.get().load(button.getIconSrcId()).fit().noFade().into(iconImageView);

            TextView description = view.findViewById(R.id.listitem_individualpage_button_description_tv);
            description.setText(button.getDescription());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The handler compares the captured entry's type, not its index. Reordering
                    // mButtonList does not change what a row does, and each tap logs a Firebase
                    // event before acting, if analytics exists.
                    if (button.getType() == BUTTON_BASIC_INFORMATION) {
                        if (mFirebaseAnalytics != null)
                            mFirebaseAnalytics.logEvent("click_tab_account_nickname", new Bundle());
                        getBasicInformation();
                    } else if (button.getType() == BUTTON_HUNT_HISTORY) {
                        if (mFirebaseAnalytics != null)
                            mFirebaseAnalytics.logEvent("click_tab_account_myhistory", new Bundle());
                        mActivity.addFragment(new HuntHistoryV4Fragment());
                    } else if (button.getType() == BUTTON_LUCKY_HISTORY) {
                        if (mFirebaseAnalytics != null)
                            mFirebaseAnalytics.logEvent("click_tab_account_mywins", new Bundle());
                        mActivity.addFragment(new LuckyHistoryV4Fragment());
                    } else if (button.getType() == BUTTON_QA) {
                        if (mFirebaseAnalytics != null)
                            mFirebaseAnalytics.logEvent("click_tab_account_faq", new Bundle());
                        mActivity.addFragment(new QAV4Fragment());
                    } else if (button.getType() == BUTTON_CONTACT_US) {
                        if (mFirebaseAnalytics != null)
                            mFirebaseAnalytics.logEvent("click_tab_account_feedback", new Bundle());
                        // Contact us opens Facebook Messenger in the Taiwan build, falling back to
                        // the fan page, and shows the report-problem dialog in every other build.
                        if (FortuneBoxSharedPreferences.isTaiwanApp(mActivity)) {
                            openFBMessengerTW();
                        }
                        else {
                            SweetAlertDialogV4Factory.ReportProblem(mActivity, IndividualPageV4Fragment.this).show();

                        }
                    } else if (button.getType() == BUTTON_TERMS_OF_USE) {
                        if (mFirebaseAnalytics != null)
                            mFirebaseAnalytics.logEvent("click_tab_account_termsofuse", new Bundle());
                        AlertDialogV4Factory.TermsOfUseAlertDialog(mActivity).show();
                    } else if (button.getType() == BUTTON_GIVE_US_STAR) {
                        if (mFirebaseAnalytics != null)
                            mFirebaseAnalytics.logEvent("click_tab_account_comment", new Bundle());
                        // The five-star dialog opens only in JP group or US group builds. In any
                        // other build the tap just logs the event.
                        if(Utils.isJPGroupApp())
                        SweetAlertDialogV4Factory.GiveUs5StarsDialog(mActivity).show();
                        else if(Utils.isUSGroupApp())
                        SweetAlertDialogV4Factory.GiveUs5StarsDialog(mActivity).show();
                    } else if (button.getType() == BUTTON_TELL_US_WHAT_YOU_WANT) {
                        if (mFirebaseAnalytics != null)
                            mFirebaseAnalytics.logEvent("click_tab_account_ideas", new Bundle());
                        // Any failure to open the configured URL, for example no app handling
                        // ACTION_VIEW, is caught and ignored, so the tap simply does nothing.
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(getString(R.string.fortunebox_fragment_individualpage_tell_us_what_you_want_url)));
                            startActivity(i);
                        } catch (Exception e) {
                        }
                    } else if (button.getType() == BUTTON_FAN_PAGE) {
                        if (mFirebaseAnalytics != null)
                            mFirebaseAnalytics.logEvent("click_tab_account_fanpage", new Bundle());
                        openFanPage();
                    } else if (button.getType() == BUTTON_REMOTE) {
                        if (mFirebaseAnalytics != null)
                            mFirebaseAnalytics.logEvent("click_tab_remote", new Bundle());

                        // The remote row first copies the username and its toast, then opens
                        // connect_url if one was set. The user can therefore paste the username
                        // into the page that opens.
                        copy_to_clipboard();
                        if (connect_url != null) {
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(connect_url));
                            startActivity(i);
                        }
                    } else if (button.getType() == BUTTON_EXCHANGE_HISTORY) {
                        mActivity.addFragment(new LuckyHistoryV4Fragment());
                    } else if (button.getType() == BUTTON_FIND_SPONSOR) {
                        if (mFirebaseAnalytics != null)
                            mFirebaseAnalytics.logEvent("click_tab_account_sponsor", new Bundle());
                        SweetAlertDialogV4Factory.FindSponsorDialog(mActivity, IndividualPageV4Fragment.this).show();
                    } else if (button.getType() == BUTTON_CHANGE_THEME) {
                        if (mFirebaseAnalytics != null)
                            mFirebaseAnalytics.logEvent("click_tab_account_theme", new Bundle());
                        Execute showAction = new Execute() {
                            @Override
                            public void run() {

                            }
                        };

                        Execute dismissAction = new Execute() {
                            @Override
                            public void run() {

                            }
                        };
                        // Both actions are empty, so the theme request shows no progress UI.
                        // processResult(AvailableThemeResult) is the overload that opens the theme
                        // dialog for this kind of result.
                        AvailableThemeControl.INSTANCE.start(IndividualPageV4Fragment.this, mRetrofit, showAction, dismissAction);
                    } else if (button.getType() == BUTTON_CONTINUE_LOGIN) {

                        if (Utils.isJPBaseballApp() || Utils.isUSBaseballApp())
                            mActivity.openContinueLoginDialog(false);

                    } else if (button.getType() == BUTTON_INVITE_FRIEND) {
                        // Sharing is delegated to the deadline gift fragment held by the activity,
                        // which must already exist when this row is tapped.
                        mActivity.mDeadlineGiftPageFragment.shareIntentSpecificAppsInIndividual();
                    }
                    else if (button.getType() == BUTTON_DISCLAIMER) {
                        AlertDialogV4Factory.GiveawayRulesAlertDialog(mActivity).show();
                    } else if (button.getType() == BUTTON_COMPLAINT) {
                        SweetAlertDialogV4Factory.ShowAnnouncement(mActivity, "https://jp.surveymonkey.com/r/YOUR_SURVEY_ID").show();
                    }
                }
            });
            mListLayout.addView(view);
        }
    }

    /**
     * Japan and quiz builds open a Twitter account, and every other build opens a Facebook page
     * chosen for Taiwan or US. Each branch tries an app link first, then a web URL, and finally
     * shows a no-browser toast if nothing can handle the link.
     */
    public void openFanPage() {
        if (!FortuneBoxSharedPreferences.isJapanApp(mActivity) && !FortuneBoxSharedPreferences.isQuizApp(mActivity)) {
            // The no-app web URL is the default. It is replaced by the app URL only when the
            // Facebook package is installed with version code 3002850 or higher, and a missing
            // package leaves the default in place.
            String uri = FortuneBoxSharedPreferences.isTaiwanApp(mActivity.getApplicationContext()) ? getString(R.string.fortunebox_fragment_individualpage_fan_page_url_tw_no_fb) : getString(R.string.fortunebox_fragment_individualpage_fan_page_url_us_no_fb);
            PackageManager packageManager = mActivity.getPackageManager();
            try {
                int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;

                if (versionCode >= 3002850)
                    uri = FortuneBoxSharedPreferences.isTaiwanApp(mActivity.getApplicationContext()) ? getString(R.string.fortunebox_fragment_individualpage_fan_page_url_tw) : getString(R.string.fortunebox_fragment_individualpage_fan_page_url_us);
            } catch (PackageManager.NameNotFoundException e) {

            }


            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            try {
                // Only ActivityNotFoundException starts the fallback. Even if the first URL was
                // already the web one, it is retried once before the toast.
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                String url = FortuneBoxSharedPreferences.isTaiwanApp(mActivity.getApplicationContext()) ? getString(R.string.fortunebox_fragment_individualpage_fan_page_url_tw_no_fb) : getString(R.string.fortunebox_fragment_individualpage_fan_page_url_us_no_fb);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e2) {
                    Toast toast = Toast.makeText(mActivity, getResources().getString(R.string.fortunebox_no_browser_hint), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        } else {
            Intent intent;
            try
            {
                // getPackageInfo throws when the Twitter package is missing, and that sends
                // control to the catch, which builds the web-profile intent instead.
                mActivity.getPackageManager().getPackageInfo("com.twitter.android", 0);
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=YOUR_TWITTER_USER_ID"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            catch (Exception e){
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_account"));
            }

            // The app-link intent carries FLAG_ACTIVITY_NEW_TASK, but the web intent does not. If
            // neither the app link nor the web URL can be opened, the user gets the no-browser
            // toast.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_account")));
                } catch (Exception e2) {
                    Toast toast = Toast.makeText(mActivity, getResources().getString(R.string.fortunebox_no_browser_hint), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        }
    }

    /**
     * Any exception while opening the Messenger link, not only a missing handler, falls back to
     * openFanPage and its own chain of fallbacks.
     */
    public void openFBMessengerTW() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://messaging/YOUR_FACEBOOK_PAGE_ID")));

        } catch(Exception e) {
            openFanPage();
        }
    }


    /**
     * Receives the available-theme response requested by the change-theme row and shows it in a
     * dialog, passing this fragment along to that dialog.
     */
    public void processResult(final AvailableThemeResult result) {
        SweetAlertDialogV4Factory.ChangeThemeDialog(mActivity, this, result).show();
    }

    /**
     * The Facebook button is set up only in the original app. In other builds it is hidden, and
     * mLoginButton gets no callback at all.
     */
    private void initFacebookConnect() {
        if (FortuneBoxSharedPreferences.isOriginalApp(mActivity)) {
            if (!FortuneBoxSharedPreferences.existsFacebookAccount(mActivity)) {
                // The callback is registered on the activity's CallbackManager, so the activity
                // owns the login result delivery rather than this fragment.
                CallbackManager callbackManager = mActivity.getFacebookCallbackManager();
                mLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        Log.d("FACEBOOK_TOKEN", "received access token");
                        // The token is kept before facebookCheck runs, because facebookCheck reads
                        // mAccessToken and returns early if it is null. The activity's FB_NEW_USER
                        // flag is then set to true. Cancel and error do nothing, so the button can
                        // be tried again.
                        mAccessToken = result.getAccessToken();
                        facebookCheck();
                        mActivity.FB_NEW_USER = true;

                        if (mFirebaseAnalytics != null)
                            mFirebaseAnalytics.logEvent("user_register_facebook", new Bundle());

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException exception) {

                    }
                });

                // Clear any Facebook login left over from an earlier session
                LoginManager.getInstance().logOut();

                // Visibility is set only when Utils.hasFacebookLogin() is true. Otherwise the
                // button keeps whatever visibility the layout gives it.
                if (Utils.hasFacebookLogin()) {
                    mLoginButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mLoginButton.setVisibility(View.GONE);
        }
    }

    /**
     * This is the first of two server steps: it checks whether the Facebook token is already
     * linked. processResult(UserFacebookCheckResult) shows the answer, and confirming there calls
     * facebookConnect for the second step.
     */
    private void facebookCheck() {
        if (mAccessToken == null) {
            return;
        }

        ProgressDialog progressDialog = ProgressDialogV4Factory.TransparentProgressDialog(mActivity);

        Execute showAction = new Execute() {
            @Override
            public void run() {
                progressDialog.show();
            }
        };

        Execute dismissAction = new Execute() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        };

        // A transparent ProgressDialog is used here, while facebookConnect uses a SweetAlert
        // process dialog that is dismissed with animation.
        UserFacebookCheckControl.start(mActivity, this, mRetrofit, showAction, dismissAction, mAccessToken);
    }

    /**
     * Links the Facebook token to the account. processResult(UserFacebookConnectV4Result) takes
     * this kind of result and, on SUCCESS, stores the ids and runs the shared login handling.
     */
    private void facebookConnect() {
        if (mAccessToken == null) {
            return;
        }

        SweetAlertDialog processDialog = SweetAlertDialogV4Factory.ProcessDialog(mActivity);

        Execute showAction = new Execute() {
            @Override
            public void run() {
                processDialog.show();
            }
        };

        Execute dismissAction = new Execute() {
            @Override
            public void run() {
                processDialog.dismissWithAnimation();
            }
        };

        UserFacebookConnectV4Control.start(mActivity, this, mRetrofit, showAction, dismissAction, mAccessToken);
    }


    /**
     * Requests the user's basic information behind a progress dialog.
     * processResult(UserGetBasicInformationResult) is the overload that opens the details dialog
     * for this result. Both the nickname text and the basic-information row lead here.
     */
    public void getBasicInformation() {
        ProgressDialog progressDialog = ProgressDialogV4Factory.TransparentProgressDialog(mActivity);

        Execute showAction = new Execute() {
            @Override
            public void run() {
                progressDialog.show();
            }
        };

        Execute dismissAction = new Execute() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        };

        UserGetBasicInformationV2Control.start(mActivity, this, mRetrofit, showAction, dismissAction);
    }

    /**
     * Sends the edited nickname and birth year and month, again behind a transparent progress
     * dialog.
     */
    public void setBasicInformation(String nickname, int birthYear, int birthMonth) {
        ProgressDialog progressDialog = ProgressDialogV4Factory.TransparentProgressDialog(mActivity);

        Execute showAction = new Execute() {
            @Override
            public void run() {
                progressDialog.show();
            }
        };

        Execute dismissAction = new Execute() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        };

        UserSetBasicInformationControl.start(mActivity, this, mRetrofit, showAction, dismissAction, nickname, birthYear, birthMonth);
    }


    public void processResult(UserSetBasicInformationResult result) {
    }


    /**
     * A non-SUCCESS status shows nothing, and mAccessToken stays set. If the user opens the link
     * step again, the same token is reused.
     */
    public void processResult(UserFacebookCheckResult result) {
        if (result.getStatus().equals("SUCCESS")) {

            MySweetAlertDialog sweetAlertDialog = new MySweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE);
            // For an already linked token, a custom view shows the linked user's id, nickname and
            // registration time converted by UtilsV4. Otherwise an 18-size text says the token is
            // not yet linked.
            if (result.isConnected()) {
                View v = LayoutInflater.from(mActivity).inflate(R.layout.fortunebox_dialog_facebook_check_connected, null);
                TextView idTextView = v.findViewById(R.id.dialog_facebook_check_connected_id_tv);
                TextView nicknameTextView = v.findViewById(R.id.dialog_facebook_check_connected_nickname_tv);
                TextView registeredTimeTextView = v.findViewById(R.id.dialog_facebook_check_connected_registered_time_tv);

                UserFacebookCheckResult.UserBean user = result.getUser();
                idTextView.setText(String.valueOf(user.getId()));
                nicknameTextView.setText(user.getNickname());
                registeredTimeTextView.setText(UtilsV4.convertTime(user.getRegistered_time()));

                sweetAlertDialog.setContentView(v);
            } else {
                sweetAlertDialog.setContentText(getString(R.string.fortunebox_dialog_facebook_connect_not_connected));
                sweetAlertDialog.setContentTextSize(18);

            }

            sweetAlertDialog.disableTitle();
            sweetAlertDialog.setConfirmText(getString(R.string.fortunebox_button_confirm));
            sweetAlertDialog.setCancelText(getString(R.string.fortunebox_button_cancel));

            // Confirm starts facebookConnect in both cases, whether or not the token was linked,
            // and then closes this dialog.
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    facebookConnect();
                    sweetAlertDialog.dismiss();
                }
            });

            sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    /**
                     * 選了否 要登出之前的fb登入
                     */
                    LoginManager.getInstance().logOut();

                    sweetAlertDialog.dismiss();
                }
            });

            // With cancelling turned off, back or an outside tap cannot dismiss the dialog. The
            // user must pick confirm or cancel, so one of the two listeners always runs.
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.show();
        }
    }

    /**
     * Only the becoming-visible transition rebuilds the rows. initButtons fills mButtonList but
     * draws nothing, so the layout changes only when the remote response or a login result calls
     * initLinearLayout.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            mButtonList.clear();
            initRemote();

            initButtons();

        }
    }

    /**
     * Sends two independent messages to the Unity object "FunctionCaller". The activated flag sets
     * or clears the double ticket reward, and has_coupon sets or clears the available ticket
     * marker.
     */
    public void setDoubleCouponStatus(UseDoubleCouponResult.DoubleCouponBean doubleCoupon) {

        if (doubleCoupon.getActivated())
            UnityManager.UnitySendMessage("FunctionCaller", "setTicketDoubleReward", "");
        else
            UnityManager.UnitySendMessage("FunctionCaller", "clearTicketDoubleReward", "");


        if (doubleCoupon.getHas_coupon())
            UnityManager.UnitySendMessage("FunctionCaller", "setAvailableTicket", "");
        else
            UnityManager.UnitySendMessage("FunctionCaller", "clearAvailableTicket", "");

    }

    /**
     * Shared handler for a successful login-type response, also reached from the Twitter and
     * Facebook connect handlers. It writes every value to preferences before any UI refresh,
     * because updateCover and initButtons read their state back from preferences.
     */
    public void processResult(UserLoginV4Result result) {
        if (result.getStatus().equals("SUCCESS")) {
            // The tab flag is stored as the inverse of is_in_jp_server. For example, a response
            // saying the user is on the JP server stores false, and the tab-gated rows built right
            // after are then hidden.
            FortuneBoxSharedPreferences.saveHashInfo(mActivity, result.getValidation_check());

            /**
             * true 表示看不到 tab
             */
            FortuneBoxSharedPreferences.setShouldHideTab(mActivity, !result.is_in_jp_server());
            FortuneBoxSharedPreferences.setSShouldShowAdNew(mActivity, result.is_in_jp_config());
            FortuneBoxSharedPreferences.setScratchEntriesToReceive(mActivity, result.getEntries_to_scratchoff());
            FortuneBoxSharedPreferences.saveUserInformation(mActivity, result);


            FortuneBoxSharedPreferences.setQuizEntry(mActivity, result.getPlayer_status().getTotal_entry());


            // Only the baseball builds read the double-coupon status and the continuous-login
            // data. The picture list must hold at least four entries, since indexes 0 to 3 are
            // read and a shorter list throws IndexOutOfBoundsException.
            if (Utils.isJPBaseballApp() || Utils.isUSBaseballApp()) {
                setDoubleCouponStatus(result.getDouble_coupon_status());

                FortuneBoxSharedPreferences.setQuizContinueLoginDays(mActivity, result.getContinuous_login_days());
                FortuneBoxSharedPreferences.setQuizContinueLoginCompleted(mActivity,result.getContinuous_login_completed());
                FortuneBoxSharedPreferences.setQuizContinueLoginPicture1(mActivity, result.getContinuous_login_days_pic().get(0));
                FortuneBoxSharedPreferences.setQuizContinueLoginPicture2(mActivity, result.getContinuous_login_days_pic().get(1));
                FortuneBoxSharedPreferences.setQuizContinueLoginPicture3(mActivity, result.getContinuous_login_days_pic().get(2));
                FortuneBoxSharedPreferences.setQuizContinueLoginPicture4(mActivity, result.getContinuous_login_days_pic().get(3));
            }


            // The reward flag is always mirrored to Unity as either set or clear, so a stale
            // double reward from an earlier login cannot linger.
            if (result.is_reward_double()) {
                UnityManager.UnitySendMessage("FunctionCaller", "setDoubleReward", "");
            } else {
                UnityManager.UnitySendMessage("FunctionCaller", "clearDoubleReward", "");
            }
            // Order matters here. The header is refreshed from the new preferences, the remote row
            // is requested again, and the local rows are rebuilt and drawn. The remote row appears
            // once its response is appended and redrawn.
            updateCover();
            mActivity.updateQuizEntry();
            initRemote();
            initButtons();
            initLinearLayout();

            // The activity's deadline gift button is only ever made visible here, when the stored
            // tab flag is true. It is never hidden by this method.
            if (FortuneBoxSharedPreferences.getShouldHideTab(mActivity))
                mActivity.findViewById(R.id.mainpage_deadline_gift_button_ll).setVisibility(View.VISIBLE);


        } else {
            Log.d("IndividualFragment", "Login result.status != success, s = " + result.getStatus());
        }
    }

    /**
     * On SUCCESS the Twitter id and token and the remote flag "enable_event_tab" are stored, and
     * the Twitter button is hidden. The result then goes through the shared login handler.
     */
    public void processResult(UserTwitterConnectV4Result result) {
        if (result.getStatus().equals("SUCCESS")) {

            // Copies the avatar into the avatar_picture field before the whole result is stored by
            // the shared login handling through saveUserInformation.
            result.setAvatar_picture(result.getAvatar());

            FortuneBoxSharedPreferences.setRemoteConfig(mActivity, "enable_event_tab", result.getEnable_event_tab());
            FortuneBoxSharedPreferences.setTwitterId(mActivity, result.getTwitter_id());
            FortuneBoxSharedPreferences.setTwitterToken(mActivity, result.getTwitter_token());
            mTwitterLoginButton.setVisibility(View.GONE);

            // The cast makes the call resolve to the UserLoginV4Result overload. Without it,
            // overload resolution would pick this method again and recurse.
            processResult((UserLoginV4Result) result);
        } else {
            Log.d("Twitter", "result.status = " + result.getStatus());
        }
    }

    public void processResult(UserFacebookConnectV4Result result) {
        if (result.getStatus().equals("SUCCESS")) {

            result.setAvatar_picture(result.getAvatar());

            // The Facebook counterpart of the Twitter branch: it stores the Facebook id and token,
            // hides the Facebook button, then casts to reach the shared login overload.
            FortuneBoxSharedPreferences.setRemoteConfig(mActivity, "enable_event_tab", result.getEnable_event_tab());
            FortuneBoxSharedPreferences.setFacebookId(mActivity, result.getFacebook_id());
            FortuneBoxSharedPreferences.setFacebookToken(mActivity, result.getToken());
            mLoginButton.setVisibility(View.GONE);

            processResult((UserLoginV4Result) result);
        } else {
            Log.d("Facebook", "result.status = " + result.getStatus());
        }
    }


    /**
     * Receives the basic information fetched by getBasicInformation and shows it in the details
     * dialog, which is created with this fragment.
     */
    public void processResult(UserGetBasicInformationResult result) {
        SweetAlertDialogV4Factory.EntryFromDetailsAlertDialog(this, result).show();
    }

    public void updateCover() {
        // The quiz build with an active subscription appends a fixed Japanese suffix in
        // parentheses to the stored nickname, and every other case shows the nickname as stored.
        if(FortuneBoxSharedPreferences.isQuizApp(mActivity) && FortuneBoxSharedPreferences.hasSubscribed(mActivity)) {
            mNickname.setText(FortuneBoxSharedPreferences.getNickname(mActivity) + " (プレミアム会員)");
        }
         else {
            mNickname.setText(FortuneBoxSharedPreferences.getNickname(mActivity));
        }

        // The loading indicator is shown before each avatar load and hidden only in onSuccess.
        // After a failed load it stays visible and the error message is only logged.
        mAvatarLoading.setVisibility(View.VISIBLE);
        Log.i("updateCover", "mavatar = " + FortuneBoxSharedPreferences.getAvatar(mActivity));

        Picasso.get().load(FortuneBoxSharedPreferences.getAvatar(mActivity)).fit().into(mAvatar, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                mAvatarLoading.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                Log.i("Twitter", "e = " + e.getMessage());
            }
        });

        // The listener is set again on each refresh, and a tap on the avatar goes to test(), which
        // does something only in debug mode.
        mAvatar.setOnClickListener((View view) -> {
            test();
        });
    }

    /**
     * Returns true only if an activity resolves the intent and is started. Otherwise nothing is
     * launched and false is returned, so callers can react to having no mail app.
     */
    public boolean composeEmail(String subject) {
        String to = FortuneBoxSharedPreferences.getContactEmail(mActivity);
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare mailto: URI limits matching apps to email handlers. The
        // recipient and subject travel as extras.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            startActivity(intent);
            return true;
        }

        return false;
    }

    /**
     * Builds a bracketed subject from the app name, a JP or US label, the user id and a random
     * number from 0 to 9999. For example, user 42 with draw 317 ends in 42/317]. Builds outside
     * the JP and US groups send nothing, and the boolean from composeEmail is ignored.
     */
    public void contactUs() {
        Random rnd = new Random();
        if (Utils.isJPGroupApp()) {
            composeEmail("[" + mActivity.getString(R.string.app_name) + " お問い合わせ "
                    + FortuneBoxSharedPreferences.getUserId(mActivity) + "/" + rnd.nextInt(10000) + "]");
        } else if (Utils.isUSGroupApp()) {
            composeEmail("[" + mActivity.getString(R.string.app_name) + " Support "
                    + FortuneBoxSharedPreferences.getUserId(mActivity) + "/" + rnd.nextInt(10000) + "]");
        }
    }


    private void initCover() {
        // When the fragment is not attached to an activity, the header is left untouched, and the
        // nickname gets no click listener until initCover runs again.
        if (!isAdded())
            return;

        mNickname.setOnClickListener((View v) -> {
            getBasicInformation();
        });
        updateCover();
    }

    private void test() {
        Log.d("coffee", "test, is debug mode ?=" + Utils.isDebugMode());

        // Outside debug mode the avatar tap only writes the debug log line above. Only in debug
        // mode does it open the redeem-prize dialog with fixed sample values.
        if(!Utils.isDebugMode())
            return;

        SdkLiteRedeemPrizeDialog dialog = new SdkLiteRedeemPrizeDialog(mActivity, mActivity.getRetrofit());
        dialog.init("Iphone 13", 0);
        dialog.show();


    }

    public void loadCoverPhoto(int index) {
    }
}
