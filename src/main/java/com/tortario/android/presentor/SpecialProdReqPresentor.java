/*
 * Presenter contract that sends a special product request with a product name and a comment.
 */
package com.tortario.android.presentor;

public interface SpecialProdReqPresentor {

    void sendSplProdReq(String productName, String comment);

    interface OnSucessFully {
        void onSuccess(String message);

        void onFail(String error);
    }
}
