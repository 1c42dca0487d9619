/*
 * Shows one document on its own screen, driven by a JSON parameter string from the launching
 * Intent, with an optional coloured title bar and a row of configurable buttons at the bottom.
 * onCreate builds the layout and finds the views, initParamsData parses the parameters,
 * refreshView builds the title and buttons, and initPdf hands the path to the viewer. When the
 * viewer asks for its file, a path containing "http" is downloaded into an external-storage cache
 * file named after the URL's MD5 hash and extension, then shown; any other path is opened as a
 * local file. A button with a callback name returns that name as "funcName" with RESULT_OK before
 * the screen closes.
 */
package com.seltaza.NewOutworkCloudZyGas;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortalor.entity.PdfPreviewBtnParams;
import com.nortalor.entity.PdfPreviewParams;
import com.nortalor.utils.PxUtils;
import com.nortalor.utils.StringUtils;
import com.nortalor.utils.ViewShapeUtil;
import com.superfileview.LoadFileModel;
import com.superfileview.Md5Tool;
import com.superfileview.SuperFileView2;
import com.superfileview.TLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 单独一页来展示文件
 */
public class FilePreviewActivity extends Activity {

    private String TAG = "FileDisplayActivity";
    SuperFileView2 mSuperFileView;

    private RelativeLayout titleRl;
    private ImageView backImg;
    private TextView titleTv;
    private LinearLayout bottomLl;

    /**
     * URL or local file path taken from the parsed parameters; if it is null, the activity closes
     * before any view is filled.
     */
    private String path;
    private PdfPreviewParams pdfPreviewParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws when the window
        // is already set up.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_file_preview);
        initView();
    }

    protected void initView() {
        mSuperFileView = findViewById(R.id.mSuperFileView);

        titleRl = findViewById(R.id.top_view);
        backImg = findViewById(R.id.title_left_tv);
        titleTv = findViewById(R.id.title_tv);
        bottomLl = findViewById(R.id.bottom_view_ll);

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Parameters are read only after every view is found, because refreshView writes straight
        // into titleRl, titleTv and bottomLl.
        initParamsData();


    }

    private String callBackId;

    private void initParamsData() {

        String paramStr = getIntent().getStringExtra("paramstr");
        callBackId = getIntent().getStringExtra("callBackId");
        // A parse failure, or a null result that makes getPdfUrl throw, is caught here and leaves
        // pdfPreviewParams or path null for the check below.
        try {
            pdfPreviewParams = JSON.parseObject(paramStr, PdfPreviewParams.class);
            path = pdfPreviewParams.getPdfUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Finishing without setResult gives the caller the default RESULT_CANCELED.
        if (pdfPreviewParams == null || path == null) {
            finish();
            return;
        }

        refreshView();


        initPdf();

    }

    /**
     * 刷新页面
     */
    private void refreshView() {
        // The title shows unless titleFlag is exactly "0", so null, "" or "1" all keep it visible.
        if (StringUtils.isEmpty(pdfPreviewParams.getTitleFlag()) || !"0".equals(pdfPreviewParams.getTitleFlag())){      //非0都显示标题

            titleRl.setVisibility(View.VISIBLE);

            // The colour string goes through Color.parseColor, so "#336699" works but malformed
            // text throws; the fallback 0xFF63AEFC is an opaque blue.
            if (!StringUtils.isEmpty(pdfPreviewParams.getTitleBgCol()))
                    titleRl.setBackgroundColor(Color.parseColor(pdfPreviewParams.getTitleBgCol()));
            else titleRl.setBackgroundColor(0xFF63AEFC);

            if (!StringUtils.isEmpty(pdfPreviewParams.getTitleName()))
                titleTv.setText(pdfPreviewParams.getTitleName());

        }
        else {
            titleRl.setVisibility(View.GONE);
        }

        // A null or empty button list hides the bottom bar and skips addButtons, so the division
        // by the list size there never sees zero.
        if (pdfPreviewParams.getButtonList() == null || pdfPreviewParams.getButtonList().size() <= 0){      //无按钮，则底部ll隐藏
            bottomLl.setVisibility(View.GONE);
        }else {
            bottomLl.setVisibility(View.VISIBLE);
            addButtons();
        }


    }

    private void addButtons() {
        List<PdfPreviewBtnParams> butList = pdfPreviewParams.getButtonList();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        float density = dm.density;
        Log.e(TAG,"widthPixels = "+widthPixels+",heightPixels = "+heightPixels+",density = "+density);
        int marginLLp = PxUtils.dip2px(FilePreviewActivity.this,30);
        int marginLLItem = PxUtils.dip2px(FilePreviewActivity.this,20);
        // The screen width, less 30dp on each side and 20dp between buttons, is split evenly; at
        // 1080px wide with 3 buttons, if dip2px gives 90 and 60, each share is (1080-180-120)/3 =
        // 260px.
        int maxBtnWidth = (widthPixels - marginLLp*2 - marginLLItem*(butList.size()-1))/butList.size();
        // Starts at 100px and grows to the tallest requested button height; it later becomes the
        // bar's height.
        int maxBtnHeight = 100;


        for (PdfPreviewBtnParams btnItem : butList) {
            // Heights and widths are raw pixel counts parsed with Integer.parseInt, so non-numeric
            // text throws NumberFormatException.
            int btnHeightTmp = 100;
            if (!StringUtils.isEmpty(btnItem.getBtnHeight())){
                btnHeightTmp = Integer.parseInt(btnItem.getBtnHeight());
                if (btnHeightTmp>maxBtnHeight){
                    maxBtnHeight = btnHeightTmp;
                }
            }

            // A requested width is capped at the even share: 400 becomes 260 in the example above,
            // while 200 stays 200.
            int btnWidthTmp = maxBtnWidth;
            if (!StringUtils.isEmpty(btnItem.getBtnWidth())) {
                btnWidthTmp = Integer.parseInt(btnItem.getBtnWidth());
                if (btnWidthTmp>maxBtnWidth){
                    btnWidthTmp = maxBtnWidth;
                }
            }

            Button btnView = new Button(FilePreviewActivity.this);
            LinearLayout.LayoutParams layPara = new LinearLayout.LayoutParams(btnWidthTmp,btnHeightTmp);
            layPara.setMargins(PxUtils.dip2px(FilePreviewActivity.this,10),0,PxUtils.dip2px(FilePreviewActivity.this,10),0);
            btnView.setLayoutParams(layPara);
            btnView.setText(btnItem.getBtnName());
            btnView.setTextColor(Color.parseColor(StringUtils.isEmpty(btnItem.getBtnTextCol()) ? "#FFFFFF" : btnItem.getBtnTextCol()));

            // The int value goes to setTextSize(float), which reads it as sp; 16 is the default.
            btnView.setTextSize(StringUtils.isEmpty(btnItem.getBtnTextSize()) ? 16 : Integer.parseInt(btnItem.getBtnTextSize()));

            GradientDrawable bgDr = ViewShapeUtil.createShape(btnItem.getBtnBgBoardFlag(),btnItem.getBtnBgBoardWidth(),4,0,btnItem.getBtnBgBoardCol(),btnItem.getBtnBgCol());

            // setBackground exists only from API 16, so older devices use setBackgroundDrawable
            // with the same shape.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                btnView.setBackground(bgDr);
            }else {
                btnView.setBackgroundDrawable(bgDr);
            }

            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no callback name the screen still closes, but no result is set.
                    if (!StringUtils.isEmpty(btnItem.getBtnCallBackName())) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("funcName", btnItem.getBtnCallBackName());
                        setResult(RESULT_OK,resultIntent);
                    }
                    finish();
                }
            });


            bottomLl.addView(btnView);

        }
        Log.e("aaaa","======maxWidth:"+maxBtnWidth);

        // The cast assumes bottomLl sits directly inside a RelativeLayout; otherwise it throws
        // ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)bottomLl.getLayoutParams();
        lp.height = maxBtnHeight;
        bottomLl.setLayoutParams(lp);

    }

    public void initPdf() {

        // The viewer gets its file through this listener, which calls getFilePathAndShowFile.
        mSuperFileView.setOnGetFilePathListener(new SuperFileView2.OnGetFilePathListener() {
            @Override
            public void onGetFilePath(SuperFileView2 mSuperFileView2) {
                getFilePathAndShowFile(mSuperFileView2);
            }
        });

        // filePath is stored before show() so the listener can read it through getFilePath.
        if (!TextUtils.isEmpty(path)) {
            TLog.e(TAG, "文件path:" + path);
            setFilePath(path);
        }

        mSuperFileView.show();
    }


    private void getFilePathAndShowFile(final SuperFileView2 mSuperFileView2) {
        if (getFilePath().contains("http")) {
            // 网络地址要先下载
            downLoadFromNet(getFilePath(), mSuperFileView2);
        } else {
            // 本地存在的文件
            mSuperFileView2.displayFile(new File(getFilePath()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSuperFileView != null) {
            mSuperFileView.onStopDisplay();
        }
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    String filePath;

    private String getFilePath() {
        return filePath;
    }

    /**
     * 从网络上获取文件
     *
     * @param url
     * @param superFileView
     */
    private void downLoadFromNet(final String url,
                                 final SuperFileView2 superFileView) {
        TLog.e(TAG, "*********  downLoadFromNet()  *********");
        // A zero-length file left at the cache path is deleted before a new download starts.
        File cacheFile = getCacheFile(url);
        if (cacheFile.exists() && cacheFile.length() <= 0) {
            TLog.e(TAG, "删除空文件！！");
            cacheFile.delete();
        }
        LoadFileModel.loadPdfFile(url, new Callback<ResponseBody>() {
            public void onFailure(Call<ResponseBody> call,
                                  Throwable throwable) {
                TLog.d(TAG, "文件下载失败");
                // A failed download removes any partial cache file.
                File cacheFile = getCacheFile(url);
                if (cacheFile.exists()) {
                    TLog.d(TAG, "删除下载失败文件");
                    cacheFile.delete();
                }
            }

            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                TLog.e(TAG, "下载文件-->onResponse");
                InputStream inputStream = null;
                FileOutputStream localFileOutputStream = null;
                try {
                    // The body is copied in 2048-byte chunks until read returns -1.
                    byte[] buffer = new byte[2048];

                    ResponseBody rb = response.body();

                    inputStream = rb.byteStream();

                    // The cache folder is created on first use, before the file inside it.
                    File file = getCacheDir(url);
                    if (!file.exists()) {
                        file.mkdirs();
                        TLog.e(TAG, "创建缓存目录： " + file.toString());
                    }
                    file = getCacheFile(url);
                    TLog.e(TAG, "创建缓存文件： " + file.toString());
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // Opening the stream truncates any existing file, so a repeat download of the
                    // same URL replaces the old copy.
                    localFileOutputStream = new FileOutputStream(file);

                    while (true) {
                        int nCurRead = inputStream.read(buffer);
                        if (nCurRead == -1)
                            break;
                        localFileOutputStream.write(buffer, 0, nCurRead);
                    }
                    localFileOutputStream.flush();
                    TLog.e(TAG, "文件下载成功,准备展示文件。");
                    // The file is shown only after the full copy and flush; an exception during
                    // the copy is only logged and nothing is displayed.
                    superFileView.displayFile(file);
                }
                catch (Exception e) {

                    TLog.e(TAG, "文件下载异常 = " + e.toString());

                }
                finally {
                    // Both streams are closed here on every path, and errors from close are
                    // ignored.
                    if (inputStream != null)
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    if (localFileOutputStream != null)
                        try {
                            localFileOutputStream.close();
                            return;
                        } catch (IOException ignored) {
                        }
                }

            }

        });
    }

    /**
     * 获取缓存目录
     *
     * @param url
     * @return
     */
    private File getCacheDir(String url) {
        // The same fixed folder under the external storage root that getCacheFile builds its paths
        // in.
        return new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/007/");
    }

    /**
     * 获取缓存文件
     *
     * @param url
     * @return
     */
    private File getCacheFile(String url) {
        // One URL always maps to the same cache path, so it is both the download target and the
        // file deleted on failure.
        File localFile = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/007/" + getFileName(url));
        TLog.d(TAG, "缓存文件 = " + localFile.toString());
        return localFile;
    }

    /**
     * MD5(url) + 后缀名
     *
     * @param url
     * @return
     */
    private String getFileName(String url) {
        return Md5Tool.hashKey(url) + "." + getFileType(url);
    }

    /**
     * 获取文件后缀名
     *
     * @param url
     * @return
     */
    private String getFileType(String url) {
        if (TextUtils.isEmpty(url)) {
            TLog.d(TAG, "paramString---->null");
            return "";
        }
        TLog.d(TAG, "paramString:" + url);
        int i = url.lastIndexOf('.');
        if (i <= url.lastIndexOf('/')) {
            TLog.d(TAG, "i <= url.lastIndexOf('/')");
            return "";
        }
        url = url.substring(i + 1);
        TLog.d(TAG, "paramString.substring(i + 1)------>" + url);
        return url;
    }

}
