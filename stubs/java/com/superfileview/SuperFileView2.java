/*
 * Stand-in of SuperFileView's SuperFileView2 (com.superfileview) for FilePreviewActivity. The
 * document renderer is not rebuilt: show() asks the listener for the file, and displayFile takes
 * the file and shows its name in place of the rendered pages; onStopDisplay clears it.
 */
package com.superfileview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;

public class SuperFileView2 extends FrameLayout {

    public interface OnGetFilePathListener {
        void onGetFilePath(SuperFileView2 mSuperFileView2);
    }

    private final TextView page;
    private OnGetFilePathListener listener;

    public SuperFileView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        page = new TextView(context);
        page.setGravity(Gravity.CENTER);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnGetFilePathListener(OnGetFilePathListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (listener != null) {
            listener.onGetFilePath(this);
        }
    }

    public void displayFile(File file) {
        page.setText(file.exists() ? file.getName() : "");
    }

    public void onStopDisplay() {
        page.setText("");
    }
}
