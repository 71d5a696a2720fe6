/*
 * Shows past orders in a RecyclerView and passes a tapped order's cart id and order number to the
 * OrderHistoryView. The list given to the constructor is stored by reference, not copied, so the
 * row count and each bind read that same list. Changes the caller makes to it appear only after
 * the caller notifies the adapter.
 */
package com.tortario.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortario.android.model.GetOrderHistoryResponse;
import com.tortario.android.view.OrderHistoryView;
import com.southernfresh.R;

import java.util.List;

/**
 * One row per placed order: number, status, order date and total. Tapping a row opens the
 * order's detail.
 */
public class GetOrderHistoryAdapter extends RecyclerView.Adapter<GetOrderHistoryAdapter.Holder> {
    /**
     * Used to inflate rows and to fill the date and total format strings.
     */
    private Context mContext;
    private List<GetOrderHistoryResponse.Result> mOrderList;
    private OrderHistoryView mOrderHistoryView;

    public GetOrderHistoryAdapter(Context context, List<GetOrderHistoryResponse.Result> mOrderList, OrderHistoryView mOrderHistoryView) {
        this.mContext = context;
        this.mOrderList = mOrderList;
        this.mOrderHistoryView = mOrderHistoryView;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies the layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_order_history, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        GetOrderHistoryResponse.Result order = mOrderList.get(position);
        holder.txtOrderNumber.setText(order.getOrderNumber());
        holder.txtOrderStatus.setText(order.getOrderStatus());
        // The date and total are not set directly but passed through the label_order_date and
        // label_amount format resources, which decide how each value appears.
        holder.txtOrderDate.setText(mContext.getString(R.string.label_order_date, order.getOrderDate()));
        holder.txtOrderTotal.setText(mContext.getString(R.string.label_amount, order.getOrderTotal()));
        // A new listener is set on each bind, so a recycled row drops the listener of the order it
        // showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is looked up again by the holder's current adapter position when
                // tapped, not taken from the bind's position, so a row that moved since binding
                // opens the order it now shows.
                GetOrderHistoryResponse.Result order = mOrderList.get(holder.getAdapterPosition());
                mOrderHistoryView.goDetail(order.getCartID(), order.getOrderNumber());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mOrderList.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        private TextView txtOrderNumber, txtOrderStatus, txtOrderDate, txtOrderTotal;

        public Holder(View itemView) {
            super(itemView);
            txtOrderNumber = (TextView) itemView.findViewById(R.id.txtOrderNumber);
            txtOrderStatus = (TextView) itemView.findViewById(R.id.txtOrderStatus);
            txtOrderDate = (TextView) itemView.findViewById(R.id.txtOrderDate);
            txtOrderTotal = (TextView) itemView.findViewById(R.id.txtOrderTotal);
        }
    }
}
