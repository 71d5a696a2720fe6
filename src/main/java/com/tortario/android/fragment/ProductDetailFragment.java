/*
 * Shows one product's detail screen and drives adding it to the cart, favouriting it and
 * requesting a special price. findViews binds the views, reads feature flags and customer features
 * from shared preferences, and asks the presenter for the product. The presenter was given this
 * fragment as its view, and setProductDetailData fills the screen and keeps the result in
 * mProducts. Each add path picks a price and unit, may detour through a delivery date picker once
 * a stored time passes a cut-off, applies minimum and maximum order dialogs, and treats debtors on
 * hold differently before ending in addItemToCart.
 */
package com.tortario.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tortario.android.PresentorImpl.ProductDetailPresentorImpl;
import com.tortario.android.adapters.ProductDetailImageListAdapter;
import com.tortario.android.adapters.ProductDetailUnitAdapter;
import com.tortario.android.base.BaseFragment;
import com.tortario.android.interfaces.OnAlertDialogFragmentListener;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.GetProductDetailResponse;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.model.GetTempCartItemsResponse.CartItem;
import com.tortario.android.presentor.ProductDetailPresenter;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.InputFilterDecimal;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.AddSpeciallPriceCallBack;
import com.tortario.android.view.AddToCartCallBack;
import com.tortario.android.view.ChangeSpecialPriceCallBack;
import com.tortario.android.view.DatePickerDialogCallBack;
import com.tortario.android.view.ProductDetailView;
import com.tortario.android.view.QuantityCallBack;
import com.southernfresh.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Fragment that serves both as the presenter's ProductDetailView and as the date picker's
 * listener. Clicks on the views registered in findViews come to onClick here, and a date chosen in
 * DatePickerFragment resumes the add through showDatePickerDialog.
 */
public class ProductDetailFragment extends BaseFragment implements ProductDetailView, DatePickerDialogCallBack {

    /**
     * Built in findViews with this fragment as its view, so detail, cart, favourite and special
     * price results come back through the overridden view methods in this class.
     */
    private ProductDetailPresenter productDetailPresentor;
    /**
     * Inflated on the first setContentView and then kept. Later calls reuse it, so widgets keep
     * whatever visibility and text earlier runs gave them, including sections hidden by
     * checkManageFeatures.
     */
    private View mProductDetailView;
    private TextView txtProductName, txtProductPrice, txtSupplierName, txtProductCode, txtStock, txtAvailable, txtProductDesc, txtQuantity, txtQuantityLebel, txtHeaderProductDesc, txtUom;
    /**
     * Eight labels for eight weekly sales figures, filled from week 1 to week 8 by
     * setProductDetailData through setWeeklySale, or set to 0 together when no weekly sales come
     * back.
     */
    private TextView weeklyOneItem, weeklyTwoItem, weeklyThreeItem, weeklyFourItem, weeklyFiveItem, weeklySixItem, weeklySevenItem, weeklyEightItem;
    private EditText etQuantity;
    private RecyclerView rvProductImageList;
    private Spinner spinProductUnit;
    private LinearLayoutManager mLayoutManager;
    private ViewPager viewPagerProductImages;
    private ImageView imgProduct, imgStar;
    private Button btnAddToCart, btnAlternateItems, btnSpecialPrice;
    private RelativeLayout rlLayout;
    private LinearLayout llAvailability, llStock, llweeklySales;
    private TextView mQty;
    /**
     * The last product detail result. It is null until setProductDetailData runs, and the click,
     * Done and dialog handlers read it without a null test, so they rely on the detail having
     * loaded first.
     */
    private GetProductDetailResponse.Result mProducts;
    /**
     * Quantity used for adds and passed to the date picker. setProductDetailData seeds it from the
     * product (at least 1), and the Done handler, the quantity popups and the date picker callback
     * overwrite it.
     */
    private float mQuantity;
    /**
     * mUomId is the unit id sent with an add, taken from the fixed price unit or the chosen
     * dynamic unit. mProductDetailID is the id inside the loaded detail, used for favourites,
     * special prices and date picker adds.
     */
    private int mUomId, mProductDetailID;
    /**
     * Read from the arguments. When true, findViews calls the cart and option menu show methods a
     * second time; they were already called at the start of the same method.
     */
    boolean isVisible;
    private String userType;
    /**
     * False when the stored user type equals Constants.KEY_ROLE and true otherwise. It is sent
     * with the detail, cart and cart count requests, and it decides whether the special price
     * button appears.
     */
    private boolean isRepUser;
    private AllFeaturesResponse allFeaturesResponse;
    /**
     * Time read from preferences before each add. When the date picker feature is on and the gap
     * between now and this time exceeds Constants.KEY_CUT_OFF_TIME, the add goes through
     * DatePickerFragment first.
     */
    private long mSavedTime;
    /**
     * Passed to the date picker as KEY_IS_QUANTITY. addToCart sets it to true, while the Done
     * handler and both quantity label clicks set it to false.
     */
    private boolean isQuantity;
    /**
     * Unit name used to pick the wording of the success message. It comes from the fixed price
     * unit, the dynamic unit list, or the unit name the date picker hands back.
     */
    private String selectedUomName;
    private GetCustomerFeatureResponse customerFeatures;
    /**
     * Product id taken from the arguments. It stays 0 when no arguments were given, and it is used
     * for the detail request and for adds started from the button and quantity paths.
     */
    private Integer productId = 0;
    /**
     * Assigned only in onActivityCreated and used for the colour lookups in checkManageFeatures,
     * so it is null before that callback has run.
     */
    private Activity mActivity;
    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pan mode keeps the window size fixed and moves the content when the keyboard opens, so
        // the quantity field stays visible without the layout being resized.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (mProductDetailView == null) {
            // Inflated with a null parent and kept in the field, so the same view tree comes back
            // when the fragment's view is recreated.
            mProductDetailView = inflater.inflate(R.layout.frag_product_detail, null);
        }

        // findViews runs on every call, even with a reused view, so the features are re-read,
        // listeners are re-set and the product detail is requested again.
        findViews();

        return mProductDetailView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept for checkManageFeatures, which looks up colours through mActivity rather than
        // getActivity.
        mActivity = getActivity();
    }

    /**
     * Finding all the Views By id from the Main Layout.
     */
    private void findViews() {
        // Sets up the shared header for this screen: back arrow, detail title, cart and option
        // menu shown, and the save, right and logout icons hidden.
        setHeaderBarleftIcon(R.drawable.back);
        setHeaderBarTitle(getString(R.string.title_prod_detail));
        hideSaveIcon();
        hideRightIcon();
        showMenuCartIcon();
        showOptionMenu();
        hideLogoutMenu();

        // Both feature objects are read from the PEOPLE_PREFERENCES store under their keys and may
        // be null. Most checks in this class test the outer object and its result for null before
        // reading a flag.
        allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
        customerFeatures = (GetCustomerFeatureResponse) Utilities.getInstance(getActivity()).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);

        txtProductName = (TextView) mProductDetailView.findViewById(R.id.txtProductName);
        txtProductPrice = (TextView) mProductDetailView.findViewById(R.id.txtProductPrice);
        txtSupplierName = (TextView) mProductDetailView.findViewById(R.id.txtSupplierName);
        txtProductCode = (TextView) mProductDetailView.findViewById(R.id.txtProductCode);
        txtAvailable = (TextView) mProductDetailView.findViewById(R.id.txtAvailable);
        txtStock = (TextView) mProductDetailView.findViewById(R.id.txtStock);
        txtQuantity = (TextView) mProductDetailView.findViewById(R.id.txtQuantityValue);
        txtHeaderProductDesc = (TextView) mProductDetailView.findViewById(R.id.txtHeaderProductDesc);
        txtProductDesc = (TextView) mProductDetailView.findViewById(R.id.txtProductDesc);
        txtQuantityLebel = (TextView) mProductDetailView.findViewById(R.id.txtQuantityLebelIncrease);
        spinProductUnit = (Spinner) mProductDetailView.findViewById(R.id.spinProductUnit);
        txtUom = (TextView) mProductDetailView.findViewById(R.id.txtUom);
        rvProductImageList = (RecyclerView) mProductDetailView.findViewById(R.id.rvProductImageList);
        imgProduct = (ImageView) mProductDetailView.findViewById(R.id.imgProduct);
        imgStar = (ImageView) mProductDetailView.findViewById(R.id.imgStar);
        llAvailability = (LinearLayout) mProductDetailView.findViewById(R.id.llAvailability);
        llStock = (LinearLayout) mProductDetailView.findViewById(R.id.llStock);
        weeklyOneItem = (TextView) mProductDetailView.findViewById(R.id.weeklyOneItem);
        weeklyTwoItem = (TextView) mProductDetailView.findViewById(R.id.weeklyTwoItem);
        weeklyThreeItem = (TextView) mProductDetailView.findViewById(R.id.weeklyThreeItem);
        weeklyFourItem = (TextView) mProductDetailView.findViewById(R.id.weeklyFourItem);
        weeklyFiveItem = (TextView) mProductDetailView.findViewById(R.id.weeklyFiveItem);
        weeklySixItem = (TextView) mProductDetailView.findViewById(R.id.weeklySixItem);
        weeklySevenItem = (TextView) mProductDetailView.findViewById(R.id.weeklySevenItem);
        weeklyEightItem = (TextView) mProductDetailView.findViewById(R.id.weeklyEightItem);
        btnAddToCart = (Button) mProductDetailView.findViewById(R.id.btnAddToCart);
        btnAlternateItems = (Button) mProductDetailView.findViewById(R.id.btnAlternateItems);
        btnSpecialPrice = (Button) mProductDetailView.findViewById(R.id.btnSpecialPrice);
        rlLayout = (RelativeLayout) mProductDetailView.findViewById(R.id.rlLayout);
        llweeklySales = (LinearLayout) mProductDetailView.findViewById(R.id.llweeklySales);
        etQuantity = (EditText) mProductDetailView.findViewById(R.id.etQuantity);
        // Each of these views points at this fragment, whose onClick switches on the view id: the
        // two quantity labels open the quantity flow, the button adds, the star adds a favourite
        // and the special price button opens the price dialogs.
        txtQuantityLebel.setOnClickListener(this);
        txtQuantity.setOnClickListener(this);
        btnAddToCart.setOnClickListener(this);
        imgStar.setOnClickListener(this);
        btnSpecialPrice.setOnClickListener(this);
        // A horizontal, non-reversed layout manager makes the product thumbnails scroll sideways.
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvProductImageList.setLayoutManager(mLayoutManager);
        setTypeface();

        // The presenter receives the activity, the thumbnail list, the pager field and this
        // fragment as its view.
        productDetailPresentor = new ProductDetailPresentorImpl(getActivity(), rvProductImageList, viewPagerProductImages, this);
        // Without arguments productId stays 0 and isVisible stays false, so the request below is
        // made for id 0.
        if (getArguments() != null) {
            productId = getArguments().getInt(Constants.KEY_PRODUCTID);
            isVisible = getArguments().getBoolean("KEY_IS_MENUOPTIONS_ICON_VISIBLE");

        }
        if (isVisible) {
            showMenuCartIcon();
            showOptionMenu();

        }
        // The empty default means an absent user type does not equal Constants.KEY_ROLE, so it is
        // treated as a rep user and the special price button is shown.
        userType = PreferenceHandler.readString(getActivity(), PreferenceHandler.USER_TYPE, "");
        if (userType.equals(Constants.KEY_ROLE)) {
            isRepUser = false;
            btnSpecialPrice.setVisibility(View.GONE);
        } else {
            isRepUser = true;
            btnSpecialPrice.setVisibility(View.VISIBLE);
        }
        // Requests the detail for productId with the rep flag. setProductDetailData is the view
        // method that fills the screen from such a result.
        productDetailPresentor.getProductDetail(productId, isRepUser);

        etQuantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus the field is emptied so a fresh number can be typed. The
                // keyboard helper is called with true both when focus is gained and when it is
                // lost.
                if (hasFocus) {
                    etQuantity.setText("");
                }
                Utilities.showHideKeyboard(true);
            }
        });
        etQuantity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the field makes it focusable again after the Done handler cleared its
                // focus. Returning false lets the normal touch handling go on to place the cursor.
                etQuantity.setFocusable(true);
                etQuantity.setFocusableInTouchMode(true);
                return false;
            }
        });
        etQuantity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard is hidden for any editor action, but only the Done action commits a
                // quantity: focus is cleared, mQuantity is worked out and setQuantityEditText is
                // called.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    etQuantity.clearFocus();
                    // A blank field, or one with no digit such as a lone minus sign or point,
                    // falls back to the product's stored quantity instead of parsing. The focus
                    // listener clears the field, so this covers the user pressing Done without
                    // typing.
                    if (!etQuantity.getText().toString().trim().isEmpty() && etQuantity.getText().toString().trim().length() > 0 && etQuantity.getText().toString().matches(".*\\d.*")) {
                        // Customers allowed decimals keep the typed value. Others get it rounded
                        // half up, so 2.6 becomes 3 and 2.4 becomes 2.
                        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                                customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                            mQuantity = Float.parseFloat(etQuantity.getText().toString().trim());
                        } else {
                            mQuantity = Math.round(Float.parseFloat(etQuantity.getText().toString().trim()));
                        }

                    } else {
                        // The fallback passes the stored product quantity through
                        // Utilities.roundTwoFloat, turns it into a string and parses it back. When
                        // decimals are off it is then rounded to a whole number, so a stored 2.5
                        // would come out as 3.
                        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null &&
                                customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                            mQuantity = Float.parseFloat(String.valueOf(Utilities.roundTwoFloat(mProducts.getProduct().getQuantity())));
                        } else {
                            mQuantity = Math.round(Float.parseFloat(String.valueOf((Utilities.roundTwoFloat(mProducts.getProduct().getQuantity())))));
                        }

                    }
                    // setQuantityEditText decides among the date picker, an immediate add and the
                    // on-hold message.
                    setQuantityEditText();
                }
                return false;
            }
        });
    }

    /**
     * Commits the quantity from the Done key. When customer features are absent neither the add
     * nor the toast happens, so the key press leaves the cart unchanged.
     */
    private void setQuantityEditText() {
        boolean isSpecial;
        Double mPrice;
        // The price and special flag come from the fixed price when there is one. Otherwise they
        // come from the dynamic unit at the spinner position when there are several units, or from
        // the first unit when there is only one.
        if (mProducts.getProduct().getPrices() != null) {
            mPrice = mProducts.getProduct().getPrices().getPrice();
            isSpecial = mProducts.getProduct().getPrices().isSpecial();
        } else {
            if (mProducts.getProduct().getDynamicUOM() != null && mProducts.getProduct().getDynamicUOM().size() > 1) {
                mPrice = mProducts.getProduct().getDynamicUOM().get(spinProductUnit.getSelectedItemPosition()).getPrice();
                isSpecial = mProducts.getProduct().getDynamicUOM().get(spinProductUnit.getSelectedItemPosition()).isSpecial();
            } else {
                mPrice = mProducts.getProduct().getDynamicUOM().get(0).getPrice();
                isSpecial = mProducts.getProduct().getDynamicUOM().get(0).isSpecial();
            }
        }

        // An absent saved time reads as 0, so the elapsed time becomes the whole current epoch
        // value in milliseconds.
        mSavedTime = PreferenceHandler.readLong(getActivity(), PreferenceHandler.KEY_SAVE_CURRENT_TIME, 0);
        isQuantity = false;
        if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsDatePickerEnabled()) {
            // Past the cut-off the add is handed to the date picker with all the values it needs.
            // The picker reports back through showDatePickerDialog.
            if ((System.currentTimeMillis() - mSavedTime) > Constants.KEY_CUT_OFF_TIME) {
                Bundle args = new Bundle();
                args.putDouble(Constants.KEY_PRICE, mPrice);
                args.putInt(Constants.KEY_UNIT_ID, mUomId);
                args.putInt(Constants.KEY_PRODUCTID, mProductDetailID);
                args.putFloat(Constants.KEY_QUANTITY, mQuantity);
                args.putBoolean(Constants.KEY_IS_QUANTITY, isQuantity);
                args.putBoolean(Constants.KEY_IS_SPL_Price, isSpecial);
                args.putString(Constants.KEY_UOM_NAME, selectedUomName);
                // The buy-in flag travels with the bundle, so the date picker path can still ask
                // for buy-in confirmation later.
                args.putBoolean("KEY_IS_BUY", mProducts.getProduct().isBuyIn());
                DatePickerFragment mDatePickerFragment = new DatePickerFragment();
                // This fragment is the listener, so the chosen date brings the add back into
                // showDatePickerDialog with these values.
                mDatePickerFragment.setDatePickerListener(this);
                mDatePickerFragment.setArguments(args);
                addFragment(R.id.activity_main_container_frame, mDatePickerFragment, DatePickerFragment.class.getSimpleName(), true, getContext());

            } else {
                // The hold check reads only the first entry of the customer details list.
                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !(customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold())) {
                    // The quantity is written to the product before the field is redrawn, so the
                    // shown value and later success messages use the committed number. With
                    // decimals off a stored 3.0 is shown as 3.
                    mProducts.getProduct().setQuantity(mQuantity);
                    if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                        etQuantity.setText(String.valueOf(Utilities.roundTwoFloat(mProducts.getProduct().getQuantity())));
                    } else {
                        etQuantity.setText(String.valueOf(Math.round(mProducts.getProduct().getQuantity())));
                    }

                    addItemToCart(mProducts.getProduct().isBuyIn(), productId, mQuantity, mUomId, mPrice, isSpecial);
                } else {
                    // The two halves of this test cover both values of the browsing flag, so a
                    // customer on hold sees the toast whenever the nested customer features object
                    // is present.
                    if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())
                            || (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
                        showToast(getString(R.string.browsing_app), Toast.LENGTH_LONG);
                    }
                }
            }

        } else {
            // The date picker feature is off here, so the same hold decision is made without
            // consulting the stored time.
            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !(customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold())) {
                mProducts.getProduct().setQuantity(mQuantity);
                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                    etQuantity.setText(String.valueOf(Utilities.roundTwoFloat(mProducts.getProduct().getQuantity())));
                } else {
                    etQuantity.setText(String.valueOf(Math.round(mProducts.getProduct().getQuantity())));
                }
                addItemToCart(mProducts.getProduct().isBuyIn(), productId, mQuantity, mUomId, mPrice, isSpecial);
            } else {
                if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())
                        || (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
                    showToast(getString(R.string.browsing_app), Toast.LENGTH_LONG);
                }
            }
        }
    }

    /**
     * Set custom fonts on each views.
     */
    private void setTypeface() {
        // Loads the regular and bold Roboto faces from assets for each label and button.
        // createFromAsset builds a new Typeface object on every call.
        txtProductName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtProductPrice.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Bold_0.ttf"));
        txtSupplierName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtProductCode.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtAvailable.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtStock.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtQuantity.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtQuantityLebel.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        txtHeaderProductDesc.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Bold_0.ttf"));
        txtProductDesc.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        btnAlternateItems.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
        btnAddToCart.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular_0.ttf"));
    }

    /**
     * This show progress when API is processing
     */
    @Override
    public void showProgress() {
        showProgressbar();
    }

    /**
     * This hide progress when data get from API
     */
    @Override
    public void hideProgress() {
        hideProgressbar();
    }

    @Override
    public void noInternet() {
        // Reports lost connectivity as a long toast. Nothing else on the screen changes.
        showToast(getString(R.string.no_internet), Toast.LENGTH_LONG);
    }

    /**
     * Here we set the Product detail of the single product and display it.
     *
     * @param mProducts details that we are displaying.
     */
    @Override
    public void setProductDetailData(final GetProductDetailResponse.Result mProducts) {

        // Keeps the result so the click and add paths can read prices, units and limits. The
        // content layout is shown only once a detail has arrived.
        this.mProducts = mProducts;
        rlLayout.setVisibility(View.VISIBLE);
        txtProductName.setText(mProducts.getProduct().productName);
        txtProductCode.setText("CODE: " + mProducts.getProduct().getProductCode());
        // The product id inside the result is stored separately from the argument productId.
        // Favourites, special prices and date picker adds use this value.
        mProductDetailID = mProducts.getProduct().getProductID();
        // A stored quantity of exactly 0 becomes 1, so the shown quantity and the first add
        // default to one unit.
        if (mProducts.getProduct().getQuantity() == 0.0f) {
            mProducts.getProduct().setQuantity(1.0f);
        }
        // With the quantity popup feature on, the read-only label shows the quantity and tapping
        // it opens the popup. Otherwise the editable field is shown with input limits and the Done
        // key commits.
        if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
            txtQuantity.setVisibility(View.VISIBLE);
            etQuantity.setVisibility(View.GONE);
            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                txtQuantity.setText(String.valueOf(Utilities.roundTwoFloat(mProducts.getProduct().getQuantity())));
            } else {
                txtQuantity.setText(String.valueOf(Math.round(mProducts.getProduct().getQuantity())));
            }


            // mQuantity is kept equal to the product's quantity after the 0-to-1 default, so an
            // add without any edit sends the shown amount.
            mQuantity = mProducts.getProduct().getQuantity();
        } else {

            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                // Decimal customers get InputFilterDecimal with arguments 5 and 2. Others get a
                // five-character limit and a signed integer keyboard, so the longest entry is five
                // characters, such as 99999.
                etQuantity.setFilters(new InputFilter[]{new InputFilterDecimal(5, 2)});
            } else {
                etQuantity.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                etQuantity.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
            }
            etQuantity.setVisibility(View.VISIBLE);
            txtQuantity.setVisibility(View.GONE);
            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                etQuantity.setText(String.valueOf(Utilities.roundTwoFloat(mProducts.getProduct().getQuantity())));
            } else {
                etQuantity.setText(String.valueOf(Math.round(mProducts.getProduct().getQuantity())));
            }

            mQuantity = mProducts.getProduct().getQuantity();
        }

        // An empty supplier string shows N/A. Any other value is shown as it is.
        txtSupplierName.setText(mProducts.getProduct().getSupplier().length() > 0 ? "" + mProducts.getProduct().getSupplier() : "N/A");


        // Images are shown only when picture view is enabled. The first image of the list is used,
        // else the single image URL, else the placeholder.
        if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().getIsPictureViewEnabled() != null && allFeaturesResponse.getResult().getIsPictureViewEnabled()) {
            if (mProducts.getProduct().getProductImages() != null && mProducts.getProduct().getProductImages().size() > 0) {
                setProductImage(mProducts.getProduct().getProductImages());
            } else {
                if (mProducts.getProduct().getProductImage() != null && mProducts.getProduct().getProductImage().length() > 0) {
                    // Spaces in the URL are replaced with %20 before Picasso loads it. The detail
                    // placeholder is used both while loading and on error.
                    Picasso.with(getActivity()).load(mProducts.getProduct().getProductImage().replace(" ", "%20")).placeholder(R.drawable.ic_detail_image_placeholder).
                            error(R.drawable.ic_detail_image_placeholder).into(imgProduct);
                }
                // The placeholder resource is set right after the request, and the thumbnail strip
                // is hidden because this product has no image list.
                imgProduct.setImageResource(R.drawable.ic_detail_image_placeholder);
                rvProductImageList.setVisibility(View.GONE);
            }
        } else {
            // With picture view disabled, only the placeholder shows and the thumbnail strip is
            // hidden.
            imgProduct.setImageResource(R.drawable.ic_detail_image_placeholder);
            rvProductImageList.setVisibility(View.GONE);
        }

        // Countrywide rewards products get their name in green.
        if (mProducts.getProduct().isCountrywideRewards && getActivity() != null) {
            txtProductName.setTextColor(ContextCompat.getColor(getActivity(), R.color.tick_green));
        }


        // An empty description shows the fallback text only while the fragment is added and
        // visible to the user. A non-empty description is shown as it is.
        if (mProducts.getProduct().getDescription().equals("") && getActivity() != null) {
            if (isAdded() && getUserVisibleHint()) {
                txtProductDesc.setText(getString(R.string.no_desc_avail));
            }
        } else {
            txtProductDesc.setText(mProducts.getProduct().getDescription());
        }
        if (mProducts.getProduct().getProductImages() != null && mProducts.getProduct().getProductImages().size() > 0) {
            // The adapter receives this fragment. setSelectedProductImage is the view method that
            // swaps the large image for a given URL.
            ProductDetailImageListAdapter mAdapter = new ProductDetailImageListAdapter(mProducts.getProduct().getProductImages(), getActivity(), this, null);
            rvProductImageList.setAdapter(mAdapter);
        }
        // The star follows getIsInPantry. checkManageFeatures then applies the customer's
        // visibility flags before prices are drawn.
        isInFavourite(mProducts.getProduct().getIsInPantry());
        checkManageFeatures(mProducts.getProduct());
        // A fixed price draws the price and unit here. Without one, setDynamicUomList chooses and
        // draws from the per-unit list.
        if (mProducts.getProduct().getPrices() != null && getActivity() != null) {
            if (!userType.equals(Constants.KEY_ROLE) && getActivity() != null) {
                // Colour rule for users other than KEY_ROLE: special wins and gives red_bright,
                // promotional without special gives promotion_color, and neither gives
                // product_name_color.
                txtProductPrice.setTextColor(ContextCompat.getColor(getActivity(), mProducts.getProduct().getPrices().isPromotional() || mProducts.getProduct().getPrices().isSpecial() ? mProducts.getProduct().getPrices().isSpecial() ? R.color.red_bright : R.color.promotion_color : R.color.product_name_color));
            }
            if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isShowPrice()) {
                // A non-zero price shows as the currency followed by the rounded price. A price of
                // exactly 0 shows the market price text followed by the currency.
                txtProductPrice.setText(mProducts.getProduct().getPrices().getPrice() != 0d ? String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(mProducts.getProduct().getPrices().getPrice())) : getString(R.string.market_price) + " " + allFeaturesResponse.getResult().getCurrency());
                txtUom.setText(mProducts.getProduct().getUOMDesc());
            }
            // mUomId and selectedUomName are set whether or not prices are shown to this customer.
            // The add sends mUomId, and the success message relies on selectedUomName later.
            mUomId = mProducts.getProduct().getUOMID();
            selectedUomName = mProducts.getProduct().getUOMDesc();
        } else {
            setDynamicUomList(mProducts.getProduct().getDynamicUOM(), mProducts);
        }

        // Null weekly sales set all eight labels to 0. Otherwise each week is passed to
        // setWeeklySale in order.
        GetProductDetailResponse.WeeklySales weeklySales = mProducts.getProduct().getWeeklySales();
        if (weeklySales != null) {
            setWeeklySale(weeklySales.getWeek1Sales(), weeklyOneItem);
            setWeeklySale(weeklySales.getWeek2Sales(), weeklyTwoItem);
            setWeeklySale(weeklySales.getWeek3Sales(), weeklyThreeItem);
            setWeeklySale(weeklySales.getWeek4Sales(), weeklyFourItem);
            setWeeklySale(weeklySales.getWeek5Sales(), weeklyFiveItem);
            setWeeklySale(weeklySales.getWeek6Sales(), weeklySixItem);
            setWeeklySale(weeklySales.getWeek7Sales(), weeklySevenItem);
            setWeeklySale(weeklySales.getWeek8Sales(), weeklyEightItem);
        } else {
            weeklyOneItem.setText("0");
            weeklyTwoItem.setText("0");
            weeklyThreeItem.setText("0");
            weeklyFourItem.setText("0");
            weeklyFiveItem.setText("0");
            weeklySixItem.setText("0");
            weeklySevenItem.setText("0");
            weeklyEightItem.setText("0");
        }


    }

    /**
     * Shows one week's sales as a whole number. Null or 0 gives 0, and 3.6 gives 4 because
     * Math.round rounds half up.
     */
    public void setWeeklySale(Float weekSale, TextView txt) {
        if (weekSale != null && weekSale != 0) {
            txt.setText(String.valueOf(Math.round(weekSale)));
        } else {
            txt.setText("0");
        }
    }

    /**
     * Loads only the first image of the list, with spaces encoded and the custom placeholder for
     * loading and errors. The caller has already checked that the list is not empty.
     */
    private void setProductImage(List<GetProductDetailResponse.ProductImage> productImages) {
        Picasso.with(getActivity()).load(productImages.get(0).getImageName().replace(" ", "%20")).placeholder(R.drawable.ic_image_placeholder_custom).error(R.drawable.ic_image_placeholder_custom).
                into(imgProduct);
    }

    private void isInFavourite(Boolean isFavourite) {
        // The filled star marks a favourite and the outline star marks a product that is not one.
        imgStar.setImageResource(isFavourite ? R.drawable.ic_fill_circle_star : R.drawable.ic_circle_star);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the view id picks a case. Each price lookup
        // below follows the same fixed price, selected unit, first unit order as
        // setQuantityEditText.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btnAddToCart:
                addToCart();
                break;
            case R.id.imgStar:
                // A customer not on hold gets the product added to the favourites list. A customer
                // on hold sees the browsing toast whenever customer features are present, because
                // both browsing flag values lead to it.
                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !(customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold())) {
                    productDetailPresentor.addToFavList(mProductDetailID);
                } else {
                    if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())
                            || (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
                        showToast(getString(R.string.browsing_app), Toast.LENGTH_LONG);
                    }

                }

                break;
            case R.id.btnSpecialPrice:
                // An absent customer id reads as 0. Quantity per unit stays null for a fixed price
                // and comes from the selected or the first dynamic unit otherwise.
                int mCustomerId = PreferenceHandler.readInteger(getActivity(), PreferenceHandler.CUSTOMER_ID, 0);
                Double mPrice = 0.0;
                Float mQuantityPerUnit = null;
                if (mProducts.getProduct().getPrices() != null) {
                    mPrice = mProducts.getProduct().getPrices().getPrice();
                } else {
                    if (mProducts.getProduct().getDynamicUOM() != null && mProducts.getProduct().getDynamicUOM().size() > 1) {
                        mPrice = mProducts.getProduct().getDynamicUOM().get(spinProductUnit.getSelectedItemPosition()).getPrice();
                        mQuantityPerUnit = mProducts.getProduct().getDynamicUOM().get(spinProductUnit.getSelectedItemPosition()).getQuantityPerUnit();
                    } else {
                        mPrice = mProducts.getProduct().getDynamicUOM().get(0).getPrice();
                        mQuantityPerUnit = mProducts.getProduct().getDynamicUOM().get(0).getQuantityPerUnit();
                    }
                }
                // Two dialogs follow each other. The first shows the current price and hands its
                // values to changePriceData, which opens the special price entry dialog according
                // to the hold state.
                CommonUtils.specialPriceApplyDialog(getActivity(), mProductDetailID, mUomId, mPrice, mProducts.getProduct().getProductCode(), mQuantityPerUnit, mProducts.getProduct().getIsInCart(), new ChangeSpecialPriceCallBack() {
                    @Override
                    public void changePriceData(int mProductID, int mUOMID, Double mPrice, String productCode, Float mQuantityPerUnit, boolean isSpacial, boolean buyIn) {
                        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !(customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold())) {
                            // Not on hold, the entered special price is sent to the presenter with
                            // the customer id read above. changeSpecialPrice is the view method
                            // that reloads the detail afterwards.
                            CommonUtils.specialPriceDialog(getActivity(), mProductDetailID, mUOMID, mPrice, productCode, isSpacial, mQuantityPerUnit, buyIn, new AddSpeciallPriceCallBack() {
                            @Override
                            public void changePriceProduct(int mProductId, int mUomId, Double mSpecialPrice, Float quantityPerUnit, boolean isSpeacial, boolean buyIn) {
                                // mUomId here is the callback parameter, which shadows the field
                                // of the same name.
                                productDetailPresentor.addSpecialPrice(mUomId, mSpecialPrice, mProductId, mCustomerId, quantityPerUnit, isSpeacial, buyIn);
                            }
                        });
                        } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                            // On hold with browsing turned off, only the browsing message appears
                            // and no entry dialog opens.
                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                        } else {
                            // Reached when on hold with browsing allowed, or when customer
                            // features or details are absent. The entry dialog opens, but
                            // confirming it shows the browsing message instead of sending a price.
                            CommonUtils.specialPriceDialog(getActivity(), mProductDetailID, mUOMID, mPrice, productCode, isSpacial, mQuantityPerUnit, buyIn, new AddSpeciallPriceCallBack() {
                                @Override
                                public void changePriceProduct(int mProductId, int mUomId, Double mSpecialPrice, Float quantityPerUnit, boolean isSpeacial, boolean buyIn) {
                                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                }
                            });
                        }
                    }

                    // Nothing on this screen changes background when the dialog asks for it.
                    @Override
                    public void changeBackground() {

                    }
                });

                break;
            case R.id.txtQuantityLebelIncrease:
                // Quantity label: the price is worked out as in setQuantityEditText, then the date
                // picker is used past the cut-off, and the quantity popup otherwise.
                boolean isSpecial;
                Double mPrice1;
                if (mProducts.getProduct().getPrices() != null) {
                    mPrice1 = mProducts.getProduct().getPrices().getPrice();
                    isSpecial = mProducts.getProduct().getPrices().isSpecial();
                } else {
                    if (mProducts.getProduct().getDynamicUOM() != null && mProducts.getProduct().getDynamicUOM().size() > 1) {
                        mPrice1 = mProducts.getProduct().getDynamicUOM().get(spinProductUnit.getSelectedItemPosition()).getPrice();
                        isSpecial = mProducts.getProduct().getDynamicUOM().get(spinProductUnit.getSelectedItemPosition()).isSpecial();
                    } else {
                        mPrice1 = mProducts.getProduct().getDynamicUOM().get(0).getPrice();
                        isSpecial = mProducts.getProduct().getDynamicUOM().get(0).isSpecial();
                    }
                }
                mSavedTime = PreferenceHandler.readLong(getActivity(), PreferenceHandler.KEY_SAVE_CURRENT_TIME, 0);
                // isQuantity is false for taps on the quantity labels, which is how the date
                // picker's bundle tells these taps apart from the add button.
                isQuantity = false;

                if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsDatePickerEnabled()) {
                    if ((System.currentTimeMillis() - mSavedTime) > Constants.KEY_CUT_OFF_TIME) {
                        Bundle args = new Bundle();
                        args.putDouble(Constants.KEY_PRICE, mPrice1);
                        args.putInt(Constants.KEY_UNIT_ID, mUomId);
                        args.putInt(Constants.KEY_PRODUCTID, mProductDetailID);
                        // The current mQuantity goes to the date picker, which hands it back to
                        // showDatePickerDialog.
                        args.putFloat(Constants.KEY_QUANTITY, mQuantity);
                        args.putBoolean(Constants.KEY_IS_QUANTITY, isQuantity);
                        args.putBoolean(Constants.KEY_IS_SPL_Price, isSpecial);
                        args.putString(Constants.KEY_UOM_NAME, selectedUomName);
                        args.putBoolean("KEY_IS_BUY", mProducts.getProduct().isBuyIn());
                        DatePickerFragment mDatePickerFragment = new DatePickerFragment();
                        mDatePickerFragment.setDatePickerListener(this);
                        mDatePickerFragment.setArguments(args);
                        addFragment(R.id.activity_main_container_frame, mDatePickerFragment, DatePickerFragment.class.getSimpleName(), true, getContext());

                    } else {
                        // Outside the date picker path, the popup opens only when the quantity
                        // popup feature is on. With it off, the tap does nothing more.
                        if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
                            // The popup starts at 0.0f and reports through setValue. Its mQuantity
                            // parameter shadows the field, which is why the assignment below is
                            // qualified with ProductDetailFragment.this.
                            CommonUtils.quantityValueDialog(getActivity(), null, null, null, mPrice1, mUomId, mProductDetailID, 0.0f, mProducts, null, false, false, false, customerFeatures, null, false, userType, mProducts.getProduct().isBuyIn(), new QuantityCallBack() {
                                @Override
                                public void setValue(Integer position, GetProductListResponse.Product mProductListItem, CartItem mCartProductsItem, Integer mUOMId, Double mPrice, float mQuantity, Integer mProductID, boolean isAdd, Boolean isSaving, boolean isSelected, boolean isfromEditableClick, boolean buyIn) {

                                    if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !(customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold())) {
                                        // The chosen amount is stored in the field and the product
                                        // before the label is redrawn. The add then uses the unit,
                                        // price and buy-in flag the popup returned, with isSaving
                                        // passed as the special flag.
                                        ProductDetailFragment.this.mQuantity = mQuantity;
                                        mProducts.getProduct().setQuantity(mQuantity);
                                        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                                            txtQuantity.setText(String.valueOf(Utilities.roundTwoFloat(mProducts.getProduct().getQuantity())));
                                        } else {
                                            txtQuantity.setText(String.valueOf(Math.round(mProducts.getProduct().getQuantity())));
                                        }
                                        addItemToCart(buyIn, mProductID, mQuantity, mUOMId, mPrice, isSaving);
                                    } else {
                                        // As elsewhere, a customer on hold sees the toast for
                                        // either value of the browsing flag once customer features
                                        // are present.
                                        if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())
                                                || (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
                                            showToast(getString(R.string.browsing_app), Toast.LENGTH_LONG);
                                        }
                                    }

                                }
                            });
                        }

                    }

                } else {
                    // Date picker feature off: the popup is the only route, and it too needs the
                    // quantity popup feature.
                    if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
                        CommonUtils.quantityValueDialog(getActivity(), null, null, null, mPrice1, mUomId, mProductDetailID, 0.0f, mProducts, null, false, false, false, customerFeatures, null, false, userType, mProducts.getProduct().isBuyIn(), new QuantityCallBack() {
                            @Override
                            public void setValue(Integer position, GetProductListResponse.Product mProductListItem, CartItem mCartProductsItem, Integer mUOMId, Double mPrice, float mQuantity, Integer mProductID, boolean isAdd, Boolean isSaving, boolean isSelected, boolean isfromEditableClick, boolean buyIn) {

                                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !(customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold())) {
                                    ProductDetailFragment.this.mQuantity = mQuantity;
                                    mProducts.getProduct().setQuantity(mQuantity);
                                    if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                                        txtQuantity.setText(String.valueOf(Utilities.roundTwoFloat(mProducts.getProduct().getQuantity())));
                                    } else {
                                        txtQuantity.setText(String.valueOf(Math.round(mProducts.getProduct().getQuantity())));
                                    }
                                    addItemToCart(buyIn, mProductID, mQuantity, mUOMId, mPrice, isSaving);
                                } else {
                                    if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())
                                            || (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
                                        showToast(getString(R.string.browsing_app), Toast.LENGTH_LONG);
                                    }
                                }
                            }
                        });
                    }

                }
                break;
            case R.id.txtQuantityValue:

                // Quantity value label: the same flow as the quantity label case above, using its
                // own price variables.
                boolean isSpecial1;
                Double mPrice2;
                if (mProducts.getProduct().getPrices() != null) {
                    mPrice2 = mProducts.getProduct().getPrices().getPrice();
                    isSpecial1 = mProducts.getProduct().getPrices().isSpecial();
                } else {
                    if (mProducts.getProduct().getDynamicUOM() != null && mProducts.getProduct().getDynamicUOM().size() > 1) {
                        mPrice2 = mProducts.getProduct().getDynamicUOM().get(spinProductUnit.getSelectedItemPosition()).getPrice();
                        isSpecial1 = mProducts.getProduct().getDynamicUOM().get(spinProductUnit.getSelectedItemPosition()).isSpecial();
                    } else {
                        mPrice2 = mProducts.getProduct().getDynamicUOM().get(0).getPrice();
                        isSpecial1 = mProducts.getProduct().getDynamicUOM().get(0).isSpecial();
                    }
                }

                mSavedTime = PreferenceHandler.readLong(getActivity(), PreferenceHandler.KEY_SAVE_CURRENT_TIME, 0);
                isQuantity = false;
                if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsDatePickerEnabled()) {
                    // Past the cut-off the date picker gets the current price, unit, product id,
                    // quantity and unit name.
                    if ((System.currentTimeMillis() - mSavedTime) > Constants.KEY_CUT_OFF_TIME) {
                        Bundle args = new Bundle();
                        args.putDouble(Constants.KEY_PRICE, mPrice2);
                        args.putInt(Constants.KEY_UNIT_ID, mUomId);
                        args.putInt(Constants.KEY_PRODUCTID, mProductDetailID);
                        args.putFloat(Constants.KEY_QUANTITY, mQuantity);
                        args.putBoolean(Constants.KEY_IS_QUANTITY, isQuantity);
                        args.putBoolean(Constants.KEY_IS_SPL_Price, isSpecial1);
                        args.putString(Constants.KEY_UOM_NAME, selectedUomName);
                        DatePickerFragment mDatePickerFragment = new DatePickerFragment();
                        mDatePickerFragment.setDatePickerListener(this);
                        mDatePickerFragment.setArguments(args);
                        addFragment(R.id.activity_main_container_frame, mDatePickerFragment, DatePickerFragment.class.getSimpleName(), true, getContext());

                    } else {
                        if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
                            // The popup callback follows the same hold test, storage and add as in
                            // the quantity label case.
                            CommonUtils.quantityValueDialog(getActivity(), null, null, null, mPrice2, mUomId, mProductDetailID, 0.0f, mProducts, null, false, false, false, customerFeatures, null, false, userType, mProducts.getProduct().isBuyIn(), new QuantityCallBack() {
                                @Override
                                public void setValue(Integer position, GetProductListResponse.Product mProductListItem, CartItem mCartProductsItem, Integer mUOMId, Double mPrice, float mQuantity, Integer mProductID, boolean isAdd, Boolean isSaving, boolean isSelected, boolean isfromEditableClick, boolean buyIn) {

                                    if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !(customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold())) {
                                        ProductDetailFragment.this.mQuantity = mQuantity;
                                        mProducts.getProduct().setQuantity(mQuantity);
                                        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                                            txtQuantity.setText(String.valueOf(Utilities.roundTwoFloat(mProducts.getProduct().getQuantity())));
                                        } else {
                                            txtQuantity.setText(String.valueOf(Math.round(mProducts.getProduct().getQuantity())));
                                        }
                                        addItemToCart(buyIn, mProductID, mQuantity, mUOMId, mPrice, isSaving);
                                    } else {
                                        if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())
                                                || (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
                                            showToast(getString(R.string.browsing_app), Toast.LENGTH_LONG);
                                        }
                                    }
                                }
                            });
                        }

                    }

                } else {
                    if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
                        CommonUtils.quantityValueDialog(getActivity(), null, null, null, mPrice2, mUomId, mProductDetailID, 0.0f, mProducts, null, false, false, false, customerFeatures, null, false, userType, mProducts.getProduct().isBuyIn(), new QuantityCallBack() {
                            @Override
                            public void setValue(Integer position, GetProductListResponse.Product mProductListItem, CartItem mCartProductsItem, Integer mUOMId, Double mPrice, float mQuantity, Integer mProductID, boolean isAdd, Boolean isSaving, boolean isSelected, boolean isfromEditableClick, boolean buyIn) {

                                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !(customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold())) {
                                    ProductDetailFragment.this.mQuantity = mQuantity;
                                    mProducts.getProduct().setQuantity(mQuantity);
                                    if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                                        txtQuantity.setText(String.valueOf(Utilities.roundTwoFloat(mProducts.getProduct().getQuantity())));
                                    } else {
                                        txtQuantity.setText(String.valueOf(Math.round(mProducts.getProduct().getQuantity())));
                                    }
                                    addItemToCart(buyIn, mProductID, mQuantity, mUOMId, mPrice, isSaving);
                                } else {
                                    if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())
                                            || (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
                                        showToast(getString(R.string.browsing_app), Toast.LENGTH_LONG);
                                    }

                                }
                            }
                        });
                    }

                }
                break;

            default:
                break;
        }
    }

    /**
     * Adds from the button. A customer not on hold goes through the order limit checks and is
     * added. A customer on hold either sees the browsing message, or, with browsing allowed, sees
     * the limit dialogs, whose confirmations also end in that message.
     */
    private void addToCart() {
        boolean isSpecial;
        Double mPrice;
        if (mProducts.getProduct().getPrices() != null) {
            mPrice = mProducts.getProduct().getPrices().getPrice();
            isSpecial = mProducts.getProduct().getPrices().isSpecial();
        } else {
            if (mProducts.getProduct().getDynamicUOM() != null && mProducts.getProduct().getDynamicUOM().size() > 1) {
                mPrice = mProducts.getProduct().getDynamicUOM().get(spinProductUnit.getSelectedItemPosition()).getPrice();
                isSpecial = mProducts.getProduct().getDynamicUOM().get(spinProductUnit.getSelectedItemPosition()).isSpecial();
            } else {
                mPrice = mProducts.getProduct().getDynamicUOM().get(0).getPrice();
                isSpecial = mProducts.getProduct().getDynamicUOM().get(0).isSpecial();
            }
        }
        mSavedTime = PreferenceHandler.readLong(getActivity(), PreferenceHandler.KEY_SAVE_CURRENT_TIME, 0);
        // true marks this as an add from the button when the bundle reaches the date picker.
        isQuantity = true;

        if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsDatePickerEnabled()) {
            // Past the cut-off the whole decision is left to the date picker and
            // showDatePickerDialog.
            if ((System.currentTimeMillis() - mSavedTime) > Constants.KEY_CUT_OFF_TIME) {
                Bundle args = new Bundle();
                args.putDouble(Constants.KEY_PRICE, mPrice);
                args.putInt(Constants.KEY_UNIT_ID, mUomId);
                args.putInt(Constants.KEY_PRODUCTID, mProductDetailID);
                args.putFloat(Constants.KEY_QUANTITY, mQuantity);
                args.putBoolean(Constants.KEY_IS_QUANTITY, isQuantity);
                args.putBoolean(Constants.KEY_IS_SPL_Price, isSpecial);
                args.putString(Constants.KEY_UOM_NAME, selectedUomName);
                args.putBoolean("KEY_IS_BUY", mProducts.getProduct().isBuyIn());
                DatePickerFragment mDatePickerFragment = new DatePickerFragment();
                mDatePickerFragment.setDatePickerListener(this);
                mDatePickerFragment.setArguments(args);
                addFragment(R.id.activity_main_container_frame, mDatePickerFragment, DatePickerFragment.class.getSimpleName(), true, getContext());

            } else {
                // Not on hold, the checks depend on which of the maximum and minimum order
                // features are on. With both on, the maximum is tested first and the minimum only
                // if the maximum passes.
                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !(customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold())) {

                    if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                        // A MaxOQ of 0 means no maximum. With MaxOQ 10, a quantity of 12 opens the
                        // maximum dialog and 10 goes straight to the add.
                        if (mProducts.getProduct() != null && mQuantity > mProducts.getProduct().getMaxOQ() && mProducts.getProduct().getMaxOQ() != 0) {
                            CommonUtils.setMaxOrderQuantity(getActivity(), null, null, null, mUomId, mPrice, mQuantity, productId, false, isSpecial, null, mProducts, null, true, null, false, mProducts.getProduct().isBuyIn(), new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer mValue, GetProductListResponse.Product mProductListItem, CartItem mCartProductsItem, Integer mUOMID, Double price, float mQuantityValue, Integer mProductID, boolean isAdd, Boolean mSpl, boolean mIsBuyIn) {
                                    mProducts.getProduct().setQuantity(mQuantityValue);
                                    // The maximum callback adds with the dialog's quantity but
                                    // with the fragment's mUomId and the price picked above. The
                                    // minimum callback uses the unit and price the dialog returns.
                                    addItemToCart(mIsBuyIn, mProductID, mQuantityValue, mUomId, mPrice, mSpl);
                                }
                            });
                        } else if (mProducts.getProduct() != null && mQuantity < mProducts.getProduct().getMinOQ()) {
                            // With MinOQ 5, a quantity of 2 opens the minimum dialog, and 5 passes
                            // straight to the add.
                            CommonUtils.setMinOrderQuantity(getActivity(), null, null, null, mUomId, mPrice, mQuantity, productId, false, isSpecial, null, mProducts, null, true, null, false, mProducts.getProduct().isBuyIn(), new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer mValue, GetProductListResponse.Product mProductListItem, CartItem mCartProductsItem, Integer mUOMID, Double price, float mQuantityValue, Integer mProductID, boolean isAdd, Boolean mSpl, boolean mIsBuyIn) {
                                    mProducts.getProduct().setQuantity(mQuantityValue);
                                    addItemToCart(mIsBuyIn, mProductID, mQuantityValue, mUOMID, price, mSpl);
                                }
                            });
                        } else {

                            // The progress bar is shown before a direct add. For buy-in products
                            // the cancel button in addItemToCart hides it again.
                            showProgressbar();
                            mProducts.getProduct().setQuantity(mQuantity);
                            addItemToCart(mProducts.getProduct().isBuyIn(), productId, mQuantity, mUomId, mPrice, isSpecial);
                        }
                    } else {
                        // Only the maximum feature on: just the upper limit is checked.
                        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                            if (mProducts.getProduct() != null && mQuantity > mProducts.getProduct().getMaxOQ() && mProducts.getProduct().getMaxOQ() != 0) {
                                CommonUtils.setMaxOrderQuantity(getActivity(), null, null, null, mUomId, mPrice, mQuantity, productId, false, isSpecial, null, mProducts, null, true, null, false, mProducts.getProduct().isBuyIn(), new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(Integer mValue, GetProductListResponse.Product mProductListItem, CartItem mCartProductsItem, Integer mUOMID, Double price, float mQuantityValue, Integer mProductID, boolean isAdd, Boolean mSpl, boolean mIsBuyIn) {
                                        mProducts.getProduct().setQuantity(mQuantityValue);
                                        addItemToCart(mIsBuyIn, mProductID, mQuantityValue, mUomId, mPrice, mSpl);
                                    }
                                });
                            } else {

                                showProgressbar();
                                mProducts.getProduct().setQuantity(mQuantity);
                                addItemToCart(mProducts.getProduct().isBuyIn(), productId, mQuantity, mUomId, mPrice, isSpecial);
                            }
                        } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                            // Only the minimum feature on: just the lower limit is checked.
                            if (mProducts.getProduct() != null && mQuantity < mProducts.getProduct().getMinOQ()) {
                                CommonUtils.setMinOrderQuantity(getActivity(), null, null, null, mUomId, mPrice, mQuantity, productId, false, isSpecial, null, mProducts, null, true, null, false, mProducts.getProduct().isBuyIn(), new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(Integer mValue, GetProductListResponse.Product mProductListItem, CartItem mCartProductsItem, Integer mUOMID, Double price, float mQuantityValue, Integer mProductID, boolean isAdd, Boolean mSpl, boolean mIsBuyIn) {
                                        mProducts.getProduct().setQuantity(mQuantityValue);
                                        addItemToCart(mIsBuyIn, mProductID, mQuantityValue, mUOMID, price, mSpl);
                                    }
                                });
                            } else {
                                showProgressbar();
                                mProducts.getProduct().setQuantity(mQuantity);
                                addItemToCart(mProducts.getProduct().isBuyIn(), productId, mQuantity, mUomId, mPrice, isSpecial);
                            }
                        } else {
                            // Neither limit feature on: the current quantity is written to the
                            // product and added at once.
                            showProgressbar();
                            mProducts.getProduct().setQuantity(mQuantity);
                            addItemToCart(mProducts.getProduct().isBuyIn(), productId, mQuantity, mUomId, mPrice, isSpecial);
                        }
                    }

                } else {
                    // On hold with browsing off, a dialog says so and nothing is added.
                    if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                    } else {
                        // On hold with browsing allowed, the same limit checks run so the customer
                        // sees them. In this branch every outcome, confirmed or not, ends in the
                        // browsing message without an add.
                        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                            if (mProducts.getProduct() != null && mQuantity > mProducts.getProduct().getMaxOQ() && mProducts.getProduct().getMaxOQ() != 0) {
                                CommonUtils.setMaxOrderQuantity(getActivity(), null, null, null, mUomId, mPrice, mQuantity, productId, false, isSpecial, null, mProducts, null, true, null, false, mProducts.getProduct().isBuyIn(), new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(Integer mValue, GetProductListResponse.Product mProductListItem, CartItem mCartProductsItem, Integer mUOMID, Double price, float mQuantityValue, Integer mProductID, boolean isAdd, Boolean mSpl, boolean mIsBuyIn) {
                                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                    }
                                });
                            } else if (mProducts.getProduct() != null && mQuantity < mProducts.getProduct().getMinOQ()) {
                                CommonUtils.setMinOrderQuantity(getActivity(), null, null, null, mUomId, mPrice, mQuantity, productId, false, isSpecial, null, mProducts, null, true, null, false, mProducts.getProduct().isBuyIn(), new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(Integer mValue, GetProductListResponse.Product mProductListItem, CartItem mCartProductsItem, Integer mUOMID, Double price, float mQuantityValue, Integer mProductID, boolean isAdd, Boolean mSpl, boolean mIsBuyIn) {
                                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                    }
                                });
                            } else {
                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                            }
                        } else {
                            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                                if (mProducts.getProduct() != null && mQuantity > mProducts.getProduct().getMaxOQ() && mProducts.getProduct().getMaxOQ() != 0) {
                                    CommonUtils.setMaxOrderQuantity(getActivity(), null, null, null, mUomId, mPrice, mQuantity, productId, false, isSpecial, null, mProducts, null, true, null, false, false, new AddToCartCallBack() {
                                        @Override
                                        public void productAddToCart(Integer mValue, GetProductListResponse.Product mProductListItem, CartItem mCartProductsItem, Integer mUOMID, Double price, float mQuantityValue, Integer mProductID, boolean isAdd, Boolean mSpl, boolean mIsBuyIn) {
                                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                        }
                                    });
                                } else {
                                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                }
                            } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                                if (mProducts.getProduct() != null && mQuantity < mProducts.getProduct().getMinOQ()) {
                                    CommonUtils.setMinOrderQuantity(getActivity(), null, null, null, mUomId, mPrice, mQuantity, productId, false, isSpecial, null, mProducts, null, true, null, false, false, new AddToCartCallBack() {
                                        @Override
                                        public void productAddToCart(Integer mValue, GetProductListResponse.Product mProductListItem, CartItem mCartProductsItem, Integer mUOMID, Double price, float mQuantityValue, Integer mProductID, boolean isAdd, Boolean mSpl, boolean mIsBuyIn) {
                                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                        }
                                    });
                                } else {
                                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                }
                            } else {
                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                            }

                        }

                    }
                }

            }

        } else {
            // Date picker feature off: the same decision tree as the within-cut-off branch above,
            // run straight away.
            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !(customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold())) {

                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                    if (mProducts.getProduct() != null && mQuantity > mProducts.getProduct().getMaxOQ() && mProducts.getProduct().getMaxOQ() != 0) {
                        CommonUtils.setMaxOrderQuantity(getActivity(), null, null, null, mUomId, mPrice, mQuantity, productId, false, isSpecial, null, mProducts, null, true, null, false, mProducts.getProduct().isBuyIn(), new AddToCartCallBack() {
                            @Override
                            public void productAddToCart(Integer mValue, GetProductListResponse.Product mProductListItem, CartItem mCartProductsItem, Integer mUOMID, Double price, float mQuantityValue, Integer mProductID, boolean isAdd, Boolean mSpl, boolean mIsBuyIn) {
                                mProducts.getProduct().setQuantity(mQuantityValue);
                                addItemToCart(mIsBuyIn, mProductID, mQuantityValue, mUomId, mPrice, mSpl);
                            }
                        });
                    } else if (mProducts.getProduct() != null && mQuantity < mProducts.getProduct().getMinOQ()) {
                        CommonUtils.setMinOrderQuantity(getActivity(), null, null, null, mUomId, mPrice, mQuantity, productId, false, isSpecial, null, mProducts, null, true, null, false, mProducts.getProduct().isBuyIn(), new AddToCartCallBack() {
                            @Override
                            public void productAddToCart(Integer mValue, GetProductListResponse.Product mProductListItem, CartItem mCartProductsItem, Integer mUOMID, Double price, float mQuantityValue, Integer mProductID, boolean isAdd, Boolean mSpl, boolean mIsBuyIn) {
                                mProducts.getProduct().setQuantity(mQuantityValue);
                                addItemToCart(mIsBuyIn, mProductID, mQuantityValue, mUOMID, price, mSpl);
                            }
                        });
                    } else {
                        showProgressbar();
                        mProducts.getProduct().setQuantity(mQuantity);
                        addItemToCart(mProducts.getProduct().isBuyIn(), productId, mQuantity, mUomId, mPrice, isSpecial);
                    }
                } else {
                    // Only the maximum feature on: quantities above a non-zero MaxOQ open the
                    // maximum dialog, and the rest are added directly.
                    if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                        if (mProducts.getProduct() != null && mQuantity > mProducts.getProduct().getMaxOQ() && mProducts.getProduct().getMaxOQ() != 0) {
                            CommonUtils.setMaxOrderQuantity(getActivity(), null, null, null, mUomId, mPrice, mQuantity, productId, false, isSpecial, null, mProducts, null, true, null, false, mProducts.getProduct().isBuyIn(), new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer mValue, GetProductListResponse.Product mProductListItem, CartItem mCartProductsItem, Integer mUOMID, Double price, float mQuantityValue, Integer mProductID, boolean isAdd, Boolean mSpl, boolean mIsBuyIn) {
                                    mProducts.getProduct().setQuantity(mQuantityValue);
                                    addItemToCart(mIsBuyIn, mProductID, mQuantityValue, mUomId, mPrice, mSpl);
                                }
                            });
                        } else {

                            showProgressbar();
                            mProducts.getProduct().setQuantity(mQuantity);
                            addItemToCart(mProducts.getProduct().isBuyIn(), productId, mQuantity, mUomId, mPrice, isSpecial);
                        }
                    } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                        // Only the minimum feature on: quantities below MinOQ open the minimum
                        // dialog, and the rest are added directly.
                        if (mProducts.getProduct() != null && mQuantity < mProducts.getProduct().getMinOQ()) {
                            CommonUtils.setMinOrderQuantity(getActivity(), null, null, null, mUomId, mPrice, mQuantity, productId, false, isSpecial, null, mProducts, null, true, null, false, mProducts.getProduct().isBuyIn(), new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer mValue, GetProductListResponse.Product mProductListItem, CartItem mCartProductsItem, Integer mUOMID, Double price, float mQuantityValue, Integer mProductID, boolean isAdd, Boolean mSpl, boolean mIsBuyIn) {
                                    mProducts.getProduct().setQuantity(mQuantityValue);
                                    addItemToCart(mIsBuyIn, mProductID, mQuantityValue, mUOMID, price, mSpl);
                                }
                            });
                        } else {
                            showProgressbar();
                            mProducts.getProduct().setQuantity(mQuantity);
                            addItemToCart(mProducts.getProduct().isBuyIn(), productId, mQuantity, mUomId, mPrice, isSpecial);
                        }
                    } else {
                        // Keep the current quantity when the field is empty or holds no digit
                        String quantityText = etQuantity.getText().toString().trim();
                        // This parse keeps any fraction exactly as typed. Rounding for customers
                        // without decimals happens only in the Done handler.
                        if (!quantityText.isEmpty() && quantityText.matches(".*\\d.*")) {
                            mQuantity = Float.valueOf(quantityText);
                        }
                        // The product's quantity is updated before the add so the success message
                        // reports the number sent.
                        mProducts.getProduct().setQuantity(mQuantity);
                        addItemToCart(mProducts.getProduct().isBuyIn(), productId, mQuantity, mUomId, mPrice, isSpecial);
                    }
                }

            } else {
                // On hold, the date-picker-off branch mirrors the one above: the browsing message
                // when browsing is off, and limit dialogs that end in that message when it is on.
                if ((customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust())) {
                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                } else {
                    if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                        if (mProducts.getProduct() != null && mQuantity > mProducts.getProduct().getMaxOQ() && mProducts.getProduct().getMaxOQ() != 0) {
                            CommonUtils.setMaxOrderQuantity(getActivity(), null, null, null, mUomId, mPrice, mQuantity, productId, false, isSpecial, null, mProducts, null, true, null, false, false, new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer mValue, GetProductListResponse.Product mProductListItem, CartItem mCartProductsItem, Integer mUOMID, Double price, float mQuantityValue, Integer mProductID, boolean isAdd, Boolean mSpl, boolean mIsBuyIn) {
                                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                }
                            });
                        } else if (mProducts.getProduct() != null && mQuantity < mProducts.getProduct().getMinOQ()) {
                            CommonUtils.setMinOrderQuantity(getActivity(), null, null, null, mUomId, mPrice, mQuantity, productId, false, isSpecial, null, mProducts, null, true, null, false, false, new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer mValue, GetProductListResponse.Product mProductListItem, CartItem mCartProductsItem, Integer mUOMID, Double price, float mQuantityValue, Integer mProductID, boolean isAdd, Boolean mSpl, boolean mIsBuyIn) {
                                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                }
                            });
                        } else {
                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                        }
                    } else {
                        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                            if (mProducts.getProduct() != null && mQuantity > mProducts.getProduct().getMaxOQ() && mProducts.getProduct().getMaxOQ() != 0) {
                                CommonUtils.setMaxOrderQuantity(getActivity(), null, null, null, mUomId, mPrice, mQuantity, productId, false, isSpecial, null, mProducts, null, true, null, false, false, new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(Integer mValue, GetProductListResponse.Product mProductListItem, CartItem mCartProductsItem, Integer mUOMID, Double price, float mQuantityValue, Integer mProductID, boolean isAdd, Boolean mSpl, boolean mIsBuyIn) {
                                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));

                                    }
                                });
                            } else {
                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                            }
                        } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                            if (mProducts.getProduct() != null && mQuantity < mProducts.getProduct().getMinOQ()) {
                                CommonUtils.setMinOrderQuantity(getActivity(), null, null, null, mUomId, mPrice, mQuantity, productId, false, isSpecial, null, mProducts, null, true, null, false, false, new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(Integer mValue, GetProductListResponse.Product mProductListItem, CartItem mCartProductsItem, Integer mUOMID, Double price, float mQuantityValue, Integer mProductID, boolean isAdd, Boolean mSpl, boolean mIsBuyIn) {
                                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));

                                    }
                                });
                            } else {
                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));

                            }
                        } else {
                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));

                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the customer's display flags. Price uses INVISIBLE rather than GONE, so its space
     * stays in the layout when hidden.
     */
    private void checkManageFeatures(GetProductDetailResponse.Product product) {
        if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isShowPrice()) {
            txtProductPrice.setVisibility(View.VISIBLE);
        } else {
            txtProductPrice.setVisibility(View.INVISIBLE);
        }

        // Positive stock shows the rounded count and the available text in green. Zero or less
        // shows the count and the not-available text in red, but only while the fragment is added
        // and visible.
        if (product.getStockQuantity() > 0 && getActivity() != null) {
            txtStock.setText(String.valueOf(Math.round(product.getStockQuantity())));
            if (isAdded() && getUserVisibleHint()) {
                txtAvailable.setText(getString(R.string.product_avail));
            }
            txtAvailable.setTextColor(ContextCompat.getColor(mActivity, R.color.tick_green));
        } else {
            if (isAdded() && getUserVisibleHint()) {
                txtStock.setText(String.valueOf(Math.round(product.getStockQuantity())));
                txtStock.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
                txtAvailable.setText(getString(R.string.not_product_avail));
                txtAvailable.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
            }
        }


        // These two checks only ever hide their sections. Because the inflated view is reused, a
        // section hidden once stays hidden for as long as that view lives.
        if (customerFeatures != null && !customerFeatures.getResult().getCustomerFeatures().isShowStock()) {
            llStock.setVisibility(View.GONE);
        }
        if (customerFeatures != null && !customerFeatures.getResult().getCustomerFeatures().isHighlightStock()) {
            llAvailability.setVisibility(View.GONE);

        }

        // Supplier and star are switched both ways, so they follow the current flags on each load.
        if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isShowSupplier()) {
            txtSupplierName.setVisibility(View.VISIBLE);
        } else {
            txtSupplierName.setVisibility(View.GONE);

        }

        if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isAddItemToPantry()) {
            imgStar.setVisibility(View.VISIBLE);
        } else {
            imgStar.setVisibility(View.GONE);

        }

        // Weekly sales show only when the product history feature is on.
        llweeklySales.setVisibility(allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().getIsShowProductHistory() ? View.VISIBLE : View.GONE);


    }

    /**
     * Draws the unit, price and colour when prices come per unit. Nothing happens while the
     * fragment is detached from its activity.
     */
    private void setDynamicUomList(final List<GetProductDetailResponse.DynamicUOM> dynamicUOM, GetProductDetailResponse.Result products) {

        if (getActivity() != null) {
            int mColorID = R.color.product_name_color;
            if (dynamicUOM != null && dynamicUOM.size() > 0 && dynamicUOM.size() > 1) {
                // With more than one unit the spinner stays hidden and only holds the selected
                // position. txtUom acts as a button that cycles through the units.
                txtUom.setVisibility(View.VISIBLE);
                spinProductUnit.setVisibility(View.GONE);
                // The adapter is attached to the hidden spinner so getSelectedItemPosition can
                // pick a unit's price in the add paths.
                ProductDetailUnitAdapter mAdapter = new ProductDetailUnitAdapter(dynamicUOM, getActivity());
                spinProductUnit.setAdapter(mAdapter);
                // This preselects the unit whose id matches the product's own UOMID and takes its
                // price, colour and name. If no unit matches, the spinner stays at position 0 and
                // mUomId and selectedUomName keep that first unit.
                mUomId = dynamicUOM.get(0).getUOMID();
                selectedUomName = dynamicUOM.get(0).getUOMDesc();
                for (int i = 0; i < dynamicUOM.size(); i++) {
                    if (dynamicUOM.get(i).getUOMID() == mProducts.getProduct().getUOMID()) {
                        spinProductUnit.setSelection(i);
                        if (!userType.equals(Constants.KEY_ROLE)) {
                            txtProductPrice.setTextColor(ContextCompat.getColor(getActivity(), dynamicUOM.get(i).isPromotional() || dynamicUOM.get(i).isSpecial() ? dynamicUOM.get(i).isSpecial() ? R.color.red_bright : R.color.promotion_color : R.color.product_name_color));
                        }
                        mUomId = dynamicUOM.get(i).getUOMID();
                        txtUom.setText(dynamicUOM.get(i).getUOMDesc());
                        selectedUomName = dynamicUOM.get(i).getUOMDesc();
                        if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isShowPrice()) {
                            txtProductPrice.setText(dynamicUOM.get(i).getPrice() != 0d ? String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(dynamicUOM.get(i).getPrice())) : getString(R.string.market_price) + " " + allFeaturesResponse.getResult().getCurrency());
                        }
                    }
                }
                // A drop-down arrow is drawn at the end of txtUom. Relative compound drawables
                // exist only from API 17.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    txtUom.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.spinner_drop_down, 0);
                }
                txtUom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap advances to the next unit and wraps around. With three units,
                        // position 2 goes to 0 and 0 goes to 1.
                        int position = spinProductUnit.getSelectedItemPosition();
                        if (position == spinProductUnit.getCount() - 1) {
                            position = 0;
                        } else {
                            position = position + 1;
                        }
                        // The unit name, colour, price and mUomId all follow the new position, so
                        // the next add uses the unit now shown.
                        spinProductUnit.setSelection(position);
                        txtUom.setText(dynamicUOM.get(position).getUOMDesc());
                        selectedUomName = dynamicUOM.get(position).getUOMDesc();
                        if (!userType.equals(Constants.KEY_ROLE) && getActivity() != null) {
                            txtProductPrice.setTextColor(ContextCompat.getColor(getActivity(), dynamicUOM.get(position).isPromotional() || dynamicUOM.get(position).isSpecial() ? dynamicUOM.get(position).isSpecial() ? R.color.red_bright : R.color.promotion_color : R.color.product_name_color));
                        }
                        if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isShowPrice()) {
                            txtProductPrice.setText(dynamicUOM.get(position).getPrice() != 0d ? String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(dynamicUOM.get(position).getPrice())) : getString(R.string.market_price) + " " + allFeaturesResponse.getResult().getCurrency());
                        }
                        mUomId = dynamicUOM.get(position).getUOMID();

                    }
                });
            } else {
                // One unit or fewer: the first unit supplies the id, colour, price and name.
                // mColorID keeps the normal name colour when that unit is neither promotional nor
                // special.
                mUomId = dynamicUOM.get(0).getUOMID();
                if (!userType.equals(Constants.KEY_ROLE) && getActivity() != null) {
                    txtProductPrice.setTextColor(ContextCompat.getColor(getActivity(), dynamicUOM.get(0).isPromotional() || dynamicUOM.get(0).isSpecial() ? dynamicUOM.get(0).isSpecial() ? R.color.red_bright : R.color.promotion_color : mColorID));
                }
                if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isShowPrice()) {
                    txtProductPrice.setText(dynamicUOM.get(0).getPrice() != 0d ? String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(dynamicUOM.get(0).getPrice())) : getString(R.string.market_price) + " " + allFeaturesResponse.getResult().getCurrency());
                }
                txtUom.setText(dynamicUOM.get(0).getUOMDesc());
                selectedUomName = dynamicUOM.get(0).getUOMDesc();
                txtUom.setVisibility(View.VISIBLE);
                spinProductUnit.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void showMessage(String message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    /**
     * Builds the success dialog after an add. A stored quantity of 0 counts as 1.
     */
    @Override
    public void productAddedSuccessfully() {
        float productQuantity;
        if (mProducts.getProduct().getQuantity() == 0.0f) {
            productQuantity = 1.0f;
        } else {
            productQuantity = mProducts.getProduct().getQuantity();
        }
        String mMessage;
        // EA and EACH use the unit strings, and CTN and CARTON use the carton strings, all matched
        // ignoring case. Other unit names are put into a built sentence. Plural applies above 1,
        // so 1 is singular and 1.5 is plural, and isInCart picks update wording over added
        // wording.
        if (selectedUomName.equalsIgnoreCase("EA")) {
            if (mProducts.getProduct().isInCart) {
                if (productQuantity > 1) {
                    mMessage = getString(R.string.units_update_success);
                } else {
                    mMessage = getString(R.string.unit_update_success);
                }
            } else {
                if (productQuantity > 1) {
                    mMessage = getString(R.string.units_added_success);
                } else {
                    mMessage = getString(R.string.unit_added_success);
                }
            }
        } else {
            if (selectedUomName.equalsIgnoreCase("EACH")) {
                if (mProducts.getProduct().isInCart) {
                    if (productQuantity > 1) {
                        mMessage = getString(R.string.units_update_success);
                    } else {
                        mMessage = getString(R.string.unit_update_success);
                    }
                } else {
                    if (productQuantity > 1) {
                        mMessage = getString(R.string.units_added_success);
                    } else {
                        mMessage = getString(R.string.unit_added_success);
                    }
                }

            } else if (selectedUomName.equalsIgnoreCase("CTN")) {
                if (mProducts.getProduct().isInCart) {
                    if (productQuantity > 1) {
                        mMessage = getString(R.string.cartons_update_success);
                    } else {
                        mMessage = getString(R.string.carton_update_success);
                    }
                } else {
                    if (productQuantity > 1) {
                        mMessage = getString(R.string.cartons_add_success);
                    } else {
                        mMessage = getString(R.string.carton_add_success);
                    }
                }
            } else if (selectedUomName.equalsIgnoreCase("CARTON")) {
                if (mProducts.getProduct().isInCart) {
                    if (productQuantity > 1) {
                        mMessage = getString(R.string.cartons_update_success);
                    } else {
                        mMessage = getString(R.string.carton_update_success);
                    }
                } else {
                    if (productQuantity > 1) {
                        mMessage = getString(R.string.cartons_add_success);
                    } else {
                        mMessage = getString(R.string.carton_add_success);
                    }
                }
            } else {
                // Any other unit name is placed at the start of a fixed sentence.
                if (mProducts.getProduct().isInCart) {
                    mMessage = selectedUomName + " update successfully in the cart";
                } else {
                    mMessage = selectedUomName + " added successfully in the cart";
                }
            }

        }
        String quantityMessage;
        // The quantity is put in front of the text. With decimals off, 2.5 becomes 3, so a new CTN
        // add of 2.5 reads as 3 followed by the plural carton string.
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
            quantityMessage = Utilities.roundTwoFloat(productQuantity) + " " + mMessage;
        } else {
            quantityMessage = Math.round(productQuantity) + " " + mMessage;
        }
        showDialog(mProducts.getProduct().getProductName(), quantityMessage);
        // Marks the product as in the cart so the next success message uses update wording, then
        // asks for the new cart count, which arrives in getCount.
        mProducts.getProduct().isInCart = true;
        mProducts.getProduct().setQuantity(productQuantity);
        productDetailPresentor.getCartCount(isRepUser);
    }

    @Override
    public void getCount(Integer count) {
        //shows updated cart count items
        cartCount(count);
    }

    @Override
    public void setSelectedProductImage(String productImage) {
        // Loads the given image into the large view with spaces encoded and no placeholder.
        Picasso.with(getActivity()).load(productImage.replace(" ", "%20")).into(imgProduct);
    }

    @Override
    public void productAddedFavListSuccessfully() {
        // Fills the star and sets isInPantry on the loaded product, so the model agrees with the
        // icon.
        imgStar.setImageResource(R.drawable.ic_fill_circle_star);
        showDialog(getString(R.string.app_name), getString(R.string.added_successfully));
        mProducts.getProduct().isInPantry = true;

    }

    @Override
    public void showAddProductFail(String message) {
        // The server message is not shown. The non-food version flag picks favourite or pantry
        // wording for the already-exists dialog.
        if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().getIsNonFoodVersion()) {
            showDialog(getString(R.string.app_name), getString(R.string.fav_already_exist));
        } else {
            showDialog(getString(R.string.app_name), getString(R.string.pantry_already_exist));
        }
    }

    @Override
    public void showProductDetailFailMessage(String message) {
        // Shows the message and pops this fragment off the main container, leaving the screen.
        showToast(message, Toast.LENGTH_LONG);
        popFragment(R.id.activity_main_container_frame, getActivity());
    }

    @Override
    public void changeSpecialPrice() {
        // Reloads the detail with the same id and rep flag, so setProductDetailData redraws prices
        // after a special price change.
        productDetailPresentor.getProductDetail(productId, isRepUser);

    }

    @Override
    public void selectProduct(String productCode) {
        // Hides progress and shows the given product code as a long toast.
        hideProgress();
        showToast(productCode, Toast.LENGTH_LONG);

    }

    @Override
    public void showGetFavListFail(String message) {
        // The message is ignored and a dialog asks the user to create a favourites list.
        hideProgress();
        showDialog(getString(R.string.app_name), getString(R.string.txt_create_fav));
    }

    @Override
    public void showDatePickerDialog(GetProductListResponse.Product mProductListItem, Integer productId, double mPrice, float mQuantity, Integer mUomId, Integer position, boolean isAdd, boolean isUpdate, boolean isSpecial, String selectedUomName, boolean buyIn) {
        this.selectedUomName = selectedUomName;
        // Not on hold: isAdd with isUpdate adds at once, isAdd alone runs the limit checks, and
        // otherwise the quantity popup opens prefilled with the passed quantity.
        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerDetails() != null && !(customerFeatures.getResult().getCustomerDetails().get(0).getDebtorOnHold())) {
            if (isAdd) {
                if (isUpdate) {
                    // Update adds use the fragment's unit id and the loaded product id rather than
                    // the passed ones.
                    addItemToCart(buyIn, mProductDetailID, mQuantity, this.mUomId, mPrice, isSpecial);

                } else {

                    // The same limit checks as addToCart, using the passed quantity, price and
                    // unit instead of the fields.
                    if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                        if (mProducts.getProduct() != null && mQuantity > mProducts.getProduct().getMaxOQ() && mProducts.getProduct().getMaxOQ() != 0) {
                            CommonUtils.setMaxOrderQuantity(getActivity(), null, null, null, mUomId, mPrice, mQuantity, productId, false, isSpecial, null, mProducts, null, true, null, false, buyIn, new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer mValue, GetProductListResponse.Product mProductListItem, CartItem mCartProductsItem, Integer mUOMID, Double price, float mQuantityValue, Integer mProductID, boolean isAdd, Boolean mSpl, boolean mIsBuyIn) {
                                    mProducts.getProduct().setQuantity(mQuantityValue);
                                    addItemToCart(mIsBuyIn, mProductDetailID, mQuantityValue, mUOMID, price, mSpl);
                                }
                            });
                        } else if (mProducts.getProduct() != null && mQuantity < mProducts.getProduct().getMinOQ()) {
                            CommonUtils.setMinOrderQuantity(getActivity(), null, null, null, mUomId, mPrice, mQuantity, productId, false, isSpecial, null, mProducts, null, true, null, false, buyIn, new AddToCartCallBack() {
                                @Override
                                public void productAddToCart(Integer mValue, GetProductListResponse.Product mProductListItem, CartItem mCartProductsItem, Integer mUOMID, Double price, float mQuantityValue, Integer mProductID, boolean isAdd, Boolean mSpl, boolean mIsBuyIn) {
                                    mProducts.getProduct().setQuantity(mQuantityValue);
                                    addItemToCart(mIsBuyIn, mProductID, mQuantityValue, mUOMID, price, mSpl);
                                }
                            });
                        } else {
                            // A direct add here sends the passed quantity without writing it to
                            // the product first.
                            showProgressbar();
                            addItemToCart(mProducts.getProduct().isBuyIn(), mProductDetailID, mQuantity, mUomId, mPrice, isSpecial);
                        }
                    } else {
                        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                            if (mProducts.getProduct() != null && mQuantity > mProducts.getProduct().getMaxOQ() && mProducts.getProduct().getMaxOQ() != 0) {
                                CommonUtils.setMaxOrderQuantity(getActivity(), null, null, null, this.mUomId, mPrice, mQuantity, productId, false, false, null, mProducts, null, true, null, false, buyIn, new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(Integer mValue, GetProductListResponse.Product mProductListItem, CartItem mCartProductsItem, Integer mUOMID, Double price, float mQuantityValue, Integer mProductID, boolean isAdd, Boolean mSpl, boolean mIsBuyIn) {
                                        mProducts.getProduct().setQuantity(mQuantityValue);
                                        addItemToCart(mIsBuyIn, mProductDetailID, mQuantityValue, mUOMID, price, mSpl);
                                    }
                                });
                            } else {

                                showProgressbar();
                                addItemToCart(mProducts.getProduct().isBuyIn(), mProductDetailID, mQuantity, mUomId, mPrice, isSpecial);
                            }
                        } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                            if (mProducts.getProduct() != null && mQuantity < mProducts.getProduct().getMinOQ()) {
                                CommonUtils.setMinOrderQuantity(getActivity(), null, null, null, mUomId, mPrice, mQuantity, productId, false, isSpecial, null, mProducts, null, true, null, false, buyIn, new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(Integer mValue, GetProductListResponse.Product mProductListItem, CartItem mCartProductsItem, Integer mUOMID, Double price, float mQuantityValue, Integer mProductID, boolean isAdd, Boolean mSpl, boolean mIsBuyIn) {
                                        mProducts.getProduct().setQuantity(mQuantityValue);
                                        addItemToCart(mIsBuyIn, mProductID, mQuantityValue, mUOMID, price, mSpl);
                                    }
                                });
                            } else {
                                showProgressbar();
                                mProducts.getProduct().setQuantity(mQuantity);
                                addItemToCart(mProducts.getProduct().isBuyIn(), mProductDetailID, mQuantity, mUomId, mPrice, isSpecial);
                            }
                        } else {
                            showProgressbar();
                            mProducts.getProduct().setQuantity(mQuantity);
                            addItemToCart(mProducts.getProduct().isBuyIn(), mProductDetailID, mQuantity, mUomId, mPrice, isSpecial);
                        }
                    }
                }
            } else {
                if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
                    // The popup opens with the quantity from the date picker. Both isSelected
                    // branches redraw the label, store the quantity and add in the same way.
                    CommonUtils.quantityValueDialog(getActivity(), null, null, null, mPrice, this.mUomId, mProductDetailID, mQuantity, mProducts, null, false, false, false, customerFeatures, null, false, userType, mProducts.getProduct().isBuyIn(), new QuantityCallBack() {
                        @Override
                        public void setValue(Integer position, GetProductListResponse.Product mProductListItem, CartItem mCartProductsItem, Integer mUOMId, Double mPrice, float mQuantity, Integer mProductID, boolean isAdd, Boolean isSaving, boolean isSelected, boolean isfromEditableClick, boolean buyIn) {
                            if (isSelected) {
                                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                                    txtQuantity.setText(String.valueOf(Utilities.roundTwoFloat(mQuantity)));
                                } else {
                                    txtQuantity.setText(String.valueOf(Math.round(mQuantity)));
                                }
                                ProductDetailFragment.this.mQuantity = mQuantity;
                                mProducts.getProduct().setQuantity(mQuantity);
                                addItemToCart(buyIn, mProductID, mQuantity, mUOMId, mPrice, isSaving);

                            } else {
                                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                                    txtQuantity.setText(String.valueOf(Utilities.roundTwoFloat(mQuantity)));
                                } else {
                                    txtQuantity.setText(String.valueOf(Math.round(mQuantity)));
                                }
                                ProductDetailFragment.this.mQuantity = mQuantity;
                                mProducts.getProduct().setQuantity(mQuantity);
                                addItemToCart(buyIn, mProductID, mQuantity, mUOMId, mPrice, isSaving);
                            }
                        }
                    });
                }

            }
        } else {
            // On hold with browsing off, only the message appears. With browsing allowed, each
            // route below ends in the browsing message without an add, and with the popup feature
            // off nothing opens.
            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && !customerFeatures.getResult().getCustomerFeatures().isBrowsingEnabledForHoldCust()) {
                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
            } else {
                if (isAdd) {
                    if (isUpdate) {
                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                    } else {

                        if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ() && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                            if (mProducts.getProduct() != null && mQuantity > mProducts.getProduct().getMaxOQ() && mProducts.getProduct().getMaxOQ() != 0) {
                                CommonUtils.setMaxOrderQuantity(getActivity(), null, null, null, mUomId, mPrice, mQuantity, productId, false, isSpecial, null, mProducts, null, true, null, false, buyIn, new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(Integer mValue, GetProductListResponse.Product mProductListItem, CartItem mCartProductsItem, Integer mUOMID, Double price, float mQuantityValue, Integer mProductID, boolean isAdd, Boolean mSpl, boolean mIsBuyIn) {
                                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));

                                    }
                                });
                            } else if (mProducts.getProduct() != null && mQuantity < mProducts.getProduct().getMinOQ()) {
                                CommonUtils.setMinOrderQuantity(getActivity(), null, null, null, mUomId, mPrice, mQuantity, productId, false, isSpecial, null, mProducts, null, true, null, false, buyIn, new AddToCartCallBack() {
                                    @Override
                                    public void productAddToCart(Integer mValue, GetProductListResponse.Product mProductListItem, CartItem mCartProductsItem, Integer mUOMID, Double price, float mQuantityValue, Integer mProductID, boolean isAdd, Boolean mSpl, boolean mIsBuyIn) {
                                        showDialog(getString(R.string.app_name), getString(R.string.browsing_app));

                                    }
                                });
                            } else {
                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                            }
                        } else {
                            if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMaxOQ()) {
                                if (mProducts.getProduct() != null && mQuantity > mProducts.getProduct().getMaxOQ() && mProducts.getProduct().getMaxOQ() != 0) {
                                    CommonUtils.setMaxOrderQuantity(getActivity(), null, null, null, this.mUomId, mPrice, mQuantity, productId, false, false, null, mProducts, null, true, null, false, buyIn, new AddToCartCallBack() {
                                        @Override
                                        public void productAddToCart(Integer mValue, GetProductListResponse.Product mProductListItem, CartItem mCartProductsItem, Integer mUOMID, Double price, float mQuantityValue, Integer mProductID, boolean isAdd, Boolean mSpl, boolean mIsBuyIn) {
                                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));

                                        }
                                    });
                                } else {
                                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                }
                            } else if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isMOQ()) {
                                if (mProducts.getProduct() != null && mQuantity < mProducts.getProduct().getMinOQ()) {
                                    CommonUtils.setMinOrderQuantity(getActivity(), null, null, null, mUomId, mPrice, mQuantity, productId, false, isSpecial, null, mProducts, null, true, null, false, buyIn, new AddToCartCallBack() {
                                        @Override
                                        public void productAddToCart(Integer mValue, GetProductListResponse.Product mProductListItem, CartItem mCartProductsItem, Integer mUOMID, Double price, float mQuantityValue, Integer mProductID, boolean isAdd, Boolean mSpl, boolean mIsBuyIn) {
                                            showDialog(getString(R.string.app_name), getString(R.string.browsing_app));

                                        }
                                    });

                                } else {
                                    showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                                }
                            } else {
                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                            }
                        }
                    }

                } else {
                    if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
                        // The popup still opens for a customer on hold, but choosing a value only
                        // shows the browsing message.
                        CommonUtils.quantityValueDialog(getActivity(), null, null, null, mPrice, this.mUomId, mProductDetailID, mQuantity, mProducts, null, false, false, false, customerFeatures, null, false, userType, false, new QuantityCallBack() {
                            @Override
                            public void setValue(Integer position, GetProductListResponse.Product mProductListItem, CartItem mCartProductsItem, Integer mUOMId, Double mPrice, float mQuantity, Integer mProductID, boolean isAdd, Boolean isSaving, boolean isSelected, boolean isfromEditableClick, boolean buyIn) {
                                showDialog(getString(R.string.app_name), getString(R.string.browsing_app));
                            }
                        });
                    }

                }
            }
        }


    }

    /**
     * Final step of the add paths in this class. Buy-in products first ask for confirmation in a
     * custom dialog and send the add only on the positive button. Other products go straight to
     * the presenter with the rep flag.
     */
    private void addItemToCart(final boolean isBuyIn, final Integer productDetailID, final float quantityValue, final Integer unitID, final Double price, final Boolean isSpecial) {
        if (isBuyIn) {
            ShowBuyInProductCustomDialog(getString(R.string.app_name), getString(R.string.buy_in_message), new OnAlertDialogFragmentListener() {
                @Override
                public void onPositiveButtonClick(int mEntityId) {
                    // The presenter receives the product id, quantity, unit id, price, rep flag
                    // and special flag exactly as the caller passed them.
                    productDetailPresentor.addToCart(productDetailID, quantityValue, unitID, price, isRepUser, isSpecial);
                }

                @Override
                public void onNegativeButtonClick(int mEntityId) {
                    // Cancelling hides the progress bar that some callers show before calling
                    // here, and nothing is sent.
                    hideProgressbar();
                }

                @Override
                public void onNeutralizeButtonClick(int mEntityId) {

                }

                @Override
                public void interfaceAttachError(int mEntityId, String error) {

                }

                @Override
                public void onBackPress(int mEntityId) {

                }
            }, 1);
        } else {
            productDetailPresentor.addToCart(productDetailID, quantityValue, unitID, price, isRepUser, isSpecial);
        }
    }
}
