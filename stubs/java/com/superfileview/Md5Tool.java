/*
 * Stand-in of SuperFileView's Md5Tool (com.superfileview) for FilePreviewActivity's cache names:
 * the MD5 of the text as lowercase hex.
 */
package com.superfileview;

import okio.ByteString;

public class Md5Tool {

    public static String hashKey(String key) {
        return ByteString.encodeUtf8(key).md5().hex();
    }
}
