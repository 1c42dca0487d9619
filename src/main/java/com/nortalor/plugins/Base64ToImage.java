/*
 * Converts between images and Base64 for JavaScript. "base64ToImage" decodes a bare Base64 string,
 * rounds its corners, rescales it to 400 pixels high and saves it as a PNG in a public folder,
 * then returns the absolute path. "imageToBase64" reads a file and replies with JPEG Base64. Every
 * helper reports failures through the callbackContext field, which execute sets first, so the
 * helpers must only run inside an execute call.
 */
package com.nortalor.plugins;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Base64ToImage extends CordovaPlugin {
    /**
     * Folder created directly under the external storage root. The catalog value names its subfolder
     * for saved images.
     */
    private String saveToPhotoAlbumDir = "云外勤";
    private String catalog = "base64";
    private String TAG = getClass().getName();
    private CallbackContext callbackContext;


    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        JSONObject param = args.optJSONObject(0);
        if (action.equals("base64ToImage")) {
            // The steps run in this order: decode, round the corners with radius 10, scale, save.
            // Because scaling comes after rounding, the corners are stretched too. For example, a
            // 1000-pixel-high image ends with a vertical corner radius of 10 * 400 / 1000 = 4.
            String baseImg = param.getString("baseImage");
            Bitmap bitmap = stringToBitmap(baseImg);
            if (bitmap == null) {
                callbackContext.error("转换失败");
                return true;
            }
            bitmap = getRoundCornerImage(bitmap, 10);
            bitmap = postScaleBitmap(bitmap);
            String path = saveBitmap(bitmap);
            if (path == null) {
                callbackContext.error("转换失败");
            } else {
                // fastjson serializes the path as a JSON string literal, so JavaScript receives it
                // in quotes.
                callbackContext.success(com.alibaba.fastjson.JSONObject.toJSONString(path));
            }
            return true;
        } else if (action.equals("imageToBase64")) {
            String path = param.getString("imagePath");
            // imgToBase64 sends its own success or error through callbackContext, so its return
            // value is not needed here.
            imgToBase64(path);
            return true;
        }
        return super.execute(action, args, callbackContext);
    }

    public String imgToBase64(String path) {
        Bitmap bitmap = null;
        // A null or empty path leaves bitmap null. The compress call below then throws, and the
        // exception is sent as an error.
        if (path != null && path.length() > 0) {
            bitmap = BitmapFactory.decodeFile(path);
        }
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            // The output is always JPEG at quality 100, whatever the source file's format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            byte[] bytes = outputStream.toByteArray();
            // Base64.DEFAULT inserts line breaks into the encoded text.
            String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
            callbackContext.success(base64);
            return base64;
        } catch (Exception e) {
            callbackContext.error(e.getMessage());
        } finally {
            try {
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Ensures that the album folder and then its catalog subfolder exist. It returns a path with
     * no extension, such as <external storage>/云外勤/base64/<currentTimeMillis>, and saveBitmap
     * appends ".png".
     */
    private String getSavePath() {
        File dirs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (saveToPhotoAlbumDir != null && saveToPhotoAlbumDir.length() > 0) {
            File appDir = new File(Environment.getExternalStorageDirectory() + "/" + saveToPhotoAlbumDir);
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
        }
        File appDir = new File(Environment.getExternalStorageDirectory() + "/" +  saveToPhotoAlbumDir + "/" + this.catalog);
        if (!appDir.exists()) {
            Log.e(TAG, "不存在");
            appDir.mkdir();
        }
        return Environment.getExternalStorageDirectory() + "/" + saveToPhotoAlbumDir + "/" + this.catalog + "/" + System.currentTimeMillis();
    }

    /**
     * Expects bare Base64 without a comma. The prefix is added and then split off, so imgArr[1] is
     * exactly src. If decoding throws, the error is sent and null is returned.
     */
    private Bitmap stringToBitmap(String src) {
        Bitmap bitmap = null;
        String data = "data:image/png;base64," + src;
        try {
            String[] imgArr = data.split(",");
            byte[] rawImage = Base64.decode(imgArr[1], Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);
        } catch (Exception e) {
            callbackContext.error(e.getLocalizedMessage());
            Log.e(TAG, "转换图片异常-----");
        }
        return bitmap;
    }


    /**
     * Creates the missing parent folders and the file, then writes the image as PNG. On any
     * exception it sends the message as an error and returns null, which execute turns into
     * "转换失败".
     */
    private String saveBitmap(Bitmap data) {
        FileOutputStream outputStream = null;
        File file = null;
        try {
            String path = getSavePath();
            file = new File(path + ".png");
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            outputStream = new FileOutputStream(file);
            data.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(e.getLocalizedMessage());
            return null;
        }
        Log.e(TAG, file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /**
     * Messages of up to 3 * 1024 = 3072 characters are logged in one call. Longer ones are logged
     * in 3072-character pieces, followed by whatever remains.
     */
    private void logLongMessage(String tag, String message) {
        if (tag == null || tag.length() == 0 || message == null || message.length() == 0)
            return;
        int segmentSize = 3 * 1024;
        long length = message.length();
        if (length <= segmentSize) {// 长度小于等于限制直接打印
            Log.e(tag, message);
        } else {
            while (message.length() > segmentSize) {// 循环分段打印日志
                String logContent = message.substring(0, segmentSize);
                message = message.replace(logContent, "");
                Log.e(tag, logContent);
            }
            Log.e(tag, message);// 打印剩余日志
        }
    }


    /**
     * Builds an ARGB_8888 copy of the same size. An opaque rounded rectangle is drawn first, with
     * roundPx as both the x and the y radius, to act as the mask.
     */
    public Bitmap getRoundCornerImage(Bitmap bm, int roundPx) {   //圆角处理
        Bitmap output = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bm.getWidth(), bm.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN draws the source bitmap only where the mask is opaque, so the pixels outside the
        // rounded corners stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bm, rect, rectF, paint);

        // 图片边框颜色设置
        paint.setColor(Color.WHITE);
        // Under the Porter-Duff DST_ATOP rule, the white rectangle keeps the pixels already drawn
        // and fills only the transparent corners, so the corners end up white.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        canvas.drawRect(rectF, paint);

        return output;
    }


    //图片缩放：宽度不变，高度缩放到400
    private Bitmap postScaleBitmap(Bitmap bitmap) {
        // fltScaleX is width divided by the same width, so it is always 1 and the width never
        // changes. Only the height is scaled, to 400. For example, 800x1200 becomes 800x400, and a
        // 200-pixel-high image is stretched by a factor of 2.
        int intOldWidth = bitmap.getWidth();//得到原始的高度和宽度
        int intOldHeight = bitmap.getHeight();
        float fltScaleX = (float) bitmap.getWidth() / intOldWidth;//缩放比
        int intNewHeight = 400;
        Matrix matrix = new Matrix();
        matrix.postScale(fltScaleX, ((float) intNewHeight) / ((float) intOldHeight)); //长和宽放大缩小的比例

        return Bitmap.createBitmap(bitmap, 0, 0, intOldWidth, intOldHeight, matrix, true);
    }


}
