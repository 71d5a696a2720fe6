/*
 * Binds product rows for ordering and sends every cart, favourite, enquiry, date-picker and
 * reorder action to ProductListView. A null entry at the end of the shown list gets view type 1
 * and the loader layout, while every other position gets the product layout. Each product bind
 * reloads feature flags, user type and the saved time from preferences into fields that all rows'
 * listeners share. Swipe, typed quantity and quantity tap each choose between the date picker, the
 * quantity popup, the buy-in popup and addToCart, and build their order values from four helpers
 * that read the unit spinner. After an action, the view calls back through the notify methods,
 * which clear productDateNotShown so later actions skip the date picker.
 */
package com.tortario.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.tortario.android.interfaces.ItemTouchHelperAdapter;
import com.tortario.android.interfaces.OnStartDragListener;
import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.utils.CommonUtils;
import com.tortario.android.utils.Constants;
import com.tortario.android.utils.InputFilterDecimal;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.Callback;
import com.tortario.android.view.ProductListView;
import com.southernfresh.R;
import com.squareup.picasso.Picasso;
import com.vatsal.imagezoomer.ImageZoomButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Binds the product list for ordering. Rows can be swiped right to add to the cart and left to add
 * to favourites. Rows are filtered by product name, and can be reordered by dragging. A null entry
 * at the end of the list acts as the loading footer.
 */
public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.Holder> implements Filterable, ItemTouchHelperAdapter {
    /**
     * Full list given to the constructor, which the filter searches. It is the same object as the
     * shown list until a non-empty search publishes a new one.
     */
    private List<GetProductListResponse.Product> mProductList;
    private Context mContext;
    private ProductListView mProductView;
    /**
     * List the RecyclerView shows. Every position, view type, item ID and listener lookup indexes
     * into this list, not the full one.
     */
    private List<GetProductListResponse.Product> mFilteredPrductList;
    /**
     * Set true when the loading footer is added and false when it is removed.
     */
    private boolean isLoading;
    /**
     * Reloaded from preferences on every product bind, so listeners read whichever value the most
     * recently bound row loaded.
     */
    private AllFeaturesResponse allFeaturesResponse;
    /**
     * Last row whose swipe menu opened, kept so swipeClose can close it.
     */
    private SwipeLayout mSwipeLayout;
    /**
     * Shared by all rows and starts true. While it is true, a swipe, Done or quantity tap may open
     * the date picker and the first label tap opens it. The label tap, productDateNoShow,
     * notifyQuantityChanged and notifyCartIconChanged set it false, after which actions go
     * straight to the cart or the popups.
     */
    private boolean productDateNotShown = true;
    /**
     * Passed as-is to showDatePicker. Swipe and Done set it true, a quantity tap sets it false,
     * and a label tap passes whatever value the last action left.
     */
    private boolean isShowDatePicker;
    /**
     * Reloaded at the start of every product bind by checkManageFeatures. It decides decimal
     * quantities, price, supplier, favourites, stock tick and long detail.
     */
    private GetCustomerFeatureResponse customerFeatures;
    /**
     * Time in milliseconds of the last swipe-open that was acted on, used to drop a second open
     * within 500 ms.
     */
    private long lastClicked = 0;
    /**
     * Saved time read from preferences. An action opens the date picker only when more than
     * KEY_CUT_OFF_TIME milliseconds have passed since it.
     */
    private long mSavedTime;
    /**
     * When this equals KEY_ROLE, price colours are left unchanged and only the price text is set.
     */
    private String userType;
    /**
     * Drop-down arrow loaded once, used as the spinner background and as the end icon of the unit
     * label when a unit choice exists.
     */
    private Drawable drawable;
    /**
     * When null, the drag handle is hidden and touching it starts nothing.
     */
    private OnStartDragListener onStartDragListener;

    /**
     * Both list fields refer to the same list object, so addLoadingFooter, addItem and clearData
     * change the full list too until a search result replaces the shown one.
     */
    public ProductsAdapter(Context context, RecyclerView recyclerView, List<GetProductListResponse.Product> mProductList, ProductListView mProductView, OnStartDragListener onStartDragListener) {
        this.mProductList = mProductList;
        this.mContext = context;
        this.mProductView = mProductView;
        this.mFilteredPrductList = mProductList;
        this.onStartDragListener = onStartDragListener;
        // The arrow drawable is loaded once here, because every Holder built later reads it in its
        // own constructor.
        drawable = AppCompatResources.getDrawable(mContext, R.drawable.spinner_drop_down);
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter. Both filter callbacks read and write the adapter's list
        // fields directly.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Search ignores case and looks only at the product name. This runs off the UI
                // thread, so it reads a copy of the list, skips the loading footer and leaves the
                // shown list to publishResults.
                String charString = constraint.toString().toLowerCase();
                List<GetProductListResponse.Product> filtered;
                // An empty query hands back the full list object itself, not a copy. The shown
                // list and the full list become one object again, including any loading footer at
                // its end.
                if (charString.isEmpty()) {
                    filtered = mProductList;
                } else {
                    ArrayList<GetProductListResponse.Product> filteredList = new ArrayList<>();
                    // Iterating a copy means products appended to the full list during the search
                    // do not disturb the loop.
                    for (GetProductListResponse.Product prod : new ArrayList<>(mProductList)) {
                        if (prod != null && prod.getProductName().toLowerCase().contains(charString)) {
                            filteredList.add(prod);
                        }
                    }
                    filtered = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread. It swaps the shown list reference, redraws every row, and
                // then tells the view whether anything matched. For example, query "xyz" with no
                // match reports noSearchedProductFound.
                mFilteredPrductList = (ArrayList<GetProductListResponse.Product>) filterResults.values;
                notifyDataSetChanged();
                if (mFilteredPrductList.size() == 0)
                    mProductView.noSearchedProductFound();
                else
                    mProductView.searchedProductFound();

            }
        };
    }

    /**
     * Appends a null, which getItemViewType reports as type 1. The inserted position is the new
     * last index, e.g. 20 when the list grew from 20 to 21 entries.
     */
    public void addLoadingFooter() {
        isLoading = true;
        mFilteredPrductList.add(null);
        notifyItemInserted(mFilteredPrductList.size() - 1);
    }

    /**
     * Removes the last entry only when it is null and its index is above 0. For example, 21
     * entries with null at 20 remove index 20, while a list holding only the footer at index 0 is
     * left unchanged.
     */
    public void removeLoadingFooter() {
        isLoading = false;
        int position = mFilteredPrductList.size() - 1;
        if (position > 0 && mFilteredPrductList.get(position) == null) {
            mFilteredPrductList.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only a null in the last slot is the footer. Any other position, including a null
        // elsewhere, returns 0, and onBindViewHolder then skips the null.
        return (position == mFilteredPrductList.size() - 1 && mFilteredPrductList.get(mFilteredPrductList.size() - 1) == null) ? 1 : 0;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates the product row and any other type inflates the loader.
        int layoutRes = viewType == 0 ? R.layout.frag_productlist_inflated_view : R.layout.loader;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        // The view type is passed on so the Holder looks up row views only for product rows.
        return new Holder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // Loader holders have no views looked up, so only type 0 is bound, and a null product at a
        // type-0 position is skipped as well.
        if (holder.getItemViewType() == 0) {
            if (mFilteredPrductList.get(position) != null) {
                // Runs first so that customerFeatures is fresh for the quantity, decimal and price
                // branches below.
                checkManageFeatures(holder, mFilteredPrductList.get(position));
                holder.imgSorting.setVisibility(onStartDragListener != null ? View.VISIBLE : View.GONE);

                // The saved time, feature flags and user type are read again on every bind, so a
                // change in preferences shows on the next rebind of a row.
                mSavedTime = PreferenceHandler.readLong(mContext, PreferenceHandler.KEY_SAVE_CURRENT_TIME, 0);
                allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(mContext).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
                userType = PreferenceHandler.readString(mContext, PreferenceHandler.USER_TYPE, "");
                // Each bind creates the three typefaces from the asset files again.
                holder.txtProductName.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Roboto-Regular_0.ttf"));
                holder.txtProductPrice.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Roboto-Bold_0.ttf"));
                holder.txtStock.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Roboto-Bold_0.ttf"));
                holder.txtProductName.setText(mFilteredPrductList.get(position).getProductName().trim());
                // Shows the code-number label string followed directly by the trimmed code.
                holder.txtProductCode.setText(mContext.getString(R.string.txt_code_no) + mFilteredPrductList.get(position).getProductCode().trim());
                // An empty supplier shows "N/A". The view is hidden anyway unless the supplier
                // feature is on.
                holder.txtProductType.setText(mFilteredPrductList.get(position).getSupplier().length() > 0 ? mFilteredPrductList.get(position).getSupplier().trim() : "N/A");
                // An empty description shows the no-description string. Any other description is
                // shown untrimmed.
                holder.txtProductDesc.setText(mFilteredPrductList.get(position).getDescription().equals("") ? mContext.getString(R.string.no_desc_avail) : mFilteredPrductList.get(position).getDescription());
                if (mFilteredPrductList.get(position).getProductImage() != null && !mFilteredPrductList.get(position).getProductImage().isEmpty()) {
                    // Spaces in the URL become %20 before loading. Picasso shows the placeholder
                    // while loading and again on error.
                    Picasso.with(mContext).load(mFilteredPrductList.get(position).getProductImage().replace(" ", "%20")).placeholder(R.drawable.ic_product_image_placeholder).error(R.drawable.ic_product_image_placeholder).into(holder.imgProduct);
                } else {
                    holder.imgProduct.setImageResource(R.drawable.ic_product_image_placeholder);
                }
                // A stored quantity of 0 is changed on the product object itself to 1. A later
                // swipe or label tap therefore sends 1 even if the row was never edited.
                if (mFilteredPrductList.get(position).getQuantity() == 0) {
                    mFilteredPrductList.get(position).setQuantity(1);
                }
                // With the quantity popup enabled, the read-only text is shown and tapping it
                // opens a popup. Otherwise the editable field is shown and the Done key submits
                // it.
                if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
                    holder.txtQuantity.setVisibility(View.VISIBLE);
                    holder.etQuantity.setVisibility(View.GONE);
                    //check if allow decimal is enable in client control
                    if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                        // With decimals allowed, the quantity is rounded to two places. Otherwise
                        // Math.round gives a whole number, e.g. 2.6 shows as 3.
                        holder.txtQuantity.setText(String.valueOf(Utilities.roundTwoFloat(mFilteredPrductList.get(position).getQuantity())));
                    } else {
                        holder.txtQuantity.setText(String.valueOf(Math.round(mFilteredPrductList.get(position).getQuantity())));
                    }
                } else {
                    //check if allow decimal is enable in client control
                    if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                        // With decimals allowed, input goes through InputFilterDecimal(5, 2).
                        // Otherwise input is capped at 5 characters with a signed-number keyboard,
                        // so a lone "-" can be typed and later handling falls back to the stored
                        // quantity.
                        holder.etQuantity.setFilters(new InputFilter[]{new InputFilterDecimal(5, 2)});
                    } else {
                        holder.etQuantity.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                        holder.etQuantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    }
                    holder.etQuantity.setVisibility(View.VISIBLE);
                    holder.txtQuantity.setVisibility(View.GONE);
                    //check if allow decimal is enable in client control
                    if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                        holder.etQuantity.setText(String.valueOf(Utilities.roundTwoFloat(mFilteredPrductList.get(position).getQuantity())));
                    } else {
                        holder.etQuantity.setText(String.valueOf(Math.round(mFilteredPrductList.get(position).getQuantity())));
                    }
                }

                // The detail panel follows the product's own flag, so a recycled row does not keep
                // the previous product's panel state.
                holder.llProductDetail.setVisibility(mFilteredPrductList.get(position).isProductDescVisible() ? View.VISIBLE : View.GONE);
                holder.txtProductDesc.setMovementMethod(new ScrollingMovementMethod());
                // Sets the name colour here. Later code on this bind does not change it.
                isCountryWideReward(mFilteredPrductList.get(position).getIsCountrywideRewards(), holder.txtProductName);
                // A left swipe pulls out the cart panel. The right-edge favourites panel is added
                // in checkManageFeatures only when pantry adding is allowed.
                holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, holder.swipeLayout.findViewById(R.id.bottom_wrapper));

                // The first label tap opens the date picker and clears productDateNotShown for the
                // whole adapter. Later taps only add 1 to the shown number and leave the product's
                // stored quantity unchanged.
                holder.txtQuantityLebel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (productDateNotShown) {
                            // All values are read from the row's current adapter position at tap
                            // time, so a row moved by filtering or dragging still acts on the
                            // product it shows.
                            mProductView.showDatePicker(mFilteredPrductList.get(holder.getAdapterPosition()), mFilteredPrductList.get(holder.getAdapterPosition()).getProductID(), mFilteredPrductList.get(holder.getAdapterPosition()).getQuantity(), getSelectedUom(holder.getAdapterPosition(), holder), getSelectedPrice(holder.getAdapterPosition(), holder), holder.getAdapterPosition(), isShowDatePicker, getSpecialPrice(holder.getAdapterPosition(), holder), getSelectedUomName(holder.getAdapterPosition(), holder), mFilteredPrductList.get(holder.getAdapterPosition()).isBuyIn());
                            productDateNotShown = false;
                        } else {
                            // Increments whichever quantity view this row currently shows, the
                            // read-only text or the editable field.
                            TextView txtShownQuantity = holder.txtQuantity.getVisibility() == View.VISIBLE ? holder.txtQuantity : holder.etQuantity;
                            // Text with no digit, such as the field emptied on focus or a lone
                            // "-", counts as the stored quantity. Decimals stay decimal.
                            float shownQuantity = (txtShownQuantity.getText().toString().matches(".*\\d.*") ? Float.parseFloat(txtShownQuantity.getText().toString()) : mFilteredPrductList.get(holder.getAdapterPosition()).getQuantity()) + 1;
                            // With decimals allowed, "2.5" becomes 3.5. Without them,
                            // Math.round(3.5) shows 4 and "2" shows 3.
                            txtShownQuantity.setText(customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal() ? String.valueOf(Utilities.roundTwoFloat(shownQuantity)) : String.valueOf(Math.round(shownQuantity)));
                        }
                    }
                });

                // Only onOpen acts. The other swipe callbacks are left empty.
                holder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                    @Override
                    public void onStartOpen(SwipeLayout layout) {
                    }

                    @Override
                    public void onOpen(SwipeLayout layout) {
                        // Recorded before the time check, so swipeClose closes this row even when
                        // the open is dropped as a double swipe.
                        mSwipeLayout = holder.swipeLayout;
                        // prevent double clicking on swipe
                        if (System.currentTimeMillis() - lastClicked > 500) {
                            lastClicked = System.currentTimeMillis();
                            // A left-edge open puts the product in the cart. Any other edge, which
                            // can only be the right edge added when pantry adding is allowed, adds
                            // it to favourites.
                            if (layout.getDragEdge() == SwipeLayout.DragEdge.Left) {
                                if (productDateNotShown) {
                                    if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsDatePickerEnabled()) {
                                        // The date picker opens only when the date picker feature
                                        // is on and more than KEY_CUT_OFF_TIME milliseconds have
                                        // passed since the saved time. Otherwise the product goes
                                        // straight to the cart path.
                                        if ((System.currentTimeMillis() - mSavedTime) > Constants.KEY_CUT_OFF_TIME) {
                                            // A swipe and quantity entry pass true here. Quantity
                                            // taps pass false.
                                            isShowDatePicker = true;
                                            mProductView.showDatePicker(mFilteredPrductList.get(holder.getAdapterPosition()), mFilteredPrductList.get(holder.getAdapterPosition()).getProductID(), mFilteredPrductList.get(holder.getAdapterPosition()).getQuantity(), getSelectedUom(holder.getAdapterPosition(), holder), getSelectedPrice(holder.getAdapterPosition(), holder), holder.getAdapterPosition(), isShowDatePicker, getSpecialPrice(holder.getAdapterPosition(), holder), getSelectedUomName(holder.getAdapterPosition(), holder), mFilteredPrductList.get(holder.getAdapterPosition()).isBuyIn());
                                        } else {
                                            // Within the cut-off, the product goes to the cart
                                            // path with its stored quantity.
                                            itemAddInCart(holder);
                                        }
                                    } else {
                                        itemAddInCart(holder);
                                    }
                                } else {
                                    itemAddInCart(holder);
                                }
                            } else {
                                // The favourites call gets the product and its current adapter
                                // position.
                                mProductView.addToFavList(mFilteredPrductList.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                            }
                        }
                    }

                    @Override
                    public void onStartClose(SwipeLayout layout) {
                    }

                    @Override
                    public void onClose(SwipeLayout layout) {
                    }

                    @Override
                    public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                    }

                    @Override
                    public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                    }
                });

                // Tapping either the name or the image opens long product detail, and only when
                // that customer feature is on.
                holder.txtProductName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showHideProductDesc(holder, holder.getAdapterPosition(), holder.llProductDetail);
                    }
                });
                holder.imgProduct.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showHideProductDesc(holder, holder.getAdapterPosition(), holder.llProductDetail);
                    }
                });

                // Touching the handle starts a drag at once. It returns false so the touch still
                // reaches the view's other handling.
                holder.imgSorting.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The listener may be null, since the handle is only hidden in that case,
                        // so the call is guarded.
                        if (onStartDragListener != null)
                            onStartDragListener.onStartDrag(holder);
                        return false;
                    }
                });

                // Star and cart icons follow the product's flags on each bind, so a recycled row
                // shows the right state.
                isInFavourite(holder.imgStar, mFilteredPrductList.get(position).getIsInPantry());
                isInCart(holder.imgAddTocart, mFilteredPrductList.get(position).getIsInCart());

                // Enquiry icon and image mode both come from the feature response loaded above.
                itemEquiryPop(allFeaturesResponse, holder.imgInfo);
                showHideProductImage(allFeaturesResponse, holder.imgProduct, holder.imageSmallProduct, mFilteredPrductList.get(position).getProductImage());

                // With more than one unit, a tap on the code row moves the spinner to the next
                // unit and wraps from the last to the first. For example, with 3 units and index 2
                // selected it picks 0. It then refreshes the unit, pack size, colour and price for
                // that unit.
                holder.rlProdCode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mFilteredPrductList.get(holder.getAdapterPosition()).getDynamicUOM() != null && mFilteredPrductList.get(holder.getAdapterPosition()).getDynamicUOM().size() > 1) {
                            int spinnerPos = holder.spinProductUnit.getSelectedItemPosition();
                            int adapterCount = holder.spinProductUnit.getCount();
                            int selectedIndex;
                            if (spinnerPos == (adapterCount - 1)) {
                                selectedIndex = 0;
                            } else {
                                selectedIndex = spinnerPos + 1;
                            }
                            holder.spinProductUnit.setSelection(selectedIndex);
                            holder.txtUom.setText(mFilteredPrductList.get(holder.getAdapterPosition()).getDynamicUOM().get(selectedIndex).getUOMDesc());
                            if (mFilteredPrductList.get(holder.getAdapterPosition()).getDynamicUOM().get(selectedIndex).getQuantityPerUnit() != null) {
                                // Pack size shows as the label, a space, the rounded per-unit
                                // quantity and "]", e.g. 11.6 shows as "12]". With no per-unit
                                // quantity the pack size is hidden.
                                holder.txtPackSize.setText(mContext.getString(R.string.pack_size) + " " + Math.round(mFilteredPrductList.get(holder.getAdapterPosition()).getDynamicUOM().get(selectedIndex).getQuantityPerUnit()) + "]");
                            } else {
                                holder.txtPackSize.setVisibility(View.GONE);
                            }
                            // Neither promotional nor special uses the normal colour. Special uses
                            // bright red whether or not the unit is also promotional. Promotional
                            // only uses the promotion colour.
                            if (!userType.equals(Constants.KEY_ROLE)) {
                                holder.txtProductPrice.setTextColor(ContextCompat.getColor(mContext, !mFilteredPrductList.get(holder.getAdapterPosition()).getDynamicUOM().get(selectedIndex).isPromotional()
                                        && !mFilteredPrductList.get(holder.getAdapterPosition()).getDynamicUOM().get(selectedIndex).isSpecial() ? R.color.product_name_color : mFilteredPrductList.get(holder.getAdapterPosition()).getDynamicUOM().get(selectedIndex).isSpecial() ? R.color.red_bright : R.color.promotion_color));
                            }
                            // A non-zero price shows the currency followed by the rounded price. A
                            // price of exactly 0 shows the market-price string, a space and the
                            // currency.
                            holder.txtProductPrice.setText((mFilteredPrductList.get(holder.getAdapterPosition()).getDynamicUOM().get(selectedIndex).getPrice() != 0) ? String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(mFilteredPrductList.get(holder.getAdapterPosition()).getDynamicUOM().get(selectedIndex).getPrice())) : mContext.getString(R.string.market_price) + " " + allFeaturesResponse.getResult().getCurrency());
                        }
                    }
                });

                holder.imgInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The product is looked up when the comment comes back, using the row's
                        // adapter position at that moment.
                        CommonUtils.showEnquiryPopDialog(mContext, new Callback() {
                            @Override
                            public void update(String comment) {
                                mProductView.sendItemEnquiry(comment, mFilteredPrductList.get(holder.getAdapterPosition()).getProductID());
                            }
                        });
                    }
                });

                // Gaining focus empties the field so the user types a fresh value. The Done
                // handler and the label tap treat the empty text as the stored quantity.
                holder.etQuantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            holder.etQuantity.setText("");
                            Utilities.showHideKeyboard(true);
                        }
                    }
                });

                // A product with a Prices object uses it for price, unit and pack size, and the
                // dynamic unit list is only used when Prices is null. The helpers below keep the
                // same order, except that a unit list with more than one entry wins there.
                if (mFilteredPrductList.get(position).getPrices() != null) {
                    if (!userType.equals(Constants.KEY_ROLE)) {
                        holder.txtProductPrice.setTextColor(ContextCompat.getColor(mContext, !mFilteredPrductList.get(position).getPrices().isPromotional()
                                && !mFilteredPrductList.get(position).getPrices().isSpecial() ? R.color.product_name_color : mFilteredPrductList.get(position).getPrices().isSpecial() ? R.color.red_bright : R.color.promotion_color));
                    }
                    holder.txtProductPrice.setText((mFilteredPrductList.get(position).getPrices().getPrice() != 0) ? String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(mFilteredPrductList.get(position).getPrices().getPrice())) : mContext.getString(R.string.market_price) + " " + allFeaturesResponse.getResult().getCurrency());
                    holder.txtUom.setText(mFilteredPrductList.get(position).getPrices().getUOMDesc());
                    holder.txtPackSize.setText(mContext.getString(R.string.pack_size) + " " + Math.round(mFilteredPrductList.get(position).getPrices().getQuantityPerUnit()) + "]");
                } else {
                    setDynamicUomList(mFilteredPrductList.get(position).getDynamicUOM(), holder, position);
                }

                //check is this quantity popup is on product list
                if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsShowQuantityPopup()) {
                    holder.txtQuantity.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The saved time is read again at tap time, so a time saved after the
                            // row was bound still counts.
                            mSavedTime = PreferenceHandler.readLong(mContext, PreferenceHandler.KEY_SAVE_CURRENT_TIME, 0);

                            if (productDateNotShown) {
                                if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsDatePickerEnabled()) {
                                    if ((System.currentTimeMillis() - mSavedTime) > Constants.KEY_CUT_OFF_TIME) {
                                        // This is the only path that sets the date-picker flag to
                                        // false before showing the picker.
                                        isShowDatePicker = false;
                                        mProductView.showDatePicker(mFilteredPrductList.get(holder.getAdapterPosition()), mFilteredPrductList.get(holder.getAdapterPosition()).getProductID(), mFilteredPrductList.get(holder.getAdapterPosition()).getQuantity(), getSelectedUom(holder.getAdapterPosition(), holder), getSelectedPrice(holder.getAdapterPosition(), holder), holder.getAdapterPosition(), isShowDatePicker, getSpecialPrice(holder.getAdapterPosition(), holder), getSelectedUomName(holder.getAdapterPosition(), holder), mFilteredPrductList.get(holder.getAdapterPosition()).isBuyIn());
                                    } else {
                                        // Within the cut-off, or once the date picker has been
                                        // dismissed, the tap opens the quantity popup.
                                        mProductView.showQuantityPopUP(mFilteredPrductList.get(holder.getAdapterPosition()), holder.getAdapterPosition(), getSelectedUom(holder.getAdapterPosition(), holder), mFilteredPrductList.get(holder.getAdapterPosition()).getProductID(), holder.getAdapterPosition(), getSelectedPrice(holder.getAdapterPosition(), holder), getSpecialPrice(holder.getAdapterPosition(), holder), getSelectedUomName(holder.getAdapterPosition(), holder), mFilteredPrductList.get(holder.getAdapterPosition()).isBuyIn());
                                    }
                                } else {
                                    mProductView.showQuantityPopUP(mFilteredPrductList.get(holder.getAdapterPosition()), holder.getAdapterPosition(), getSelectedUom(holder.getAdapterPosition(), holder), mFilteredPrductList.get(holder.getAdapterPosition()).getProductID(), holder.getAdapterPosition(), getSelectedPrice(holder.getAdapterPosition(), holder), getSpecialPrice(holder.getAdapterPosition(), holder), getSelectedUomName(holder.getAdapterPosition(), holder), mFilteredPrductList.get(holder.getAdapterPosition()).isBuyIn());
                                }
                            } else {
                                mProductView.showQuantityPopUP(mFilteredPrductList.get(holder.getAdapterPosition()), holder.getAdapterPosition(), getSelectedUom(holder.getAdapterPosition(), holder), mFilteredPrductList.get(holder.getAdapterPosition()).getProductID(), holder.getAdapterPosition(), getSelectedPrice(holder.getAdapterPosition(), holder), getSpecialPrice(holder.getAdapterPosition(), holder), getSelectedUomName(holder.getAdapterPosition(), holder), mFilteredPrductList.get(holder.getAdapterPosition()).isBuyIn());
                            }
                        }
                    });
                } else {

                    // Only IME_ACTION_DONE submits the field. Other editor actions do nothing.
                    holder.etQuantity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                // The keyboard is hidden before the field is read, so the user
                                // sees the result of submitting.
                                Utilities.showHideKeyboard(false);
                                //handling this condition if product quantity is empty
                                Float currentQty;
                                // Empty text, text with no digit or a value of 0 or less keeps
                                // the product's stored quantity. So "", "-" or "0" sends the
                                // stored amount, while "2.5" sends 2.5.
                                if (!holder.etQuantity.getText().toString().trim().isEmpty() && holder.etQuantity.getText().toString().matches(".*\\d.*") && (Float.parseFloat(holder.etQuantity.getText().toString()) > 0))
                                    currentQty = Float.parseFloat(holder.etQuantity.getText().toString().trim());
                                else
                                    currentQty = mFilteredPrductList.get(holder.getAdapterPosition()).getQuantity();
                                // The product keeps the typed quantity, which the success message reads.
                                mFilteredPrductList.get(holder.getAdapterPosition()).setQuantity(currentQty);

                                // check if allow decimal is enable in client control
                                if (customerFeatures != null && customerFeatures.getResult() != null && customerFeatures.getResult().getCustomerFeatures() != null && customerFeatures.getResult().getCustomerFeatures().isIsAllowDecimal()) {
                                    // The accepted quantity is shown again in the row's format.
                                    // For example, "2.555" shows two decimals when decimals are
                                    // allowed, and 3 when they are not.
                                    holder.etQuantity.setText(String.valueOf(Utilities.roundTwoFloat(currentQty)));
                                } else {
                                    holder.etQuantity.setText(String.valueOf(Math.round(currentQty)));
                                }
                                // Read again here, as in the tap handler, so the cut-off check
                                // uses the latest saved time.
                                mSavedTime = PreferenceHandler.readLong(mContext, PreferenceHandler.KEY_SAVE_CURRENT_TIME, 0);

                                if (productDateNotShown) {
                                    if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsDatePickerEnabled()) {
                                        if ((System.currentTimeMillis() - mSavedTime) > Constants.KEY_CUT_OFF_TIME) {
                                            // Done sets the flag true and passes the typed
                                            // quantity, not the stored one, to the date picker.
                                            isShowDatePicker = true;
                                            mProductView.showDatePicker(mFilteredPrductList.get(holder.getAdapterPosition()), mFilteredPrductList.get(holder.getAdapterPosition()).getProductID(), currentQty, getSelectedUom(holder.getAdapterPosition(), holder), getSelectedPrice(holder.getAdapterPosition(), holder), holder.getAdapterPosition(), isShowDatePicker, getSpecialPrice(holder.getAdapterPosition(), holder), getSelectedUomName(holder.getAdapterPosition(), holder), mFilteredPrductList.get(holder.getAdapterPosition()).isBuyIn());
                                        } else {
                                            // Focus is cleared before submitting, so tapping the
                                            // field again refocuses it and the focus listener
                                            // empties it once more.
                                            holder.etQuantity.setFocusable(true);
                                            holder.etQuantity.clearFocus();
                                            // Buy-in products open the buy-in popup with the typed
                                            // quantity, and other products go straight to
                                            // addToCart.
                                            if (mFilteredPrductList.get(holder.getAdapterPosition()).isBuyIn()) {
                                                mProductView.showBuyInPopUp(mFilteredPrductList.get(holder.getAdapterPosition()), mFilteredPrductList.get(holder.getAdapterPosition()).getProductID(), currentQty, getSelectedUom(holder.getAdapterPosition(), holder), getSelectedPrice(holder.getAdapterPosition(), holder), holder.getAdapterPosition(), getSpecialPrice(holder.getAdapterPosition(), holder), getSelectedUomName(holder.getAdapterPosition(), holder));
                                            } else {
                                                mProductView.addToCart(mFilteredPrductList.get(holder.getAdapterPosition()), mFilteredPrductList.get(holder.getAdapterPosition()).getProductID(), currentQty, getSelectedUom(holder.getAdapterPosition(), holder), getSelectedPrice(holder.getAdapterPosition(), holder), holder.getAdapterPosition(), getSpecialPrice(holder.getAdapterPosition(), holder), getSelectedUomName(holder.getAdapterPosition(), holder));
                                            }
                                        }
                                    } else {
                                        // With the date picker feature off, the product goes
                                        // straight to the buy-in popup or the cart.
                                        holder.etQuantity.clearFocus();
                                        if (mFilteredPrductList.get(holder.getAdapterPosition()).isBuyIn()) {
                                            mProductView.showBuyInPopUp(mFilteredPrductList.get(holder.getAdapterPosition()), mFilteredPrductList.get(holder.getAdapterPosition()).getProductID(), currentQty, getSelectedUom(holder.getAdapterPosition(), holder), getSelectedPrice(holder.getAdapterPosition(), holder), holder.getAdapterPosition(), getSpecialPrice(holder.getAdapterPosition(), holder), getSelectedUomName(holder.getAdapterPosition(), holder));
                                        } else {
                                            mProductView.addToCart(mFilteredPrductList.get(holder.getAdapterPosition()), mFilteredPrductList.get(holder.getAdapterPosition()).getProductID(), currentQty, getSelectedUom(holder.getAdapterPosition(), holder), getSelectedPrice(holder.getAdapterPosition(), holder), holder.getAdapterPosition(), getSpecialPrice(holder.getAdapterPosition(), holder), getSelectedUomName(holder.getAdapterPosition(), holder));
                                        }
                                    }

                                } else {
                                    // Once productDateNotShown is false, Done always skips the
                                    // date picker.
                                    holder.etQuantity.clearFocus();
                                    if (mFilteredPrductList.get(holder.getAdapterPosition()).isBuyIn()) {
                                        mProductView.showBuyInPopUp(mFilteredPrductList.get(holder.getAdapterPosition()), mFilteredPrductList.get(holder.getAdapterPosition()).getProductID(), currentQty, getSelectedUom(holder.getAdapterPosition(), holder), getSelectedPrice(holder.getAdapterPosition(), holder), holder.getAdapterPosition(), getSpecialPrice(holder.getAdapterPosition(), holder), getSelectedUomName(holder.getAdapterPosition(), holder));
                                    } else {
                                        mProductView.addToCart(mFilteredPrductList.get(holder.getAdapterPosition()), mFilteredPrductList.get(holder.getAdapterPosition()).getProductID(), currentQty, getSelectedUom(holder.getAdapterPosition(), holder), getSelectedPrice(holder.getAdapterPosition(), holder), holder.getAdapterPosition(), getSpecialPrice(holder.getAdapterPosition(), holder), getSelectedUomName(holder.getAdapterPosition(), holder));
                                    }
                                }
                            }
                            // Returns false so the editor's own default handling of the action
                            // still runs.
                            return false;
                        }
                    });
                }
            }
        }
    }

    /**
     * Used by swipes. It sends the product's stored quantity, not the text in the field, with the
     * unit, price, special flag and unit name taken from the row's current spinner choice.
     */
    private void itemAddInCart(Holder holder) {
        if (mFilteredPrductList.get(holder.getAdapterPosition()).isBuyIn()) {
            mProductView.showBuyInPopUp(mFilteredPrductList.get(holder.getAdapterPosition()), mFilteredPrductList.get(holder.getAdapterPosition()).getProductID(), mFilteredPrductList.get(holder.getAdapterPosition()).getQuantity(), getSelectedUom(holder.getAdapterPosition(), holder), getSelectedPrice(holder.getAdapterPosition(), holder), holder.getAdapterPosition(), getSpecialPrice(holder.getAdapterPosition(), holder), getSelectedUomName(holder.getAdapterPosition(), holder));
        } else {
            mProductView.addToCart(mFilteredPrductList.get(holder.getAdapterPosition()), mFilteredPrductList.get(holder.getAdapterPosition()).getProductID(), mFilteredPrductList.get(holder.getAdapterPosition()).getQuantity(), getSelectedUom(holder.getAdapterPosition(), holder), getSelectedPrice(holder.getAdapterPosition(), holder), holder.getAdapterPosition(), getSpecialPrice(holder.getAdapterPosition(), holder), getSelectedUomName(holder.getAdapterPosition(), holder));
        }
    }

    /**
     * With picture view off or unset, both images are hidden. With thumbnails on, the zoomable
     * small image is shown and loaded here. Otherwise the large image, already loaded in
     * onBindViewHolder, is shown.
     */
    private void showHideProductImage(AllFeaturesResponse allFeaturesResponse, ImageView imgProduct, ImageView imgZoomProduct, String imageUrl) {
        if (allFeaturesResponse.getResult().getIsPictureViewEnabled() != null && allFeaturesResponse.getResult().getIsPictureViewEnabled()) {
            if (allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().isIsThumbnail()) {
                imgProduct.setVisibility(View.GONE);
                imgZoomProduct.setVisibility(View.VISIBLE);
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    Picasso.with(mContext).load(imageUrl.replace(" ", "%20")).placeholder(R.drawable.ic_product_image_placeholder).error(R.drawable.ic_product_image_placeholder).into(imgZoomProduct);
                } else {
                    imgZoomProduct.setImageResource(R.drawable.ic_product_image_placeholder);
                }
            } else {
                imgProduct.setVisibility(View.VISIBLE);
                imgZoomProduct.setVisibility(View.GONE);
            }
        } else {
            imgProduct.setVisibility(View.GONE);
            imgZoomProduct.setVisibility(View.GONE);
        }
    }

    /**
     * Price comes from the spinner's unit when the product has more than one unit, otherwise from
     * Prices, otherwise from the first unit. For example, two units with the spinner on index 1
     * give unit 1's price.
     */
    private Double getSelectedPrice(int adapterPosition, Holder holder) {
        Double price = 0.0;
        if (mFilteredPrductList.get(adapterPosition).getDynamicUOM() != null && (mFilteredPrductList.get(adapterPosition).getDynamicUOM().size() > 0) && mFilteredPrductList.get(adapterPosition).getDynamicUOM().size() > 1) {
            price = mFilteredPrductList.get(holder.getAdapterPosition()).getDynamicUOM().get(holder.spinProductUnit.getSelectedItemPosition()).getPrice();
        } else if (mFilteredPrductList.get(adapterPosition).getPrices() != null) {
            price = mFilteredPrductList.get(adapterPosition).getPrices().getPrice();
        } else {
            price = mFilteredPrductList.get(holder.getAdapterPosition()).getDynamicUOM().get(0).getPrice();
        }
        return price;
    }

    /**
     * Same order as the price, but with no Prices and at most one unit it falls back to the
     * product's own UOMID rather than the first unit's.
     */
    private int getSelectedUom(int adapterPosition, Holder holder) {
        int uomId = 0;
        if (mFilteredPrductList.get(adapterPosition).getDynamicUOM() != null && (mFilteredPrductList.get(adapterPosition).getDynamicUOM().size() > 0) && mFilteredPrductList.get(adapterPosition).getDynamicUOM().size() > 1) {
            uomId = mFilteredPrductList.get(adapterPosition).getDynamicUOM().get(holder.spinProductUnit.getSelectedItemPosition()).getUOMID();
        } else if (mFilteredPrductList.get(adapterPosition).getPrices() != null) {
            uomId = mFilteredPrductList.get(adapterPosition).getPrices().getUOMID();
        } else {
            uomId = mFilteredPrductList.get(adapterPosition).getUOMID();
        }
        return uomId;
    }

    /**
     * Unit name follows the same order, falling back to the product's own UOMDesc.
     */
    private String getSelectedUomName(int adapterPosition, Holder holder) {
        String uomName = "";
        if (mFilteredPrductList.get(adapterPosition).getDynamicUOM() != null && (mFilteredPrductList.get(adapterPosition).getDynamicUOM().size() > 0) && mFilteredPrductList.get(adapterPosition).getDynamicUOM().size() > 1) {
            uomName = mFilteredPrductList.get(adapterPosition).getDynamicUOM().get(holder.spinProductUnit.getSelectedItemPosition()).getUOMDesc();
        } else if (mFilteredPrductList.get(adapterPosition).getPrices() != null) {
            uomName = mFilteredPrductList.get(adapterPosition).getPrices().getUOMDesc();
        } else {
            uomName = mFilteredPrductList.get(adapterPosition).getUOMDesc();
        }
        return uomName;
    }

    /**
     * Special flag follows the same order, falling back to the first unit's flag, as the price
     * does.
     */
    private Boolean getSpecialPrice(int adapterPosition, Holder holder) {
        Boolean isSpecialPrice = false;
        if (mFilteredPrductList.get(adapterPosition).getDynamicUOM() != null && (mFilteredPrductList.get(adapterPosition).getDynamicUOM().size() > 0) && mFilteredPrductList.get(adapterPosition).getDynamicUOM().size() > 1) {
            isSpecialPrice = mFilteredPrductList.get(adapterPosition).getDynamicUOM().get(holder.spinProductUnit.getSelectedItemPosition()).isSpecial();
        } else if (mFilteredPrductList.get(adapterPosition).getPrices() != null) {
            isSpecialPrice = mFilteredPrductList.get(adapterPosition).getPrices().isSpecial();
        } else {
            isSpecialPrice = mFilteredPrductList.get(adapterPosition).getDynamicUOM().get(0).isSpecial();
        }
        return isSpecialPrice;
    }

    /**
     * Reward items turn green only when the highlight feature is on. Otherwise every name uses the
     * normal colour.
     */
    private void isCountryWideReward(Boolean rewardItem, TextView textView) {
        if (allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().getIsHighlightRewardItem()) {
            textView.setTextColor(ContextCompat.getColor(mContext, rewardItem ? R.color.tick_green : R.color.product_name_color));
        } else {
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.product_name_color));
        }

    }

    /**
     * Loads customer features into the shared field and applies them to this row. A hidden price
     * keeps its space, while a hidden supplier and a hidden star take none.
     */
    private void checkManageFeatures(Holder holder, GetProductListResponse.Product product) {
        customerFeatures = (GetCustomerFeatureResponse) Utilities.getInstance(mContext).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);
        // check below two conditions and show price and supplier on the basis of that condition
        holder.txtProductPrice.setVisibility(((customerFeatures != null) && customerFeatures.getResult().getCustomerFeatures().isShowPrice()) ? View.VISIBLE : View.INVISIBLE);
        holder.txtProductType.setVisibility((customerFeatures != null && (customerFeatures.getResult().getCustomerFeatures().isShowSupplier())) ? View.VISIBLE : View.GONE);

        // check below two conditions and add addToFav and set it in favourite
        if ((customerFeatures != null && (customerFeatures.getResult().getCustomerFeatures().isAddItemToPantry()))) {
            // Pantry adding turns on the right-edge favourites panel. Without it, right swipes are
            // disabled.
            holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.swipeLayout.findViewById(R.id.bottom_wrapper_right));
            holder.imgStar.setVisibility(View.VISIBLE);
        } else {
            holder.swipeLayout.setRightSwipeEnabled(false);
            holder.imgStar.setVisibility(View.GONE);
        }
        // check below two conditions and show in stock red or green tick
        if ((customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isHighlightStock())) {
            // With stock highlighting on, stock above 0 shows a green check and 0 or less shows a
            // red cross. Otherwise the tick is made invisible.
            holder.imgCheck.setImageResource(product.getStockQuantity() > 0 ? R.drawable.ic_checked : R.drawable.ic_red_cancel);
        } else
            holder.imgCheck.setVisibility(View.INVISIBLE);
    }

    // setting up spinner on view for changing Uom
    private void setDynamicUomList(List<GetProductListResponse.DynamicUOM> dynamicUOMS, Holder holder, int position) {
        // More than one unit fills the spinner and selects the unit whose UOMID matches the
        // product's, setting the colour, unit, pack size and price from it. If no unit matches,
        // this loop sets none of them.
        if (dynamicUOMS != null && dynamicUOMS.size() > 1) {
            ProductUnitAdapter productUnitAdapter = new ProductUnitAdapter(dynamicUOMS, mContext);
            holder.spinProductUnit.setAdapter(productUnitAdapter);
            for (int i = 0; i < dynamicUOMS.size(); i++) {
                // For example, units with IDs 4, 7 and 9 and a product UOMID of 7 select index 2
                // of 3, which is index 1.
                if (dynamicUOMS.get(i).getUOMID() == (mFilteredPrductList.get(position).getUOMID())) {
                    holder.spinProductUnit.setSelection(i);
                    if (!userType.equals(Constants.KEY_ROLE)) {
                        holder.txtProductPrice.setTextColor(ContextCompat.getColor(mContext, !dynamicUOMS.get(i).isPromotional() && !dynamicUOMS.get(i).isSpecial() ? R.color.product_name_color : dynamicUOMS.get(i).isSpecial() ? R.color.red_bright : R.color.promotion_color));
                    }
                    holder.txtUom.setText(dynamicUOMS.get(i).getUOMDesc());
                    holder.txtPackSize.setText(mContext.getString(R.string.pack_size) + " " + Math.round((dynamicUOMS.get(i).getQuantityPerUnit())) + "]");
                    //handling zero price case
                    if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isShowPrice())
                        holder.txtProductPrice.setText((dynamicUOMS.get(i).getPrice() != 0) ? String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(dynamicUOMS.get(i).getPrice())) : mContext.getString(R.string.market_price) + " " + allFeaturesResponse.getResult().getCurrency());
                }
            }
            // The arrow is shown next to the unit only when there is a choice. Relative compound
            // drawables need API 17 or later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                holder.txtUom.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
            }
        } else {
            // With at most one unit, the arrow is removed so a recycled row does not keep it.
            // Values are then taken from index 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                holder.txtUom.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            }
            if (!userType.equals(Constants.KEY_ROLE)) {
                // Same colour rule as above: special wins, then promotional, then the normal
                // colour.
                holder.txtProductPrice.setTextColor(ContextCompat.getColor(mContext, (dynamicUOMS.get(0).isPromotional() || dynamicUOMS.get(0).isSpecial()) ? (dynamicUOMS.get(0).isSpecial() ? R.color.red_bright : R.color.promotion_color) : R.color.product_name_color));
            }
            //handling zero price case
            holder.txtProductPrice.setText((dynamicUOMS.get(0).getPrice() != 0) ? String.valueOf(allFeaturesResponse.getResult().getCurrency() + Utilities.round(dynamicUOMS.get(0).getPrice())) : mContext.getString(R.string.market_price) + " " + allFeaturesResponse.getResult().getCurrency());
            holder.txtUom.setText(dynamicUOMS.get(0).getUOMDesc());
            holder.txtPackSize.setText(mContext.getString(R.string.pack_size) + " " + Math.round((dynamicUOMS.get(0).getQuantityPerUnit())) + "]");
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the pantry list ID as the item ID. An empty list returns 0.
        if (mFilteredPrductList.size() > 0)
            return mFilteredPrductList.get(position).getPantryListID();
        else
            return 0;
    }

    /**
     * The enquiry icon is shown only when the enquiry popup feature is on.
     */
    private void itemEquiryPop(AllFeaturesResponse allFeaturesResponse, ImageView imgInfo) {
        if (allFeaturesResponse.getResult().getIsItemEnquiryPopup()) {
            imgInfo.setVisibility(View.VISIBLE);
            imgInfo.setImageResource(R.drawable.ic_info);
        } else {
            imgInfo.setVisibility(View.GONE);
        }

    }

    /**
     * Green cart icon when the product is in the cart, plain cart otherwise.
     */
    private void isInCart(ImageView imgAddTocart, Boolean isInCart) {
        imgAddTocart.setImageResource(isInCart ? R.drawable.ic_green_cart : R.drawable.ic_if_cart);
    }

    /**
     * Filled star when the product is in favourites, outline star otherwise.
     */
    private void isInFavourite(ImageView imgStar, Boolean favourite) {
        imgStar.setImageResource(favourite ? R.drawable.ic_fill_star : R.drawable.ic_star);
    }

    @Override
    public int getItemCount() {
        // A null shown list counts as empty.
        if (mFilteredPrductList != null)
            return mFilteredPrductList.size();
        return 0;
    }

    /**
     * Loader holders skip every lookup, so all their view fields stay null.
     */
    public class Holder extends RecyclerView.ViewHolder {
        private LinearLayout llProductDetail;
        private ImageView imgProduct;
        private LinearLayout llQuantity;
        private TextView txtProductName;
        private TextView txtProductPrice;
        private TextView txtProductType;
        private TextView txtProductDesc;
        private TextView txtProductCode;
        private ImageView imgStar;
        private ImageView imgAddTocartSwipe;
        private ImageView imgAddToFavSwipe;
        private ImageView imgCheck;
        private TextView txtQuantity;
        private TextView txtQuantityLebel;
        private TextView txtStock;
        private ImageView imgAddTocart;
        private SwipeLayout swipeLayout;
        private ImageView imgInfo;
        private Spinner spinProductUnit;
        private TextView weeklyOneItem, weeklyTwoItem, weeklyThreeItem, weeklyFourItem, weeklyFiveItem, weeklySixItem, weeklySevenItem, weeklyEightItem;
        private TextView txtUom;
        private LinearLayout llMainlayout;
        private LinearLayout rlProdCode;
        private RelativeLayout rlQty;
        private TextView txtPackSize;
        private EditText etQuantity;
        private ImageZoomButton imageSmallProduct;
        private ImageView imgSorting;

        public Holder(View itemView, int viewType) {
            super(itemView);
            if (viewType == 0) {
                llProductDetail = (LinearLayout) itemView.findViewById(R.id.llProductDetails);
                imgProduct = (ImageView) itemView.findViewById(R.id.imageProduct);
                llQuantity = (LinearLayout) itemView.findViewById(R.id.llQuantity);
                txtProductName = (TextView) itemView.findViewById(R.id.txtProductName);
                txtProductPrice = (TextView) itemView.findViewById(R.id.txtProductPrice);
                txtProductType = (TextView) itemView.findViewById(R.id.txtProductType);
                txtProductDesc = (TextView) itemView.findViewById(R.id.txtProductDesc);
                txtProductCode = (TextView) itemView.findViewById(R.id.txtProductCode);
                imgStar = (ImageView) itemView.findViewById(R.id.imgStar);
                imgAddTocartSwipe = (ImageView) itemView.findViewById(R.id.imgAddTocartSwipe);
                imgAddToFavSwipe = (ImageView) itemView.findViewById(R.id.imgAddToFavSwipe);
                imgCheck = (ImageView) itemView.findViewById(R.id.imgCheck);
                txtQuantity = (TextView) itemView.findViewById(R.id.txtQuantity);
                txtQuantityLebel = (TextView) itemView.findViewById(R.id.txtQuantityLebel);
                txtStock = (TextView) itemView.findViewById(R.id.txtStock);
                imgAddTocart = (ImageView) itemView.findViewById(R.id.imgAddTocart);
                swipeLayout = (SwipeLayout) itemView.findViewById(R.id.slProduct);
                imgInfo = (ImageView) itemView.findViewById(R.id.imgInfo);
                spinProductUnit = (Spinner) itemView.findViewById(R.id.spinProductUnit);
                weeklyOneItem = (TextView) itemView.findViewById(R.id.weeklyOneItem);
                weeklyTwoItem = (TextView) itemView.findViewById(R.id.weeklyTwoItem);
                weeklyThreeItem = (TextView) itemView.findViewById(R.id.weeklyThreeItem);
                weeklyFourItem = (TextView) itemView.findViewById(R.id.weeklyFourItem);
                weeklyFiveItem = (TextView) itemView.findViewById(R.id.weeklyFiveItem);
                weeklySixItem = (TextView) itemView.findViewById(R.id.weeklySixItem);
                weeklySevenItem = (TextView) itemView.findViewById(R.id.weeklySevenItem);
                weeklyEightItem = (TextView) itemView.findViewById(R.id.weeklyEightItem);
                txtUom = (TextView) itemView.findViewById(R.id.txtUom);
                llMainlayout = (LinearLayout) itemView.findViewById(R.id.llMainlayout);
                // The swipe panel icons are set once when the holder is created, not on each bind.
                imgAddToFavSwipe.setImageResource(R.drawable.ic_add_to_favorite_star);
                imgAddTocartSwipe.setImageResource(R.drawable.ic_add_to_cart_big);
                rlProdCode = (LinearLayout) itemView.findViewById(R.id.rlProdCode);
                rlQty = (RelativeLayout) itemView.findViewById(R.id.rlQty);
                txtPackSize = (TextView) itemView.findViewById(R.id.txtPackSize);
                etQuantity = (EditText) itemView.findViewById(R.id.etQuantity);
                imageSmallProduct = (ImageZoomButton) itemView.findViewById(R.id.imageSmallProduct);
                imgSorting = (ImageView) itemView.findViewById(R.id.imgSorting);
                // The arrow is set as the spinner background only on API 21 or later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    spinProductUnit.setBackground(drawable);
                }
            }
        }

        /**
         * Greys the row while it is being dragged.
         */
        public void onItemSelected() {
            llMainlayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey_drag_background));
        }

        /**
         * Setting colour 0 makes the row background transparent again.
         */
        public void onItemClear() {
            llMainlayout.setBackgroundColor(0);
        }
    }

    /**
     * Closes the last opened swipe row with animation. It does nothing if no row has opened yet.
     */
    public void swipeClose() {
        if (mSwipeLayout != null) mSwipeLayout.close(true);
    }

    /**
     * Makes every later action skip the date picker.
     */
    public void productDateNoShow() {
        productDateNotShown = false;
    }

    /**
     * Replaces the product at the position and rebinds that row, and also turns off the date
     * picker for later actions.
     */
    public void notifyQuantityChanged(int position, GetProductListResponse.Product product) {
        productDateNotShown = false;
        mFilteredPrductList.set(position, product);
        notifyItemChanged(position);
    }

    /**
     * Same as notifyQuantityChanged: it replaces the product, rebinds the row and turns off the
     * date picker.
     */
    public void notifyCartIconChanged(int position, GetProductListResponse.Product product) {
        productDateNotShown = false;
        mFilteredPrductList.set(position, product);
        notifyItemChanged(position);
    }

    /**
     * Updates only the row. Unlike the quantity and cart updates, it leaves the date-picker flag
     * as it is.
     */
    public void notifyFavIconChanged(int position, GetProductListResponse.Product product) {
        mFilteredPrductList.set(position, product);
        notifyItemChanged(position);
    }

    /**
     * The footer is removed first so new products follow the last real product, and then every
     * position is redrawn.
     */
    public void addItem(List<GetProductListResponse.Product> resultList) {
        removeLoadingFooter();
        mFilteredPrductList.addAll(resultList);
        notifyItemRangeChanged(0, getItemCount());

    }

    /**
     * Empties the shown list, and the full list too while both are one object, without notifying
     * the RecyclerView.
     */
    public void clearData() {
        mFilteredPrductList.clear();
    }

    /**
     * Opens the long detail for the product only when that customer feature is on.
     */
    private void showHideProductDesc(Holder holder, int adapterPosition, View view) {
        if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isShowProductLongDetail())
            mProductView.onSelectProduct(mFilteredPrductList.get(adapterPosition).getProductID());
    }

    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < mFilteredPrductList.size() && toPosition < mFilteredPrductList.size()) {
            notifyItemMoved(fromPosition, toPosition);
        }
        return true;
    }

    /**
     * Applies the finished drag by adjacent swaps. For example, moving 1 to 4 swaps (1,2), (2,3),
     * (3,4), so item 1 lands at 4 and items 2 to 4 move up one.
     */
    public void onItemReallyMoved(int fromPosition, int toPosition, int yVelocity) {
        if (fromPosition < mFilteredPrductList.size() && toPosition < mFilteredPrductList.size()) {

            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mFilteredPrductList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mFilteredPrductList, i, i - 1);
                }
            }

            // Every product ID is collected in the new order and sent with the first row's pantry
            // list ID to save the sort.
            List<Integer> productIds = new ArrayList<>();
            for (GetProductListResponse.Product product : mFilteredPrductList) {
                productIds.add(product.getProductID());
            }
            Integer[] sortedProductIds = new Integer[productIds.size()];
            sortedProductIds = productIds.toArray(sortedProductIds);

            mProductView.setPantryListSorting(sortedProductIds, mFilteredPrductList.get(0).getPantryListID());
        }
    }
}
