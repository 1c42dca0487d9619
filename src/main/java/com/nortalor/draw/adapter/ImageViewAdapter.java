/*
 * Drives a photo grid in which each entry in uploadImagerList becomes a cell with a Glide-loaded
 * image, an upload-state label and an optional delete button. Images enter one at a time through
 * addUploadImage, or all at once through showPic, which rebuilds both lists from a "&&"-joined
 * string and hides the delete buttons. getPic joins urlList back with the same separator, so it
 * returns only paths held in urlList. Deleting a cell removes its path from both lists.
 */
package com.nortalor.draw.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.seltaza.NewOutworkCloudZyGas.R;
import com.nortalor.draw.activity.ImagePreviewActivity;
import com.nortalor.draw.pojos.UploadImager;
import com.nortalor.draw.weight.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片集合
 */
public class ImageViewAdapter extends BaseAdapter {

    /**
     * Upload state codes that getView reads to choose the label shown over each image.
     */
    public final static int UPLOAD_LOGDING = 1;
    public final static int UPLOAD_SUCCESS = 2;
    public final static int UPLOAD_FAIL = 3;
    public Context context;
    /**
     * 显示是否有删除按钮
     */
    private boolean isShowDel = true;
    private String TAG = this.getClass().getName();
    private MyGridView myGridView;
    /**
     * The constructor casts the context to Activity, so any other context fails with a
     * ClassCastException.
     */
    private Activity baseActivity;
    /**
     * 需要上传的文件
     */
    private List<UploadImager> uploadImagerList = new ArrayList<>();
    /**
     * 图片路径
     */
    public List<String> urlList;


    public ImageViewAdapter(Context context, MyGridView myGridView) {
        this.context = context;
        this.urlList = new ArrayList<>();
        this.myGridView = myGridView;
        baseActivity = (Activity) this.context;
    }

    @Override
    public int getCount() {
        return uploadImagerList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Inflates against myGridView for its layout parameters without attaching, and builds a
        // new cell on every call because the recycled view is ignored.
        View v = LayoutInflater.from(context).inflate(R.layout.item_phone, myGridView, false);
        ImageView iv = v.findViewById(R.id.iv);
        Glide.with(context).load(uploadImagerList.get(position).getPath()).into(iv);
        ImageView del = v.findViewById(R.id.del);
        TextView state = v.findViewById(R.id.state);
        // A state other than the three codes leaves the label as the layout defines it.
        switch (uploadImagerList.get(position).getState()) {
            case UPLOAD_LOGDING:
                state.setText("正在上传");
                state.setVisibility(View.VISIBLE);
                break;
            case UPLOAD_SUCCESS:
                state.setVisibility(View.GONE);
                break;
            case UPLOAD_FAIL:
                state.setVisibility(View.VISIBLE);
                state.setText("重新上传");
                break;
        }

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the cell acts only on failed uploads, handing the path and position to
                // againUploadPhoto.
                if (uploadImagerList.get(position).getState() == UPLOAD_FAIL) {
                    againUploadPhoto(uploadImagerList.get(position).getPath(), position);
                }
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("是否删除");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        uploadImagerList.remove(position);
                        // addUploadImage adds to uploadImagerList only, so urlList can be shorter;
                        // the bound check keeps the removal from running past its end.
                        if (position < urlList.size()) {
                            urlList.remove(position);
                        }
                        notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();

            }
        });
        del.setVisibility(isShowDel ? View.VISIBLE : View.GONE);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The preview receives every current path, not just this one, plus the tapped
                // index so it can open on the right image.
                ArrayList<String> list = new ArrayList<>();
                for (UploadImager image : uploadImagerList) {
                    list.add(image.getPath());
                }
                Intent intent = new Intent(context, ImagePreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("urlString", list);
                bundle.putInt("index",position);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return v;
    }


    /**
     * 图片集合添加一条数据
     *
     * @param uploadImager
     */
    public void addUploadImage(UploadImager uploadImager) {
        // The cell appears at once, before addUploadPhoto is called with its path. urlList is not
        // touched.
        uploadImagerList.add(uploadImager);
        notifyDataSetChanged();
        addUploadPhoto(uploadImager.getPath());
    }


    public int size() {
        return uploadImagerList.size();
    }


    /**
     * A null argument returns without clearing anything. Otherwise both lists are cleared; a
     * string of five characters or fewer leaves them empty, and a longer one is split on "&&" into
     * entries already marked UPLOAD_SUCCESS, so "a.jpg&&b.jpg" yields two finished cells. Delete
     * buttons are hidden in every non-null case.
     */
    public void showPic(String urls) {
        if (null == urls) return;
        uploadImagerList.clear();
        urlList.clear();
        if (urls.length() > 5) {
            String url[] = urls.split("&&");
            for (String s : url) {
                UploadImager uploadImager = new UploadImager();
                uploadImager.setPath(s);
                uploadImager.setState(UPLOAD_SUCCESS);
                uploadImagerList.add(uploadImager);
                urlList.add(s);
            }
        }
        isShowDel = false;
        notifyDataSetChanged();
    }

    /**
     * 是否显示删除按钮
     *
     * @param isShowDel
     */
    public void isShowDel(boolean isShowDel) {
        this.isShowDel = isShowDel;
        notifyDataSetChanged();
    }

    /**
     * 上传Fail，用于再次上传
     *
     * @param path
     * @param position
     */
    private void againUploadPhoto(String path, int position) {


    }

    /**
     * 上传照片
     */
    private void addUploadPhoto(String path) {

    }


    /**
     * Joins urlList with "&&" and no trailing separator. ["a","b","c"] gives "a&&b&&c", a single
     * path gives itself, and an empty list gives an empty string.
     */
    public String getPic() {
        String s = "";
        for (int i = 0; i < urlList.size(); i++) {
            if (i == urlList.size() - 1) {
                s += urlList.get(i);
            } else {
                s += urlList.get(i) + "&&";
            }
        }
        s.trim();
        return s;
    }

}
