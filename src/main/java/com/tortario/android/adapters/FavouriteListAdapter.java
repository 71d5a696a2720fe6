/*
 * Works on the caller's list itself rather than a copy. Both tap handlers read the holder's row
 * when clicked, so a recycled row reports the list it shows now. The adapter only reports taps to
 * FavouriteView: opening passes the list's id and name, deleting passes only its id. It does not
 * remove the row itself; that is left to whoever handles deleteFavList.
 */
package com.tortario.android.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortario.android.model.GetFavouriteListResponse;
import com.tortario.android.view.FavouriteView;
import com.southernfresh.R;

import java.util.List;

/**
 * The customer's pantry lists, one name per row. Tapping a row opens the list; the bin icon
 * deletes it.
 */
public class FavouriteListAdapter extends RecyclerView.Adapter<FavouriteListAdapter.Holder> {
    private Activity mActivity;
    private List<GetFavouriteListResponse.Result> mFavList;
    private FavouriteView mFavouriteView;

    public FavouriteListAdapter(Activity activity, List<GetFavouriteListResponse.Result> mFavList, FavouriteView mFavouriteView) {
        this.mActivity = activity;
        this.mFavList = mFavList;
        this.mFavouriteView = mFavouriteView;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.row_favourite_list, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // Only the name is shown; the id is looked up again when tapped.
        holder.txtListName.setText(mFavList.get(position).getPantryListName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetFavouriteListResponse.Result list = mFavList.get(holder.getAdapterPosition());
                // The name goes along with the id, so the detail screen can show it.
                mFavouriteView.goDetail(list.getPantryListID(), list.getPantryListName());
            }
        });
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the PantryListID is passed on; the list and its rows stay unchanged here.
                mFavouriteView.deleteFavList(mFavList.get(holder.getAdapterPosition()).getPantryListID());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFavList.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        private TextView txtListName;
        private ImageView imgDelete;

        public Holder(View itemView) {
            super(itemView);
            txtListName = (TextView) itemView.findViewById(R.id.txtListName);
            imgDelete = (ImageView) itemView.findViewById(R.id.imgDelete);
        }
    }
}
