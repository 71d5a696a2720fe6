package com.tortario.android.view;

/**
 * Events of the customer side panel, which HomeActivity passes on to the rep pantry on screen.
 */
public interface CustomerInfoHideDetailCallBack {

    void hideCustomerDetail(boolean isHideDetail);

    void sentCartId(int cartId);
}
