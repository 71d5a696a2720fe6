/*
 * Lists products for a sales rep. When given an OnAddToCart, each row becomes an order entry: the
 * quantity field and add button appear, the button sends the product and the typed quantity to
 * addToCart, and a row tap sends the product to showCustomerInfo. With a null OnAddToCart the list
 * is read-only and rows ignore taps. addItem appends more products to the same list and reports
 * only the new range to the RecyclerView, so rows already shown are not rebound.
 */
package com.tortario.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortario.android.model.GetProductListResponse;
import com.southernfresh.R;

import java.util.List;

/**
 * Products the rep sees: name, code, and the price of the unit shown. With an OnAddToCart each
 * row also takes a quantity and adds the product to the customer's cart.
 */
public class SalesRepProductAdapter extends RecyclerView.Adapter<SalesRepProductAdapter.Holder> {

    /**
     * Callbacks from a row; both receive the product at the row's current adapter position.
     */
    public interface OnAddToCart {
        void addToCart(GetProductListResponse.Product product, String quantity);

        void showCustomerInfo(GetProductListResponse.Product product);
    }

    private Context mContext;
    private List<GetProductListResponse.Product> mProductList;
    /**
     * May be null. In onBindViewHolder, null hides the quantity field and button and removes the
     * row's click listener.
     */
    private OnAddToCart mOnAddToCart;

    public SalesRepProductAdapter(Context context, List<GetProductListResponse.Product> mProductList, OnAddToCart mOnAddToCart) {
        this.mContext = context;
        // Kept by reference: addItem adds to this same list, so the caller's list grows with it
        // and must support addAll.
        this.mProductList = mProductList;
        this.mOnAddToCart = mOnAddToCart;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_rep_product, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        GetProductListResponse.Product product = mProductList.get(position);
        holder.txtProductName.setText(product.getProductName());
        holder.txtProductCode.setText(product.getProductCode());
        // The price shown belongs to the DynamicUOM whose UOMID equals the product's own UOMID.
        // The loop does not stop at a match, so if several match, the last one's text stays.
        // Example: a product with UOMID 3 and units 1 and 3 shows the price and description of
        // unit 3.
        for (GetProductListResponse.DynamicUOM dynamicUOM : product.getDynamicUOM()) {
            if (dynamicUOM.getUOMID() == product.getUOMID()) {
                holder.txtProductPrice.setText(mContext.getString(R.string.rep_unit_price, dynamicUOM.getPrice(), dynamicUOM.getUOMDesc()));
            }
        }
        // A recycled holder may still carry text typed for the product it showed before. Clearing
        // it keeps a typed quantity from following the row to another product.
        holder.etQuantity.setText("");
        holder.etQuantity.setVisibility(mOnAddToCart != null ? View.VISIBLE : View.GONE);
        holder.btnAddToCart.setVisibility(mOnAddToCart != null ? View.VISIBLE : View.GONE);
        // The listener is set even without an OnAddToCart; the button is GONE then, so it cannot
        // be tapped.
        holder.btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity is passed unparsed as trimmed text: " 12 " becomes "12" and an
                // empty field becomes "". Any check of it is up to addToCart.
                mOnAddToCart.addToCart(mProductList.get(holder.getAdapterPosition()), holder.etQuantity.getText().toString().trim());
            }
        });
        // A tap on the row shows the product in the customer side panel.
        holder.itemView.setOnClickListener(mOnAddToCart == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnAddToCart.showCustomerInfo(mProductList.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mProductList.size();
    }

    /**
     * Returns the live list the adapter shows, not a copy.
     */
    public List<GetProductListResponse.Product> getProducts() {
        return mProductList;
    }

    public void addItem(List<GetProductListResponse.Product> resultList) {
        // The old size is read before addAll so that it marks where the new rows begin. Example:
        // 20 rows plus 5 new products gives notifyItemRangeInserted(20, 5), for positions 20 to
        // 24.
        int start = mProductList.size();
        mProductList.addAll(resultList);
        notifyItemRangeInserted(start, resultList.size());
    }

    public class Holder extends RecyclerView.ViewHolder {
        private TextView txtProductName, txtProductCode, txtProductPrice;
        private EditText etQuantity;
        private Button btnAddToCart;

        public Holder(View itemView) {
            super(itemView);
            txtProductName = (TextView) itemView.findViewById(R.id.txtProductName);
            txtProductCode = (TextView) itemView.findViewById(R.id.txtProductCode);
            txtProductPrice = (TextView) itemView.findViewById(R.id.txtProductPrice);
            etQuantity = (EditText) itemView.findViewById(R.id.etQuantity);
            btnAddToCart = (Button) itemView.findViewById(R.id.btnAddToCart);
        }
    }
}
