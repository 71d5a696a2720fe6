/*
 * Lists the current specials, each with a price per unit, a quantity field and buttons to add to
 * the cart or to a favourite list. Both buttons hand their work to LatestSpecialPresentor: add to
 * cart sends the product id, unit price, unit id, typed quantity and the rep flag, and add to
 * favourites sends the product id. The price shown and the price sent to the cart both come from
 * unitPrice, so they always agree.
 */
package com.tortario.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tortario.android.model.GetProductListResponse;
import com.tortario.android.presentor.LatestSpecialPresentor;
import com.southernfresh.R;

import java.util.List;

/**
 * The specials, one row each: the price of the product's unit, a quantity, add to cart and add to
 * a favourite list.
 */
public class LatestSpecialAdapter extends RecyclerView.Adapter<LatestSpecialAdapter.Holder> {
    private Context mContext;
    private List<GetProductListResponse.Product> mProductList;
    private LatestSpecialPresentor latestSpecialPresentor;
    /**
     * Passed unchanged to each addToCart call.
     */
    private boolean isRepUser;

    public LatestSpecialAdapter(Context context, List<GetProductListResponse.Product> mProductList, LatestSpecialPresentor latestSpecialPresentor, boolean isRepUser) {
        this.mContext = context;
        this.mProductList = mProductList;
        this.latestSpecialPresentor = latestSpecialPresentor;
        this.isRepUser = isRepUser;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.row_latest_special, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final GetProductListResponse.Product product = mProductList.get(position);
        holder.txtProductName.setText(product.getProductName());
        // The special_price_unit format is filled with the unit price and the unit's description.
        holder.txtProductPrice.setText(mContext.getString(R.string.special_price_unit, unitPrice(product), product.getUOMDesc()));
        holder.btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, not at bind, so it holds what the user typed. Empty or blank
                // text is sent as 0; text such as " 2.5 " is trimmed and sent as 2.5.
                String quantity = holder.etQuantity.getText().toString().trim();
                latestSpecialPresentor.addToCart(product.getProductID(), unitPrice(product), product.getUOMID(), quantity.isEmpty() ? 0 : Float.parseFloat(quantity), isRepUser);
            }
        });
        holder.btnAddToFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latestSpecialPresentor.addToFavList(product.getProductID());
            }
        });
    }

    /**
     * The fixed price, or else the price of the dynamic unit the product shows.
     */
    private Double unitPrice(GetProductListResponse.Product product) {
        // A non-null fixed price wins, even when the product also lists dynamic units.
        if (product.getPrices() != null) {
            return product.getPrices().getPrice();
        }
        // Otherwise the first dynamic unit whose id equals the product's UOMID gives the price;
        // for example UOMID 3 with units 1 and 3 returns the price of unit 3.
        for (GetProductListResponse.DynamicUOM uom : product.getDynamicUOM()) {
            if (uom.getUOMID() == product.getUOMID()) {
                return uom.getPrice();
            }
        }
        // No matching unit yields null, which both callers pass on as is.
        return null;
    }

    @Override
    public int getItemCount() {
        return mProductList.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        private TextView txtProductName, txtProductPrice;
        private EditText etQuantity;
        private View btnAddToCart, btnAddToFav;

        public Holder(View itemView) {
            super(itemView);
            txtProductName = (TextView) itemView.findViewById(R.id.txtProductName);
            txtProductPrice = (TextView) itemView.findViewById(R.id.txtProductPrice);
            etQuantity = (EditText) itemView.findViewById(R.id.etQuantity);
            btnAddToCart = itemView.findViewById(R.id.btnAddToCart);
            btnAddToFav = itemView.findViewById(R.id.btnAddToFav);
        }
    }
}
