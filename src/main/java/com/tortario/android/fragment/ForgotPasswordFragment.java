/*
 * Collects an email address and passes the field and its layout to the presenter. The presenter
 * answers with showError for a rejected field, noInternet, showMessage for a failure, or goNext
 * once the link is sent. Each answer hides the progress bar shown on submit; noInternet does so
 * through showMessage.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.tortario.android.PresentorImpl.ForgotPasswordPresentorImpl;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.presentor.ForgotPresentor;
import com.tortario.android.view.ForgotView;
import com.southernfresh.R;

/**
 * Asks for a password reset link, shown over the login form in LoginActivity. Once the server
 * has sent it, its answer is shown and the login form comes back.
 */
public class ForgotPasswordFragment extends BaseFragment implements ForgotView {

    private View mForgotView;
    private EditText etEmail;
    private TextInputLayout tilEmail;
    private ForgotPresentor forgotPresentor;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mForgotView = inflater.inflate(R.layout.frag_forgot_password, null);
        etEmail = (EditText) mForgotView.findViewById(R.id.etEmail);
        tilEmail = (TextInputLayout) mForgotView.findViewById(R.id.tilEmail);
        mForgotView.findViewById(R.id.btnSubmit).setOnClickListener(this);
        mForgotView.findViewById(R.id.frag_header_back_icon).setOnClickListener(this);
        forgotPresentor = new ForgotPasswordPresentorImpl(getActivity(), this);
        return mForgotView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnSubmit:
                showProgressbar();
                // Passes the views rather than the text, so the presenter can read the address and
                // showError can point back at these same views.
                forgotPresentor.validate(etEmail, tilEmail);
                break;
            case R.id.frag_header_back_icon:
                // Takes this screen out of the login container, so the login form shows again.
                onBackPress(R.id.activity_login_framelayout);
                break;
        }
    }

    @Override
    public void noInternet() {
        // Routed through showMessage, so the progress bar is hidden as well.
        showMessage(getString(R.string.no_internet));
    }

    @Override
    public void showError(EditText editText, String message, TextInputLayout textInputLayout) {
        hideProgressbar();
        // The error goes on the layout, under the field, and the cursor is moved into that field.
        textInputLayout.setError(message);
        editText.requestFocus();
    }

    @Override
    public void goNext(String message) {
        hideProgressbar();
        showToast(message, Toast.LENGTH_LONG);
        // The same exit as the header's back icon, so the login form comes back after the toast.
        onBackPress(R.id.activity_login_framelayout);
    }

    @Override
    public void showMessage(String message) {
        hideProgressbar();
        showToast(message, Toast.LENGTH_LONG);
    }
}
