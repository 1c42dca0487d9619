/*
 * Shows a list of strings in a popup centred over a given view. The constructor inflates the
 * layout once and connects an adapter that reads the caller's list. setStringList replaces that
 * list's contents and refreshes the rows. A tap on a row is passed to the listener given to
 * onItemSelected, and then the window closes.
 */
package com.nortalor.draw.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.seltaza.NewOutworkCloudZyGas.R;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowUtils {
    private PopupWindow popupWindow;
    private List<String> stringList;
    private Context context;
    private ListView listView;
    private Adapter adapter;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;

    /**
     * The caller's list is kept by reference, so setStringList also changes the list the caller
     * passed in.
     */
    public PopupWindowUtils(Activity activity, List<String> stringList) {
        context = activity;
        this.stringList = stringList;
        init();
    }


    private void init() {
        Drawable transparent = ContextCompat.getDrawable(context, R.drawable.range_label_bg1);
        popupWindow = new PopupWindow(context);
        View view = View.inflate(context, R.layout.popwindow_utils_layout, null);
        listView = view.findViewById(R.id.list_view);
        //将布局加入到popupWindow
        popupWindow.setContentView(view);
        // 设置弹出窗体外部可点击
        popupWindow.setOutsideTouchable(true);
        // Focusable together with outside-touchable lets a touch outside the window close it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(transparent);
        adapter = new Adapter();
        listView.setDivider(null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a tap does nothing and the window stays open.
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(parent, view, position, id);
                    popupWindow.dismiss();

                }
            }
        });

    }


    /**
     * 显示window
     */
    public void showPopupWindow(View view, int width) {
        //设置PopupWindow宽高
        popupWindow.setWidth(width);
        // Height is fixed at 700 pixels whatever the item count. The width comes from the caller,
        // also in pixels.
        popupWindow.setHeight(700);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * 设置数据源
     */
    public void setStringList(List<String> stringList) {
        // The copy comes first so that passing the stored list itself works. Without it, clear()
        // would empty the source before addAll and leave no rows.
        List<String> items = new ArrayList<>(stringList);
        this.stringList.clear();
        this.stringList.addAll(items);
        adapter.notifyDataSetChanged();
    }

    class Adapter extends BaseAdapter {


        @Override
        public int getCount() {
            return stringList.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders, so the listener should use the position
            // to read stringList.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and convertView is not reused.
            View view = View.inflate(context, R.layout.popup_window_utils_item, null);
            TextView tvItem = view.findViewById(R.id.tv_item);
            tvItem.setText(stringList.get(position));
            return tvItem;
        }
    }

    /**
     * Only the onItemSelected method of this listener is ever called, from the row click above.
     */
    public void onItemSelected(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    //px转dp
    private int Px2Dp(Context context, float px) {
        // Divides by the screen density and rounds by adding 0.5 before truncating. For example,
        // 301 px at density 2.0 gives 150.5 + 0.5 = 151.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

}
