/*
 * Turns picked file and content Uris into local file paths, and copies, compresses and deletes
 * files. getRealPath returns a direct path when the Uri or the content provider names one.
 * Otherwise it copies the content into a uriCache folder in the cache directory through the
 * private copy helper, which copyFile also uses. Failures end as empty text or false, with the
 * stack trace printed.
 */
package com.nortalor.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.nanchen.compresshelper.CompressHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具：Uri 转路径、压缩、复制、删除
 */
public class FileUtils {

    /** 压缩后的图片所在目录名（已压缩过的不再压缩） */
    public static final String COMPRESS_DIR = "compressCache";

    /** 应用在外部存储上的根目录 */
    public static String getBaseDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/云外勤";
    }

    /**
     * 由 file/content Uri 得到文件路径；内容提供者不给路径时把内容复制到缓存目录；
     * 文件不存在或无法解析时返回 ""
     */
    public static String getRealPath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is read as a plain path, and a path that does not exist gives "".
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            return uri.getPath() == null || !new File(uri.getPath()).exists() ? "" : uri.getPath();
        }
        if (!"content".equalsIgnoreCase(scheme)) {
            return "";
        }
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Providers that fill the DATA column give a direct path here; when the column is
                // missing or null, the display name is kept to name the copy.
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (dataIndex != -1 && cursor.getString(dataIndex) != null) {
                    return cursor.getString(dataIndex);
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex != -1) {
                    name = cursor.getString(nameIndex);
                }
            }
        } catch (Exception e) {
            // A failed query only loses the direct path and the display name; the stream copy
            // below is still tried.
            e.printStackTrace();
        }
        if (name == null) {
            // Without a display name, the final part of the last path segment names the copy, and
            // a Uri with no segment uses the current time in milliseconds.
            name = uri.getLastPathSegment() == null ? String.valueOf(System.currentTimeMillis()) : new File(uri.getLastPathSegment()).getName();
        }
        // Copies with the same name overwrite one another in uriCache.
        File target = new File(new File(context.getCacheDir(), "uriCache"), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // openInputStream can return null, and that gives "" just as a failed copy does.
            if (in == null || !copy(in, target)) {
                return "";
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 压缩图片，返回压缩后的文件（在 compressCache 目录下） */
    public static File compress(File file, Context context) {
        // The output goes to compressCache inside the cache directory, not to the external base
        // folder that BitmapUtils.toCompressBitmap writes to.
        return new CompressHelper.Builder(context)
                .setDestinationDirectoryPath(new File(context.getCacheDir(), COMPRESS_DIR).getAbsolutePath())
                .build()
                .compressToFile(file);
    }

    /** 复制文件，目标目录不存在时创建 */
    public static boolean copyFile(String fromPath, String toPath) {
        try (InputStream in = new FileInputStream(fromPath)) {
            return copy(in, new File(toPath));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** 删除文件 */
    public static boolean deleteFile(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Only regular files are removed, so a directory or a missing path gives false.
        return file.isFile() && file.delete();
    }

    private static boolean copy(InputStream in, File target) {
        File parent = target.getParentFile();
        // Missing parent folders are created first, so a copy into a new folder such as uriCache
        // can open its output.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1; the input stream is left open for the
            // caller to close.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
