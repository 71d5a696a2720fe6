package com.tortario.android.base;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tortario.android.activities.HomeActivity;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.interfaces.OnAlertDialogFragmentListener;
import com.tortario.android.utils.Utilities;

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

    /**
     * Puts the fragment over the one in the container, which stays as it is underneath.
     */
    public void addFragment(int containerId, Fragment fragment, String tag, boolean addToBackStack, Context context) {
        FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Goes back to the screen under the one on top of the container.
     */
    public void popFragment(int containerId, Context context) {
        ((FragmentActivity) context).getSupportFragmentManager().popBackStack();
    }

    /**
     * A yes/no question; yes answers onPositiveButtonClick(requestCode), no onNegativeButtonClick.
     */
    public void ShowDoubleButtonCustomDialog(String title, String message, OnAlertDialogFragmentListener listener, int requestCode) {
        Utilities.getInstance(getActivity()).showDoubleOptionCustomAlertDialog(title, message, listener, requestCode);
    }

    /**
     * Asks to confirm the add of a bought-in product, as ShowDoubleButtonCustomDialog.
     */
    public void ShowBuyInProductCustomDialog(String title, String message, OnAlertDialogFragmentListener listener, int requestCode) {
        Utilities.getInstance(getActivity()).showDoubleOptionCustomAlertDialog(title, message, listener, requestCode);
    }

    /**
     * A message with one button; the button answers onPositiveButtonClick(requestCode) and back
     * answers onBackPress(requestCode). icon 0 shows none.
     */
    public void ShowSingleButtonDialog(String title, String message, String buttonText, int icon, final OnAlertDialogFragmentListener listener, final int requestCode) {
        new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message).setIcon(icon)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositiveButtonClick(requestCode);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onBackPress(requestCode);
                    }
                })
                .show();
    }

    /**
     * True when calls may be placed; otherwise asks for CALL_PHONE, answered to the fragment's
     * onRequestPermissionsResult with request code 1009.
     */
    public boolean isCallPermissionGranted() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1009);
        return false;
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

    /**
     * Shows the number of cart lines on the toolbar's cart icon. A count that answers after its
     * screen was left (no activity any more) is dropped.
     */
    public void cartCount(Integer count) {
        if (getActivity() != null) {
            mainActivity().setCartCount(count);
        }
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

    public void showRightIcon() {
        mainActivity().showRightIcon(true);
    }

    public void hideHeaderBarRightIcon() {
        hideRightIcon();
    }

    public void hideSaveIcon() {
        mainActivity().showSaveIcon(false);
    }

    public void showSaveRightIcon() {
        mainActivity().showSaveIcon(true);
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

    // The header bar and cart icon of HomeActivity, the host of the sales-rep screens.

    public void setHeaderTitle(String title) {
        ((HomeActivity) getActivity()).setHeaderTitle(title);
    }

    public void setLeftHeaderIcon(int icon) {
        ((HomeActivity) getActivity()).setLeftIcon(icon);
    }

    public void salesRepClearCountValue() {
        ((HomeActivity) getActivity()).clearCartCount();
    }

    public void setOnSaveRightIconClickListener(MainActivity.OnSaveRightIconClick onSaveRightIconClick) {
        mainActivity().setOnSaveRightIconClickListener(onSaveRightIconClick);
    }

    public void setIsFromAddItemToDefaultPantry(boolean isFromAddItemToDefaultPantry) {
        mainActivity().setIsFromAddItemToDefaultPantry(isFromAddItemToDefaultPantry);
    }
}
