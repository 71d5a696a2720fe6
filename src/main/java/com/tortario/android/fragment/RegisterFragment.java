/*
 * Collects the business registration form and hands it to RegisterPresentorImpl to be checked and
 * sent. The fields and their TextInputLayouts are looked up once in setContentView, and a tap on
 * register shows the progress bar and passes all twelve views to validate. The presenter answers
 * through RegisterView. setError marks one field, showMessage and noInternet show a toast, and
 * goNext confirms the account and pops back to the login form. Each of these answers hides the
 * progress bar, so the bar stays visible until the presenter calls one of them.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.tortario.android.PresentorImpl.RegisterPresentorImpl;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.presentor.RegisterPresentor;
import com.tortario.android.view.RegisterView;
import com.southernfresh.R;

/**
 * Business account registration, shown over the login form in LoginActivity. A created account
 * returns to the login form.
 */
public class RegisterFragment extends BaseFragment implements RegisterView {

    private View mRegisterView;
    /**
     * Each EditText has a TextInputLayout with the same suffix below; an error is shown on the
     * layout while focus goes to the text field.
     */
    private EditText etBusinessName, etContactName, etEmail, etPhone, etPassword, etConfirmPassword;
    private TextInputLayout tilBusinessName, tilContactName, tilEmail, tilPhone, tilPassword, tilConfirmPassword;
    private RegisterPresentor registerPresentor;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRegisterView = inflater.inflate(R.layout.frag_register, null);
        etBusinessName = (EditText) mRegisterView.findViewById(R.id.etBusinessName);
        etContactName = (EditText) mRegisterView.findViewById(R.id.etContactName);
        etEmail = (EditText) mRegisterView.findViewById(R.id.etEmail);
        etPhone = (EditText) mRegisterView.findViewById(R.id.etPhone);
        etPassword = (EditText) mRegisterView.findViewById(R.id.etRegisterPassword);
        etConfirmPassword = (EditText) mRegisterView.findViewById(R.id.etConfirmPassword);
        tilBusinessName = (TextInputLayout) mRegisterView.findViewById(R.id.tilBusinessName);
        tilContactName = (TextInputLayout) mRegisterView.findViewById(R.id.tilContactName);
        tilEmail = (TextInputLayout) mRegisterView.findViewById(R.id.tilEmail);
        tilPhone = (TextInputLayout) mRegisterView.findViewById(R.id.tilPhone);
        tilPassword = (TextInputLayout) mRegisterView.findViewById(R.id.tilRegisterPassword);
        tilConfirmPassword = (TextInputLayout) mRegisterView.findViewById(R.id.tilConfirmPassword);
        mRegisterView.findViewById(R.id.btnRegister).setOnClickListener(this);
        // The back icon is part of this fragment's own layout, so its clicks reach this onClick.
        mRegisterView.findViewById(R.id.frag_header_back_icon).setOnClickListener(this);
        registerPresentor = new RegisterPresentorImpl(getActivity(), this);
        return mRegisterView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnRegister:
                // Shown before validation starts; every RegisterView answer hides it again.
                showProgressbar();
                // In the order RegisterPresentorImpl.validate reads them.
                registerPresentor.validate(etEmail, etPhone, etPassword, etConfirmPassword, tilEmail, tilPhone, tilPassword,
                        tilConfirmPassword, etContactName, etBusinessName, tilContactName, tilBusinessName);
                break;
            case R.id.frag_header_back_icon:
                // Pops this form off the login container so the login form beneath shows again.
                onBackPress(R.id.activity_login_framelayout);
                break;
        }
    }

    /**
     * Validation has stopped at this field, so the bar is hidden before the error is shown on the
     * layout and the field takes focus.
     */
    @Override
    public void setError(EditText editText, String message, TextInputLayout textInputLayout) {
        hideProgressbar();
        textInputLayout.setError(message);
        editText.requestFocus();
    }

    @Override
    public void noInternet() {
        // Goes through showMessage so that the progress bar shown on register is hidden as well.
        showMessage(getString(R.string.no_internet));
    }

    @Override
    public void goNext() {
        hideProgressbar();
        showToast(getString(R.string.msg_registered), Toast.LENGTH_LONG);
        // This is the same pop as the back icon, so a registered user lands on the login form.
        onBackPress(R.id.activity_login_framelayout);
    }

    @Override
    public void showMessage(String message) {
        hideProgressbar();
        showToast(message, Toast.LENGTH_LONG);
    }
}
