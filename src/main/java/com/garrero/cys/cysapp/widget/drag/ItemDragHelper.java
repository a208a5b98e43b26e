/*
 * Lets a row's own code, such as a handle's touch listener, start dragging its view holder.
 */
package com.garrero.cys.cysapp.widget.drag;

import android.support.v7.widget.RecyclerView;

/**
 * Starts dragging a row, e.g. when its drag handle is touched; the screen that owns the
 * ItemTouchHelper implements it and the adapter calls it.
 */
public interface ItemDragHelper {
    void startDragItem(RecyclerView.ViewHolder viewHolder);
}
