/*
 * Each request method checks connectivity, checks text input where there is any, builds one
 * parameter object and hands it to a single SideViewListInteractorImpl, with this presenter as the
 * callback for every answer interface. Each answer goes straight to one view method. Only the
 * answers to addCustomerComment and deleteSavedOrder call hideProgress, and these are the only two
 * requests that show progress. When offline or given blank input, the presenter shows a message
 * and sends nothing.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;

import com.tortario.android.interactor.SideViewListInteractor;
import com.tortario.android.interactorimpl.SideViewListInteractorImpl;
import com.tortario.android.model.AddSpecialPriceParam;
import com.tortario.android.model.DeleteSavedOrderParam;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetCustomerAddressRepParam;
import com.tortario.android.model.GetCustomerAddressesResponse;
import com.tortario.android.model.GetTempCartItemsParam;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.model.GetWareHouseItemAvailParam;
import com.tortario.android.model.GetWareHouseItemAvailResponse;
import com.tortario.android.model.SalesRepAddCommentsParam;
import com.tortario.android.presentor.SideViewListPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.SideViewListView;
import com.southernfresh.R;

import java.util.List;

/**
 * Drives the rep's customer side panel; each request and answer goes through
 * SideViewListInteractorImpl. The list loads show no progress, the changes do.
 */
public class SideViewListPresentorImpl implements SideViewListPresentor, SideViewListPresentor.onCompleted, SideViewListPresentor.OnGetCartListItems,
        SideViewListPresentor.OnAddressCompleted, SideViewListPresentor.OnAddCommentCompleted, SideViewListPresentor.OnDeleteSavedOrderCompleted,
        SideViewListPresentor.OnCartCountCompleted, SideViewListPresentor.OnAddSpecialPriceCompleted {

    private Activity activity;
    private SideViewListView sideViewListView;
    private SideViewListInteractor sideViewListInteractor;

    public SideViewListPresentorImpl(Activity activity, SideViewListView sideViewListView) {
        this.activity = activity;
        this.sideViewListView = sideViewListView;
        // One interactor serves all seven kinds of request.
        sideViewListInteractor = new SideViewListInteractorImpl();
    }

    @Override
    public void getWareHouseProductList(Integer productId) {
        if (CommonUtils.isOnline(activity)) {
            GetWareHouseItemAvailParam getWareHouseItemAvailParam = new GetWareHouseItemAvailParam();
            getWareHouseItemAvailParam.setProductID(productId);
            // The warehouse list comes back on onSuccessfully; a failure comes back as a message
            // on onFailMaessage.
            sideViewListInteractor.getWareHouseProductList(activity, getWareHouseItemAvailParam, this);
        } else {
            sideViewListView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void getTempCartItems(Integer customerId) {
        if (CommonUtils.isOnline(activity)) {
            GetTempCartItemsParam getTempCartItemsParam = new GetTempCartItemsParam();
            getTempCartItemsParam.setCustomerID(customerId);
            // The cart items and total come back on onSuccesfully; a failure goes to noCartItems.
            sideViewListInteractor.getTempCartItems(activity, getTempCartItemsParam, this);
        } else {
            sideViewListView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void getAddress(Integer customerId) {
        if (CommonUtils.isOnline(activity)) {
            GetCustomerAddressRepParam getCustomerAddressRepParam = new GetCustomerAddressRepParam();
            getCustomerAddressRepParam.setCustomerID(customerId);
            sideViewListInteractor.getAddress(activity, getCustomerAddressRepParam, this);
        } else {
            sideViewListView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    /**
     * One comment is sent, as a one-element array; cartId 0 leaves the choice of cart to the server.
     */
    @Override
    public void addCustomerComment(Integer customerId, Integer cartId, String comment, boolean isUnloadComment) {
        if (CommonUtils.isOnline(activity)) {
            // Comments that are empty or only whitespace are rejected with a validation message.
            // The trimmed text is what gets sent, so "  hi " goes out as "hi".
            if (comment.trim().length() > 0) {
                sideViewListView.showProgress();
                SalesRepAddCommentsParam salesRepAddCommentsParam = new SalesRepAddCommentsParam();
                salesRepAddCommentsParam.setCustomerID(customerId);
                salesRepAddCommentsParam.setCartID(cartId);
                salesRepAddCommentsParam.setComment(comment.trim());
                salesRepAddCommentsParam.setIsUnloadComment(isUnloadComment);
                // The interactor takes an array of comments, so the single comment is wrapped in
                // one.
                sideViewListInteractor.addCustomerComment(activity, new SalesRepAddCommentsParam[]{salesRepAddCommentsParam}, this);
            } else {
                sideViewListView.showMessage(activity.getString(R.string.sales_rep_validate_comment));
            }
        } else {
            sideViewListView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void deleteSavedOrder(Integer orderId) {
        if (CommonUtils.isOnline(activity)) {
            sideViewListView.showProgress();
            DeleteSavedOrderParam deleteSavedOrderParam = new DeleteSavedOrderParam();
            deleteSavedOrderParam.setOrderID(orderId);
            // The answer comes back on onDeleteSavedOrderSuccess or onDeleteSavedOrderFail, both
            // of which hide the progress shown above.
            sideViewListInteractor.deleteSavedOrder(activity, deleteSavedOrderParam, this);
        } else {
            sideViewListView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void getCartCount(Integer customerId) {
        if (CommonUtils.isOnline(activity)) {
            GetCartCountParam getCartCountParam = new GetCartCountParam();
            // The rep's user id comes from preferences and is 0 when unset. Cart id 0 and
            // saved-order false are fixed, matching the pantry screen's count request.
            getCartCountParam.setUserID(PreferenceHandler.readInteger(activity, "USER_ID", 0));
            getCartCountParam.setCustomerID(customerId);
            getCartCountParam.setCartID(0);
            getCartCountParam.setIsSavedOrder(false);
            getCartCountParam.setIsRepUser(true);
            sideViewListInteractor.getCartCount(activity, getCartCountParam, this);
        } else {
            sideViewListView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void addSpecialPrice(Integer customerId, Integer productId, Integer unitId, String price) {
        if (CommonUtils.isOnline(activity)) {
            // A blank price is rejected. Otherwise the trimmed text is parsed with Double.valueOf,
            // so "12.50" is sent as 12.5. The caller must pass numeric text, because
            // Double.valueOf throws NumberFormatException on anything else.
            if (price.trim().length() > 0) {
                AddSpecialPriceParam addSpecialPriceParam = new AddSpecialPriceParam();
                addSpecialPriceParam.setCustomerID(customerId);
                addSpecialPriceParam.setProductID(productId);
                addSpecialPriceParam.setUOMID(unitId);
                addSpecialPriceParam.setPrice(Double.valueOf(price.trim()));
                // No progress is shown, so the answer methods do not hide it.
                sideViewListInteractor.addSpecialPrice(activity, addSpecialPriceParam, this);
            } else {
                sideViewListView.showMessage(activity.getString(R.string.sales_rep_validate_special_price));
            }
        } else {
            sideViewListView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void onSuccessfully(List<GetWareHouseItemAvailResponse.Warehouse> warehouses) {
        sideViewListView.setWareHouseList(warehouses);
    }

    @Override
    public void onFailMaessage(String message) {
        // The message is shown as it comes; no progress needs hiding.
        sideViewListView.showMessage(message);
    }

    @Override
    public void onSuccesfully(List<GetTempCartItemsResponse.CartItem> cartItems, Double total) {
        sideViewListView.setCartItems(cartItems, total);
    }

    @Override
    public void onFail(String error) {
        // A cart failure goes to noCartItems, so the view can handle it apart from other messages.
        sideViewListView.noCartItems(error);
    }

    @Override
    public void onGetAddressSuccessfully(List<GetCustomerAddressesResponse.Result> addresses) {
        sideViewListView.setAddressList(addresses);
    }

    @Override
    public void onGetNoAddress(String message) {
        sideViewListView.showMessage(message);
    }

    @Override
    public void onAddCommentSuccessfully(String message, Integer commentID, Integer unloadCommentID) {
        sideViewListView.hideProgress();
        // The server's comment ids are passed through unchanged.
        sideViewListView.commentAdded(message, commentID, unloadCommentID);
    }

    @Override
    public void onAddCommentFail(String error) {
        sideViewListView.hideProgress();
        sideViewListView.showMessage(error);
    }

    @Override
    public void onDeleteSavedOrderSuccess(String message) {
        sideViewListView.hideProgress();
        sideViewListView.savedOrderDeleted(message);
    }

    @Override
    public void onDeleteSavedOrderFail(String error) {
        sideViewListView.hideProgress();
        sideViewListView.showMessage(error);
    }

    @Override
    public void onCartCountSuccessfully(Integer count, Double price) {
        // The count and price are handed to the view's getCount.
        sideViewListView.getCount(count, price);
    }

    @Override
    public void onAddSpecialPriceSuccess() {
        sideViewListView.specialPriceAdded();
    }

    @Override
    public void onAddSpecialPriceFail(String error) {
        // The error is shown without hideProgress, because addSpecialPrice shows none.
        sideViewListView.showMessage(error);
    }
}
