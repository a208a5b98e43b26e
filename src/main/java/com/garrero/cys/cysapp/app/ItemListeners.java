/*
 * Callbacks a list gives its users for taps and long presses on an item, with the item's position
 * and data, plus an empty base to extend.
 */
package com.garrero.cys.cysapp.app;

import android.view.View;

/**
 * 列表条目的点击、长按回调
 */
public class ItemListeners {

    public interface ItemActionListener<T> {
        void onItemClick(View view, int position, T data);

        /**
         * @return true 表示已处理长按
         */
        boolean onItemLongClick(View view, int position, T data);
    }

    /**
     * 空实现，按需重写
     */
    public static class SimpleItemActionListener<T> implements ItemActionListener<T> {
        @Override
        public void onItemClick(View view, int position, T data) {
        }

        @Override
        public boolean onItemLongClick(View view, int position, T data) {
            // false leaves the long press unhandled.
            return false;
        }
    }
}
