/*
 * Runs the avatar flow as three activity-result round trips, each started from the given fragment
 * so every result returns to that fragment. The dialog opens the gallery picker or the camera.
 * My_ActivityResult turns either answer into a crop request, then writes the cropped bitmap as a
 * JPEG and signals the handler. The camera's answer is found by rebuilding the path from
 * cameraFile, so the launch and the result must build the same path. The three request codes tie
 * each result to its step.
 */
package com.zalrino.sunnytask.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像选择: gallery or camera, then the crop screen; the cropped picture is saved and the
 * fragment's handler is told to upload it.
 */
public class DialogUtils {
    /**
     * My_ActivityResult switches on these codes (0, 1, 2), so they must stay distinct and match
     * the codes passed to each startActivityForResult.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    /** 上传头像 (handler message of PersonCenterFragment) */
    private static final int UPLOAD_AVATAR = 17895728;
    /**
     * Order matters: the dialog's which index 0 opens the gallery and 1 opens the camera.
     */
    private static final String[] items = {"选择本地图片", "拍照"};

    /** 拍照的临时文件 */
    private static String cameraFile() {
        // The fixed name means each capture overwrites the last one. getImageDir also creates the
        // directory, so the camera has a folder to write into.
        return FileUtils.getImageDir() + "head_camera.jpg";
    }

    /**
     * Only the activity builds the dialog; the fragment starts the next screen, so that fragment's
     * onActivityResult must pass its results on to My_ActivityResult.
     */
    public static void getHeadImageDialog(Activity activity, final Fragment fragment) {
        new AlertDialog.Builder(activity).setTitle("设置头像").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Intent intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        fragment.startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
                        break;
                    case 1:
                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // EXTRA_OUTPUT makes the camera save the full picture to the temporary
                        // file instead of returning it in the result intent, which is why the
                        // camera case reads that file back.
                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraFile())));
                        fragment.startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                        break;
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 处理选图/拍照/裁剪的结果. The crop result is saved to savePath, then handler gets the upload
     * message.
     */
    public static void My_ActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
                                         String savePath, Handler handler, Fragment fragment) {
        // A cancelled or failed step ends the flow with no message; only RESULT_OK moves on to the
        // next step.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case IMAGE_REQUEST_CODE:
                // The gallery returns the picked picture's content Uri in the result intent.
                startPhotoZoom(data.getData(), fragment);
                break;
            case CAMERA_REQUEST_CODE:
                // The picture was written to the temporary file, so the same path is rebuilt here
                // and handed to the crop screen.
                startPhotoZoom(Uri.fromFile(new File(cameraFile())), fragment);
                break;
            case RESULT_REQUEST_CODE:
                // The crop was requested with return-data, so the bitmap comes back as the "data"
                // extra. A null at any point along the way leads to the failure toast.
                Bundle extras = data == null ? null : data.getExtras();
                Bitmap photo = extras == null ? null : (Bitmap) extras.getParcelable("data");
                if (photo == null) {
                    Toast_Util.ToastString(activity, "头像获取失败");
                    return;
                }
                try {
                    FileOutputStream out = new FileOutputStream(savePath);
                    // Quality 100 is the highest JPEG quality; the pixel size was already set by
                    // the crop request.
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                } catch (IOException e) {
                    Toast_Util.ToastString(activity, "头像保存失败");
                    return;
                }
                // The message is sent only after the stream is closed, so the upload finds a
                // complete file at savePath.
                handler.sendEmptyMessage(UPLOAD_AVATAR);
                break;
        }
    }

    /** 裁剪图片 (square, 300x300, returned as data) */
    private static void startPhotoZoom(Uri uri, Fragment fragment) {
        // Sent with RESULT_REQUEST_CODE so the cropped bitmap reaches the third case of
        // My_ActivityResult. Note that "crop" is passed as the string "true", while the other
        // flags are int or boolean extras.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        fragment.startActivityForResult(intent, RESULT_REQUEST_CODE);
    }
}
