/*
 * Contract for sending a special product request from its parameters and reporting the outcome
 * through SpecialProdReqPresentor.OnSucessFully.
 */
package com.tortario.android.interactor;

import android.app.Activity;

import com.tortario.android.model.SendSpecialProductRequestParam;
import com.tortario.android.presentor.SpecialProdReqPresentor;

public interface SpecialProdReqInteractor {

    void sendSplProdReq(Activity activity, SendSpecialProductRequestParam sendSpecialProductRequestParam, SpecialProdReqPresentor.OnSucessFully onSucessFully);
}
