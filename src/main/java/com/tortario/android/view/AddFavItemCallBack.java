package com.tortario.android.view;

import android.app.Dialog;

import com.tortario.android.adapters.AllFavouriteListAdapter;

/**
 * The list picked in CommonUtils.showAddToFavListLatestDialog; index is -1 when none is picked.
 */
public interface AddFavItemCallBack {

    void addItemCart(AllFavouriteListAdapter adapter, int index, Integer productId, Dialog dialog);
}
