/*
 * Shows the cart lines from the caller's list, which notifyQuantityChanged updates in place. The
 * customer features are read from saved preferences once, in the constructor; prices appear only
 * when they exist and allow showing prices. A line value is price times quantity, prefixed by the
 * currency string. The taps on quantity, comment and bin are passed to MyCartView with what that
 * screen needs. The adapter does not remove deleted lines itself.
 */
package com.tortario.android.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortario.android.model.GetCustomerFeatureResponse;
import com.tortario.android.model.GetTempCartItemsResponse;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.MyCartView;
import com.southernfresh.R;

import java.util.List;

/**
 * The cart lines: product, unit, quantity and line value (when prices are shown). Tapping the
 * quantity opens the quantity popup, the comment icon the line's comment screen, the bin icon
 * deletes the line.
 */
public class GetAllCartItemsListAdapter extends RecyclerView.Adapter<GetAllCartItemsListAdapter.Holder> {
    private Activity mActivity;
    private List<GetTempCartItemsResponse.CartItem> mCartItems;
    private MyCartView mMyCartView;
    private GetCustomerFeatureResponse customerFeatures;

    public GetAllCartItemsListAdapter(Activity activity, List<GetTempCartItemsResponse.CartItem> mCartItems, MyCartView mMyCartView) {
        this.mActivity = activity;
        this.mCartItems = mCartItems;
        this.mMyCartView = mMyCartView;
        // Read once, so a change to the saved features only shows in a new adapter.
        customerFeatures = (GetCustomerFeatureResponse) Utilities.getInstance(activity).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_CUSTOMER_FAETURE);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.row_cart_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        GetTempCartItemsResponse.CartItem cartItem = mCartItems.get(position);
        holder.txtProductName.setText(cartItem.getProductName());
        holder.txtUom.setText(cartItem.getUOMDesc());
        // Whole quantities show without decimals.
        float quantity = cartItem.getQuantity();
        // A whole quantity such as 3.0 shows as "3"; 2.5 stays "2.5".
        holder.txtQuantity.setText(quantity % 1 == 0 ? String.valueOf(Math.round(quantity)) : String.valueOf(quantity));
        // Without saved features the value is hidden, the same as when prices are turned off.
        if (customerFeatures != null && customerFeatures.getResult().getCustomerFeatures().isShowPrice()) {
            holder.txtLineValue.setVisibility(View.VISIBLE);
            // The value is computed as a float before formatting: a price of 4.5 and a quantity of
            // 2 pass "9.0" to getFormatedNumber.
            holder.txtLineValue.setText(mActivity.getString(R.string.title_currency) + Utilities.getFormatedNumber(String.valueOf(cartItem.getPrice() * quantity)));
        } else {
            holder.txtLineValue.setVisibility(View.GONE);
        }
        holder.txtQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetTempCartItemsResponse.CartItem item = mCartItems.get(holder.getAdapterPosition());
                // Besides the item, its unit id, price, special flag and current row index are
                // passed; the index is the kind notifyQuantityChanged takes.
                mMyCartView.showCartQuantityPopUp(item, item.getUOMID(), item.getPrice(), holder.getAdapterPosition(), item.isSpecial());
            }
        });
        holder.imgComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetTempCartItemsResponse.CartItem item = mCartItems.get(holder.getAdapterPosition());
                // The product, its name, the existing comment id and the cart line go to the
                // comment screen.
                mMyCartView.showProductCommentScreen(item.getProductID(), item.getProductName(), item.getProdCommentID(), item);
            }
        });
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the cart item id is passed; the row stays until the list changes.
                mMyCartView.deleteItem(mCartItems.get(holder.getAdapterPosition()).getCartItemID());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCartItems.size();
    }

    public void notifyQuantityChanged(int position, GetTempCartItemsResponse.CartItem cartItem) {
        // Replaces the line at that index in the held list and redraws only that row; the index
        // must lie within the list.
        mCartItems.set(position, cartItem);
        notifyItemChanged(position);
    }

    public class Holder extends RecyclerView.ViewHolder {
        private TextView txtProductName;
        private TextView txtUom;
        private TextView txtQuantity;
        private TextView txtLineValue;
        private ImageView imgComment;
        private ImageView imgDelete;

        public Holder(View itemView) {
            super(itemView);
            txtProductName = (TextView) itemView.findViewById(R.id.txtProductName);
            txtUom = (TextView) itemView.findViewById(R.id.txtUom);
            txtQuantity = (TextView) itemView.findViewById(R.id.txtQuantity);
            txtLineValue = (TextView) itemView.findViewById(R.id.txtLineValue);
            imgComment = (ImageView) itemView.findViewById(R.id.imgComment);
            imgDelete = (ImageView) itemView.findViewById(R.id.imgDelete);
        }
    }
}
