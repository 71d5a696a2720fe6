/*
 * Lists the items in the rep's cart and reports quantity updates and deletes through
 * OnCartItemChange. The adapter never changes a quantity itself. The owner calls removeItem to
 * drop a row once its delete is done. getLineValues gives each line's value so the owner can total
 * the cart.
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

import com.tortario.android.model.GetTempCartItemsResponse;
import com.southernfresh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lines of the customer's cart in the rep cart: a quantity to change, and a delete.
 */
public class SalesRepCartAdapter extends RecyclerView.Adapter<SalesRepCartAdapter.Holder> {

    /**
     * Implemented by the owner of the list. updateQuantity receives the trimmed text from the
     * field, not a parsed number.
     */
    public interface OnCartItemChange {
        void updateQuantity(GetTempCartItemsResponse.CartItem cartItem, String quantity);

        void deleteItem(GetTempCartItemsResponse.CartItem cartItem);
    }

    private Context mContext;
    private List<GetTempCartItemsResponse.CartItem> mCartItems;
    private OnCartItemChange mOnCartItemChange;

    public SalesRepCartAdapter(Context context, List<GetTempCartItemsResponse.CartItem> mCartItems, OnCartItemChange mOnCartItemChange) {
        this.mContext = context;
        this.mCartItems = mCartItems;
        this.mOnCartItemChange = mOnCartItemChange;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_rep_cart_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        GetTempCartItemsResponse.CartItem cartItem = mCartItems.get(position);
        holder.txtProductName.setText(cartItem.getProductName());
        holder.txtProductPrice.setText(mContext.getString(R.string.rep_unit_price, cartItem.getPrice(), cartItem.getUOMDesc()));
        // Shows the quantity rounded to a whole number with Math.round, so 2.4 shows as "2" and
        // 2.5 as "3".
        holder.etQuantity.setText(String.valueOf(Math.round(cartItem.getQuantity())));
        holder.btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the item and the typed text are read at tap time, so the update reports the
                // row's current item and what the user entered.
                mOnCartItemChange.updateQuantity(mCartItems.get(holder.getAdapterPosition()), holder.etQuantity.getText().toString().trim());
            }
        });
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnCartItemChange.deleteItem(mCartItems.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCartItems.size();
    }

    /**
     * Finds the item by equality and notifies only its position, so the rows below shift up
     * without a full rebind. The item must be in the list.
     */
    public void removeItem(GetTempCartItemsResponse.CartItem cartItem) {
        int position = mCartItems.indexOf(cartItem);
        mCartItems.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Price times quantity of each line.
     */
    public ArrayList<Double> getLineValues() {
        ArrayList<Double> values = new ArrayList<>();
        for (GetTempCartItemsResponse.CartItem cartItem : mCartItems) {
            // Uses the stored quantity, not unsaved text in a field; price 4.5 and quantity 2 give
            // 9.0.
            values.add(cartItem.getPrice() * cartItem.getQuantity());
        }
        return values;
    }

    public class Holder extends RecyclerView.ViewHolder {
        private TextView txtProductName, txtProductPrice;
        private EditText etQuantity;
        private Button btnUpdate, btnDelete;

        public Holder(View itemView) {
            super(itemView);
            txtProductName = (TextView) itemView.findViewById(R.id.txtProductName);
            txtProductPrice = (TextView) itemView.findViewById(R.id.txtProductPrice);
            etQuantity = (EditText) itemView.findViewById(R.id.etQuantity);
            btnUpdate = (Button) itemView.findViewById(R.id.btnUpdate);
            btnDelete = (Button) itemView.findViewById(R.id.btnDelete);
        }
    }
}
