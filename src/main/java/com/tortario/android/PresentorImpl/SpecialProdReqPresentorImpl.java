/*
 * Sends one special product request. sendSplProdReq checks connectivity, shows progress, and
 * builds the parameter from the CUSTOMER_ID preference (0 if unset) plus the given name and
 * comment. It passes that to SpecialProdReqInteractorImpl with this object as the callback. Both
 * answers hide the progress first; success then goes to requestSent and failure to showMessage.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;

import com.tortario.android.interactor.SpecialProdReqInteractor;
import com.tortario.android.interactorimpl.SpecialProdReqInteractorImpl;
import com.tortario.android.model.SendSpecialProductRequestParam;
import com.tortario.android.presentor.SpecialProdReqPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.SpecialProdReqView;
import com.southernfresh.R;

/**
 * Sends the customer's request for a product the catalogue lacks; the server checks the fields
 * and its message is shown either way.
 */
public class SpecialProdReqPresentorImpl implements SpecialProdReqPresentor, SpecialProdReqPresentor.OnSucessFully {
    /**
     * These fields are package-private, unlike the private fields of the other presenters.
     */
    Activity activity;
    SpecialProdReqInteractor specialProdReqInteractor;
    SpecialProdReqView specialProdReqView;

    public SpecialProdReqPresentorImpl(Activity activity, SpecialProdReqView specialProdReqView) {
        this.activity = activity;
        this.specialProdReqView = specialProdReqView;
        specialProdReqInteractor = new SpecialProdReqInteractorImpl();
    }

    @Override
    public void sendSplProdReq(String productName, String comment) {
        // Neither productName nor comment is checked or trimmed here; both are sent as given.
        if (CommonUtils.isOnline(activity)) {
            specialProdReqView.showProgress();
            SendSpecialProductRequestParam sendSpecialProductRequestParam = new SendSpecialProductRequestParam();
            sendSpecialProductRequestParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            sendSpecialProductRequestParam.setProductName(productName);
            sendSpecialProductRequestParam.setComment(comment);
            specialProdReqInteractor.sendSplProdReq(activity, sendSpecialProductRequestParam, this);
        } else {
            specialProdReqView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void onSuccess(String message) {
        specialProdReqView.hideProgress();
        // requestSent receives the server's message, so the view decides what happens after
        // sending.
        specialProdReqView.requestSent(message);
    }

    @Override
    public void onFail(String error) {
        specialProdReqView.hideProgress();
        specialProdReqView.showMessage(error);
    }
}
