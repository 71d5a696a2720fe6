package com.tortario.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortario.android.model.GetRepCustomerResponse;
import com.tortario.android.view.CustomerView;
import com.southernfresh.R;

import java.util.List;

/**
 * Customers of the sales rep, one name per row. Tapping a row switches to the customer app as
 * that customer.
 */
public class SalesRepCustomerAdapter extends RecyclerView.Adapter<SalesRepCustomerAdapter.Holder> {
    private Context mContext;
    private List<GetRepCustomerResponse.Customer> mCustomerList;
    private CustomerView mCustomerView;

    public SalesRepCustomerAdapter(Context context, List<GetRepCustomerResponse.Customer> mCustomerList, CustomerView mCustomerView) {
        this.mContext = context;
        this.mCustomerList = mCustomerList;
        this.mCustomerView = mCustomerView;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_customer, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.txtCustomerName.setText(mCustomerList.get(position).getCustomerName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetRepCustomerResponse.Customer customer = mCustomerList.get(holder.getAdapterPosition());
                mCustomerView.goCustomerApp(customer.getCustomerID(), customer.getCustomerName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCustomerList.size();
    }

    public void addItem(List<GetRepCustomerResponse.Customer> resultList) {
        int start = mCustomerList.size();
        mCustomerList.addAll(resultList);
        notifyItemRangeInserted(start, resultList.size());
    }

    public void clearData() {
        // Sends no notify, like ProductsAdapter.clearData.
        mCustomerList.clear();
    }

    public class Holder extends RecyclerView.ViewHolder {
        private TextView txtCustomerName;

        public Holder(View itemView) {
            super(itemView);
            txtCustomerName = (TextView) itemView.findViewById(R.id.txtCustomerName);
        }
    }
}
