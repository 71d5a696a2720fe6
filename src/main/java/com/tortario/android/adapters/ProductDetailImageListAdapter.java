/*
 * Loads product image thumbnails with Picasso and, on tap, sends the image name to
 * ProductDetailView.setSelectedProductImage. The image list is stored by reference and read on
 * each bind and tap.
 */
package com.tortario.android.adapters;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tortario.android.model.GetProductDetailResponse;
import com.tortario.android.view.ProductDetailView;
import com.southernfresh.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Thumbnails of the product's images; tapping one shows it as the main image. The view pager is
 * not used: the detail screen has none.
 */
public class ProductDetailImageListAdapter extends RecyclerView.Adapter<ProductDetailImageListAdapter.Holder> {
    private List<GetProductDetailResponse.ProductImage> mImageList;
    private Activity mActivity;
    private ProductDetailView mProductDetailView;

    public ProductDetailImageListAdapter(List<GetProductDetailResponse.ProductImage> imageList, Activity activity, ProductDetailView productDetailView, ViewPager viewPager) {
        this.mImageList = imageList;
        this.mActivity = activity;
        this.mProductDetailView = productDetailView;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.row_product_image, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // Each space in the image name becomes %20 before loading, so "a b.jpg" loads as
        // "a%20b.jpg"; no other characters are encoded. The same placeholder shows while loading
        // and on error.
        Picasso.with(mActivity).load(mImageList.get(position).getImageName().replace(" ", "%20")).placeholder(R.drawable.ic_image_placeholder_custom).error(R.drawable.ic_image_placeholder_custom).into(holder.imgProductThumb);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the name without the space replacement, as the list holds it, looked up by
                // the holder's adapter position at tap time.
                mProductDetailView.setSelectedProductImage(mImageList.get(holder.getAdapterPosition()).getImageName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mImageList.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        private ImageView imgProductThumb;

        public Holder(View itemView) {
            super(itemView);
            imgProductThumb = (ImageView) itemView.findViewById(R.id.imgProductThumb);
        }
    }
}
