/*
 * Acts as the presenter between a product list screen and its interactor, turning user actions
 * into network requests and passing results back to the view. Each request method first checks
 * connectivity, builds a request object from its arguments and the customer ID saved in
 * preferences, and hands it to the interactor with this presenter as the callback; when offline it
 * shows the no_internet message instead. Results return through the callback methods, which update
 * the view or the adapters this presenter keeps. The product adapter is created from the first
 * page of results and extended by later pages until it is emptied or cleared. The filter list and
 * its adapter are set by onFilterSuccess, and later product results write their totals into the
 * selected filter.
 */
package com.tortario.android.PresentorImpl;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.tortario.android.adapters.AllFavouriteListAdapter;
import com.tortario.android.adapters.FilterAdapter;
import com.tortario.android.adapters.ProductsAdapter;
import com.tortario.android.interactor.GetProductListInteractor;
import com.tortario.android.interactorimpl.GetProductListInteractorImpl;
import com.tortario.android.interfaces.OnStartDragListener;
import com.tortario.android.model.AddProductToCartParam;
import com.tortario.android.model.AddProductToFavParam;
import com.tortario.android.model.AddUpdatePantryListParam;
import com.tortario.android.model.DeleteSavedOrderParam;
import com.tortario.android.model.FilterResponse;
import com.tortario.android.model.GetCartCountParam;
import com.tortario.android.model.GetDefaultPantryListModel;
import com.tortario.android.model.GetFavouriteListParam;
import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.model.GetProductListParam;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.ReorderParam;
import com.tortario.android.model.SendItemEnquiryParam;
import com.tortario.android.model.SetPantryItemsSortOrderParams;
import com.tortario.android.presentor.ProductListPresenter;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.view.AddFavItemCallBack;
import com.tortario.android.view.ProductListView;
import com.southernfresh.R;

import java.util.List;

public class ProductListPresentorImpl implements
        ProductListPresenter,
        ProductListPresenter.OnComplete,
        ProductListPresenter.OnCartCountCompleted,
        ProductListPresenter.OnSetPantryItemsSortOrder,
        ProductListPresenter.OnDeleteSavedOrderCompleted,
        ProductListPresenter.OnSendEnquiryCompleted,
        ProductListPresenter.OnAmendSavedOrderSuccessfully {

    private Activity activity;
    private GetProductListInteractor getProductListInteractor;
    /**
     * Created from the first product page and appended to by later pages; set to null by
     * clearAdapter so the next result builds a fresh adapter.
     */
    private ProductsAdapter productsAdapter;
    /**
     * Stays null until onFilterSuccess runs, and onSuccess and noProduct skip the filter count
     * update while it is null.
     */
    private FilterAdapter filterAdapter;
    private List<FilterResponse.Result> filterResult;
    private ProductListView productListView;
    /**
     * Chooses the path in addToFavList: when true the product goes straight to pantry list 0 with
     * no list-picker dialog.
     */
    private boolean isFromAddItemToDefaultPantry;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Passed, together with mOnStartDragListener, to each ProductsAdapter this presenter creates.
     */
    private RecyclerView mRecyclerView;
    private OnStartDragListener mOnStartDragListener;

    /**
     * Creates its own interactor, and nothing is loaded until one of the request methods is
     * called.
     */
    public ProductListPresentorImpl(Activity activity,
                                    ItemTouchHelper mItemTouchHelper, RecyclerView recyclerView,
                                    boolean isFromAddItemToDefaultPantry, ProductListView view,
                                    OnStartDragListener mOnStartDragListener) {
        this.activity = activity;
        this.productListView = view;
        this.isFromAddItemToDefaultPantry = isFromAddItemToDefaultPantry;
        this.mItemTouchHelper = mItemTouchHelper;
        this.mRecyclerView = recyclerView;
        this.mOnStartDragListener = mOnStartDragListener;
        getProductListInteractor = new GetProductListInteractorImpl();
    }

    /**
     * Sends a single-item cart request; the cart and cart item IDs are sent as 0, and the rep and
     * special-price flags come from the caller.
     */
    @Override
    public void addToCart(Integer productId, float quantity, Integer unitId, Double price,
                          boolean isOrderPlacedByRep, boolean isSpecialPrice) {
        if (CommonUtils.isOnline(activity)) {
            AddProductToCartParam param = new AddProductToCartParam();
            // The customer ID defaults to 0 when none has been saved, and the request is still
            // sent with that value.
            param.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            param.setCartID(0);
            param.setRepUserID(0);
            param.setIsOrderPlpacedByRep(isOrderPlacedByRep);
            param.setRunNo("");
            param.setCommentLine("");
            AddProductToCartParam.CartItem cartItem = param.new CartItem();
            cartItem.setProductID(productId);
            cartItem.setIsNoPantry(false);
            cartItem.setIsSpecialPrice(isSpecialPrice);
            cartItem.setUnitId(0);
            cartItem.setQuantity(quantity);
            cartItem.setUnitId(unitId);
            cartItem.setPrice(price);
            cartItem.setCartID(0);
            cartItem.setCartItemID(0);
            param.setCartItem(cartItem);
            getProductListInteractor.addProductToCart(activity, param, this);
        } else {
            productListView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void addToFavList(Integer productId) {
        // The value 0 passed here becomes the pantry list ID in onSelectFavList.
        if (isFromAddItemToDefaultPantry) {
            onSelectFavList(0, productId);
        } else {
            // This progress indicator is hidden in onSuccessfullyGetList once the lists arrive.
            productListView.showProgress();
            getFavourriteList(productId);
        }
    }

    @Override
    public void getCartCount(boolean isRepUser) {
        if (CommonUtils.isOnline(activity)) {
            GetCartCountParam param = new GetCartCountParam();
            // The user ID is read under the literal key "USER_ID", the same key amendSavedOrder
            // uses.
            param.setUserID(PreferenceHandler.readInteger(activity, "USER_ID", 0));
            param.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            param.setCartID(0);
            param.setIsSavedOrder(false);
            param.setIsRepUser(isRepUser);
            getProductListInteractor.getCartCount(activity, param, this);
        } else {
            productListView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void setPantryListSorting(Integer[] productIds, Integer pantryListID) {
        if (CommonUtils.isOnline(activity)) {
            // Both onPantrySortingSuccess and onPantrySortingFail hide this progress indicator.
            productListView.showProgress();
            SetPantryItemsSortOrderParams setPantryItemsSortOrderParams = new SetPantryItemsSortOrderParams();
            // The product IDs are sent in the order the caller supplies them.
            setPantryItemsSortOrderParams.setProductID(productIds);
            setPantryItemsSortOrderParams.setPantryListID(pantryListID);
            getProductListInteractor.setPantryItemsSortOrder(activity, setPantryItemsSortOrderParams, this);
        } else {
            productListView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void deleteSavedOrder(Integer orderId) {
        if (CommonUtils.isOnline(activity)) {
            // Both delete callbacks hide this progress indicator and show the returned message.
            productListView.showProgress();
            DeleteSavedOrderParam deleteSavedOrderParam = new DeleteSavedOrderParam();
            deleteSavedOrderParam.setOrderID(orderId);
            getProductListInteractor.deleteSavedOrder(activity, deleteSavedOrderParam, this);
        } else {
            productListView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void sendItemEnquiry(String comment, Integer productId) {
        if (CommonUtils.isOnline(activity)) {
            // onSendEnquirySuccess hides this progress indicator and shows the message;
            // onSendEnquiryFail passes its message to the view's selectProduct.
            productListView.showProgress();
            SendItemEnquiryParam sendItemEnquiryParam = new SendItemEnquiryParam();
            sendItemEnquiryParam.setComment(comment);
            sendItemEnquiryParam.setProductID(productId);
            getProductListInteractor.sendItemEnquiy(activity, sendItemEnquiryParam, this);
        } else {
            productListView.showMessage(activity.getString(R.string.no_internet));
        }

    }

    @Override
    public void amendSavedOrder(Integer orderId, boolean isRepAmend) {
        if (CommonUtils.isOnline(activity)) {
            productListView.showProgress();
            ReorderParam reorderParam = new ReorderParam();
            reorderParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            reorderParam.setUserID(PreferenceHandler.readInteger(activity, "USER_ID", 0));
            reorderParam.setOrderID(orderId);
            // Always asks to append to the existing saved order; on success the view moves to the
            // cart screen.
            reorderParam.setAppendToSavedOrder(true);
            reorderParam.setIsPlacedByRep(isRepAmend);
            getProductListInteractor.amendSavedOrder(activity, reorderParam, this);
        } else {
            productListView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    /**
     * Fetches every list for the customer. The productId is not part of the request; it is carried
     * through the interactor call so onSuccessfullyGetList knows which product the chosen list is
     * for.
     */
    private void getFavourriteList(Integer productId) {
        GetFavouriteListParam favouriteListParam = new GetFavouriteListParam();
        favouriteListParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
        getProductListInteractor.getAllLists(activity, favouriteListParam, this, productId);
    }

    @Override
    public void getProductList(Integer mainCategoryId,
                               int pageIndex,
                               Integer pageSize,
                               String searchText,
                               int subCategoryId,
                               boolean isRepUser) {
        if (CommonUtils.isOnline(activity)) {
            GetProductListParam getProductListParam = new GetProductListParam();
            getProductListParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            getProductListParam.setMainCategoryID(mainCategoryId);
            // The filter ID is fixed at 0 and the special flag at false, so only category,
            // subcategory, search text and paging narrow the results.
            getProductListParam.setFilterID(0);
            getProductListParam.setIsSpecial(false);
            getProductListParam.setPageIndex(pageIndex);
            getProductListParam.setSearchtext(searchText);
            getProductListParam.setPageSize(pageSize);
            getProductListParam.setSubCategoryID(subCategoryId);
            getProductListParam.setIsRepUser(isRepUser);
            getProductListInteractor.getProducts(activity, getProductListParam, this);
        } else {
            productListView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void getFilters() {
        if (CommonUtils.isOnline(activity)) {
            getProductListInteractor.getFilter(activity, this);
        } else {
            productListView.showMessage(activity.getString(R.string.no_internet));
            // When offline, noFilter lets the view handle having no filter list, because
            // onFilterSuccess will not run.
            productListView.noFilter();
        }
    }


    @Override
    public void getProductPantryList(int filterId, Integer pantryListId, boolean isRepUser, int pageIndex,
                                     int pageSize, String searchText) {
        if (CommonUtils.isOnline(activity)) {
            // Uses the same interactor getProducts call as getProductList but with a pantry-list
            // request, so its results also arrive in onSuccess or noProduct.
            GetDefaultPantryListModel pantryListParam = new GetDefaultPantryListModel();
            pantryListParam.setPageIndex(pageIndex);
            pantryListParam.setPageSize(pageSize);
            pantryListParam.setPantryListID(pantryListId);
            pantryListParam.setSortBy("");
            pantryListParam.setFilterID(filterId);
            pantryListParam.setShowAll(false);
            pantryListParam.setIsRepUser(isRepUser);
            pantryListParam.setSearchtext(searchText);
            pantryListParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            getProductListInteractor.getProducts(activity, pantryListParam, this);
        } else {
            productListView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void onSuccess(GetProductListResponse getProductListResponse) {
        // The page counter advances before the adapter is handled, so the next request asks for
        // the following page.
        productListView.incrementPage();
        // Picks one of three cases. On the first response there is no adapter yet, so one is
        // created and given to the view. An adapter left empty, for example by noProduct, is
        // replaced the same way. Otherwise the new page is appended: page 1 creates the adapter
        // and page 2 calls addItem.
        if (productsAdapter == null) {
            productsAdapter = new ProductsAdapter(activity, mRecyclerView,
                    getProductListResponse.getResult().getProducts(), productListView, mOnStartDragListener);
            productListView.setAdapter(productsAdapter, getProductListResponse);
        } else {
            if (productsAdapter.getItemCount() == 0) {
                productsAdapter = new ProductsAdapter(activity, mRecyclerView,
                        getProductListResponse.getResult().getProducts(), productListView, mOnStartDragListener);
                productListView.setAdapter(productsAdapter, getProductListResponse);
            } else {
                productsAdapter.addItem(getProductListResponse.getResult().getProducts());
                // When rows are appended, the progress indicator is hidden on a separate thread
                // after a 500 ms sleep rather than at once.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        productListView.hideProgress();
                    }
                }).start();
            }
        }

        // filterResult is assigned together with filterAdapter in onFilterSuccess, so a non-null
        // adapter means the list exists. getSelectedPosition is used as an index into that list.
        if (filterAdapter != null) {
            if (getProductListResponse.getResult() != null) {
                // getSelectedPosition indexes filterResult, so the selected filter's count becomes
                // this response's total results and the filter is marked as showing.
                filterResult.get(filterAdapter.getSelectedPosition()).setCount(getProductListResponse.getResult().getTotalResults());
                filterResult.get(filterAdapter.getSelectedPosition()).setShowing(true);
                filterAdapter.notifyDataSetChanged();

            }
        }
        // Called for every response, whichever adapter case ran above.
        productListView.searchedProductFound();

    }

    @Override
    public void onFail(String message) {
        // Shows the interactor's failure message and leaves the adapters unchanged.
        productListView.showMessage(message);

    }

    @Override
    public void onFilterSuccess(List<FilterResponse.Result> result) {
        // The list is kept so later product responses can write counts into it by the selected
        // index.
        filterResult = result;
        // The first filter starts selected, so the list must hold at least one entry; an empty
        // list makes get(0) throw.
        filterResult.get(0).setSelected(true);
        filterAdapter = new FilterAdapter(activity, filterResult, productListView);
        productListView.setFilterAdapter(filterAdapter);

    }

    /**
     * Does nothing, so filterAdapter stays null and product results do not update filter counts.
     */
    @Override
    public void onFilterFail() {

    }


    @Override
    public void onSuccessfullyAdded() {
        productListView.productAddedSuccessfully();
    }

    /**
     * Runs when a request returns no products.
     */
    @Override
    public void noProduct() {
        if (productsAdapter != null) {
            // Clearing the data makes getItemCount return 0, so the next onSuccess builds a new
            // adapter instead of appending.
            productsAdapter.clearData();
            productsAdapter.notifyDataSetChanged();
        }
        if (filterAdapter != null) {
            // The selected filter shows a count of 0 to match the empty result.
            filterResult.get(filterAdapter.getSelectedPosition()).setCount(0);
            filterAdapter.notifyDataSetChanged();
        }
        productListView.noProduct();
        productListView.noSearchedProductFound();
    }

    @Override
    public void onSuccessfullyGetList(List<GetFavouriteListResponse.Result> result, Integer productId) {
        // Hides the progress indicator shown by addToFavList.
        productListView.hideProgress();
        AllFavouriteListAdapter allFavouriteListAdapter = new AllFavouriteListAdapter(activity, result);
        CommonUtils.showAddToFavListLatestDialog(activity, allFavouriteListAdapter, productId, productListView, null, new AddFavItemCallBack() {

            @Override
            public void addItemCart(AllFavouriteListAdapter adapter, int index, Integer productId, Dialog dialog) {
                // A negative index means no list was chosen; the dialog stays open and the view
                // shows the select_fav_list message.
                if (index >= 0) {
                    // The adapter's item ID for the chosen row is used as the pantry list ID.
                    long pantryListId = adapter.getItemId(index);
                    onSelectFavList(pantryListId, productId);
                    dialog.dismiss();
                } else {
                    onAddProductFailMsg(activity.getString(R.string.select_fav_list));
                }
            }
        });
    }

    private void onAddProductFailMsg(String message) {
        productListView.selectProduct(message);
    }

    @Override
    public void onSelectFavList(long pantryListId, Integer productId) {
        if (CommonUtils.isOnline(activity)) {
            productListView.showProgress();
            AddProductToFavParam productToFavParam = new AddProductToFavParam();
            // The long ID is cast to int for the request, and high bits beyond the int range are
            // lost.
            productToFavParam.setPantryListID((int) pantryListId);
            productToFavParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            // Adds the product with price 0 and quantity 1.
            productToFavParam.setPrice(0);
            productToFavParam.setProductID(productId);
            productToFavParam.setQuantity(1);
            getProductListInteractor.addProductToFavList(activity, productToFavParam, this);
        } else {
            productListView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void productAddedSuccessfully() {
        productListView.productAddedSuccessfully();
    }

    @Override
    public void productAddedFavSuccesfully() {
        productListView.productAddedFavListSuccessfully();
    }

    /**
     * This copies a pantry list under a new name (isCopy is true).
     */
    @Override
    public void validate(String pantryListName, int pantrylistID, boolean isCreatedByRepUser) {
        if (CommonUtils.isOnline(activity)) {
            // onPantryCopySuccessfully hides this progress indicator and shows the favourite-list
            // message.
            productListView.showProgress();
            AddUpdatePantryListParam addUpdatePantryListParam = new AddUpdatePantryListParam();
            addUpdatePantryListParam.setCustomerID(PreferenceHandler.readInteger(activity, PreferenceHandler.CUSTOMER_ID, 0));
            addUpdatePantryListParam.setIsCopy(true);
            addUpdatePantryListParam.setPantryListName(pantryListName);
            addUpdatePantryListParam.setPantryListID(pantrylistID);
            addUpdatePantryListParam.setIsCreatedByRepUser(isCreatedByRepUser);
            getProductListInteractor.addUpdateFavourite(activity, addUpdatePantryListParam, this);
        } else {
            productListView.showMessage(activity.getString(R.string.no_internet));
        }
    }

    @Override
    public void clearAdapter() {
        // Dropping the reference makes the next onSuccess create a new adapter and call
        // setAdapter, which replaces the rows instead of appending to them.
        productsAdapter = null;
    }

    @Override
    public void onPantryCopySuccessfully() {
        productListView.hideProgress();
        productListView.showFavPantryMessage();
    }

    @Override
    public void onFailMessage(String message) {
        // The failure message is shown through the view's samePantryExist method.
        productListView.samePantryExist(message);
    }

    @Override
    public void onAddProductFail(String message) {
        productListView.showAddProductFail(message);
    }

    @Override
    public void onSuccessfullyGetListFail(String message) {
        productListView.showGetFavListFail(message);
    }

    @Override
    public void noPantryExist(String message) {
        productListView.noPantryExist(message);
    }

    @Override
    public void onFailed(String message) {
        productListView.onFailed(message);
    }

    @Override
    public void onCartCountSuccessfully(Integer cartCount) {
        // Passes the count to the view's getCount method.
        productListView.getCount(cartCount);
    }

    // Set Sorting
    @Override
    public void onPantrySortingSuccess(String message) {
        productListView.hideProgress();
    }

    @Override
    public void onPantrySortingFail(String message) {
        productListView.hideProgress();
    }

    // Delete Saved Order
    @Override
    public void onDeleteSavedOrderSuccess(String message) {
        productListView.hideProgress();
        productListView.showDeleteSavedMessage(message);
    }

    @Override
    public void onDeleteSavedOrderFail(String message) {
        productListView.hideProgress();
        productListView.showDeleteSavedMessage(message);
    }

    @Override
    public void onSendEnquirySuccess(String message) {
        productListView.hideProgress();
        productListView.showSendItemEnquiryMessage(message);
    }

    @Override
    public void onSendEnquiryFail(String message) {
        // Unlike the success path, this passes the message to selectProduct without calling
        // hideProgress.
        productListView.selectProduct(message);
    }

    @Override
    public void onAmendSavedOrderSuccessfully() {
        productListView.hideProgress();
        productListView.goToCartScreen();
    }

    @Override
    public void onAmendSavedOrderFail(String message) {
        productListView.hideProgress();
        productListView.amendOrderFail(message);
    }

}
