package com.tortario.android.activities;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortario.android.base.BaseActionBarActivityClass;
import com.southernfresh.R;

/**
 * The launcher: the login form, with the login side's screens (register, forgot password, privacy
 * policy, notice board) shown above it in activity_login_framelayout.
 */
public class LoginActivity extends BaseActionBarActivityClass {

    private EditText etUserName, etPassword;
    private TextInputLayout tilUserName, tilPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etUserName = (EditText) findViewById(R.id.etUserName);
        etPassword = (EditText) findViewById(R.id.etPassword);
        tilUserName = (TextInputLayout) findViewById(R.id.tilUserName);
        tilPassword = (TextInputLayout) findViewById(R.id.tilPassword);
        ((Button) findViewById(R.id.btnLogin)).setOnClickListener(this);
        ((TextView) findViewById(R.id.txtRegister)).setOnClickListener(this);
        ((TextView) findViewById(R.id.txtForgotPassword)).setOnClickListener(this);
        ((TextView) findViewById(R.id.txtPrivacyPolicy)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }
}
