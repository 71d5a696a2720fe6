package com.tortario.android.presentor;

public interface SpecialProdReqPresentor {

    interface OnSucessFully {
        void onSuccess(String message);

        void onFail(String error);
    }
}
