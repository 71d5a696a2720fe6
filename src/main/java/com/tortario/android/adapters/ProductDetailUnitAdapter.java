/*
 * Backs a Spinner with the product detail's units. getView draws the closed spinner with
 * simple_spinner_item and getDropDownView draws the open list with simple_spinner_dropdown_item.
 * Both go through unitView, which fills text1 with the unit description. getItemId returns the
 * unit's UOMID, so the spinner's selected item id is that unit id.
 */
package com.tortario.android.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortario.android.model.GetProductDetailResponse;

import java.util.List;

/**
 * The units of the product detail's spinner, by name.
 */
public class ProductDetailUnitAdapter extends BaseAdapter {
    private List<GetProductDetailResponse.DynamicUOM> mUnitList;
    private Activity mContext;

    public ProductDetailUnitAdapter(List<GetProductDetailResponse.DynamicUOM> unitList, Activity context) {
        this.mUnitList = unitList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mUnitList.size();
    }

    @Override
    public Object getItem(int position) {
        return mUnitList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The unit's UOMID is the item id, so a caller can read the chosen unit's id straight from
        // the spinner.
        return mUnitList.get(position).getUOMID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return unitView(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return unitView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View unitView(int position, View convertView, ViewGroup parent, int layout) {
        // A view handed back for reuse is kept; otherwise the given platform layout is inflated.
        // Both platform layouts hold a TextView with the id text1.
        View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(layout, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(mUnitList.get(position).getUOMDesc());
        return view;
    }
}
