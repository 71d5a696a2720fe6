/*
 * Shows the signed-in user's profile: a welcome line, business name, account status and a message
 * list, and lets the user reach an enquiry contact by phone or email. Building the view reads the
 * cached feature flags and customer features from shared preferences, decides from the stored user
 * type whether the user is a rep, and asks the presenter for the profile. The presenter calls back
 * with the profile data, a message adapter, a message to toast, or a message to open. Tapping the
 * enquiry value opens a contact-details dialog or dials the profile number directly, and a call
 * permission result for request code 1009 resumes a pending call.
 */
package com.tortario.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tortario.android.PresentorImpl.ProfilePresentorImpl;
import com.tortario.android.adapters.MessageAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.ProfileResponse;
import com.tortario.android.presentor.ProfilePresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.ProfileView;
import com.southernfresh.R;

import java.util.List;

public class ProfileFragment extends BaseFragment implements ProfileView {

    private View mProfileView;
    private TextView txtName, txtLebelStatus, txtValueStatus, txtLebelEnquiry, txtValueEnquiry, txtLebelMessage, txtNoData, txtCustomerName, txtBusinessName;
    ProfilePresentor profilePresentor;
    private RecyclerView rvMessages;
    /**
     * mEnquiryPhoneNumber is dialled by call_action; showInformation sets it from the profile
     * phone and callConnect from the dialog choice, and it stays null until one of them runs.
     */
    private String userType, mEnquiryPhoneNumber;
    /**
     * False only for the KEY_ROLE user type, true for any other value; passed to the presenter's
     * getProfile.
     */
    private boolean isRepUser;
    /**
     * Kept from onActivityCreated because showInformation runs later from the presenter and reads
     * strings and colours through it.
     */
    private Activity mActivity;
    private GetCustomerFeatureResponse customerFeatures;
    private AllFeaturesResponse allFeaturesResponse;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls, so a returning fragment reuses the same layout,
        // while findViews still runs each time, re-reading preferences and requesting the profile
        // again.
        if (mProfileView == null) {
            mProfileView = inflater.inflate(R.layout.frag_profile, null);
        }

        findViews();
        return mProfileView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.txtValueEnquiry:
                // The contact dialog opens only when the IsShowContactDetails flag is true and the
                // customer has at least one contact; every other case falls back to a direct call.
                // Example: flag true with an empty contact list dials the profile number.
                if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().getIsShowContactDetails() != null && allFeaturesResponse.getResult().getIsShowContactDetails()) {
                    if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getContactDetails() != null && customerFeatures.getResult().getContactDetails().size() > 0) {
                        CommonUtils.showContactDetailsDialog(getActivity(), customerFeatures.getResult().getContactDetails(), this);
                    } else {
                        // When isCallPermissionGranted returns false nothing is dialled here; a
                        // permission result for request 1009 can dial later.
                        if (isCallPermissionGranted()) {
                            call_action();
                        }
                    }
                } else {
                    if (isCallPermissionGranted()) {
                        call_action();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // call permission request
            case 1009:
                // An empty grantResults array counts as a refusal and shows the ask-permission
                // toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    call_action();

                } else {
                    showToast(getString(R.string.ask_call_permission), Toast.LENGTH_LONG);
                }
                break;
            default:
                break;
        }
    }

    private void call_action() {
        if (mEnquiryPhoneNumber != null) {
            // ACTION_CALL dials at once instead of opening the dialler, which is why the call
            // permission is checked before every path that reaches here.
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mEnquiryPhoneNumber));
            startActivity(callIntent);
        } else
            showMessage(getString(R.string.no_number_available));
    }

    private void findViews() {
        setHeaderBarTitle(getString(R.string.frag_profile_title));
        setHeaderBarleftIcon(R.drawable.ic_sidemenu_menu);

        // Both cached objects come from the PEOPLE_PREFERENCES store; onClick null-checks them
        // before use.
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        customerFeatures = (GetCustomerFeatureResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);

        txtName = (TextView) mProfileView.findViewById(R.id.txtName);
        txtLebelStatus = (TextView) mProfileView.findViewById(R.id.txtLebelStatus);
        txtValueStatus = (TextView) mProfileView.findViewById(R.id.txtValueStatus);
        txtLebelEnquiry = (TextView) mProfileView.findViewById(R.id.txtLebelEnquiry);
        txtValueEnquiry = (TextView) mProfileView.findViewById(R.id.txtValueEnquiry);
        txtLebelMessage = (TextView) mProfileView.findViewById(R.id.txtLebelMessage);
        rvMessages = (RecyclerView) mProfileView.findViewById(R.id.rvMessages);
        txtNoData = (TextView) mProfileView.findViewById(R.id.txtNoData);
        txtBusinessName = (TextView) mProfileView.findViewById(R.id.txtBusinessName);
        txtCustomerName = (TextView) mProfileView.findViewById(R.id.txtCustomerName);

        txtValueEnquiry.setOnClickListener(this);

        // The asset font goes on the labels and values; txtBusinessName and txtCustomerName keep
        // the layout's font.
        txtName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtLebelStatus.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtLebelEnquiry.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtLebelMessage.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtValueStatus.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtValueEnquiry.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));

        userType = PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, "");
        if (userType.equals(Constants.KEY_ROLE)) {
            isRepUser = false;
        } else {
            isRepUser = true;
        }
        // Hidden again in showInformation or showMessage, whichever the presenter calls back.
        showProgressbar();
        profilePresentor = new ProfilePresentorImpl(getActivity(), this);
        // The screen's header icons are set after the request is sent; the answer arrives later
        // through the callbacks below.
        profilePresentor.getProfile(isRepUser);

        showMenuCartIcon();
        showOptionMenu();
        hideSaveIcon();
        hideLogoutMenu();
        hideRightIcon();
    }

    @Override
    public void showMessage(String message) {
        hideProgressbar();
        showToast(message, Toast.LENGTH_LONG);
    }

    @Override
    public void showInformation(List<ProfileResponse.Result> results) {
        hideProgressbar();
        // Non-rep users get a welcome with their first name; rep users get a welcome with the
        // sales rep name plus a visible customer line from the CUSTOMER_NAME preference. Each line
        // is a label span in walkthrough_color followed by a name span in colorPrimary appended to
        // the same TextView.
        if (userType.equals(Constants.KEY_ROLE)) {
            // Reads only the first result, so the presenter must pass a list with at least one
            // entry.
            if (results.get(0).getFirstname() != null) {
                Spannable span = new SpannableString(mActivity.getString(R.string.lebelWelcome) + " ");
                // The span covers index 0 to the full length, so the trailing space is coloured
                // too; a 7-character label plus the space spans 0 to 8.
                span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.walkthrough_color)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtName.setText(span);

                Spannable word = new SpannableString(Utilities.toTitleCase(results.get(0).getFirstname()));
                word.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.colorPrimary)), 0, word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtName.append(word);


            }

        } else {
            // An empty or null sales rep name leaves txtName unchanged, but the customer line
            // below is still shown.
            if (results.get(0).getSalesrep() != null && !results.get(0).getSalesrep().isEmpty()) {

                Spannable span = new SpannableString(mActivity.getString(R.string.lebelWelcome) + " ");
                span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.walkthrough_color)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtName.setText(span);

                Spannable word = new SpannableString(Utilities.toTitleCase(results.get(0).getSalesrep()));
                word.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.colorPrimary)), 0, word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtName.append(word);
            }

            Spannable span = new SpannableString(mActivity.getString(R.string.customer) + " ");
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.walkthrough_color)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtCustomerName.setText(span);

            Spannable word = new SpannableString(PreferenceHandler.readString(getActivity(), "CUSTOMER_NAME", ""));
            word.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.colorPrimary)), 0, word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtCustomerName.append(word);
            txtCustomerName.setVisibility(View.VISIBLE);

        }
        if (results.get(0).getPhone() != null) {
            // A null phone keeps any earlier number, such as one chosen in callConnect.
            mEnquiryPhoneNumber = results.get(0).getPhone();

        }
        if (results.get(0).getBusinessName() != null) {
            txtBusinessName.setText(results.get(0).getBusinessName());

        }

        // Reads on_hold only when DebtorOnHold is non-null and true; null or false gives
        // title_current.
        txtValueStatus.setText(getString(results != null && results.get(0).getDebtorOnHold() != null && results.get(0).getDebtorOnHold() ? R.string.on_hold : R.string.title_current));
    }

    @Override
    public void setMessagesAdapter(MessageAdapter messageAdapter) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        rvMessages.addItemDecoration(dividerItemDecoration);
        rvMessages.setLayoutManager(linearLayoutManager);
        // Showing the list hides the empty-state text.
        txtNoData.setVisibility(View.GONE);
        rvMessages.setVisibility(View.VISIBLE);
        rvMessages.setAdapter(messageAdapter);
    }

    @Override
    public void getMessageDetail(String messageDetail) {
        // Opens the message detail screen with the message text as its only argument, in the main
        // container.
        Bundle bundle = new Bundle();
        bundle.putString(Constants.MESSAGE_DETAIL, messageDetail);
        Fragment messageDetailFragment = new MessageDetailFragment();
        messageDetailFragment.setArguments(bundle);
        replaceFragment(R.id.activity_main_container_frame, messageDetailFragment, MessageDetailFragment.class.getSimpleName(), true, getActivity());
    }

    @Override
    public void sendEmail(String email, Dialog dialog) {
        // The dialog is closed before leaving the screen. setPackage prefers Gmail; when Gmail is
        // not installed, the limit is dropped so another mail app takes the intent.
        dialog.dismiss();
        // ACTION_SENDTO with a mailto: URI limits handlers to mail apps; the address is passed in
        // EXTRA_EMAIL as a one-element array.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("message/rfc822");
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        emailIntent.setPackage("com.google.android.gm");
        if (emailIntent.resolveActivity(getActivity().getPackageManager()) == null) {
            emailIntent.setPackage(null);
        }
        startActivity(emailIntent);
    }

    @Override
    public void callConnect(String phoneNumber, Dialog dialog) {
        dialog.dismiss();
        // The chosen number replaces the profile phone, so later taps that dial directly use it
        // until showInformation runs again with a non-null phone.
        mEnquiryPhoneNumber = phoneNumber;
        // As in onClick, a missing permission leaves the call to the permission result.
        if (isCallPermissionGranted()) {
            call_action();
        }
    }
}
