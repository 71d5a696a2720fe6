/*
 * Receives a dialog's button presses, back press and attach error, each with a request code to
 * tell dialogs apart.
 */
package com.tortario.android.interfaces;

public interface OnAlertDialogFragmentListener {

    void onPositiveButtonClick(int requestCode);

    void onNegativeButtonClick(int requestCode);

    void onNeutralizeButtonClick(int requestCode);

    void onBackPress(int requestCode);

    void interfaceAttachError(int requestCode, String error);
}
