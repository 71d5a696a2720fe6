/*
 * Keeps the selection and the count state on the filter models themselves, through their selected
 * and showing flags. A tap clears both flags on every filter, selects the tapped one, redraws the
 * strip and reports the filter's id and position to ProductListView. This adapter only ever clears
 * the showing flag, so a filter shows its count only after its showing flag is set true again and
 * it has a count.
 */
package com.tortario.android.adapters;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortario.android.model.FilterResponse;
import com.tortario.android.view.ProductListView;
import com.southernfresh.R;

import java.util.List;

/**
 * The filter strip above a product list: one entry per filter, the selected one highlighted and,
 * once its products are shown, followed by their count. Tapping an entry selects it.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {
    private Activity mActivity;
    private List<FilterResponse.Result> mFilterList;
    private ProductListView mProductListView;

    public FilterAdapter(Activity activity, List<FilterResponse.Result> filterList, ProductListView productListView) {
        this.mActivity = activity;
        this.mFilterList = filterList;
        this.mProductListView = productListView;
    }

    /**
     * Index of the selected filter; 0 when none is selected.
     */
    public int getSelectedPosition() {
        // The first selected filter wins; no selection and a selection at index 0 both return 0.
        for (int i = 0; i < mFilterList.size(); i++) {
            if (mFilterList.get(i).isSelected()) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.row_filter, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        FilterResponse.Result filter = mFilterList.get(position);
        // For example, a filter "Dairy" whose showing flag is set, with a count of 12, reads
        // "Dairy (12)"; without the flag or the count it reads "Dairy".
        holder.txtFilterName.setText(filter.isShowing() && filter.getCount() != null ? filter.getFilterName() + " (" + filter.getCount() + ")" : filter.getFilterName());
        holder.txtFilterName.setTextColor(ContextCompat.getColor(mActivity, filter.isSelected() ? R.color.white : R.color.colorPrimary));
        // A colour of 0 is fully transparent, so unselected entries have no background.
        holder.txtFilterName.setBackgroundColor(filter.isSelected() ? ContextCompat.getColor(mActivity, R.color.colorPrimary) : 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // The showing flag is cleared too, so the old filter's count disappears once
                // another filter is picked.
                for (FilterResponse.Result filter : mFilterList) {
                    filter.setSelected(false);
                    filter.setShowing(false);
                }
                mFilterList.get(position).setSelected(true);
                // A full redraw is used because at least two rows change, the old selection and
                // the new one.
                notifyDataSetChanged();
                mProductListView.selectFilter(mFilterList.get(position).getFilterID(), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFilterList.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        private TextView txtFilterName;

        public Holder(View itemView) {
            super(itemView);
            txtFilterName = (TextView) itemView.findViewById(R.id.txtFilterName);
        }
    }
}
