/*
 * Stand-in of TakePhoto's TakePhotoActivity (com.jph.takephoto) for CaptureTransparentActivity and
 * NativePageActivity: an Activity whose TakePhoto picks through Android's intents (camera app
 * ACTION_IMAGE_CAPTURE, after asking for the CAMERA permission the manifest declares; gallery
 * ACTION_GET_CONTENT) and answers takeSuccess with the pictures' file paths (a gallery picture
 * without one is copied into the cache), takeCancel when the user backs out, takeFail when no
 * picture came back or the camera was refused.
 */
package com.jph.takephoto.app;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import okio.Okio;
import okio.Sink;

public class TakePhotoActivity extends Activity {
    private static final int REQUEST_CAPTURE = 0x3E01;
    private static final int REQUEST_PICK = 0x3E02;
    private static final int REQUEST_CAMERA_PERMISSION = 0x3E03;

    private TakePhoto takePhoto;
    /**
     * The library saves its state in onSaveInstanceState; here capturePath and pickLimit live only
     * in this activity instance.
     */
    private String capturePath;
    private int pickLimit = 1;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhoto() {
                @Override
                public void onPickFromCapture(Uri outPutUri) {
                    capturePath = new File(outPutUri.getPath()).getAbsolutePath();
                    if (ContextCompat.checkSelfPermission(TakePhotoActivity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(TakePhotoActivity.this,
                                new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                    } else {
                        capture();
                    }
                }

                @Override
                public void onPickFromGallery() {
                    onPickMultiple(1);
                }

                // The library opens its own in-app album screen capped at limit; here the system
                // picker is used instead, which can let the user choose more, so onActivityResult
                // keeps only the first pickLimit items.
                @Override
                public void onPickMultiple(int limit) {
                    pickLimit = limit;
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);
                    startActivityForResult(intent, REQUEST_PICK);
                }
            };
        }
        return takePhoto;
    }

    private void capture() {
        File file = new File(capturePath);
        Uri target = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, target);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            capture();
        } else {
            takeFail(new TResult(new ArrayList<TImage>()), "没有相机权限");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK) {
            takeCancel();
            return;
        }
        ArrayList<TImage> images = new ArrayList<>();
        if (requestCode == REQUEST_CAPTURE) {
            if (new File(capturePath).length() > 0) {
                images.add(new TImage(capturePath, TImage.FromType.CAMERA));
            }
        } else if (data != null) {
            ClipData clip = data.getClipData();
            int count = clip == null ? 0 : Math.min(clip.getItemCount(), pickLimit);
            for (int i = 0; i < count; i++) {
                addPicked(images, clip.getItemAt(i).getUri());
            }
            if (count == 0) {
                addPicked(images, data.getData());
            }
        }
        TResult result = new TResult(images);
        if (images.isEmpty()) {
            takeFail(result, "没有获取到图片");
        } else {
            takeSuccess(result);
        }
    }

    private void addPicked(ArrayList<TImage> images, Uri uri) {
        if (uri == null) {
            return;
        }
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            images.add(new TImage(uri.getPath(), TImage.FromType.OTHER));
            return;
        }
        File copy = new File(new File(getCacheDir(), "takephoto"), System.nanoTime() + "_" + new File(String.valueOf(uri.getLastPathSegment())).getName());
        copy.getParentFile().mkdirs();
        try (InputStream in = getContentResolver().openInputStream(uri);
             Sink out = Okio.sink(copy)) {
            Okio.buffer(Okio.source(in)).readAll(out);
            images.add(new TImage(copy.getAbsolutePath(), TImage.FromType.OTHER));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void takeSuccess(TResult result) {
    }

    public void takeFail(TResult result, String msg) {
    }

    public void takeCancel() {
    }
}
