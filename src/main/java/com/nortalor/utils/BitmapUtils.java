/*
 * Shrinks images stored on disk. decodeSampled reads only an image's bounds first and picks a
 * power-of-two sample size from them. compressToJpeg decodes within 1920 pixels and lowers the
 * JPEG quality in steps of ten until the size target is met, and both compressBitmap and the
 * Base64 helper build on it. toCompressBitmap writes a sampled copy into the compressCache folder.
 */
package com.nortalor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：按大小压缩、加底色、转 Base64
 */
public class BitmapUtils {

    /** 压缩图片直到 JPEG 不超过 maxSizeKb，失败返回 null */
    public static Bitmap compressBitmap(String path, float maxSizeKb) {
        byte[] bytes = compressToJpeg(path, maxSizeKb);
        // Decoding the compressed bytes again gives a bitmap that carries the JPEG loss, not the
        // original pixels.
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** 图片压缩到不超过 maxSizeKb 后转 Base64，失败返回 "" */
    public static String getBase64StrByImgPath(String path, float maxSizeKb) {
        byte[] bytes = compressToJpeg(path, maxSizeKb);
        // NO_WRAP keeps the Base64 text on one line, without the line breaks the default flags
        // would insert.
        return bytes == null ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /** 把图片画到 color 底色上（透明部分变为底色），失败返回 null */
    public static Bitmap drawBg4Bitmap(int color, Bitmap src) {
        if (src == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(color);
        canvas.drawBitmap(src, 0, 0, null);
        return out;
    }

    /** 按 maxWidth x maxHeight 缩小图片并另存为 JPEG，返回新文件路径，失败返回 null */
    public static String toCompressBitmap(String path, int maxWidth, int maxHeight) {
        Bitmap bitmap = decodeSampled(path, maxWidth, maxHeight);
        if (bitmap == null) {
            return null;
        }
        File out = new File(FileUtils.getBaseDirectory() + "/" + FileUtils.COMPRESS_DIR, System.currentTimeMillis() + ".jpg");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // Quality is fixed at 80, so this path shrinks an image only by sampling and has no
            // byte target.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 解码时按 2 的幂缩小，使宽高不超过给定值 */
    private static Bitmap decodeSampled(String path, int maxWidth, int maxHeight) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // loaded.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Clamping each limit to at least 1 stops the loop below from running without end when a
        // limit is zero or negative.
        maxWidth = Math.max(1, maxWidth);
        maxHeight = Math.max(1, maxHeight);
        // sample doubles while halving again would still leave a side at or above its limit. For
        // 4000x3000 with 1920x1920, 4000/2=2000 gives sample 2; then 1000 and 750 stop the loop,
        // so decoding gives 2000x1500. A side can therefore end at almost twice its limit.
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private static byte[] compressToJpeg(String path, float maxSizeKb) {
        // The image is first decoded within 1920 pixels per side, which bounds the bitmap that the
        // quality loop below keeps encoding.
        Bitmap bitmap = decodeSampled(path, 1920, 1920);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality goes 100, 90 and so on down to 10 and stops there. A target too small to reach
        // returns the quality-10 bytes rather than failing. With a 500 KB target, an 800 KB result
        // at 100 and a 450 KB result at 90, the loop stops at 90.
        while (baos.size() / 1024f > maxSizeKb && quality > 10) {
            quality -= 10;
            // reset clears the previous attempt, so that size() measures only the new encoding.
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return baos.toByteArray();
    }
}
