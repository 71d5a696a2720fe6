/*
 * Callbacks to the latest-specials screen: progress, the specials result, a count, and success or
 * failure of adding a product or adding to a favourite list.
 */
package com.tortario.android.view;

import com.tortario.android.model.LatestSpecialResponse;

public interface LatestSpecialView {

    void showMessage(String message);

    void showProgress();

    void hideProgress();

    void showLatestSpecialResult(LatestSpecialResponse.Result result);

    void productAddedSuccessfully();

    void selectProduct(String message);

    void showAddProductFail(String message);

    void productAddedFavListSuccessfully();

    void showGetFavListFail(String message);

    void getCount(Integer count);
}
