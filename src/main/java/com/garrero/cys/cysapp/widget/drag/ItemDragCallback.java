/*
 * Drag-to-reorder rules for an ItemTouchHelper: rows move only up and down, and every hop over a
 * neighbour is passed to the OnItemMoveListener with both adapter positions.
 */
package com.garrero.cys.cysapp.widget.drag;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * ItemTouchHelper callback that lets rows be dragged up and down; each move is handed to the
 * adapter, which reorders its list.
 */
public class ItemDragCallback extends ItemTouchHelper.Callback {

    /**
     * An adapter whose rows can be moved: it moves the item in its list and calls notifyItemMoved.
     */
    public interface OnItemMoveListener {
        void onItemMove(int fromPosition, int toPosition);
    }

    /**
     * The adapter must move the item and notify before onMove returns, since the helper continues
     * from the new positions.
     */
    private final OnItemMoveListener adapter;

    public ItemDragCallback(OnItemMoveListener adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Swipe flags of 0 turn swiping off, so onSwiped has nothing to do.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // True tells the helper the move happened, so the dragged row now counts as being at the
        // target's position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
