/*
 * Runs an invisible photo-picking step for its caller: once the window gains focus it shows a
 * bottom popup that offers camera or gallery, and TakePhoto carries out the choice. On success
 * each image is copied under the base directory, compressed to screen size unless its name
 * contains "jpeg", and optionally stamped with a text watermark. The result paths go back through
 * setResult with code 125. Cancellation gives 124 and failure gives 126, and every path ends in
 * finish(). The fields set in onCreate must be filled before any of the popup or result callbacks
 * run.
 */
package com.seltaza.NewOutworkCloudZyGas;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.nortalor.base.BaseApplication;
import com.nortalor.entity.PickImageParams;
import com.nortalor.plugins.CapturePlugin;
import com.nortalor.utils.AppUtils;
import com.nortalor.utils.BitmapUtils;
import com.nortalor.utils.FileUtils;
import com.nortalor.utils.PxUtils;
import com.nortalor.utils.StringUtils;
import com.nortalor.view.SelectPicPopupWindow;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.nanchen.compresshelper.CompressHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CaptureTransparentActivity extends TakePhotoActivity {
    /**
     * Set by the popup callback before a capture starts, and read later by takeCancel to pick its
     * message.
     */
    private int optionType;
    private static final int TYPE_TAKE_PHOTO = 0;
    private static final int TYPE_TAKE_PICK_IMAGE = 1;
    private SelectPicPopupWindow selectPicPopupWindow;
    private PickImageParams pickImageParams;
    /**
     * Stays true until a popup item is clicked, so dismissing the popup any other way closes the
     * activity with the cancel result.
     */
    private boolean backPopupWindowFlag = true;
    private TakePhoto takePhoto;
    private View anchor;
    /**
     * Read from the intent; an empty string turns stamping off in takeSuccess.
     */
    private String watermark;
    private String watermarkColor;
    private int watermarkFontSize = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_transparent);
        pickImageParams = getIntent().getParcelableExtra("PickImageParams");
        watermark = getIntent().getStringExtra("watermark");
        if (watermark == null) watermark = "";
        watermarkColor = getIntent().getStringExtra("watermarkColor");
        // Falls back to 16 when the extra is absent, the same value as the field's initial one.
        watermarkFontSize = getIntent().getIntExtra("watermarkFontSize", 16);
        Log.e("watermarkFontSize", "" + watermarkFontSize);
        anchor = findViewById(R.id.main);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus)
            return;
        showSelectDialog(pickImageParams.getSourceType());
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
        setBackResult(CapturePlugin.RESULT_CODE_PICK_IMAGE_CANCEL, "msg", optionType == TYPE_TAKE_PHOTO ? "Camera cancelled" : "Selection cancelled");
    }

    @Override
    public void takeFail(final TResult result, final String msg) {
        super.takeFail(result, msg);
        setBackResult(CapturePlugin.RESULT_CODE_PICK_IMAGE_FAIL, "msg", msg);
    }

    @Override
    public void takeSuccess(final TResult result) {
        super.takeSuccess(result);
        String photoOrigin = null;
        // Output folder for CompressHelper, named after the caller's file name under the base
        // directory.
        String compressBitmapDir = FileUtils.getBaseDirectory() + "/" + pickImageParams.getFileName() + "/";//压缩后的bitmap保存路经
        List<String> paths = new ArrayList<>();
        for (TImage image : result.getImages()) {
            String imagePath;
            // Camera images keep their original path unless the caller asked for an album save,
            // which registers the image with MediaStore and the media scanner.
            if (image.getFromType() == TImage.FromType.CAMERA) {
                imagePath = image.getOriginalPath();
                if (pickImageParams.getSaveToPhotoAlbum() != 0) {
                    imagePath = saveFiletoAlbum(imagePath);
                }
                // photoOrigin holds the source of the last image in the loop: "1" for camera and
                // "2" for gallery.
                photoOrigin = "1";
            } else {
                imagePath = image.getOriginalPath();
                // Gallery picks are copied into the app's folder under a UUID-prefixed name, so
                // two picks with the same file name do not collide.
                imagePath = saveFiletoDirectory(imagePath);

                photoOrigin = "2";
            }
            paths.add(imagePath);
        }

        List<String> filesPaths = new ArrayList<>();


        for (int i = 0; i < paths.size(); i++) {
            try {
                // Maps a "/external_files" segment in a provider-style path onto the external
                // storage root, so the path can be opened as a File.
                String realPath = paths.get(i).replace("/external_files", Environment.getExternalStorageDirectory().getAbsolutePath());
                Log.e("aaaaaa", "==========" + "realPath：" + realPath);
                File file = new File(realPath);
                // Names containing "jpeg" skip compression, so they are only watermarked; all
                // other images are scaled to fit the screen first.
                if (file.getName().contains("jpeg")) {
                    String imgPaths = new File(file.getAbsolutePath()).getAbsolutePath();
                    if (watermark.equals("")) {
                        imgPaths = file.getAbsolutePath();
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeFile(new File(file.getAbsolutePath()).getAbsolutePath());
                        imgPaths = createWatermarkBitmap(bitmap, watermark);//保存的filePath
                    }

                    filesPaths.add(imgPaths);
                } else {
                    DisplayMetrics displayMetrics = AppUtils.getScreenSize(this);
                    File rightPickImageFile = null;
                    try {
                        // Limits output to the screen size, at quality 70 with RGB_565, and writes
                        // into compressBitmapDir.
                        rightPickImageFile = new CompressHelper.Builder(BaseApplication.getInstance())
                                .setMaxHeight(displayMetrics.heightPixels)
                                .setMaxWidth(displayMetrics.widthPixels)
                                .setQuality(70)
                                .setBitmapConfig(Bitmap.Config.RGB_565)
                                .setDestinationDirectoryPath(compressBitmapDir)//压缩文件的路经
                                .build()
                                .compressToFile(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String imgPaths = "";
                    if (rightPickImageFile != null) {
                        imgPaths = rightPickImageFile.getAbsolutePath();
                    } else {
                        // Used when CompressHelper threw or returned null; an image is dropped
                        // only when this helper also returns null.
                        imgPaths = BitmapUtils.toCompressBitmap(realPath, displayMetrics.widthPixels, displayMetrics.heightPixels);
                    }
                    if (imgPaths != null) {
                        // The watermark is applied to the compressed file, so the stamped copy has
                        // the reduced dimensions.
                        if (!watermark.equals("")) {
                            Bitmap bitmap = BitmapFactory.decodeFile(new File(imgPaths).getAbsolutePath());
                            imgPaths = createWatermarkBitmap(bitmap, watermark);//保存的filePath
                        }
                        filesPaths.add(imgPaths);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent();
        intent.putExtra("paths", (Serializable) filesPaths);
        intent.putExtra("photoOrigin", photoOrigin);
        if (pickImageParams != null && !StringUtils.isEmpty(pickImageParams.getCallbackId())) {
            intent.putExtra("callBackId", pickImageParams.getCallbackId());
        }
        // Result code 125 carries the list as a Serializable ArrayList, the photo origin and, when
        // the caller gave one, the callback id.
        setResult(CapturePlugin.RESULT_CODE_PICK_IMAGE_SUCCESS, intent);
        finish();
    }


    private void setBackResult(int resultCode, String resultKey, String resultValue) {
        // Shared exit for cancel and failure; it attaches the callback id the same way as the
        // success path, then closes the activity.
        Intent intent = new Intent();
        intent.putExtra(resultKey, resultValue);
        if (pickImageParams != null && !StringUtils.isEmpty(pickImageParams.getCallbackId())) {
            intent.putExtra("callBackId", pickImageParams.getCallbackId());
        }
        setResult(resultCode, intent);
        finish();
    }

    private class ItemClickCallback implements SelectPicPopupWindow.ItemClickListener {

        @Override
        public void takePhotoClick() {
            backPopupWindowFlag = false;
            optionType = TYPE_TAKE_PHOTO;
            //拍照
            File file = new File(FileUtils.getBaseDirectory(), "/" + pickImageParams.getFileName() + "/" + System.currentTimeMillis() + ".jpg");
            // The camera writes to a new file named by the current millisecond time, so its parent
            // folder must exist before capture.
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
            Uri imageUri = Uri.fromFile(file);
            takePhoto.onPickFromCapture(imageUri);
        }

        @Override
        public void pickImageClick() {
            backPopupWindowFlag = false;
            optionType = TYPE_TAKE_PICK_IMAGE;

            // A positive maximum allows multi-select up to that count; zero or a negative value
            // falls back to a single gallery pick.
            int maxSelect = pickImageParams.getMaxSelection();
            if (maxSelect > 0) {
                takePhoto.onPickMultiple(maxSelect);
            } else {
                takePhoto.onPickFromGallery();
            }
        }

        @Override
        public void cancelClick() {
            // The flag is cleared before dismiss, so the listener skips its finish and
            // setBackResult reports code 124 instead.
            backPopupWindowFlag = false;
            if (selectPicPopupWindow != null) {
                selectPicPopupWindow.dismiss();
            }
            setBackResult(CapturePlugin.RESULT_CODE_PICK_IMAGE_CANCEL, "msg", "no image selected");
        }
    }

    private void showSelectDialog(int sourceType) {
        // takePhoto is only assigned here, so the click handlers depend on the popup having been
        // shown through this method.
        takePhoto = getTakePhoto();
        selectPicPopupWindow = new SelectPicPopupWindow(this, sourceType, new ItemClickCallback());
        selectPicPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // A dismiss that did not come from an item click, such as a tap outside the popup, closes
        // the activity with the cancel result.
        selectPicPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (backPopupWindowFlag) {
                    setBackResult(CapturePlugin.RESULT_CODE_PICK_IMAGE_CANCEL, "msg", "no image selected");
                }
            }
        });
    }

    private String saveFiletoAlbum(String filePath) {
        // Returns a path in the caller's folder built from the source file's name, inserts that
        // path into MediaStore, then asks the media scanner to index it.
        File file = new File(filePath);
        String externalPath = FileUtils.getBaseDirectory() + "/" + pickImageParams.getFileName() + File.separator + file.getName();
        try {
            MediaStore.Images.Media.insertImage(this.getContentResolver(),
                    externalPath, file.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + externalPath)));
        return externalPath;
    }

    private String saveFiletoDirectory(String filePath) {
        // Creates the target folder when it is missing, copies the file under a fresh UUID prefix,
        // and returns the new path.
        File file = new File(filePath);
        String externalPath = FileUtils.getBaseDirectory() + File.separator + pickImageParams.getFileName();
        File exFile = new File(externalPath);
        if (!exFile.exists()) {
            exFile.mkdirs();
            File newFile = new File(externalPath, UUID.randomUUID() + "_" + file.getName());
        }
        externalPath = externalPath + File.separator + UUID.randomUUID() + "_" + file.getName();
        FileUtils.copyFile(filePath, externalPath);
        return externalPath;
    }

    //给原图加文字水印
    private String createWatermarkBitmap(Bitmap source, String mark) {
        // Draws the source bitmap onto a new ARGB_8888 bitmap of the same size, writes the text
        // lines near the bottom-left, and saves the result as a new JPEG.
        int w = source.getWidth();
        int h = source.getHeight();
        //创建一个bitmap
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
        // 初始化画布，背景有图片
        Canvas canvas = new Canvas(bmp);
        //水印画笔
        Paint paint = new Paint();
        // An empty colour string falls back to a fixed default before parseColor, which throws on
        // an unparseable value.
        watermarkColor = watermarkColor.equals("") ? "#DC143C" : watermarkColor;
        int myColor = Color.parseColor(watermarkColor);
        paint.setColor(myColor);
        paint.setTextSize(PxUtils.dip2px(this, watermarkFontSize));
        paint.setAntiAlias(true);

        // 在 0，0坐标开始画入src
        canvas.drawBitmap(source, 0, 0, paint);

        // 在src的左下角画入水印
        String[] split = mark.split("\n");
        // The line height is ascent plus descent, with the stroke width added for stroked styles;
        // each line then advances by height plus 10%.
        float height = -paint.ascent() + paint.descent();

        if (paint.getStyle() == Paint.Style.FILL_AND_STROKE || paint.getStyle() == Paint.Style.STROKE) {
            height = height + paint.getStrokeWidth(); //空心效果
        }
        float margin = height * 0.1F;
        // Placing the block's top baseline at h minus (lineStep × lines) keeps the whole block
        // above the bottom edge; with height 20 and 3 lines, the step is 22 and the first baseline
        // sits at h−66.
        drawMultiLineText(mark, 15, h - (height + margin) * split.length, paint, canvas);
        // 画半透明黑色阴影
        paint.setColor(Color.BLACK);
        paint.setAlpha(100);
        // Redraws the same text in black at alpha 100 with x moved from 15 to 16 and y from h−66
        // to h−65 (with 3 lines), giving a one-pixel offset copy.
        drawMultiLineText(mark, 16, h - ((height + margin) * split.length - 1), paint, canvas);

        // 存储新合成的图片
        return saveImageToGallery(bmp);
    }

    private static void drawMultiLineText(String str, float x, float y, Paint paint, Canvas canvas) {
        // Recomputes the line step from the paint exactly as the caller does, so the lines land
        // where the caller's block height assumed: with a step of 22, line i is drawn at y + 22·i.
        String[] split = str.split("\n");
        float height = -paint.ascent() + paint.descent(); // 获取字体高度

        if (paint.getStyle() == Paint.Style.FILL_AND_STROKE || paint.getStyle() == Paint.Style.STROKE) {
            height = height + paint.getStrokeWidth(); //空心效果
        }
        float margin = height * 0.1f;
        for (int i = 0; i < split.length; i++) {
            float baseY = (height + margin) * i;
            canvas.drawText(split[i], x, y + baseY, paint);
        }
    }

    public String saveImageToGallery(Bitmap bmp) {
        // Saves the bitmap as a JPEG at quality 100 under a millisecond-timestamp name in the
        // caller's folder, returning its absolute path or null if writing fails; the stream is
        // closed in every case.
        File file = new File(FileUtils.getBaseDirectory(), "/" + pickImageParams.getFileName() + "/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            return file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
