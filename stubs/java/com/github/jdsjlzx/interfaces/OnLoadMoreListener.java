/*
 * Stand-in of LRecyclerView for this build: the list was scrolled to its end.
 */
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
