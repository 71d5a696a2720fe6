/*
 * Sends the sales-rep product screen's requests to the ordering service and turns the replies into
 * calls on presenter callback interfaces. Every method builds an ApiEndpointInterface from
 * RetroUtils.getHostAdapter with the same service address, issues one asynchronous Retrofit call,
 * and maps the reply inside an anonymous Callback. The class keeps no fields, so calls are
 * independent and may be made in any order. The Activity builds the adapter and, in most failure
 * branches, supplies the server_error text. Success is judged per method: by a non-empty result
 * list, by response-code text, or, for the cart add, by message text.
 */
package com.tortario.android.interactorimpl;

import android.app.Activity;
import android.util.Log;

import com.tortario.android.api.ApiEndpointInterface;
import com.tortario.android.api.RetroUtils;
import com.tortario.android.interactor.SalesRepProductListInteractor;
import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.AddProductToFavParam;
import com.tortario.android.model.AddUpdateFavouriteListResponse;
import com.tortario.android.model.AddUpdatePantryListParam;
import com.tortario.android.model.AllProductToFavResponse;
import com.tortario.android.model.FilterResponse;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetDefaultPantryListModel;
import com.tortario.android.model.GetFavouriteListParam;
import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.model.GetProductListParam;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.GetRepCustomerPantryParam;
import com.tortario.android.model.GetRepCustomerPantryResponse;
import com.tortario.android.model.GetTempCartItemsParam;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.model.SalesRepGetCartCountResponse;
import com.tortario.android.model.SetPantryItemsSortOrderParams;
import com.tortario.android.model.SetPantryItemsSortOrderResponse;
import com.tortario.android.presentor.SalesRepProductListPresentor;
import com.tortario.android.view.AddProducttoCartResponse;
import com.southernfresh.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SalesRepProductListInteractorImpl implements SalesRepProductListInteractor {
    /**
     * Asks the service for the rep's temporary cart. The item list and the cart total are handed
     * over only when the list has at least one entry. A null result and an empty list both reach
     * onFail with the server's own message, so an empty cart is reported the same way as a missing
     * result.
     */
    @Override
    public void getTempCartItems(final Activity activity, GetTempCartItemsParam getTempCartItemsParam, final SalesRepProductListPresentor.OnGetCartListItems onGetCartListItems) {
        RetroUtils.getHostAdapter(activity, "https://api.ordering.example/service").create(ApiEndpointInterface.class).getTempCartItems(getTempCartItemsParam, new Callback<GetTempCartItemsResponse>() {
            @Override
            public void success(GetTempCartItemsResponse getTempCartItemsResponse, Response response) {
                if (getTempCartItemsResponse.getResult() != null) {
                    if (getTempCartItemsResponse.getResult().getCartItems() != null && getTempCartItemsResponse.getResult().getCartItems().size() > 0) {
                        onGetCartListItems.onSuccesfully(getTempCartItemsResponse.getResult().getCartItems(), getTempCartItemsResponse.getResult().getCartTotal());
                    } else {
                        onGetCartListItems.onFail(getTempCartItemsResponse.getMessage());
                    }
                } else {
                    onGetCartListItems.onFail(getTempCartItemsResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A transport or conversion error is logged in full. The user-facing text is then
                // the local server_error string, not anything taken from the error.
                Log.e("error", error.toString());
                onGetCartListItems.onFail(activity.getString(R.string.server_error));
            }

        });
    }

    /**
     * Unlike the other loaders here, the whole response object, not just its result, goes to
     * onSuccessfullyList. An empty or null result list goes to onPantryFail instead of onFail,
     * which keeps a customer with no pantry entries apart from a transport error; only the
     * transport error reaches onFail.
     */
    @Override
    public void getCustomerPantryList(final Activity activity, GetRepCustomerPantryParam getRepCustomerPantryParam, final SalesRepProductListPresentor.OnComplete onComplete) {
        RetroUtils.getHostAdapter(activity, "https://api.ordering.example/service").create(ApiEndpointInterface.class).getRepCustomerPantryList(getRepCustomerPantryParam, new Callback<GetRepCustomerPantryResponse>() {
            @Override
            public void success(GetRepCustomerPantryResponse getRepCustomerPantryResponse, Response response) {
                // When Retrofit delivers a null body, this branch is skipped and neither callback
                // fires, so the presenter gets no reply for that request.
                if (getRepCustomerPantryResponse != null) {
                    if (getRepCustomerPantryResponse.getResult() != null && getRepCustomerPantryResponse.getResult().size() > 0) {
                        onComplete.onSuccessfullyList(getRepCustomerPantryResponse);
                    } else {
                        onComplete.onPantryFail(getRepCustomerPantryResponse.getMessage());
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onComplete.onFail(activity.getString(R.string.server_error));
            }
        });
    }

    /**
     * Loads the default pantry products and passes the response whole to onSuccess, but only when
     * its result holds a non-empty product list. A null result, an empty list and a transport
     * error all end in onFail. They differ only in whether the text is the server's message or the
     * local server_error string.
     */
    @Override
    public void getProducts(final Activity activity, GetDefaultPantryListModel getDefaultPantryListModel, final SalesRepProductListPresentor.OnComplete onComplete) {
        RetroUtils.getHostAdapter(activity, "https://api.ordering.example/service").create(ApiEndpointInterface.class).getProducts(getDefaultPantryListModel, new Callback<GetProductListResponse>() {
            @Override
            public void success(GetProductListResponse getProductListResponse, Response response) {
                if (getProductListResponse.getResult() != null) {
                    if (getProductListResponse.getResult().getProducts() != null && getProductListResponse.getResult().getProducts().size() > 0) {
                        onComplete.onSuccess(getProductListResponse);
                    } else {
                        onComplete.onFail(getProductListResponse.getMessage());
                    }
                } else {
                    onComplete.onFail(getProductListResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onComplete.onFail(activity.getString(R.string.server_error));
            }
        });
    }

    /**
     * Three outcomes are picked from the response code text by substring match, tested in order:
     * containing "200" means onSuccess, otherwise containing "202" means onFailMessage, otherwise
     * onFail. Because "200" is tested first, a code such as "202200" counts as success, and "1200"
     * also counts, since contains accepts the digits at any position.
     */
    @Override
    public void addUpdateFavourite(final Activity activity, AddUpdatePantryListParam addUpdatePantryListParam, final SalesRepProductListPresentor.OnComplete onComplete) {
        RetroUtils.getHostAdapter(activity, "https://api.ordering.example/service").create(ApiEndpointInterface.class).addUpdateFavouriteList(addUpdatePantryListParam, new Callback<AddUpdateFavouriteListResponse>() {
            @Override
            public void success(AddUpdateFavouriteListResponse addUpdateFavouriteListResponse, Response response) {
                if (addUpdateFavouriteListResponse.getResponseCode().contains("200")) {
                    onComplete.onSuccess();
                } else if (addUpdateFavouriteListResponse.getResponseCode().contains("202")) {
                    onComplete.onFailMessage(addUpdateFavouriteListResponse.getMessage());
                } else {
                    onComplete.onFail(addUpdateFavouriteListResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onComplete.onFail(activity.getString(R.string.server_error));
            }
        });
    }

    /**
     * Calls the same getProducts endpoint method as the loader above, but with a search parameter.
     * A missing or empty product list goes to onSearchProductFail. Within this method, onFail
     * therefore carries only transport errors, and an empty search stays distinguishable from a
     * failed one.
     */
    @Override
    public void searchProductsList(final Activity activity, GetProductListParam getProductListParam, final SalesRepProductListPresentor.OnComplete onComplete) {
        RetroUtils.getHostAdapter(activity, "https://api.ordering.example/service").create(ApiEndpointInterface.class).getProducts(getProductListParam, new Callback<GetProductListResponse>() {
            @Override
            public void success(GetProductListResponse getProductListResponse, Response response) {
                if (getProductListResponse.getResult() != null && getProductListResponse.getResult().getProducts() != null && getProductListResponse.getResult().getProducts().size() > 0) {
                    onComplete.onSuccess(getProductListResponse);
                } else {
                    onComplete.onSearchProductFail(getProductListResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onComplete.onFail(activity.getString(R.string.server_error));
            }
        });
    }

    @Override
    public void addProductToCart(final Activity activity, AddProductToCartParam addProductToCartParam, final SalesRepProductListPresentor.OnComplete onComplete) {
        RetroUtils.getHostAdapter(activity, "https://api.ordering.example/service").create(ApiEndpointInterface.class).addToCart(addProductToCartParam, new Callback<AddProducttoCartResponse>() {
            @Override
            public void success(AddProducttoCartResponse addProducttoCartResponse, Response response) {
                // Success is judged by the message text, not the response code, and the match on
                // "Success" is case-sensitive. Any other message goes to onFail. On a match the
                // cart ID from the result is passed on.
                if (addProducttoCartResponse.getMessage().contains("Success")) {
                    onComplete.onSuccessfullyAdded(addProducttoCartResponse.getResult().getCartID());
                } else {
                    onComplete.onFail(addProducttoCartResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Transport errors share onFail with non-matching server messages, so this one
                // callback receives either server text or the local server_error string.
                onComplete.onFail(activity.getString(R.string.server_error));
            }
        });
    }

    /**
     * Fetches the rep's cart count and total price. Only a response code containing "200" produces
     * a callback. Any other code, and any transport error in the empty failure handler below,
     * leaves the presenter without a reply. Unlike the side-view version of this call, the
     * returned cart ID is not stored.
     */
    @Override
    public void getCartCount(final Activity activity, GetCartCountParam getCartCountParam, final SalesRepProductListPresentor.OnCartCountCompleted onCartCountCompleted) {
        RetroUtils.getHostAdapter(activity, "https://api.ordering.example/service").create(ApiEndpointInterface.class).getCartCountRep(getCartCountParam, new Callback<SalesRepGetCartCountResponse>() {
            @Override
            public void success(SalesRepGetCartCountResponse salesRepGetCartCountResponse, Response response) {
                if (salesRepGetCartCountResponse.getResponseCode().contains("200")) {
                    onCartCountCompleted.onCartCountSuccessfully(salesRepGetCartCountResponse.getResult().getCount(), salesRepGetCartCountResponse.getResult().getTotalPrice());
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Takes no request body. A non-empty filter list goes to onFilterSuccess. A null or empty list
     * and a transport error both call onFilterCallback-free onFilterFail, which carries no
     * message, so the presenter sees these cases as identical.
     */
    @Override
    public void getFilter(final Activity activity, final SalesRepProductListPresentor.OnComplete onComplete) {
        RetroUtils.getHostAdapter(activity, "https://api.ordering.example/service").create(ApiEndpointInterface.class).getFilters(new Callback<FilterResponse>() {
            @Override
            public void success(FilterResponse filterResponse, Response response) {
                if (filterResponse.getResult() != null && filterResponse.getResult().size() > 0) {
                    onComplete.onFilterSuccess(filterResponse.getResult());
                }else{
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
     * Saves a new pantry item order, and the server's message is forwarded on both success and
     * failure. Success needs the code to contain "200": for example, "200" and "2001" pass, while
     * "201" goes to onPantrySortingFail.
     */
    @Override
    public void setPantryItemsSortOrder(final Activity activity, SetPantryItemsSortOrderParams setPantryItemsSortOrderParams, final SalesRepProductListPresentor.OnSetPantryItemsSortOrder onSetPantryItemsSortOrder) {
        RetroUtils.getHostAdapter(activity, "https://api.ordering.example/service").create(ApiEndpointInterface.class).setPantryItemsSortOrder(setPantryItemsSortOrderParams, new Callback<SetPantryItemsSortOrderResponse>() {
            @Override
            public void success(SetPantryItemsSortOrderResponse setPantryItemsSortOrderResponse, Response response) {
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

    /**
     * productID is not sent to the service. The anonymous callback captures it and hands it back
     * unchanged with the favourite lists, so each result arrives paired with the product the
     * caller asked about. An empty or null list goes to onSuccessfullyGetListFail, and a transport
     * error goes to onFail.
     */
    @Override
    public void getAllLists(final Activity activity, GetFavouriteListParam favouriteListParam, final SalesRepProductListPresentor.OnComplete onComplete, final Integer productID) {
        RetroUtils.getHostAdapter(activity, "https://api.ordering.example/service").create(ApiEndpointInterface.class).getFavouriteList(favouriteListParam, new Callback<GetFavouriteListResponse>() {
            @Override
            public void success(GetFavouriteListResponse getFavouriteListResponse, Response response) {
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

    /**
     * Adds one product to a favourite list. A code containing "200" calls
     * productAddedFavSuccesfully with no data. Any other code passes the server message to
     * onAddProductFail, while transport errors go to onFail with server_error, so the two kinds of
     * failure arrive on different callbacks.
     */
    @Override
    public void addProductToFavList(final Activity activity, AddProductToFavParam addProductToFavParam, final SalesRepProductListPresentor.OnComplete onComplete) {

        RetroUtils.getHostAdapter(activity, "https://api.ordering.example/service").create(ApiEndpointInterface.class).addProductToFavList(addProductToFavParam, new Callback<AllProductToFavResponse>() {
            @Override
            public void success(AllProductToFavResponse allProductToFavResponse, Response response) {
                if (allProductToFavResponse.getResponseCode().contains("200")) {
                    onComplete.productAddedFavSuccesfully();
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
}
