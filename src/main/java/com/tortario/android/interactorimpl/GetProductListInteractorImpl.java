/*
 * Wraps the product-list screen's server calls (products, filters, cart, favourite lists, saved
 * orders and item enquiries) so the presenter never touches Retrofit directly. Each method obtains
 * an adapter from RetroUtils for the same base address, creates the endpoint proxy and starts an
 * asynchronous request, then returns at once. The anonymous Callback turns each response into one
 * call on the presenter's listener interface. Some calls judge success by a non-empty result list,
 * others by the response code or message text. The class keeps no fields, so calls share no state
 * and can be made in any order.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;

import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.GetProductListInteractor;
import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.AddProductToFavParam;
import com.tortario.android.model.AddUpdateFavouriteListResponse;
import com.tortario.android.model.AddUpdatePantryListParam;
import com.tortario.android.model.AllProductToFavResponse;
import com.tortario.android.model.DeleteSavedOrderParam;
import com.tortario.android.model.DeleteSavedOrderResponse;
import com.tortario.android.model.FilterResponse;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetCartCountResponse;
import com.tortario.android.model.GetDefaultPantryListModel;
import com.tortario.android.model.GetFavouriteListParam;
import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.model.GetProductListParam;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.ReorderParam;
import com.tortario.android.model.ReorderResponse;
import com.tortario.android.model.SendItemEnquiryParam;
import com.tortario.android.model.SendItemEnquiryResponse;
import com.tortario.android.model.SetPantryItemsSortOrderParams;
import com.tortario.android.model.SetPantryItemsSortOrderResponse;
import com.tortario.android.presentor.ProductListPresenter;
import com.tortario.android.view.AddProducttoCartResponse;
import com.southernfresh.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Stateless: every request builds its own endpoint proxy, so instances can be shared or recreated
 * freely.
 */
public class GetProductListInteractorImpl implements GetProductListInteractor {

    @Override
    public void getProducts(final Activity activity, GetProductListParam param, final ProductListPresenter.OnComplete onComplete) {
        // The same chain of adapter, proxy and asynchronous call opens every method below; the
        // method returns before the server answers.
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/app")
                .create(ApiEndpointInterface.class)
                .getProducts(param, new Callback<GetProductListResponse>() {
                    @Override
                    public void success(GetProductListResponse getProductListResponse, Response response) {
                        // A response counts as success only if the result, its product list and at
                        // least one product are present. An empty page with zero products is
                        // passed to onFail with the server's own message.
                        if (getProductListResponse.getResult() != null && getProductListResponse.getResult().getProducts() != null && getProductListResponse.getResult().getProducts().size() > 0) {
                            onComplete.onSuccess(getProductListResponse);
                        } else {
                            onComplete.onFail(getProductListResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A transport or HTTP error goes to onFailed with the local server_error
                        // text, not to onFail, so the listener can tell "no products" apart from
                        // "request failed".
                        onComplete.onFailed(activity.getString(R.string.server_error));
                    }
                });
    }

    @Override
    public void getFilter(final Activity activity, final ProductListPresenter.OnComplete onComplete) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/app")
                .create(ApiEndpointInterface.class)
                .getFilters(new Callback<FilterResponse>() {
                    @Override
                    public void success(FilterResponse filterResponse, Response response) {
                        // A null or empty filter list is handled exactly like a failed request:
                        // both reach onFilterFail.
                        if (filterResponse.getResult() != null && filterResponse.getResult().size() > 0) {
                            onComplete.onFilterSuccess(filterResponse.getResult());
                        } else {
                            onComplete.onFilterFail();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onComplete.onFilterFail();
                    }
                });
    }

    /**
     * Overload for the default pantry list. Unlike the first getProducts, an empty result is
     * reported through noProduct, and a network error goes to onFail.
     */
    @Override
    public void getProducts(final Activity activity, GetDefaultPantryListModel model, final ProductListPresenter.OnComplete onComplete) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/app")
                .create(ApiEndpointInterface.class)
                .getProducts(model, new Callback<GetProductListResponse>() {
                    @Override
                    public void success(GetProductListResponse getProductListResponse, Response response) {
                        if (getProductListResponse.getResult() != null && getProductListResponse.getResult().getProducts() != null && getProductListResponse.getResult().getProducts().size() > 0) {
                            onComplete.onSuccess(getProductListResponse);
                        } else {
                            onComplete.noProduct();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onComplete.onFail(activity.getString(R.string.server_error));
                    }
                });


    }

    @Override
    public void addProductToCart(final Activity activity, AddProductToCartParam param, final ProductListPresenter.OnComplete onComplete) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/app")
                .create(ApiEndpointInterface.class)
                .addToCart(param, new Callback<AddProducttoCartResponse>() {
                    @Override
                    public void success(AddProducttoCartResponse addProducttoCartResponse, Response response) {
                        // The check is a substring match, so "Success" and "Successfully added"
                        // both trigger onSuccessfullyAdded. Any other message calls nothing on the
                        // listener.
                        if (addProducttoCartResponse.getMessage().contains("Success")) {
                            onComplete.onSuccessfullyAdded();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onComplete.onFail(activity.getString(R.string.server_error));
                    }
                });
    }

    @Override
    public void addProductToFavList(final Activity activity, AddProductToFavParam param, final ProductListPresenter.OnComplete onComplete) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/app")
                .create(ApiEndpointInterface.class)
                .addProductToFavList(param, new Callback<AllProductToFavResponse>() {
                    @Override
                    public void success(AllProductToFavResponse allProductToFavResponse, Response response) {
                        // The response code is tested with contains, checked in order: "200" means
                        // added, "201" means no pantry list exists yet, and any other code reports
                        // the server's message through onAddProductFail.
                        if (allProductToFavResponse.getResponseCode().contains("200")) {
                            onComplete.productAddedFavSuccesfully();
                        } else if (allProductToFavResponse.getResponseCode().contains("201")) {
                            // The listener receives an empty message here, so any text shown for
                            // the missing pantry comes from the listener side.
                            onComplete.noPantryExist("");
                        } else {
                            onComplete.onAddProductFail(allProductToFavResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onComplete.onFail(activity.getString(R.string.server_error));
                    }
                });
    }

    /**
     * productID is not sent to the server; it is kept by the callback and handed back with the
     * lists, so the listener knows which product the user wants to file.
     */
    @Override
    public void getAllLists(final Activity activity, GetFavouriteListParam param, final ProductListPresenter.OnComplete onComplete, final Integer productID) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/app")
                .create(ApiEndpointInterface.class)
                .getFavouriteList(param, new Callback<GetFavouriteListResponse>() {
                    @Override
                    public void success(GetFavouriteListResponse getFavouriteListResponse, Response response) {
                        // A null or empty list of favourite lists goes to
                        // onSuccessfullyGetListFail with the server's message.
                        if (getFavouriteListResponse.getResult() != null && getFavouriteListResponse.getResult().size() > 0) {
                            onComplete.onSuccessfullyGetList(getFavouriteListResponse.getResult(), productID);
                        } else {
                            onComplete.onSuccessfullyGetListFail(getFavouriteListResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onComplete.onFail(activity.getString(R.string.server_error));
                    }
                });
    }

    @Override
    public void addUpdateFavourite(final Activity activity, AddUpdatePantryListParam param, final ProductListPresenter.OnComplete onComplete) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/app")
                .create(ApiEndpointInterface.class)
                .addUpdateFavouriteList(param, new Callback<AddUpdateFavouriteListResponse>() {
                    @Override
                    public void success(AddUpdateFavouriteListResponse addUpdatePantryListResponse, Response response) {
                        // Three outcomes: code "200" means the copy succeeded, "202" gives the
                        // server's message through onFailMessage, and any other code passes the
                        // message through onFail.
                        if (addUpdatePantryListResponse.getResponseCode().contains("200")) {
                            onComplete.onPantryCopySuccessfully();
                        } else if (addUpdatePantryListResponse.getResponseCode().contains("202")) {
                            onComplete.onFailMessage(addUpdatePantryListResponse.getMessage());
                        } else {
                            onComplete.onFail(addUpdatePantryListResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onComplete.onFail(activity.getString(R.string.server_error));
                    }
                });
    }

    /**
     * Reports to a separate listener type, so the cart badge can update independently of the
     * product list.
     */
    @Override
    public void getCartCount(final Activity activity, GetCartCountParam param, final ProductListPresenter.OnCartCountCompleted onCartCountCompleted) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/app")
                .create(ApiEndpointInterface.class)
                .getCartCount(param, new Callback<GetCartCountResponse>() {
                    @Override
                    public void success(GetCartCountResponse getCartCountResponse, Response response) {
                        // The count is passed on only when the response, its result and the cart
                        // total are all non-null. Otherwise the listener is not called.
                        if (getCartCountResponse != null && getCartCountResponse.getResult() != null && getCartCountResponse.getResult().getCartTotal() != null) {
                            onCartCountCompleted.onCartCountSuccessfully(getCartCountResponse.getResult().getCount());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }

    @Override
    public void setPantryItemsSortOrder(final Activity activity, SetPantryItemsSortOrderParams params, final ProductListPresenter.OnSetPantryItemsSortOrder onSetPantryItemsSortOrder) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/app")
                .create(ApiEndpointInterface.class)
                .setPantryItemsSortOrder(params, new Callback<SetPantryItemsSortOrderResponse>() {
                    @Override
                    public void success(SetPantryItemsSortOrderResponse setPantryItemsSortOrderResponse, Response response) {
                        // A code containing "200" passes the server's message to the success
                        // handler. Any other code, or a transport error, goes to
                        // onPantrySortingFail.
                        if (setPantryItemsSortOrderResponse.getResponseCode().contains("200")) {
                            onSetPantryItemsSortOrder.onPantrySortingSuccess(setPantryItemsSortOrderResponse.getMessage());
                        } else {
                            onSetPantryItemsSortOrder.onPantrySortingFail(setPantryItemsSortOrderResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onSetPantryItemsSortOrder.onPantrySortingFail(activity.getString(R.string.server_error));
                    }
                });
    }

    @Override
    public void deleteSavedOrder(Activity activity, DeleteSavedOrderParam param, final ProductListPresenter.OnDeleteSavedOrderCompleted onDeleteSavedOrderCompleted) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/app")
                .create(ApiEndpointInterface.class)
                .deleteSavedOrder(param, new Callback<DeleteSavedOrderResponse>() {
                    @Override
                    public void success(DeleteSavedOrderResponse deleteSavedOrderResponse, Response response) {
                        // On both paths the listener receives the server's message rather than
                        // local text.
                        if (deleteSavedOrderResponse.getResponseCode().contains("200")) {
                            onDeleteSavedOrderCompleted.onDeleteSavedOrderSuccess(deleteSavedOrderResponse.getMessage());
                        } else {
                            onDeleteSavedOrderCompleted.onDeleteSavedOrderFail(deleteSavedOrderResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }

    @Override
    public void sendItemEnquiy(Activity activity, SendItemEnquiryParam param, final ProductListPresenter.OnSendEnquiryCompleted onSendEnquiryCompleted) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/app")
                .create(ApiEndpointInterface.class)
                .sendItemEnquiry(param, new Callback<SendItemEnquiryResponse>() {
                    @Override
                    public void success(SendItemEnquiryResponse sendItemEnquiryResponse, Response response) {
                        // A code containing "200" reports success with the server's message. Any
                        // other code, or a transport error, reports failure.
                        if (sendItemEnquiryResponse.getResponseCode().contains("200")) {
                            onSendEnquiryCompleted.onSendEnquirySuccess(sendItemEnquiryResponse.getMessage());
                        } else {
                            onSendEnquiryCompleted.onSendEnquiryFail(sendItemEnquiryResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onSendEnquiryCompleted.onSendEnquiryFail(activity.getString(R.string.server_error));
                    }
                });
    }

    /**
     * Amending a saved order goes through the reorder endpoint with a ReorderParam.
     */
    @Override
    public void amendSavedOrder(final Activity activity, ReorderParam param, final ProductListPresenter.OnAmendSavedOrderSuccessfully onAmendSavedOrderSuccessfully) {
        RetroUtils.getHostAdapter(activity, "https://api.shop.example/app")
                .create(ApiEndpointInterface.class)
                .reOrder(param, new Callback<ReorderResponse>() {
                    @Override
                    public void success(ReorderResponse reorderResponse, Response response) {
                        // Unlike addProductToCart, this is an exact match: "Success" counts as
                        // success, but "Successfully added" goes to onAmendSavedOrderFail with
                        // that message.
                        if (reorderResponse.getMessage().equals("Success")) {
                            onAmendSavedOrderSuccessfully.onAmendSavedOrderSuccessfully();
                        } else {
                            onAmendSavedOrderSuccessfully.onAmendSavedOrderFail(reorderResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onAmendSavedOrderSuccessfully.onAmendSavedOrderFail(activity.getString(R.string.server_error));
                    }
                });
    }
}
