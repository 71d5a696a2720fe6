/*
 * Launcher activity. onCreate either sends a remembered login straight on or builds the login
 * form. If the launching link carries a token, it opens the reset screen. The activity is the
 * click listener for every control; a login click goes to LoginPresentorImpl, which answers
 * through setError, noInternet, showMessage or goNext. Other screens replace the content of
 * activity_login_framelayout with the back-stack flag set. A fragment can take over the top bar's
 * right icon through setOnRightIconClick, and showTopbar and onBackPressed show and hide that bar.
 */
package com.tortario.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortario.android.PresentorImpl.LoginPresentorImpl;
import com.tortario.android.base.BaseActionBarActivityClass;
import com.tortario.android.fragment.ChangeForgotPasswordFragment;
import com.tortario.android.fragment.CommonPdfFragment;
import com.tortario.android.fragment.ForgotPasswordFragment;
import com.tortario.android.fragment.PrivacyPolicyFragment;
import com.tortario.android.fragment.RegisterFragment;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.presentor.LoginPresentor;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.LoginView;
import com.southernfresh.R;

/**
 * The launcher: the login form, with the login side's screens (register, forgot password, privacy
 * policy, notice board) shown above it in activity_login_framelayout.
 */
public class LoginActivity extends BaseActionBarActivityClass implements LoginView {

    private EditText etUserName, etPassword;
    private TextInputLayout tilUserName, tilPassword;
    private View topbar, progress;
    private LoginPresentor loginPresentor;
    private OnRightIconClick onRightIconClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The password reset mail's link (https://shop.example/reset?token=...) opens the reset screen.
        Uri link = getIntent().getData();
        // The token is null when the intent carries no data or the link has no "token" parameter.
        String resetToken = link != null ? link.getQueryParameter("token") : null;
        // A login kept from an earlier start goes straight on to the home screen, but for a reset link.
        if (resetToken == null && PreferenceHandler.readBoolean(this, "IS_LOGIN", false)) {
            // Returning before setContentView means no views are created; finish takes the login
            // screen off the back stack.
            startActivity(new Intent(this, isSalesRep() && Utilities.isTablet(this) ? HomeActivity.class : MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        etUserName = (EditText) findViewById(R.id.etUserName);
        etPassword = (EditText) findViewById(R.id.etPassword);
        tilUserName = (TextInputLayout) findViewById(R.id.tilUserName);
        tilPassword = (TextInputLayout) findViewById(R.id.tilPassword);
        topbar = findViewById(R.id.topbar);
        progress = findViewById(R.id.progress);
        ((Button) findViewById(R.id.btnLogin)).setOnClickListener(this);
        ((TextView) findViewById(R.id.txtRegister)).setOnClickListener(this);
        ((TextView) findViewById(R.id.txtForgotPassword)).setOnClickListener(this);
        ((TextView) findViewById(R.id.txtPrivacyPolicy)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.topbarRightIcon)).setOnClickListener(this);
        // Created after the views exist, since the presenter's answers touch progress and the
        // input fields.
        loginPresentor = new LoginPresentorImpl(this, this);
        // On recreation the fragment manager restores the reset screen by itself, so it is added
        // only on a fresh start.
        if (savedInstanceState == null && resetToken != null) {
            Bundle bundle = new Bundle();
            bundle.putString(ChangeForgotPasswordFragment.KEY_RESET_TOKEN, resetToken);
            Fragment changeForgotPasswordFragment = new ChangeForgotPasswordFragment();
            changeForgotPasswordFragment.setArguments(bundle);
            replaceFragment(R.id.activity_login_framelayout, changeForgotPasswordFragment, ChangeForgotPasswordFragment.class.getSimpleName(), true, this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                // Old errors are cleared and progress is shown. Each presenter answer (setError,
                // showMessage or goNext) hides the progress again.
                tilUserName.setError(null);
                tilPassword.setError(null);
                progress.setVisibility(View.VISIBLE);
                loginPresentor.validate(etUserName, etPassword, tilUserName, tilPassword);
                break;
            case R.id.txtRegister:
                replaceFragment(R.id.activity_login_framelayout, new RegisterFragment(), RegisterFragment.class.getSimpleName(), true, this);
                break;
            case R.id.txtForgotPassword:
                replaceFragment(R.id.activity_login_framelayout, new ForgotPasswordFragment(), ForgotPasswordFragment.class.getSimpleName(), true, this);
                break;
            case R.id.txtPrivacyPolicy:
                replaceFragment(R.id.activity_login_framelayout, new PrivacyPolicyFragment(), PrivacyPolicyFragment.class.getSimpleName(), true, this);
                break;
            case R.id.topbarRightIcon:
                // Null until a fragment registers, so a tap on the icon with no fragment
                // registered does nothing.
                if (onRightIconClick != null) {
                    onRightIconClick.onRightClick();
                }
                break;
        }
    }

    @Override
    public void setError(EditText editText, String message, TextInputLayout textInputLayout) {
        progress.setVisibility(View.GONE);
        textInputLayout.setError(message);
        // Focus moves to the field that failed, so the user lands on it.
        editText.requestFocus();
    }

    @Override
    public void noInternet() {
        showMessage(getString(R.string.no_internet));
    }

    @Override
    public void showMessage(String message) {
        progress.setVisibility(View.GONE);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * A sales rep goes to the rep screens: HomeActivity on a tablet, MainActivity on a phone. A
     * customer with a notice board reads it here first; a parent reads it in MainActivity, then
     * picks a child customer there.
     */
    @Override
    public void goNext(GetCustomerFeatureResponse customerFeature) {
        progress.setVisibility(View.GONE);
        // True only when the response, its result and the PDF details are all present.
        boolean noticeBoard = customerFeature != null && customerFeature.getResult() != null && customerFeature.getResult().getPDFDetails() != null;
        if (isSalesRep()) {
            startActivity(new Intent(this, Utilities.isTablet(this) ? HomeActivity.class : MainActivity.class));
            finish();
        } else if (PreferenceHandler.readBoolean(this, "IS_PARENT", false)) {
            startActivity(new Intent(this, MainActivity.class).putExtra(MainActivity.KEY_NOTICE_BOARD, noticeBoard));
            finish();
        } else if (noticeBoard) {
            // The login activity is not finished here, so back from the notice board returns to
            // the form; onBackPressed hides the bar at that point.
            replaceFragment(R.id.activity_login_framelayout, new CommonPdfFragment(), CommonPdfFragment.class.getSimpleName(), true, this);
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /** Back from the notice board leaves the login form without the notice board's bar. */
    @Override
    public void onBackPressed() {
        topbar.setVisibility(View.GONE);
        super.onBackPressed();
    }

    private boolean isSalesRep() {
        // The constant is on the left, and readString defaults to "" when nothing is stored, so an
        // unset type counts as not a rep.
        return Constants.KES_SALES_REP.equals(PreferenceHandler.readString(this, PreferenceHandler.USER_TYPE, ""));
    }

    public void showTopbar() {
        // Called by a fragment shown in the frame that needs the bar; onBackPressed hides it
        // again.
        topbar.setVisibility(View.VISIBLE);
    }

    public void setOnRightIconClick(OnRightIconClick onRightIconClick) {
        // Only one listener is held. Setting a new one replaces the old, and null turns the icon's
        // action off.
        this.onRightIconClick = onRightIconClick;
    }

    public interface OnRightIconClick {
        void onRightClick();
    }
}
