/*
 * Binds each line of a fetched order detail to a row built from row_sales_rep_order_line, showing
 * the product name, the quantity with its unit description and the price. The quantity and price
 * are filled through the string resources sales_rep_quantity and sales_rep_amount. The adapter
 * only reads the list it is given and has no click handling.
 */
package com.tortario.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortario.android.model.GetOrderDetailResponse;
import com.southernfresh.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The lines of one order: product name, quantity with its unit, and price.
 */
public class SalesRepOrderDetailAdapter extends RecyclerView.Adapter<SalesRepOrderDetailAdapter.Holder> {
    /**
     * Serves both LayoutInflater.from when rows are created and getString when they are bound.
     */
    private Context mContext;
    /**
     * Held by reference, not copied. The row count is the list's size at each getItemCount call,
     * so a change to the list only shows after a notify call on this adapter.
     */
    private List<GetOrderDetailResponse.Result> mLines;

    public SalesRepOrderDetailAdapter(Context context, List<GetOrderDetailResponse.Result> mLines) {
        this.mContext = context;
        this.mLines = mLines;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_sales_rep_order_line, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GetOrderDetailResponse.Result line = mLines.get(position);
        holder.txtProductName.setText(line.getProductName());
        // The DecimalFormat pattern 0.## drops a zero fraction and keeps at most two decimals, so
        // 2.0 shows as 2, 1.5 as 1.5 and 1.256 as 1.26. The formatted number and the unit
        // description are the two arguments of sales_rep_quantity.
        holder.txtQuantity.setText(mContext.getString(R.string.sales_rep_quantity, new DecimalFormat("0.##").format(line.getQuantity()), line.getUOMDesc()));
        // The price is passed to sales_rep_amount as it is, so how it looks depends on that
        // resource's format string.
        holder.txtPrice.setText(mContext.getString(R.string.sales_rep_amount, line.getPrice()));
    }

    @Override
    public int getItemCount() {
        return mLines.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        private TextView txtProductName, txtQuantity, txtPrice;

        public Holder(View itemView) {
            super(itemView);
            // The three ids must exist in row_sales_rep_order_line. These lookups run once per
            // holder, not on every bind.
            txtProductName = (TextView) itemView.findViewById(R.id.txtProductName);
            txtQuantity = (TextView) itemView.findViewById(R.id.txtQuantity);
            txtPrice = (TextView) itemView.findViewById(R.id.txtPrice);
        }
    }
}
