package com.tortario.android.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tortario.android.activities.MainActivity;

/**
 * Base of the app's screens: the subclass supplies its view, and this class gives it the progress
 * indicator, messages and fragment navigation of its host activity.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private ProgressDialog progressDialog;

    public abstract View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
    }

    public void showProgressbar() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void hideProgressbar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showToast(String message, int duration) {
        Toast.makeText(getActivity(), message, duration).show();
    }

    public void onBackPress(int containerId) {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    public void replaceFragment(int containerId, Fragment fragment, String tag, boolean addToBackStack, Context context) {
        ((BaseActionBarActivityClass) context).replaceFragment(containerId, fragment, tag, addToBackStack, context);
    }

    public void showDialog(String title, String message) {
        new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    // The header bar and menu of MainActivity, the host of the customer screens.
    private MainActivity mainActivity() {
        return (MainActivity) getActivity();
    }

    public void setHeaderBarTitle(String title) {
        mainActivity().setHeaderTitle(title);
    }

    public void setHeaderBarleftIcon(int icon) {
        mainActivity().setLeftIcon(icon);
    }

    public void showToolBar() {
        mainActivity().showToolBar();
    }

    public void showMenuCartIcon() {
        mainActivity().showMenuCartIcon(true);
    }

    public void hideMenuCartIcon() {
        mainActivity().showMenuCartIcon(false);
    }

    public void clearCountValue() {
        mainActivity().clearCartCount();
    }

    public void hideRightIcon() {
        mainActivity().showRightIcon(false);
    }

    public void hideHeaderBarRightIcon() {
        hideRightIcon();
    }

    public void hideSaveIcon() {
        mainActivity().showSaveIcon(false);
    }

    public void showOptionMenu() {
        mainActivity().showOptionsMenu(true);
    }

    public void hideOptionMenu() {
        mainActivity().showOptionsMenu(false);
    }

    public void showForwardMenu() {
        mainActivity().showForwardMenu(true);
    }

    public void hideForwardMenu() {
        mainActivity().showForwardMenu(false);
    }

    public void showLogoutMenu() {
        mainActivity().showLogoutMenu(true);
    }

    public void hideLogoutMenu() {
        mainActivity().showLogoutMenu(false);
    }

    public void showSearchMenu() {
        mainActivity().showSearchView(true);
    }

    public void hideSearchMenu() {
        mainActivity().showSearchView(false);
    }

    public void setOnRightIconClickListener(MainActivity.OnRightIconClick onRightIconClick) {
        mainActivity().setOnRightIconClickListener(onRightIconClick);
    }
}
