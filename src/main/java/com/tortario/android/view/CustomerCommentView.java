package com.tortario.android.view;

import com.tortario.android.model.GetCustomerCommentResponse;

/**
 * The comment screen (GetCustomerCommentFragment).
 */
public interface CustomerCommentView {

    void showProgress();

    void hideProgress();

    void showMessage(String message);

    /** The server kept the comment under result's id. */
    void onCommentSaved(GetCustomerCommentResponse.Result result);
}
