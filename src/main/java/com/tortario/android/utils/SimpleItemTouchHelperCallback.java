package com.tortario.android.utils;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.tortario.android.adapters.ProductsAdapter;

/**
 * Drag-to-sort for the pantry rows. A drag starts from a row's handle (OnStartDragListener), the
 * rows move on screen while it lasts, and when it ends the adapter reorders its list and sends the
 * new order (ProductsAdapter.onItemReallyMoved). Swiping is left to the rows' own swipe layout.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ProductsAdapter mAdapter;
    private int dragFrom = -1;
    private int dragTo = -1;

    public SimpleItemTouchHelperCallback(ProductsAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        if (dragFrom == -1) {
            dragFrom = source.getAdapterPosition();
        }
        dragTo = target.getAdapterPosition();
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ProductsAdapter.Holder) {
            ((ProductsAdapter.Holder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * The drag has ended: the row loses its highlight and a real move is handed to the adapter.
     * The velocity argument is not used by the adapter, so 0 is sent.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ProductsAdapter.Holder) {
            ((ProductsAdapter.Holder) viewHolder).onItemClear();
        }
        if (dragFrom != -1 && dragTo != -1 && dragFrom != dragTo) {
            mAdapter.onItemReallyMoved(dragFrom, dragTo, 0);
        }
        dragFrom = -1;
        dragTo = -1;
    }
}
