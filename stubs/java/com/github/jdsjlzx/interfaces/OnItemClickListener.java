/*
 * Stand-in of LRecyclerView for this build: a click on a row of the wrapped adapter; position
 * counts the wrapped adapter's rows only (headers not included).
 */
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
