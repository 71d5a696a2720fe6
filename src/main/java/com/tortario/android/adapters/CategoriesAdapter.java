/*
 * In the constructor, categories and their sub-categories are flattened into two parallel lists in
 * which index i describes row i. Categories A (with a1 and a2) and B (with none) give the rows A,
 * A/a1, A/a2, B, with sub-categories null, a1, a2 and null. The view type, the layout, the text
 * and the click all come from whether that row's sub-category is null. A click passes both the
 * category and the sub-category, or null for a category row, to CategoryView.
 */
package com.tortario.android.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortario.android.model.ProductCategoriesReponse;
import com.tortario.android.view.CategoryView;
import com.southernfresh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Each category, followed by its sub-categories. Tapping a category chooses all of it, tapping a
 * sub-category chooses only that one.
 */
public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.Holder> {
    private Activity mActivity;
    private CategoryView mCategoryView;
    // One row per category and per sub-category; a category row has no sub-category.
    private List<ProductCategoriesReponse.Result> mRowCategories = new ArrayList<>();
    /**
     * Must stay the same length as mRowCategories, since getItemCount counts only that list.
     */
    private List<ProductCategoriesReponse.SubCategory> mRowSubCategories = new ArrayList<>();

    public CategoriesAdapter(Activity activity, List<ProductCategoriesReponse.Result> categories, CategoryView categoryView) {
        this.mActivity = activity;
        this.mCategoryView = categoryView;
        for (ProductCategoriesReponse.Result category : categories) {
            mRowCategories.add(category);
            mRowSubCategories.add(null);
            // A category without a sub-category list gets only its own row.
            if (category.getSubCategories() != null) {
                for (ProductCategoriesReponse.SubCategory subCategory : category.getSubCategories()) {
                    mRowCategories.add(category);
                    mRowSubCategories.add(subCategory);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a category row, type 1 a sub-category row; onCreateViewHolder picks
        // row_category or row_sub_category by this number.
        return mRowSubCategories.get(position) == null ? 0 : 1;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(viewType == 0 ? R.layout.row_category : R.layout.row_sub_category, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ProductCategoriesReponse.SubCategory subCategory = mRowSubCategories.get(position);
        holder.txtCategoryName.setText(subCategory == null ? mRowCategories.get(position).getCategoryName() : subCategory.getSubCategoryName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is read at click time, so a recycled holder reports the row it now shows
                // rather than the one it was first bound to.
                mCategoryView.onSelectCategory(mRowCategories.get(holder.getAdapterPosition()), mRowSubCategories.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRowCategories.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        private TextView txtCategoryName;

        public Holder(View itemView) {
            super(itemView);
            txtCategoryName = (TextView) itemView.findViewById(R.id.txtCategoryName);
        }
    }
}
