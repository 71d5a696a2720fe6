package com.tortario.android.view;

/**
 * The delete choice of CommonUtils.showAmendAndDeleteSavedOrderDialog.
 */
public interface DeleteSavedOrderCallBack {

    void update();
}
