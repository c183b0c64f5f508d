/*
 * Shows a prize redemption form that collects a winner's contact and shipping details, loads any
 * saved copy and submits it. The caller constructs the dialog and then calls init, which builds
 * the view, applies per-app field rules and starts fetching the saved address for the gift. The
 * fetched result, passed to the first processResult, fills the form, can lock it as read-only and
 * narrows the fields to the server's required list. The save button runs checkInput and then
 * starts the update request with the field values and a birth year taken from the spinner. The
 * second processResult, given a successful update, records the submission for the gift and closes
 * the dialog. The shared Pass flags decide both which fields are shown and which ones checkInput
 * validates.
 */
package app.free.fun.lucky.game.sdk.sdklite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import app.fortunebox.sdk.control.DeadlineGiftGetShippingAddressControl;
import app.fortunebox.sdk.result.DeadlineGiftGetShippingAddressResult;
import app.fortunebox.sdk.result.DeadlineGiftUpdateShippingAddressResult;
import app.free.fun.lucky.game.R;
import app.free.fun.lucky.game.Utils;
import app.free.fun.lucky.game.sdk.FortuneBoxSharedPreferences;
import app.free.fun.lucky.game.sdk.UtilsV4;
import app.free.fun.lucky.game.sdk.control.DeadlineGiftUpdateShippingAddressControl;
import app.free.fun.lucky.game.sdk.dialog.SweetAlertDialogV4Factory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Retrofit;

public class SdkLiteRedeemPrizeDialog extends AlertDialog {

    private static String TAG = "RedeemPrizeDialog";
    /**
     * Index 0 is the placeholder that sits at spinner position 0, and index 1 is the last entry,
     * added after the year 1952.
     */
    public static String[] AGES = new String[]{ "Please select", "before 1952" };

    private Context mContext;
    private Retrofit mRetrofit;

    private View mView;
    private LinearLayout mProgressContainer;
    private ScrollView mScrollView;

    private EditText mFullName;
    private EditText mMail;
    private EditText mPhone;
    private EditText mCellphone;
    private EditText mRegion;
    private EditText mCity;
    private EditText mZip;
    private EditText mStreetAddr;
    private EditText mStreetAddr2;
    private TextView mConfirmedInfo;
    private TextView mMissInfo;
    private TextView mSaveBtn;
    private TextView mReply;
    private TextView mNameText;
    private TextView mEmailText;
    private TextView mPhoneText;
    private TextView mCellPhoneText;
    private TextView mRegionText;
    private TextView mCityText;
    private TextView mZIPText;
    private TextView mStreetAdressText;
    private TextView mStreetAddress2Text;
    private TextView mBirthText;

    /**
     * Set when the fetched address has status 2; the save button then only dismisses the dialog.
     */
    private boolean disabled;
    private int mGiftId;

    private LinearLayout mNameContainer;
    private LinearLayout mEmailContainer;
    private LinearLayout mZipContainer;
    private LinearLayout mTelephoneContainer;
    private LinearLayout mCellphoneContainer;
    private LinearLayout mRegionContainer;
    private LinearLayout mCityContainer;
    private LinearLayout mStreetAddress1Container;
    private LinearLayout mStreetAddress2Container;
    private LinearLayout mBirthContainer;

    private Spinner spinner;

    /**
     * A true flag exempts that field from checkInput, and the field's container is normally hidden
     * too; mNamePass and mMailPass keep Java's default false until updatePass sets them.
     */
    private boolean mNamePass;
    private boolean mMailPass;
    private boolean mCellphonePass;
    private boolean mRegionPass;
    private boolean mCityPass;
    private boolean mStreetAddress2Pass;
    private boolean mStreetAddressPass;
    private boolean mZipPass;
    private boolean mBirthPass;
    private boolean mTelephonePass;
    /**
     * Newest selectable birth year, fixed once at construction: the current year minus 18. It is
     * spinner position 1, and the birth-year conversions in the save handler and processResult
     * both depend on this.
     */
    final int firstYear = Calendar.getInstance().get(Calendar.YEAR) - 18;

    /**
     * Only stores the context and Retrofit instance and clears the flags; no views exist until
     * init runs.
     */
    public SdkLiteRedeemPrizeDialog(Context context, Retrofit retrofit) {
        super(context);
        mContext = context;
        mRetrofit = retrofit;
        disabled = false;

        mCellphonePass = false;
        mRegionPass = false;
        mCityPass = false;
        mStreetAddress2Pass = false;
        mStreetAddressPass = false;
        mZipPass = false;
        mBirthPass = false;
        mTelephonePass = false;
    }

    /**
     * Must run before the dialog is shown and before either processResult, since both use the
     * views bound here; the context must also be an Activity for the save handler's cast.
     */
    public void init(String title, final int giftId) {
        mView = LayoutInflater.from(mContext).inflate(R.layout.fortunebox_sdklite_redeem_prize, null);
        setView(mView);

        TextView titleText = (TextView) mView.findViewById(R.id.sdklite_prize_title);
        titleText.setText(title);

        mProgressContainer = (LinearLayout) mView.findViewById(R.id.sdklite_redeem_progressbar_container);
        mScrollView = (ScrollView) mView.findViewById(R.id.sdklite_redeem_sheet_container);

        mFullName = (EditText) mView.findViewById(R.id.sdklite_redeem_fullname);
        mMail = (EditText) mView.findViewById(R.id.sdklite_redeem_mail);
        mPhone = (EditText) mView.findViewById(R.id.sdklite_redeem_phone);
        mCellphone = (EditText) mView.findViewById(R.id.sdklite_redeem_cellphone);
        mRegion = (EditText) mView.findViewById(R.id.sdklite_redeem_region);
        mCity = (EditText) mView.findViewById(R.id.sdklite_redeem_city);
        mZip = (EditText) mView.findViewById(R.id.sdklite_redeem_zip);
        mStreetAddr = (EditText) mView.findViewById(R.id.sdklite_redeem_street_address);
        mStreetAddr2 = (EditText) mView.findViewById(R.id.sdklite_redeem_street_address_2);
        mConfirmedInfo = (TextView) mView.findViewById(R.id.sdklite_redeem_confirmed_info);
        mMissInfo = (TextView) mView.findViewById(R.id.sdklite_redeem_miss_info);

        mSaveBtn = (TextView) mView.findViewById(R.id.sdklite_redeem_save_button);

        mReply = (TextView) mView.findViewById(R.id.sdklite_redeem_reply);
        mNameText = (TextView) mView.findViewById(R.id.sdklite_redeem_fullname_tv);
        mEmailText = (TextView) mView.findViewById(R.id.sdklite_redeem_mail_tv);
        mPhoneText = (TextView) mView.findViewById(R.id.sdklite_redeem_phone_tv);
        mCellPhoneText = (TextView) mView.findViewById(R.id.sdklite_redeem_cellphone_tv);
        mRegionText = (TextView) mView.findViewById(R.id.sdklite_redeem_region_tv);
        mCityText = (TextView) mView.findViewById(R.id.sdklite_redeem_city_tv);
        mZIPText = (TextView) mView.findViewById(R.id.uiZIP);
        mStreetAdressText = (TextView) mView.findViewById(R.id.uiStreetAddress);
        mStreetAddress2Text = (TextView) mView.findViewById(R.id.sdklite_redeem_street_address_tv_2);
        mBirthText = (TextView) mView.findViewById(R.id.sdklite_redeem_birth_tv);

        mNameContainer = (LinearLayout) mView.findViewById(R.id.sdklite_redeem_fullname_container);
        mEmailContainer = (LinearLayout) mView.findViewById(R.id.sdklite_redeem_mail_container);
        mZipContainer = (LinearLayout) mView.findViewById(R.id.sdklite_zip_container);
        mTelephoneContainer = (LinearLayout) mView.findViewById(R.id.sdklite_redeem_telephone_container);
        mCellphoneContainer = (LinearLayout) mView.findViewById(R.id.sdklite_redeem_cellphone_container);
        mRegionContainer = (LinearLayout) mView.findViewById(R.id.sdklite_redeem_region_container);
        mCityContainer = (LinearLayout) mView.findViewById(R.id.sdklite_redeem_city_container);
        mStreetAddress1Container = (LinearLayout) mView.findViewById(R.id.sdklite_redeem_street_address_1_container);
        mStreetAddress2Container = (LinearLayout) mView.findViewById(R.id.sdklite_redeem_street_address_2_container);
        mBirthContainer = (LinearLayout) mView.findViewById(R.id.uiBirthContainer);

        // The list is the placeholder, then years from firstYear down to 1952, then the
        // before-1952 entry, so position k for k from 1 upward maps to firstYear - k + 1.
        spinner = (Spinner) mView.findViewById(R.id.dialog_set_basic_information_spinner_s);
        ArrayList<String> yearItems = new ArrayList<>();
        yearItems.add(AGES[0]);
        for (int i = firstYear; i >= 1952; i--)
            yearItems.add(String.valueOf(i));
        yearItems.add(AGES[1]);

        ArrayAdapter<String> yearAdapter = new ArrayAdapter<>(mContext,
                android.R.layout.simple_spinner_item, yearItems);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(yearAdapter);

        // These per-app defaults hide fields and mark them passed; a non-null list from the server
        // later replaces all of them through updatePass.
        if (Utils.isUSGroupApp()){
            mCellphoneContainer.setVisibility(View.GONE);
            mCellphonePass = true;
        }else {
            mRegionContainer.setVisibility(View.GONE);
            mRegionPass = true;
        }

        if (Utils.isJPGroupApp()) {
            mCityContainer.setVisibility(View.GONE);
            mCityPass = true;
        }

        // Germany, UK, Canada and the Germany quiz app keep birth year but drop telephone, city,
        // zip, region and street address; every other app hides birth year instead.
        if (FortuneBoxSharedPreferences.isGermanyApp(mContext) || FortuneBoxSharedPreferences.isUKApp(mContext) || FortuneBoxSharedPreferences.isCanadaApp(mContext) || FortuneBoxSharedPreferences.isGermanyQuizApp(mContext)){
            mTelephoneContainer.setVisibility(View.GONE);
            mTelephonePass = true;
            mCityContainer.setVisibility(View.GONE);
            mCityPass = true;
            mZipContainer.setVisibility(View.GONE);
            mZipPass = true;
            mRegionContainer.setVisibility(View.GONE);
            mRegionPass = true;
            mStreetAddress1Container.setVisibility(View.GONE);
            mStreetAddressPass = true;
        }else {
            mBirthContainer.setVisibility(View.GONE);
            mBirthPass = true;
        }

        // Street address 2 starts hidden for every app; only the server list can bring it back.
        mStreetAddress2Container.setVisibility(View.GONE);
        mStreetAddress2Pass = true;


        mGiftId = giftId;

        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a locked form the button reads close, so a click just dismisses it without
                // validating or sending.
                if (disabled) {
                    dismiss();
                    return;
                }

                // checkInput stops at the first failing field and leaves it highlighted, so
                // nothing is sent until every required field passes.
                if (checkInput() == false) {
                    return;
                }

                // The form is swapped for the progress view while the update request runs.
                mProgressContainer.setVisibility(View.VISIBLE);
                mScrollView.setVisibility(View.GONE);

                // Inverse of the spinner layout. With firstYear F, position 1 gives F and position
                // 3 gives F - 2. The before-1952 entry at position F - 1950 gives 1951, and the
                // placeholder at position 0 gives F + 1, which is still sent when birth year is
                // not required.
                int birthYear = firstYear - spinner.getSelectedItemPosition() + 1;
                DeadlineGiftUpdateShippingAddressControl.start((Activity) mContext, SdkLiteRedeemPrizeDialog.this, mRetrofit,
                        null, null, giftId, mMail.getText().toString(),
                        mFullName.getText().toString(), mStreetAddr.getText().toString(), mStreetAddr2.getText().toString(), mCity.getText().toString(), mRegion.getText().toString(), mZip.getText().toString(), mPhone.getText().toString(), birthYear, mCellphone.getText().toString());
            }
        });

        // In debug mode a test result fills the form at once, before the real fetch is started.
        if (Utils.isDebugMode()) {
            processResult(DeadlineGiftGetShippingAddressResult.Companion.getTestInstance());
        }

        // Starts fetching the saved address for this gift, passing the dialog itself to the
        // control.
        DeadlineGiftGetShippingAddressControl.INSTANCE.start(this, mRetrofit, null, null, giftId);
    }

    public void processResult(DeadlineGiftGetShippingAddressResult result) {
        // Any status other than SUCCESS leaves the form and progress view as they were.
        if (result.getStatus().equals("SUCCESS")) {
            mProgressContainer.setVisibility(View.GONE);
            mScrollView.setVisibility(View.VISIBLE);

            DeadlineGiftGetShippingAddressResult.ShippingAddressBean shippingAddress = result.getShipping_address();
            Log.d(TAG, String.format(Locale.ENGLISH, "Id: %d", shippingAddress.getId()));
            Log.d(TAG, String.format(Locale.ENGLISH, "Status: %d", shippingAddress.getStatus()));
            Log.d(TAG, String.format(Locale.ENGLISH, "City: %s", shippingAddress.getCity()));
            Log.d(TAG, String.format(Locale.ENGLISH, "Zip: %s", shippingAddress.getZip()));
            Log.d(TAG, String.format(Locale.ENGLISH, "Cellphone: %s", shippingAddress.getCellphone()));
            Log.d(TAG, String.format(Locale.ENGLISH, "Region: %s", shippingAddress.getRegion()));
            Log.d(TAG, String.format(Locale.ENGLISH, "Full name: %s", shippingAddress.getFull_name()));
            Log.d(TAG, String.format(Locale.ENGLISH, "Reply: %s", shippingAddress.getReply()));
            Log.d(TAG, String.format(Locale.ENGLISH, "Mail: %s", shippingAddress.getMail()));
            Log.d(TAG, String.format(Locale.ENGLISH, "Street Address: %s", shippingAddress.getStreet_address()));
            Log.d(TAG, String.format(Locale.ENGLISH, "Street Address 2: %s", shippingAddress.getStreet_address_2()));
            try {
                // A stored year of 0 means none is saved. Otherwise the position is firstYear -
                // year + 1; with F = firstYear, year F - 2 gives position 3. Any exception from
                // the selection is swallowed so the rest of the form still fills.
                if (shippingAddress.getBirth_year() != 0) {
                    spinner.setSelection(firstYear - shippingAddress.getBirth_year() + 1);
                }
            } catch (Exception e) {}

            mFullName.setText(shippingAddress.getFull_name());
            mMail.setText(shippingAddress.getMail());
            mStreetAddr.setText(shippingAddress.getStreet_address());
            mStreetAddr2.setText(shippingAddress.getStreet_address_2());
            mCity.setText(shippingAddress.getCity());
            mRegion.setText(shippingAddress.getRegion());
            mZip.setText(shippingAddress.getZip());
            mPhone.setText(shippingAddress.getPhone());
            mCellphone.setText(shippingAddress.getCellphone());

            // The reply text is shown only when it is non-empty; the view is not hidden again
            // here.
            if (shippingAddress.getReply().length() > 0) {
                mReply.setVisibility(View.VISIBLE);
                mReply.setText(shippingAddress.getReply());
            }

            // Status 2 makes the form read-only: all inputs and the spinner are disabled, the
            // confirmed notice appears and the button turns into a close button through the
            // disabled flag.
            if (shippingAddress.getStatus() == 2) {
                // Disable all input fields
                mFullName.setEnabled(false);
                mMail.setEnabled(false);
                mStreetAddr.setEnabled(false);
                mStreetAddr2.setEnabled(false);
                mCity.setEnabled(false);
                mRegion.setEnabled(false);
                mZip.setEnabled(false);
                mPhone.setEnabled(false);
                mCellphone.setEnabled(false);
                spinner.setEnabled(false);

                disabled = true;
                mConfirmedInfo.setVisibility(View.VISIBLE);
                mSaveBtn.setText(mContext.getResources().getString(R.string.fortunebox_sdklite_redeem_dialog_close));
            }

            // When no address is needed, cellphone, zip and both street lines are hidden and
            // exempted. This runs before updatePass, so a non-null list naming any of these fields
            // shows them again.
            if (!result.getAddress_needed()) {
                mCellphonePass = true;
                mCellphoneContainer.setVisibility(View.GONE);
                mZipPass = true;
                mZipContainer.setVisibility(View.GONE);
                mStreetAddressPass = true;
                mStreetAddress1Container.setVisibility(View.GONE);
                mStreetAddress2Pass = true;
                mStreetAddress2Container.setVisibility(View.GONE);
            }
            // Applied last so the server's list of needed information has the final say over every
            // earlier visibility rule.
            updatePass(result.getUser_information_needed_list());
        }
    }

    /**
     * Marks the gift's sheet as submitted in shared preferences before closing and showing the
     * review invite; a non-SUCCESS status changes nothing here, so the progress view shown by the
     * save click stays up.
     */
    public void processResult(DeadlineGiftUpdateShippingAddressResult result) {
        if (result.getStatus().equals("SUCCESS")) {
            FortuneBoxSharedPreferences.setSubmittedDeadlineExpressSheet(mContext, mGiftId, true);
            dismiss();
            Log.d(TAG, "Updated Shipping Address");
            SweetAlertDialogV4Factory.InviteReviewDialog(mContext).show();
        }
    }

    private boolean checkInput() {

        // The generic missing-info message is set first; only the name, email and cellphone checks
        // replace it with a specific one, while the other fields keep the generic text.
        mMissInfo.setText(R.string.fortunebox_sdklite_redeem_miss_info);
        mMissInfo.setVisibility(View.VISIBLE);

        // Clears any red label from an earlier attempt, so only the field failing now is
        // highlighted.
        resetTextColor();

        // Checks run in a fixed order: name, email, telephone, cellphone, region, city, zip,
        // birth, street 1, street 2. The first field that is required and invalid ends the check.
        if (!mNamePass && UtilsV4.isValidName(mFullName.getText().toString()) == false) {
            mMissInfo.setText(R.string.fortunebox_sdklite_redeem_miss_info_name);
            mNameText.setTextColor(Color.RED);
            mFullName.requestFocus();
            mFullName.selectAll();
            return false;
        }

        if (!mMailPass && UtilsV4.isValidEmailAddress(mMail.getText().toString()) == false) {
            mMissInfo.setText(R.string.fortunebox_sdklite_redeem_miss_info_email);
            mEmailText.setTextColor(Color.RED);
            mMail.requestFocus();
            mMail.selectAll();
            return false;
        }

        // Telephone, region, city and both street lines need only to be non-empty; name, email,
        // cellphone and zip go through UtilsV4 validators.
        if (!mTelephonePass && mPhone.getText().toString().length() == 0) {
            mPhoneText.setTextColor(Color.RED);
            mPhone.requestFocus();
            mPhone.selectAll();
            return false;
        }

        if (!mCellphonePass && UtilsV4.isValidCellPhone(mCellphone.getText().toString()) == false) {
            mMissInfo.setText(R.string.fortunebox_sdklite_redeem_miss_info_cellphone);
            mCellPhoneText.setTextColor(Color.RED);
            mCellphone.requestFocus();
            mCellphone.selectAll();
            return false;
        }

        if (!mRegionPass && mRegion.getText().length() == 0) {
            mRegionText.setTextColor(Color.RED);
            mRegion.requestFocus();
            mRegion.selectAll();
            return false;
        }

        if (!mCityPass && mCity.getText().length() == 0) {
            mCityText.setTextColor(Color.RED);
            mCity.requestFocus();
            mCity.selectAll();
            return false;
        }

        if (!mZipPass && UtilsV4.isValidZipCode(mZip.getText().toString()) == false) {
            mZIPText.setTextColor(Color.RED);
            mZip.requestFocus();
            mZip.selectAll();
            return false;
        }

        // Position 0 is the placeholder, so no year has been picked; the spinner is not given
        // focus like the text fields.
        if (!mBirthPass && spinner.getSelectedItemPosition() == 0) {
            mBirthText.setTextColor(Color.RED);
            return false;
        }

        if (!mStreetAddressPass && mStreetAddr.getText().length() == 0) {
            mStreetAdressText.setTextColor(Color.RED);
            mStreetAddr.requestFocus();
            mStreetAddr.selectAll();
            return false;
        }

        if (!mStreetAddress2Pass && mStreetAddr2.getText().length() == 0) {
            mStreetAddress2Text.setTextColor(Color.RED);
            mStreetAddr2.requestFocus();
            mStreetAddr2.selectAll();
            return false;
        }


        // The message is hidden only when every field passes.
        mMissInfo.setVisibility(View.GONE);
        return true;
    }

    private void resetTextColor() {
        // This gray is the labels' normal color and undoes the red set by checkInput.
        int gray = Color.parseColor("#737373");

        mNameText.setTextColor(gray);
        mEmailText.setTextColor(gray);
        mPhoneText.setTextColor(gray);
        mCellPhoneText.setTextColor(gray);
        mRegionText.setTextColor(gray);
        mCityText.setTextColor(gray);
        mZIPText.setTextColor(gray);
        mStreetAdressText.setTextColor(gray);
        mStreetAddress2Text.setTextColor(gray);
        mBirthText.setTextColor(gray);
    }

    /**
     * Turns the server's list of needed fields into the Pass flags and container visibility.
     */
    private void updatePass(ArrayList<String> infoList) {
        Log.d(TAG, "update pass, info needed = " + infoList);
        // A null list keeps the per-app and address_needed setup as it stands.
        if (infoList == null) {
            return;
        }

        // Every field is first exempted and hidden, so the list becomes the complete set of
        // required fields. An empty list hides everything, and checkInput then passes with nothing
        // to check.
        mNamePass = true;
        mMailPass = true;
        mTelephonePass = true;
        mCellphonePass = true;
        mRegionPass = true;
        mCityPass = true;
        mStreetAddressPass = true;
        mStreetAddress2Pass = true;
        mZipPass = true;
        mBirthPass = true;

        mNameContainer.setVisibility(View.GONE);
        mEmailContainer.setVisibility(View.GONE);
        mTelephoneContainer.setVisibility(View.GONE);
        mCellphoneContainer.setVisibility(View.GONE);
        mRegionContainer.setVisibility(View.GONE);
        mCityContainer.setVisibility(View.GONE);
        mZipContainer.setVisibility(View.GONE);
        mStreetAddress1Container.setVisibility(View.GONE);
        mStreetAddress2Container.setVisibility(View.GONE);
        mBirthContainer.setVisibility(View.GONE);

        // Each listed name re-shows its container and makes the field required; names not matched
        // by a case are ignored, and duplicates have no further effect.
        for (String type : infoList) {
            switch (type) {
                case "name":
                    mNamePass = false;
                    mNameContainer.setVisibility(View.VISIBLE);
                    break;
                case "email":
                    mMailPass = false;
                    mEmailContainer.setVisibility(View.VISIBLE);
                    break;
                case "phone":
                    mTelephonePass = false;
                    mTelephoneContainer.setVisibility(View.VISIBLE);
                    break;
                case "cellphone":
                    mCellphonePass = false;
                    mCellphoneContainer.setVisibility(View.VISIBLE);
                    break;
                case "region":
                    mRegionPass = false;
                    mRegionContainer.setVisibility(View.VISIBLE);
                    break;
                case "city":
                    mCityPass = false;
                    mCityContainer.setVisibility(View.VISIBLE);
                    break;
                case "zip":
                    mZipPass = false;
                    mZipContainer.setVisibility(View.VISIBLE);
                    break;
                // address maps to the first street line and address_2 to the second.
                case "address":
                    mStreetAddressPass = false;
                    mStreetAddress1Container.setVisibility(View.VISIBLE);
                    break;
                case "birth":
                    mBirthPass = false;
                    mBirthContainer.setVisibility(View.VISIBLE);
                    break;
                case "address_2":
                    mStreetAddress2Pass = false;
                    mStreetAddress2Container.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
