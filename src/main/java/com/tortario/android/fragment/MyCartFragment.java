/*
 * Shows the current cart as a list and lets the user change quantities, attach order and product
 * comments, add more items, save the order or place it; it also handles every result the presenter
 * sends back. intializeUi builds the views and a MyCartPresentorImpl. It then either sends a
 * pending item update passed in the arguments or asks the presenter for the cart list. The
 * presenter answers through the MyCartView callbacks, and setAdapter, getData, getCartTotal and
 * showAddressDialog store the cart id, order date, total, product names and address id in fields
 * that the order calls read later. Placing an order runs a chain: an optional date picker, an
 * optional freight confirmation when the total is 150 or less, an optional PO number prompt, an
 * address lookup or product-name dialog, and a final confirmation before presenter.placeOrder.
 * Customer features read from shared preferences decide which buttons show, where "add item"
 * leads, and whether updates and orders are sent for a debtor on hold.
 */
package com.tortario.android.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortario.android.PresentorImpl.MyCartPresentorImpl;
import com.tortario.android.activities.MainActivity;
import com.tortario.android.adapters.GetAllCartItemsListAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.interfaces.OnAlertDialogFragmentListener;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetCustomerAddressesResponse;
import com.tortario.android.model.GetCustomerCommentResponse;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.presentor.MyCartPresentor;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.AddToCartCallBack;
import com.tortario.android.view.CallbackOrderNumber;
import com.tortario.android.view.DatePickerDialogCallBack;
import com.tortario.android.view.MyCartView;
import com.tortario.android.view.PlaceOrderCallBack;
import com.tortario.android.view.QuantityCallBack;
import com.southernfresh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the MyCartView for MyCartPresentorImpl and as the DatePickerFragment listener. The
 * three buttons register this fragment as their click listener, so their taps arrive in onClick
 * below. Most fields are filled by presenter callbacks and read later in the place-order chain, so
 * their values depend on which callbacks have already run.
 */
public class MyCartFragment extends BaseFragment implements MyCartView, DatePickerDialogCallBack {

    /**
     * Cart list; its adapter is built by the presenter and attached in setAdapter, with a vertical
     * divider added in intializeUi.
     */
    private RecyclerView rvList;
    /**
     * Created in intializeUi before the first list load or item update; every server request in
     * this class goes through it.
     */
    private MyCartPresentor myCartPresentor;
    /**
     * Cart items from the last setAdapter call; the quantity popup callback indexes it by the
     * returned position to read each item's MinOQ and MaxOQ.
     */
    private List<GetTempCartItemsResponse.CartItem> results;
    /**
     * Adapter from the last setAdapter call; the quantity callbacks call notifyQuantityChanged on
     * it, so they need setAdapter to have run first.
     */
    private GetAllCartItemsListAdapter getAllCartItemsListAdapter;
    private View mMyCartView;
    /**
     * Id of the order-level comment taken from MainActivity in showComment; it stays null when no
     * comment is stored, and it is sent as is with saveOrder and placeOrder.
     */
    private Integer commentID;
    /**
     * Text of the order-level comment, set together with commentID in showComment and sent with
     * saveOrder and placeOrder.
     */
    private String mCommentText;
    private Button btnAddItem, btnPlaceOrder;
    private TextView txtNoData;
    /**
     * Holds the two-part total label: a coloured title followed by the bold currency amount.
     * setAdapter, getCount and updateCartValueText each rebuild it.
     */
    private TextView txtCartValue;
    /**
     * Cart id stored by getData; it is null until the presenter has delivered a cart item, and
     * saveOrder and placeOrder both send it.
     */
    private Integer mCardID;
    /**
     * Order date stored by getData alongside mCardID and sent with save and place requests.
     */
    private String mOrderDate;
    /**
     * Gaining focus does not start editing here; it opens the comment screen, which then owns the
     * comment text.
     */
    private EditText etAddComment;
    /**
     * Action area with the add, save and place buttons; setAdapter shows it and setNoData hides
     * it, so an empty cart offers no order actions.
     */
    private RelativeLayout rlOption;
    /**
     * Assigned only in onActivityCreated; the total-label code reads strings and colours through
     * it.
     */
    private Activity mActivity;
    private GetTempCartItemsResponse.CartItem getCartItem;
    /**
     * Addresses last delivered by showAddressDialog or noCustomerAddress.
     */
    private List<GetCustomerAddressesResponse.Result> mAddresses;
    /**
     * Address id sent with the order; it starts at 0, showAddressDialog replaces it with the first
     * address's id, and goPlaceOrder resets it to 0 on the single-address path when no product
     * names are listed.
     */
    private Integer mAddressID = 0;
    /**
     * Product names delivered with the list in setAdapter; when the list is not empty,
     * CommonUtils.butInProductDialog is shown before the final confirmation. The order paths call
     * size() on it, so they rely on setAdapter having run.
     */
    private ArrayList<String> productName;
    /**
     * Cart total from getCartTotal; the freight check compares it with 150, so the amount 150.00
     * still counts as at or under the limit.
     */
    private Double mCartTotal;
    /**
     * PO number from the purchase-order dialog, or "" when the prompt is skipped or disabled; it
     * is sent with placeOrder.
     */
    private String mPoNumber;
    /**
     * Time read from KEY_SAVE_CURRENT_TIME on each place-order tap, defaulting to 0; with 0 the
     * elapsed time equals the current epoch milliseconds.
     */
    private long mSavedTime;
    /**
     * App-wide feature flags from shared preferences; onClick checks its date-picker flag, and
     * goPlaceOrder reads a fresh copy to check the multiple-address flag.
     */
    private AllFeaturesResponse allFeaturesResponse;
    private Button btnSaveOrder;

    /**
     * Customer feature flags, delivery charges and customer details, read once in intializeUi and
     * possibly null when nothing was stored. poNumberDialog and showDatePickerDialog read a fresh
     * copy into a local of the same name instead.
     */
    private GetCustomerFeatureResponse customerFeatures;
    /**
     * Stored user type, read in intializeUi with "" as default and passed to the quantity dialog.
     */
    private String userType;
    /**
     * False only when userType equals Constants.KEY_ROLE, so an unset type of "" counts as a rep
     * user; it is passed to the list, count, save and place calls.
     */
    private boolean isRepUser;
    private Integer position;

    /**
     * Cart item passed under the "KEY_CART_ITEM_POSITION" argument key; intializeUi reads it only
     * when mProductId is not 0.
     */
    private GetTempCartItemsResponse.CartItem mUpdateCartItem;
    /**
     * Order id from the arguments, 0 when missing; it selects which cart the list call loads.
     */
    private Integer mOrderID = 0;
    /**
     * Product id from the arguments; when it is not 0, opening the fragment sends an item update
     * instead of loading the list.
     */
    private int mProductId;
    /**
     * Product comment id from the arguments, sent as the comment id of the start-up item update.
     */
    private Integer mProductCommentID;
    private TextInputLayout textInputAddComment;
    /**
     * When prices are hidden, intializeUi clears this label's margins and centres it.
     */
    private TextView txtPrice;
    /**
     * Set to true only when the user accepts a freight message dialog; placeOrder sends it.
     */
    private boolean isFreightCharges = false;


    /**
     * Pans rather than resizes the window for the keyboard, inflates the layout, and wires it all
     * in intializeUi before returning the root view.
     */
    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mMyCartView = inflater.inflate(R.layout.frag_my_cart, null);
        intializeUi(mMyCartView);
        return mMyCartView;
    }

    /**
     * mActivity is assigned only here. The total-label code in setAdapter, getCount and
     * updateCartValueText reads it, so those callbacks rely on this having run.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
    }

    /**
     * Sets up the header, reads the arguments and user type, binds views, applies feature flags,
     * and then makes exactly one start-up request: either an item update or the cart list load.
     */
    private void intializeUi(View mMyCartView) {

        setHeaderBarTitle(getString(R.string.header_my_cart_title));
        setHeaderBarleftIcon(R.drawable.back);

        // getInt returns 0 for a missing key. If getArguments() is null, the first call throws,
        // the catch sets mOrderID and mProductCommentID to 0, and mProductId keeps its default 0,
        // so the cart list is loaded.
        try {
            mProductCommentID = getArguments().getInt(Constants.KEY_COMMENT_PRODUCT_ID);
            mProductId = getArguments().getInt(Constants.KEY_CART_PRODUCT_ID);
            mOrderID = getArguments().getInt(Constants.ORDER_ID);
            // Uses the same literal key that showProductCommentScreen writes when it opens the
            // comment screen.
            mUpdateCartItem = (GetTempCartItemsResponse.CartItem) getArguments().getSerializable("KEY_CART_ITEM_POSITION");
        } catch (Exception e) {
            mOrderID = 0;
            mProductCommentID = 0;
            e.printStackTrace();
        }
        // Example: a stored type equal to Constants.KEY_ROLE gives isRepUser false; any other
        // value, including the default "", gives true.
        userType = PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, "");
        if (userType.equals(Constants.KEY_ROLE)) {
            isRepUser = false;
        } else {
            isRepUser = true;
        }
        rvList = (RecyclerView) mMyCartView.findViewById(R.id.rvList);
        etAddComment = (EditText) mMyCartView.findViewById(R.id.etAddComment);
        btnAddItem = (Button) mMyCartView.findViewById(R.id.btnAddItem);
        btnPlaceOrder = (Button) mMyCartView.findViewById(R.id.btnPlaceOrder);
        txtNoData = (TextView) mMyCartView.findViewById(R.id.txtNoData);
        rlOption = (RelativeLayout) mMyCartView.findViewById(R.id.llOption);
        btnSaveOrder = (Button) mMyCartView.findViewById(R.id.btnSaveOrder);
        txtCartValue = (TextView) mMyCartView.findViewById(R.id.txtOrderValue);
        textInputAddComment = (TextInputLayout) mMyCartView.findViewById(R.id.textInputAddComment);
        txtPrice = (TextView) mMyCartView.findViewById(R.id.txtPrice);

        // Each button gets its own typeface created from the same asset file; the comment input
        // gets the font named by a string resource.
        btnAddItem.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light_0.ttf"));
        btnPlaceOrder.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light_0.ttf"));
        btnSaveOrder.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light_0.ttf"));

        textInputAddComment.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.edit_text_hint_font)));

        btnPlaceOrder.setOnClickListener(this);
        btnAddItem.setOnClickListener(this);
        btnSaveOrder.setOnClickListener(this);

        // Hides header actions that other screens show, so the cart screen keeps only the title
        // and back icon.
        hideRightIcon();
        hideSaveIcon();
        hideMenuCartIcon();
        hideLogoutMenu();
        hideOptionMenu();
        // The host is cast to MainActivity, so a different host activity throws
        // ClassCastException. Reading the comment from the activity lets it survive a trip to the
        // comment screen and back.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity.getCustomerComment() != null) {
            showComment(mainActivity.getCustomerComment());
        }
        // The spinner shown here is hidden by the first presenter callback that calls
        // hideProgress, such as setAdapter, setNoData or setErrorMessage.
        showProgress();
        // The presenter must exist before the update or list call at the end of this method, which
        // uses it.
        myCartPresentor = new MyCartPresentorImpl(getActivity(), this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rvList.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        rvList.setLayoutManager(linearLayoutManager);

        // When commentID is known, the comment screen receives it under KEY_COMMENT_ID so it can
        // show the existing comment; otherwise it opens with no arguments.
        etAddComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    if (commentID != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt(Constants.KEY_COMMENT_ID, commentID);
                        Fragment fragment = new GetCustomerCommentFragment();
                        fragment.setArguments(bundle);
                        replaceFragment(R.id.activity_main_container_frame, fragment, GetCustomerCommentFragment.class.getSimpleName(), true, getActivity());
                    } else {
                        replaceFragment(R.id.activity_main_container_frame, new GetCustomerCommentFragment(), GetCustomerCommentFragment.class.getSimpleName(), true, getActivity());
                    }

                }
            }
        });

        // read feature data that has to be displayed or not based on condition
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);

        // May be null when no customer features were saved; every later use checks for null before
        // reading flags.
        customerFeatures = (GetCustomerFeatureResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);
        //show hide save order
        btnSaveOrder.setVisibility(customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isSaveOrder() ? View.VISIBLE : View.GONE);

        // getResult() is read without a null check here, so a stored object with a null result
        // throws.
        if (customerFeatures != null && !customerFeatures.getResult().getCustomerFeatures().isShowPrice()) {
            // The cast expects txtPrice to sit directly in a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtPrice.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            txtPrice.setGravity(Gravity.CENTER);
            txtPrice.setLayoutParams(layoutParams);
        }

        // Example: a product id of 42 in the arguments sends that cart item's ids, quantity, unit
        // and price with mProductCommentID as its comment id; with 0 the cart list for mOrderID is
        // fetched.
        if (mProductId != 0) {
            updateCartItem(mUpdateCartItem.isBuyIn(), mUpdateCartItem.getProductID(), mUpdateCartItem.getCartItemID(), mUpdateCartItem.getCartID(), mUpdateCartItem.getQuantity(), mUpdateCartItem.getUOMID(), mUpdateCartItem.getPrice(), mUpdateCartItem.isSpecial(), mProductCommentID);
        } else {
            myCartPresentor.getAllCartListItems(mOrderID, isRepUser);
        }
    }

    /**
     * Copies the activity's stored comment into the fields sent with save and place, and shows its
     * text in the comment box.
     */
    private void showComment(GetCustomerCommentResponse.Result comment) {
        mCommentText = comment.getCommentDescription();
        commentID = comment.getCommentID();
        etAddComment.setText(mCommentText);

    }


    /**
     * Handles the three buttons: add item, place order and save order.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Checks search before pantry, while goDefaultPantryList checks pantry first. Example:
            // with both flags on, this goes to CategoriesFragment, but after an order the user
            // lands on PantryListFragment.
            case R.id.btnAddItem:
                if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isSearchProduct()) {
                    replaceFragment(R.id.activity_main_container_frame, new CategoriesFragment(), CategoriesFragment.class.getSimpleName(), false, getActivity());
                } else {
                    if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isPantryList()) {
                        replaceFragment(R.id.activity_main_container_frame, new PantryListFragment(), PantryListFragment.class.getSimpleName(), false, getActivity());
                    } else {
                        replaceFragment(R.id.activity_main_container_frame, new FavouriteList(), FavouriteList.class.getSimpleName(), false, getActivity());
                    }
                }
                break;
            // The saved time is read again on every tap, so one removed by goDefaultPantryList
            // counts as 0 at the next order.
            case R.id.btnPlaceOrder:
                mSavedTime = PreferenceHandler.readLong(getActivity(), PreferenceHandler.KEY_SAVE_CURRENT_TIME, 0);
                // With the date picker enabled and more than Constants.KEY_CUT_OFF_TIME
                // milliseconds since the saved time, a date is chosen first; otherwise the earlier
                // choice stands and the freight check follows.
                if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsDatePickerEnabled()) {
                    if (System.currentTimeMillis() - mSavedTime > Constants.KEY_CUT_OFF_TIME) {
                        DatePickerFragment datePickerFragment = new DatePickerFragment();
                        datePickerFragment.setDatePickerListener(this);
                        addFragment(R.id.activity_main_container_frame, datePickerFragment, DatePickerFragment.class.getSimpleName(), true, getContext());

                    } else {
                        // The freight message is offered only when the feature is on, the total is
                        // at most 150 and the first delivery charge has a message. Example: a
                        // total of 120 shows the dialog, while 150.01 goes straight to the PO
                        // step.
                        if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isFreightChargeApplicable()) {
                            // mCartTotal is a Double unboxed for this comparison, so getCartTotal
                            // must have supplied a value.
                            if (mCartTotal <= 150) {
                                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getDeliveryCharges() != null && customerFeatures.getResult().getDeliveryCharges().size() > 0) {
                                    if (customerFeatures.getResult().getDeliveryCharges().get(0).getFrightMessage() != null) {
                                        String frightMessage = customerFeatures.getResult().getDeliveryCharges().get(0).getFrightMessage();
                                        // Accepting the freight message marks the order as
                                        // freight-charged and moves on to the PO step.
                                        this.ShowDoubleButtonCustomDialog(getString(R.string.app_name), frightMessage, new OnAlertDialogFragmentListener() {
                                            @Override
                                            public void onPositiveButtonClick(int dialogID) {
                                                isFreightCharges = true;
                                                poNumberDialog();
                                            }

                                            // Declining, neutral and back all do nothing, so the
                                            // place-order chain stops there without sending
                                            // anything.
                                            @Override
                                            public void onNegativeButtonClick(int dialogID) {

                                            }

                                            @Override
                                            public void onNeutralizeButtonClick(int dialogID) {

                                            }

                                            @Override
                                            public void interfaceAttachError(int dialogID, String error) {

                                            }

                                            @Override
                                            public void onBackPress(int dialogID) {

                                            }
                                        }, 1);

                                    } else {
                                        poNumberDialog();
                                    }

                                } else {
                                    poNumberDialog();
                                }
                            } else {
                                poNumberDialog();
                            }
                        } else {
                            poNumberDialog();
                        }
                    }

                } else {
                    // Same freight check and PO step as above, used when the date picker is
                    // disabled or not configured.
                    if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isFreightChargeApplicable()) {
                        if (mCartTotal <= 150) {
                            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getDeliveryCharges() != null && customerFeatures.getResult().getDeliveryCharges().size() > 0) {
                                if (customerFeatures.getResult().getDeliveryCharges().get(0).getFrightMessage() != null) {
                                    String frightMessage = customerFeatures.getResult().getDeliveryCharges().get(0).getFrightMessage();
                                    // Dialog id 1, as on the date-picker path; only the positive
                                    // button continues the chain.
                                    this.ShowDoubleButtonCustomDialog(getString(R.string.app_name), frightMessage, new OnAlertDialogFragmentListener() {
                                        @Override
                                        public void onPositiveButtonClick(int dialogID) {
                                            isFreightCharges = true;
                                            poNumberDialog();

                                        }

                                        @Override
                                        public void onNegativeButtonClick(int dialogID) {

                                        }

                                        @Override
                                        public void onNeutralizeButtonClick(int dialogID) {

                                        }

                                        @Override
                                        public void interfaceAttachError(int dialogID, String error) {

                                        }

                                        @Override
                                        public void onBackPress(int dialogID) {

                                        }
                                    }, 1);

                                } else {
                                    poNumberDialog();
                                }

                            } else {
                                poNumberDialog();
                            }
                        } else {
                            poNumberDialog();
                        }
                    } else {
                        poNumberDialog();
                    }
                }

                break;
            // Sends the cart id, order date and comment as they currently stand; fields not yet
            // filled are sent as null.
            case R.id.btnSaveOrder:
                myCartPresentor.saveOrder(mCardID, mOrderDate, commentID, mCommentText, isRepUser);
                break;

        }
    }

    /**
     * Reads a fresh copy of the customer features. With PO numbers enabled, the prompt passes
     * either the entered number or "" on skip to goPlaceOrder; otherwise "" is passed at once.
     */
    private void poNumberDialog() {
        GetCustomerFeatureResponse customerFeatures = (GetCustomerFeatureResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);
        if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isPONumber()) {
            CommonUtils.showPurchaceOrderDialog(getActivity(), new CallbackOrderNumber() {
                @Override
                public void update(String poNumber) {
                    goPlaceOrder(poNumber);
                }

                @Override
                public void skip() {
                    goPlaceOrder("");
                }
            });
        } else {
            goPlaceOrder("");
        }
    }

    /**
     * Stores the PO number and picks the address path. With multiple addresses enabled, it asks
     * the presenter, and the chain continues in whichever address callback the presenter calls;
     * otherwise it goes on to the product-name dialog and confirmation directly.
     */
    public void goPlaceOrder(String poNumber) {

        mPoNumber = poNumber;
        AllFeaturesResponse featuresResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        // getResult() is not null-checked, so a stored features object without a result throws
        // here.
        if (featuresResponse != null && featuresResponse.getResult().getIsMultipleAddresses()) {
            myCartPresentor.getAddress();
        } else {
            // With listed product names, the user sees them first and goOrderPlace runs only from
            // that dialog's placeOrder callback, keeping the current mAddressID.
            if (productName.size() > 0) {
                CommonUtils.butInProductDialog(getActivity(), productName, new PlaceOrderCallBack() {
                    @Override
                    public void placeOrder() {
                        goOrderPlace(mAddressID);
                    }
                });
            } else {
                // With no names to show, the address id is forced to 0 before the confirmation
                // dialog.
                mAddressID = 0;
                goOrderPlace(mAddressID);
            }
        }
    }

    @Override
    public void showProgress() {
        showProgressbar();
    }

    /**
     * Each call starts its own thread that waits 500 ms before hiding the spinner, so the spinner
     * stays at least half a second after any result.
     */
    @Override
    public void hideProgress() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                hideProgressbar();

            }
        });

        thread.start();
    }

    @Override
    public void noInternet() {
        showToast(getString(R.string.no_internet), Toast.LENGTH_LONG);
    }

    /**
     * Reloads the list for mOrderID, refreshes the badge count, then clears the count value held
     * by the base class.
     */
    @Override
    public void goNext() {
        myCartPresentor.getAllCartListItems(mOrderID, isRepUser);
        myCartPresentor.getCartCount(isRepUser);
        clearCountValue();
    }

    /**
     * Called with each list load. It stores the adapter, items and product names that later
     * callbacks and the order chain read, shows the list and actions, and rebuilds the total
     * label.
     */
    @Override
    public void setAdapter(GetAllCartItemsListAdapter getAllCartItemsListAdapter, List<GetTempCartItemsResponse.CartItem> results, Double cartTotal, ArrayList<String> productName) {
        this.getAllCartItemsListAdapter = getAllCartItemsListAdapter;
        this.results = results;
        this.productName = productName;
        hideProgress();
        rlOption.setVisibility(View.VISIBLE);
        txtCartValue.setVisibility(View.VISIBLE);
        txtNoData.setVisibility(View.GONE);
        rvList.setAdapter(getAllCartItemsListAdapter);
        // The label is rebuilt only when the fragment is added and user-visible; otherwise it
        // keeps its previous text.
        if (isAdded() && getUserVisibleHint()) {
            // setText replaces the label with the coloured title, and append then adds the bold
            // amount, so the order of these two steps matters.
            Spannable text = new SpannableString(mActivity.getString(R.string.title_order_value));
            text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.walkthrough_color)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtCartValue.setText(text);

            // Example: a cartTotal of 25.5 becomes the currency string followed by
            // Utilities.getFormatedNumber("25.5"), coloured and bold across the whole span.
            Spannable cartValue = new SpannableString(mActivity.getString(R.string.title_currency) + Utilities.getFormatedNumber(cartTotal.toString()));
            cartValue.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.colorPrimary)), 0, cartValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            cartValue.setSpan(new StyleSpan(Typeface.BOLD), 0, cartValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtCartValue.append(cartValue);
        }

    }


    /**
     * Shows the spinner while the presenter deletes the cart line with this id.
     */
    @Override
    public void deleteItem(Integer cartItemId) {
        showProgress();
        myCartPresentor.deleteCartProduct(cartItemId);
    }

    @Override
    public void showMessage(String message) {
        hideProgress();
        showToast(message, Toast.LENGTH_LONG);
    }

    @Override
    public void setErrorMessage(String message) {
        hideProgress();
        showToast(message, Toast.LENGTH_LONG);
    }

    /**
     * Keeps the cart id and order date that saveOrder and placeOrder send; until this runs, both
     * stay null.
     */
    @Override
    public void getData(GetTempCartItemsResponse.CartItem getCartItems) {
        this.getCartItem = getCartItems;
        mCardID = getCartItems.getCartID();
        mOrderDate = getCartItems.getOrderDate();
    }

    /**
     * Shows the fixed no-data text and hides the total label and action buttons, so save and place
     * cannot be tapped on an empty cart.
     */
    @Override
    public void setNoData(String message) {
        hideProgress();
        txtNoData.setVisibility(View.VISIBLE);
        txtNoData.setText(getString(R.string.txt_no_data));
        txtCartValue.setVisibility(View.GONE);
        rlOption.setVisibility(View.GONE);
    }

    /**
     * Sends the adapter's new quantity, unit, price and special flag, keeping the item's own
     * product comment id.
     */
    @Override
    public void updateCartProductItem(GetTempCartItemsResponse.CartItem mCartItem, float quantity, Integer UOMID, Double price, Boolean isSpecial) {
        updateCartItem(mCartItem.isBuyIn(), mCartItem.getProductID(), mCartItem.getCartItemID(), mCartItem.getCartID(), quantity, UOMID, price, isSpecial, mCartItem.getProdCommentID());
    }

    /**
     * Runs after a successful order. It clears the count, the activity's stored comment, and the
     * saved time and delivery date keys, so the next order starts with mSavedTime 0 and no date.
     * It then opens pantry, categories or favourites in that order of preference.
     */
    @Override
    public void goDefaultPantryList() {
        clearCountValue();
        ((MainActivity) getActivity()).clearCustomerComment();
        PreferenceHandler.removeKey(getActivity(), PreferenceHandler.KEY_SAVE_CURRENT_TIME);
        PreferenceHandler.removeKey(getActivity(), PreferenceHandler.KEY_DELIVERY_DATE);
        if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isPantryList()) {
            replaceFragment(R.id.activity_main_container_frame, new PantryListFragment(), PantryListFragment.class.getSimpleName(), false, getActivity());
        } else if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isSearchProduct()) {
            replaceFragment(R.id.activity_main_container_frame, new CategoriesFragment(), CategoriesFragment.class.getSimpleName(), false, getActivity());
        } else {
            replaceFragment(R.id.activity_main_container_frame, new FavouriteList(), FavouriteList.class.getSimpleName(), false, getActivity());
        }
    }

    /**
     * Only stores the list and takes the first address's id; with a null or empty list, mAddressID
     * keeps its previous value. It shows no dialog itself.
     */
    @Override
    public void showAddressDialog(List<GetCustomerAddressesResponse.Result> results) {

        hideProgress();
        mAddresses = results;
        if (results != null && results.size() > 0) {
            mAddressID = results.get(0).getAddressId();
        }
    }

    /**
     * Continues the order with the current mAddressID, through the product-name dialog when names
     * exist or straight to the confirmation.
     */
    @Override
    public void noCustomerAddress(List<GetCustomerAddressesResponse.Result> result) {
        mAddresses = result;
        if (productName.size() > 0) {
            CommonUtils.butInProductDialog(getActivity(), productName, new PlaceOrderCallBack() {
                @Override
                public void placeOrder() {
                    goOrderPlace(mAddressID);
                }
            });
        } else {
            goOrderPlace(mAddressID);
        }
    }

    /**
     * The stored total feeds the 150 freight threshold in onClick and showDatePickerDialog.
     */
    @Override
    public void getCartTotal(Double cartTotal) {
        this.mCartTotal = cartTotal;
    }

    /**
     * Updates the badge with the count, then rebuilds the total label from the Float total in the
     * same two-part form as setAdapter, under the same added and visible guard.
     */
    @Override
    public void getCount(Integer cartSize, Float cartTotal) {
        cartCount(cartSize);

        if (isAdded() && getUserVisibleHint()) {
            Spannable text = new SpannableString(mActivity.getString(R.string.title_order_value));
            text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.walkthrough_color)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtCartValue.setText(text);

            Spannable cartValue = new SpannableString(mActivity.getString(R.string.title_currency) + Utilities.getFormatedNumber(cartTotal.toString()));
            cartValue.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.colorPrimary)), 0, cartValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            cartValue.setSpan(new StyleSpan(Typeface.BOLD), 0, cartValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtCartValue.append(cartValue);
        }

    }

    /**
     * Opens the quantity dialog for one cart line. Its callback updates the list at once, then
     * checks the customer's min and max order quantities and on-hold state before any update is
     * sent.
     */
    @Override
    public void showCartQuantityPopUp(GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, int adapterPosition, Boolean specialPrice) {

        CommonUtils.quantityValueDialog(getActivity(), adapterPosition, null, cartItem, price, unitId, null, 0, null, null, false, false, specialPrice, customerFeatures, null, false, userType, false, new QuantityCallBack() {

            @Override
            public void setValue(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, float value, Integer productId, boolean isInCart, Boolean selectedSpecialPrice, boolean isBuy, boolean isRemoved, boolean isBuyIn) {

                // The row shows the new quantity before any check, so it changes even when the
                // update is later refused.
                getAllCartItemsListAdapter.notifyQuantityChanged(position, cartItem);
                // Changes with isBuy set skip the min and max checks. They are sent only when the
                // customer's first detail record says the debtor is not on hold. If that flag is
                // true or null, no update is sent.
                if (isBuy) {
                    if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold()) {
                        updateCartItem(cartItem.isBuyIn(), cartItem.getProductID(), cartItem.getCartItemID(), cartItem.getCartID(), value, unitId, price, selectedSpecialPrice, cartItem.getProdCommentID());
                    } else if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                        // No update is sent on this path; the browsing notice is shown instead.
                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                    }
                } else {
                    // With both limits enabled, the maximum is checked first, then the minimum.
                    // Example: MaxOQ 10, MinOQ 2; a value of 12 opens the max dialog, 1 opens the
                    // min dialog, and 5 sends the update.
                    if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                        // A MaxOQ of 0 means no maximum, so any quantity passes this check.
                        if ((results.get(position) != null && results.get(position).getMaxOQ() != null && value > results.get(position).getMaxOQ()) && results.get(position).getMaxOQ() != 0) {
                            // The max dialog returns the quantity the user settles on, and that
                            // quantity, not the typed value, is sent when the debtor is not on
                            // hold.
                            CommonUtils.setMaxOrderQuantity(getActivity(), adapterPosition, null, cartItem, unitId, price, value, 0, false, specialPrice, null, null, null, true, null, false, isBuyIn, new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, float quantity, Integer productId, boolean isInCart, Boolean specialPrice, boolean isBuyIn) {
                                    if (customerFeatures != null && ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold()))) {
                                        updateCartItem(cartItem.isBuyIn(), cartItem.getProductID(), cartItem.getCartItemID(), cartItem.getCartID(), quantity, unitId, price, specialPrice, cartItem.getProdCommentID());
                                    } else {
                                        if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                        }
                                    }

                                }
                            });
                        } else {
                            // Reached only when the maximum is not exceeded. A quantity below
                            // MinOQ opens the min dialog; equal to MinOQ passes.
                            if ((results.get(position) != null && results.get(position).getMinOQ() != null && value < results.get(position).getMinOQ())) {
                                // Passes the popup's isRemoved flag to the min dialog, while the
                                // min-only branch below passes false.
                                CommonUtils.setMinOrderQuantity(getActivity(), adapterPosition, null, cartItem, unitId, price, value, 0, false, specialPrice, null, null, null, true, null, isRemoved, isBuyIn, new AddToCartCallBack() {

                                    @Override
                                    public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, float quantity, Integer productId, boolean isInCart, Boolean specialPrice, boolean isBuyIn) {
                                        if (customerFeatures != null && ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold()))) {
                                            updateCartItem(cartItem.isBuyIn(), cartItem.getProductID(), cartItem.getCartItemID(), cartItem.getCartID(), quantity, unitId, price, specialPrice, cartItem.getProdCommentID());
                                        } else {
                                            if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                            }
                                        }
                                    }
                                });
                            } else {
                                // Within both limits, the typed value is sent with the spinner
                                // shown, but only when the first customer detail says the debtor
                                // is not on hold.
                                if (customerFeatures != null && ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold()))) {
                                    showProgressbar();
                                    updateCartItem(cartItem.isBuyIn(), cartItem.getProductID(), cartItem.getCartItemID(), cartItem.getCartID(), value, unitId, price, selectedSpecialPrice, cartItem.getProdCommentID());
                                } else {
                                    if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                                        // Shows the browsing notice when the update is not sent.
                                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                    }
                                }

                            }
                        }
                    } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                        // Only the maximum is enforced here; quantities under it are sent
                        // directly, with no minimum check.
                        if ((results.get(position) != null && results.get(position).getMaxOQ() != null && value > results.get(position).getMaxOQ()) && results.get(position).getMaxOQ() != 0) {
                            // Sends the quantity returned from the max dialog, under the same
                            // not-on-hold rule.
                            CommonUtils.setMaxOrderQuantity(getActivity(), adapterPosition, null, cartItem, unitId, price, value, 0, false, specialPrice, null, null, null, true, null, false, isBuyIn, new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, float quantity, Integer productId, boolean isInCart, Boolean specialPrice, boolean isBuyIn) {
                                    if (customerFeatures != null && ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold()))) {
                                        showProgressbar();
                                        updateCartItem(cartItem.isBuyIn(), cartItem.getProductID(), cartItem.getCartItemID(), cartItem.getCartID(), quantity, unitId, price, specialPrice, cartItem.getProdCommentID());
                                    } else {
                                        if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                        }
                                    }

                                }
                            });
                        } else {
                            // At or under the maximum, or with MaxOQ 0, the typed value is sent
                            // directly under the on-hold rule.
                            if (customerFeatures != null && ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold()))) {
                                showProgressbar();
                                updateCartItem(cartItem.isBuyIn(), cartItem.getProductID(), cartItem.getCartItemID(), cartItem.getCartID(), value, unitId, price, selectedSpecialPrice, cartItem.getProdCommentID());
                            } else {
                                if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                }
                            }
                        }
                    } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                        // Only the minimum is enforced here. Example: MinOQ 3 and a value of 2
                        // opens the min dialog, while 3 or more is sent directly.
                        if ((results.get(position) != null && results.get(position).getMinOQ() != null && value < results.get(position).getMinOQ())) {
                            // The min dialog's returned quantity replaces the typed value in the
                            // update.
                            CommonUtils.setMinOrderQuantity(getActivity(), adapterPosition, null, cartItem, unitId, price, value, 0, false, specialPrice, null, null, null, true, null, false, isBuyIn, new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer position, GetProductListResponse.Product product, GetTempCartItemsResponse.CartItem cartItem, Integer unitId, Double price, float quantity, Integer productId, boolean isInCart, Boolean specialPrice, boolean isBuyIn) {
                                    if (customerFeatures != null && ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold()))) {
                                        showProgressbar();
                                        updateCartItem(cartItem.isBuyIn(), cartItem.getProductID(), cartItem.getCartItemID(), cartItem.getCartID(), quantity, unitId, price, specialPrice, cartItem.getProdCommentID());
                                    } else {
                                        if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                        }
                                    }

                                }
                            });
                        } else {
                            // At or above the minimum, the typed value is sent under the same
                            // on-hold rule.
                            if (customerFeatures != null && ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold()))) {
                                showProgressbar();
                                updateCartItem(cartItem.isBuyIn(), cartItem.getProductID(), cartItem.getCartItemID(), cartItem.getCartID(), value, unitId, price, selectedSpecialPrice, cartItem.getProdCommentID());
                            } else {
                                if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) || customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                }
                            }

                        }
                    } else {
                        // With no quantity limits enabled, only the on-hold state decides whether
                        // the update is sent.
                        if (customerFeatures != null && ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold()))) {
                            showProgressbar();
                            updateCartItem(cartItem.isBuyIn(), cartItem.getProductID(), cartItem.getCartItemID(), cartItem.getCartID(), value, unitId, price, selectedSpecialPrice, cartItem.getProdCommentID());
                        } else {
                            // With both halves null-guarded, the notice appears whenever the
                            // customer features object is present, whatever the browsing flag's
                            // value.
                            if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) || (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                            }
                        }

                    }
                }

            }

        });

    }

    /**
     * Refreshes a single row with the changed item without reloading the list.
     */
    @Override
    public void setValue(int position, GetTempCartItemsResponse.CartItem cartItem) {
        getAllCartItemsListAdapter.notifyQuantityChanged(position, cartItem);
    }


    /**
     * Reports the result of a comment deletion and hides the spinner; the success and failure
     * callbacks behave the same.
     */
    @Override
    public void onCommentDeletedSuccessfully(String message) {
        showToast(message, Toast.LENGTH_LONG);
        hideProgress();
    }

    @Override
    public void onCommentDeletedFail(String message) {
        showToast(message, Toast.LENGTH_LONG);
        hideProgress();
    }

    /**
     * Reports the save result and clears the count; the list is not reloaded here.
     */
    @Override
    public void showSaveOrderMessage(String message) {
        showToast(message, Toast.LENGTH_LONG);
        clearCountValue();
    }

    /**
     * Hands the item values to the presenter, which formats the total and sends it back through
     * updateCartValueText.
     */
    @Override
    public void updateCartValue(ArrayList<Double> value) {
        myCartPresentor.calculateCartValueText(value);
    }

    /**
     * Rebuilds the label like setAdapter, but without the added and visible guard, so it reads
     * mActivity unconditionally.
     */
    @Override
    public void updateCartValueText(String cartValue) {
        Spannable text = new SpannableString(mActivity.getString(R.string.title_order_value));
        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.walkthrough_color)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtCartValue.setText(text);

        Spannable orderValue = new SpannableString(mActivity.getString(R.string.title_currency) + Utilities.getFormatedNumber(cartValue));
        orderValue.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.colorPrimary)), 0, orderValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        orderValue.setSpan(new StyleSpan(Typeface.BOLD), 0, orderValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtCartValue.append(orderValue);
    }

    /**
     * Shows the place-order response; only OK moves on, clearing the order state and navigating
     * through goDefaultPantryList.
     */
    @Override
    public void showDialogPlaceOrder(String responseMessage) {

        ShowSingleButtonDialog(getString(R.string.app_name), responseMessage, getString(R.string.ok), 0, new OnAlertDialogFragmentListener() {
                    @Override
                    public void onPositiveButtonClick(int dialogID) {
                        goDefaultPantryList();
                    }

                    @Override
                    public void onNegativeButtonClick(int dialogID) {

                    }

                    @Override
                    public void onNeutralizeButtonClick(int dialogID) {

                    }

                    @Override
                    public void interfaceAttachError(int dialogID, String error) {

                    }

                    @Override
                    public void onBackPress(int dialogID) {

                    }
                }
                , 1);


    }

    /**
     * Uses the address id supplied by the presenter rather than mAddressID, through the
     * product-name dialog when names exist.
     */
    @Override
    public void showChargesMsgDiloag(long addressID) {
        if (productName.size() > 0) {
            CommonUtils.butInProductDialog(getActivity(), productName, new PlaceOrderCallBack() {
                @Override
                public void placeOrder() {
                    goOrderPlace(addressID);
                }
            });
        } else {
            goOrderPlace(addressID);
        }

    }

    /**
     * Final confirmation before the order is sent. The order goes out only when the first customer
     * detail record has debtor-on-hold explicitly false; otherwise the browsing notice is shown
     * instead.
     */
    private void goOrderPlace(final long addressID) {
        this.ShowDoubleButtonCustomDialog(getString(R.string.app_name), getString(R.string.confirmation_msg), new OnAlertDialogFragmentListener() {
            @Override
            public void onPositiveButtonClick(int dialogID) {

                // getCustomerDetails().get(0) reads the first record, so an empty details list
                // throws; a null on-hold flag is treated like on hold and nothing is sent.
                if (customerFeatures != null && ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold() != null && !customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold()))) {
                    // mCardID and mOrderDate come from getData, and commentID and mCommentText
                    // come from showComment. Any of them not yet set is sent as null.
                    myCartPresentor.placeOrder(mCardID, mOrderDate, commentID, mCommentText, addressID, mPoNumber, isRepUser, isFreightCharges);
                } else {
                    // Shows the browsing notice when the order is not sent, as long as the
                    // customer features object is present.
                    if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) || (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                    }
                }


            }

            // Declining, neutral, back and attach errors do nothing, so the order is simply not
            // sent.
            @Override
            public void onNegativeButtonClick(int dialogID) {

            }

            @Override
            public void onNeutralizeButtonClick(int dialogID) {

            }

            @Override
            public void interfaceAttachError(int dialogID, String error) {

            }

            @Override
            public void onBackPress(int dialogID) {

            }
        }, 1);

    }


    /**
     * Same continuation as noCustomerAddress, using the current mAddressID.
     */
    @Override
    public void noUserAddress() {
        if (productName.size() > 0) {
            CommonUtils.butInProductDialog(getActivity(), productName, new PlaceOrderCallBack() {
                @Override
                public void placeOrder() {
                    goOrderPlace(mAddressID);
                }
            });
        } else {
            goOrderPlace(mAddressID);
        }
    }

    /**
     * Refreshes the badge count and then reloads the cart list for mOrderID.
     */
    @Override
    public void onUpdateCartValue() {
        myCartPresentor.getCartCount(isRepUser);
        myCartPresentor.getAllCartListItems(mOrderID, isRepUser);
    }

    /**
     * Both branches build the same arguments and differ only in the saved comment id: 0 for a new
     * product comment, or the existing id. The item travels under "KEY_CART_ITEM_POSITION", the
     * key intializeUi reads back.
     */
    @Override
    public void showProductCommentScreen(Integer productID, String productName, int prodCommentID, GetTempCartItemsResponse.CartItem cartItem) {
        if (prodCommentID == 0) {
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.KEY_CART_PRODUCT_ID, productID);
            bundle.putString(Constants.KEY_CART_PRODUCT_NAME, productName);
            bundle.putSerializable("KEY_CART_ITEM_POSITION", cartItem);
            bundle.putInt(Constants.KEY_SAVE_PRODUCT_COMMENT_ID, 0);
            Fragment fragment = new GetCustomerCommentFragment();
            fragment.setArguments(bundle);
            replaceFragment(R.id.activity_main_container_frame, fragment, GetCustomerCommentFragment.class.getSimpleName(), true, getActivity());
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.KEY_CART_PRODUCT_ID, productID);
            bundle.putSerializable("KEY_CART_ITEM_POSITION", cartItem);
            bundle.putString(Constants.KEY_CART_PRODUCT_NAME, productName);
            bundle.putInt(Constants.KEY_SAVE_PRODUCT_COMMENT_ID, prodCommentID);
            Fragment fragment = new GetCustomerCommentFragment();
            fragment.setArguments(bundle);
            replaceFragment(R.id.activity_main_container_frame, fragment, GetCustomerCommentFragment.class.getSimpleName(), true, getActivity());
        }


    }

    /**
     * Continues the place-order chain with the same freight check and PO step as onClick, using a
     * freshly read features object and the freight title instead of the app name.
     */
    @Override
    public void showDatePickerDialog(GetProductListResponse.Product product, Integer productId, double price, float quantity, Integer unitId, Integer position, boolean isQuantity, boolean isChecked, boolean specialPrice, String uomName, boolean isBuyIn) {
        GetCustomerFeatureResponse customerFeatures = (GetCustomerFeatureResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);
        if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isFreightChargeApplicable()) {
            // mCartTotal is unboxed here too, so getCartTotal must have run before this step.
            if (mCartTotal <= 150) {
                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getDeliveryCharges() != null && customerFeatures.getResult().getDeliveryCharges().size() > 0) {
                    if (customerFeatures.getResult().getDeliveryCharges().get(0).getFrightMessage() != null) {
                        String frightMessage = customerFeatures.getResult().getDeliveryCharges().get(0).getFrightMessage();
                        this.ShowDoubleButtonCustomDialog(getString(R.string.tittle_frieght_charges), frightMessage, new OnAlertDialogFragmentListener() {
                            @Override
                            public void onPositiveButtonClick(int dialogID) {
                                isFreightCharges = true;
                                poNumberDialog();

                            }

                            @Override
                            public void onNegativeButtonClick(int dialogID) {

                            }

                            @Override
                            public void onNeutralizeButtonClick(int dialogID) {

                            }

                            @Override
                            public void interfaceAttachError(int dialogID, String error) {

                            }

                            @Override
                            public void onBackPress(int dialogID) {

                            }
                        }, 1);

                    } else {
                        poNumberDialog();
                    }

                } else {
                    poNumberDialog();
                }
            } else {
                poNumberDialog();
            }

        } else {
            poNumberDialog();
        }
    }


    /**
     * The line keeps its own comment: productCommentID is sent as the comment id. The isBuyIn
     * argument is not passed on.
     */
    private void updateCartItem(boolean isBuyIn, Integer productID, int cartItemID, int cartID, float quantity, Integer UOMID, Double price, Boolean isSpecial, Integer productCommentID) {
        // Every quantity change in this class, and the start-up update in intializeUi, goes
        // through this one presenter call.
        myCartPresentor.updateCartValue(productID, cartItemID, cartID, quantity, UOMID, price, isSpecial, productCommentID);
    }

    @Override
    public void updateCartQuantityValue(GetTempCartItemsResponse.CartItem mCartItem, Integer commentID, Double price, Integer productCommentID) {

    }

}
