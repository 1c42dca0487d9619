/*
 * Builds a full-width photo menu from select_pic_popup_window with take-photo, pick-photo and
 * cancel buttons. The three-argument constructor hides the button that the source type excludes
 * and routes clicks to an ItemClickListener, dismissing after a photo choice. The two-argument
 * constructor reuses it with both buttons shown. It then replaces all three click handlers: the
 * two photo buttons go to one plain OnClickListener, and cancel just dismisses.
 */
package com.nortalor.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.seltaza.NewOutworkCloudZyGas.R;

/**
 * 底部弹出的选图菜单: 拍照 / 从相册选择 / 取消
 * sourceType 1-只有相册 2-只有相机 3-相册 + 相机
 */
public class SelectPicPopupWindow extends PopupWindow {

    /** 菜单项点击回调 */
    public interface ItemClickListener {
        void takePhotoClick();

        void pickImageClick();

        void cancelClick();
    }

    /** 相册 + 相机，两项的点击交给 itemsOnClick（按 btnPickPhoto / btnTakePhoto 区分） */
    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        // The null listener is never called, because the three handlers that the delegated
        // constructor installs are all replaced below.
        this(context, 3, null);
        getContentView().findViewById(R.id.btnTakePhoto).setOnClickListener(itemsOnClick);
        getContentView().findViewById(R.id.btnPickPhoto).setOnClickListener(itemsOnClick);
        getContentView().findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public SelectPicPopupWindow(Activity context, int sourceType, final ItemClickListener listener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.select_pic_popup_window, null);
        View takePhoto = view.findViewById(R.id.btnTakePhoto);
        View pickPhoto = view.findViewById(R.id.btnPickPhoto);
        // sourceType 1 hides only the camera button and 2 hides only the album button. Any other
        // value, 3 included, shows both.
        takePhoto.setVisibility(sourceType == 1 ? View.GONE : View.VISIBLE);
        pickPhoto.setVisibility(sourceType == 2 ? View.GONE : View.VISIBLE);
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.takePhotoClick();
                dismiss();
            }
        });
        pickPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.pickImageClick();
                dismiss();
            }
        });
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports to the listener but does not dismiss. Closing is left to
                // cancelClick or to a touch outside the window.
                listener.cancelClick();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus, outside touch and a non-null background together let a tap outside or the back
        // key dismiss the window.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }
}
