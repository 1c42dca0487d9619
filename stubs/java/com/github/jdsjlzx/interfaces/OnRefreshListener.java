/*
 * Stand-in of LRecyclerView for this build: the list was pulled down, or refresh() was called.
 */
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
