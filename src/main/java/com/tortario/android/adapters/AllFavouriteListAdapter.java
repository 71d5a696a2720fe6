/*
 * Backs a single-choice list of pantry lists, showing each name in the platform's
 * simple_list_item_single_choice row. The adapter works on the caller's list itself rather than a
 * copy, so rows always reflect that list.
 */
package com.tortario.android.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortario.android.model.GetFavouriteListResponse;

import java.util.List;

/**
 * The customer's favourite (pantry) lists, one choice per row. The item id is the
 * PantryListID.
 */
public class AllFavouriteListAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<GetFavouriteListResponse.Result> mFavouriteList;

    public AllFavouriteListAdapter(Activity activity, List<GetFavouriteListResponse.Result> favouriteList) {
        this.mActivity = activity;
        this.mFavouriteList = favouriteList;
    }

    @Override
    public int getCount() {
        return mFavouriteList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFavouriteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The PantryListID is widened to long, so the chosen list can be read straight from the
        // list view's item id.
        return mFavouriteList.get(position).getPantryListID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only its text is replaced.
        View view = convertView != null ? convertView : LayoutInflater.from(mActivity).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(mFavouriteList.get(position).getPantryListName());
        return view;
    }
}
