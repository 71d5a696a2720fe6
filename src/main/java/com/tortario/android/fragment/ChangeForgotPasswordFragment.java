/*
 * Shows the new-password form and hands the reset token, both fields and the submit to the
 * presenter. The presenter answers through setError for a field it rejects or through showMessage
 * for any other outcome. Both answers hide the progress bar that the submit showed.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.tortario.android.PresentorImpl.ChangeForgotPasswordPresentorImpl;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.presentor.ChangeForgotPasswordPresentor;
import com.tortario.android.view.ChangeForgotPasswordView;
import com.southernfresh.R;

/**
 * Sets a new password with the token of a reset link (argument KEY_RESET_TOKEN). LoginActivity
 * shows it over the login form when it is opened with the link.
 */
public class ChangeForgotPasswordFragment extends BaseFragment implements ChangeForgotPasswordView {

    /**
     * Argument key the opener must fill with the reset token; onClick reads it on each submit.
     */
    public static final String KEY_RESET_TOKEN = "KEY_RESET_TOKEN";

    private View mChangeForgotPasswordView;
    private EditText etNewPassword, etConfirmPassword;
    private ChangeForgotPasswordPresentor changeForgotPasswordPresentor;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mChangeForgotPasswordView = inflater.inflate(R.layout.frag_change_forgot_password, null);
        etNewPassword = (EditText) mChangeForgotPasswordView.findViewById(R.id.etNewPassword);
        etConfirmPassword = (EditText) mChangeForgotPasswordView.findViewById(R.id.etConfirmPassword);
        // Both clicks go to onClick below, which lets the base class handle the click first.
        mChangeForgotPasswordView.findViewById(R.id.btnSubmit).setOnClickListener(this);
        mChangeForgotPasswordView.findViewById(R.id.frag_header_back_icon).setOnClickListener(this);
        changeForgotPasswordPresentor = new ChangeForgotPasswordPresentorImpl(getActivity(), this);
        return mChangeForgotPasswordView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnSubmit:
                showProgressbar();
                // The token is read from the arguments only at submit time and is never stored in
                // a field.
                changeForgotPasswordPresentor.validate(getArguments().getString(KEY_RESET_TOKEN), etNewPassword, etConfirmPassword);
                break;
            case R.id.frag_header_back_icon:
                // Takes this screen out of the login activity's container, so the login form shows
                // again.
                onBackPress(R.id.activity_login_framelayout);
                break;
        }
    }

    @Override
    public void setError(EditText editText, String message) {
        hideProgressbar();
        // The message is shown on the rejected field itself rather than as a toast.
        editText.setError(message);
    }

    @Override
    public void showMessage(String message) {
        hideProgressbar();
        // Any other answer from the presenter, success or failure, ends here as a long toast.
        showToast(message, Toast.LENGTH_LONG);
    }
}
