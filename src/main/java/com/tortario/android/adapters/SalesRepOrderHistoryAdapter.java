/*
 * Lists the customer's orders, one row each, from row_sales_rep_order_history. A tapped row passes
 * that order's cart id, order id and order number to goDetail of the SalesRepOrderHistoryView. The
 * list and the view are held by reference for the adapter's lifetime, and rows are filled in
 * onBindViewHolder from the order at their position.
 */
package com.tortario.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortario.android.model.GetOrderHistoryResponse;
import com.tortario.android.view.SalesRepOrderHistoryView;
import com.southernfresh.R;

import java.util.List;

/**
 * One row per placed order of the customer: number, total, order date and the order comment.
 * Tapping a row opens the order's lines.
 */
public class SalesRepOrderHistoryAdapter extends RecyclerView.Adapter<SalesRepOrderHistoryAdapter.Holder> {
    private Context mContext;
    /**
     * Held by reference; a change to it only shows after a notify call on this adapter.
     */
    private List<GetOrderHistoryResponse.Result> mOrderList;
    /**
     * Receives the row taps. It must not be null, because every bound row calls it on click.
     */
    private SalesRepOrderHistoryView mSalesRepOrderHistoryView;

    public SalesRepOrderHistoryAdapter(Context context, List<GetOrderHistoryResponse.Result> mOrderList, SalesRepOrderHistoryView mSalesRepOrderHistoryView) {
        this.mContext = context;
        this.mOrderList = mOrderList;
        this.mSalesRepOrderHistoryView = mSalesRepOrderHistoryView;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_sales_rep_order_history, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        GetOrderHistoryResponse.Result order = mOrderList.get(position);
        holder.txtOrderNumber.setText(order.getOrderNumber());
        // Total and date are each the single argument of their string resource, so any formatting
        // comes from sales_rep_amount and sales_rep_order_date.
        holder.txtOrderTotal.setText(mContext.getString(R.string.sales_rep_amount, order.getOrderTotal()));
        holder.txtOrderDate.setText(mContext.getString(R.string.sales_rep_order_date, order.getOrderDate()));
        // A null comment shows an empty line.
        holder.txtOrderComment.setText(order.getComment());
        // Each bind sets a new listener in place of the old one, so a recycled row never opens the
        // order it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the holder at click time rather than captured at bind
                // time. A row that has moved since it was bound still opens the order it shows
                // now.
                GetOrderHistoryResponse.Result order = mOrderList.get(holder.getAdapterPosition());
                mSalesRepOrderHistoryView.goDetail(order.getCartID(), order.getOrderID(), order.getOrderNumber());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mOrderList.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        private TextView txtOrderNumber, txtOrderTotal, txtOrderDate, txtOrderComment;

        public Holder(View itemView) {
            super(itemView);
            txtOrderNumber = (TextView) itemView.findViewById(R.id.txtOrderNumber);
            txtOrderTotal = (TextView) itemView.findViewById(R.id.txtOrderTotal);
            txtOrderDate = (TextView) itemView.findViewById(R.id.txtOrderDate);
            txtOrderComment = (TextView) itemView.findViewById(R.id.txtOrderComment);
        }
    }
}
