/*
 * Callbacks for sending a special product request: progress, messages and the confirmation that it
 * was sent.
 */
package com.tortario.android.view;

public interface SpecialProdReqView {

    void showProgress();

    void hideProgress();

    void showMessage(String message);

    void requestSent(String message);
}
