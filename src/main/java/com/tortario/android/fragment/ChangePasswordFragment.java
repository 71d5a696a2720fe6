/*
 * Shows a change-password form with three text fields and a submit button, and inflates its layout
 * only once so a recreated view reuses it. Pressing submit shows a progress bar and passes the
 * three fields to a presentor, which reports back through setError or showMessage. Both of these
 * hide the progress bar before they show a field error or a long toast.
 */
package com.tortario.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tortario.android.PresentorImpl.ChangePasswordPresentorImpl;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.presentor.ChangePasswordPresentor;
import com.tortario.android.view.ChangePasswordView;
import com.southernfresh.R;

public class ChangePasswordFragment extends BaseFragment implements ChangePasswordView {

    private ChangePasswordPresentor mChangePasswordPresentor;
    private View mChangePasswordView;
    private EditText mCurrentPassword, mNewPassword, mConfirmPassword;
    private Button mSubmit;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated and wired only on the first call, and later calls return the same
        // view with its typed text. The header title and menu icon are still set on every call.
        if (mChangePasswordView == null) {
            mChangePasswordView = inflater.inflate(R.layout.frag_change_password, null);
            initializeComponents();
        }
        setHeaderBarTitle(getString(R.string.menu_change_password));
        setHeaderBarleftIcon(R.drawable.ic_sidemenu_menu);

        return mChangePasswordView;
    }

    private void initializeComponents() {

        mCurrentPassword = (EditText) mChangePasswordView.findViewById(R.id.frag_change_password_current);
        mNewPassword = (EditText) mChangePasswordView.findViewById(R.id.frag_change_password_new);
        mConfirmPassword = (EditText) mChangePasswordView.findViewById(R.id.frag_change_password_confirm);
        mSubmit = (Button) mChangePasswordView.findViewById(R.id.frag_change_password_submit);

        // The fragment itself handles the click, and onClick picks out the submit button by its
        // view id.
        mSubmit.setOnClickListener(this);

        // The presentor gets this fragment as its view, which is how it later calls setError and
        // showMessage.
        mChangePasswordPresentor = new ChangePasswordPresentorImpl(getActivity(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first, so any handling it does still runs.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.frag_change_password_submit:
                // The progress bar stays visible until the presentor answers through setError or
                // showMessage.
                showProgressbar();
                mChangePasswordPresentor.validate(mCurrentPassword, mNewPassword, mConfirmPassword);
                break;
        }
    }

    @Override
    public void setError(EditText editText, String message) {
        hideProgressbar();
        // The error is attached to whichever of the three fields the presentor passes in.
        editText.setError(message);
    }

    @Override
    public void showMessage(String message) {
        hideProgressbar();
        showToast(message, Toast.LENGTH_LONG);
    }
}
