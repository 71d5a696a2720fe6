/*
 * Lists the sales rep's customers in pages: addItem appends a page and notifies only the inserted
 * range, and clearData empties the list. The row layout depends on Utilities.isTablet, and bind
 * checks whether txtCustomerId exists to tell which layout it got. A row tap calls goCustomerApp
 * with the customer's id and name. The order button, shown only when the advanced pantry feature
 * is on, calls goDefaultPantry with the whole customer.
 */
package com.tortario.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortario.android.model.AllFeaturesResponse;
import com.tortario.android.model.GetRepCustomerResponse;
import com.tortario.android.utils.PreferenceHandler;
import com.tortario.android.utils.Utilities;
import com.tortario.android.view.CustomerView;
import com.southernfresh.R;

import java.util.List;

/**
 * Customers of the sales rep, one name per row. Tapping a row switches to the customer app as
 * that customer. On a tablet the row also shows the customer id and, with the advanced pantry,
 * an order button that opens the customer's pantry for the rep.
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
        // Tablets get row_rep_customer, which holds the customer id and order button; other
        // devices get row_customer.
        View view = LayoutInflater.from(mContext).inflate(Utilities.isTablet(mContext) ? R.layout.row_rep_customer : R.layout.row_customer, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.txtCustomerName.setText(mCustomerList.get(position).getCustomerName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The customer is read by the holder's adapter position at tap time, so a row that
                // moved since binding opens the customer it now shows.
                GetRepCustomerResponse.Customer customer = mCustomerList.get(holder.getAdapterPosition());
                mCustomerView.goCustomerApp(customer.getCustomerID(), customer.getCustomerName());
            }
        });
        // txtCustomerId is null when the layout lacks it. Only when it is present are the id and
        // order button bound, and txtOrderPlace is then used from the same layout.
        if (holder.txtCustomerId != null) {
            holder.txtCustomerId.setText(String.valueOf(mCustomerList.get(position).getCustomerID()));
            // The stored feature response is read from shared preferences on each bind of such a
            // row, so a change there shows on the next bind.
            AllFeaturesResponse allFeaturesResponse = (AllFeaturesResponse) Utilities.getInstance(mContext).readObjectFromSharedPreference("PEOPLE_PREFERENCES", PreferenceHandler.KEY_FEATURE);
            // The button shows only when the stored response, its result and the advanced pantry
            // flag are all present and true; otherwise it is hidden and takes no space.
            holder.txtOrderPlace.setVisibility(allFeaturesResponse != null && allFeaturesResponse.getResult() != null && allFeaturesResponse.getResult().getIsAdvancedPantry() ? View.VISIBLE : View.GONE);
            holder.txtOrderPlace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCustomerView.goDefaultPantry(mCustomerList.get(holder.getAdapterPosition()));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mCustomerList.size();
    }

    public void addItem(List<GetRepCustomerResponse.Customer> resultList) {
        // The insert starts at the old size; for example 20 rows plus a page of 10 notifies
        // positions 20 to 29.
        int start = mCustomerList.size();
        mCustomerList.addAll(resultList);
        notifyItemRangeInserted(start, resultList.size());
    }

    public void clearData() {
        // Sends no notify, like ProductsAdapter.clearData.
        mCustomerList.clear();
    }

    public class Holder extends RecyclerView.ViewHolder {
        private TextView txtCustomerName, txtCustomerId, txtOrderPlace;

        public Holder(View itemView) {
            super(itemView);
            txtCustomerName = (TextView) itemView.findViewById(R.id.txtCustomerName);
            txtCustomerId = (TextView) itemView.findViewById(R.id.txtCustomerId);
            txtOrderPlace = (TextView) itemView.findViewById(R.id.txtOrderPlace);
        }
    }
}
