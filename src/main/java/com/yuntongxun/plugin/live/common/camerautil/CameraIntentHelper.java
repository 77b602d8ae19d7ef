/*
 * Starts the camera or gallery for an activity and turns the result into a photo Uri and a
 * rotation, reported through CameraIntentHelperCallback. The start time and the Uri the camera
 * should write to are kept in fields that must outlive activity recreation. The owner should call
 * onSaveInstanceState and onRestoreInstanceState, and pass its onActivityResult here for the two
 * request codes only.
 */
package com.yuntongxun.plugin.live.common.camerautil;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.InputStream;
import java.util.Date;

/**
 * 拍照（请求码 100，照片先登记到媒体库再交给相机写入）与相册选图（请求码 101），
 * 结果在 onActivityResult 中通过 CameraIntentHelperCallback 返回。
 */
public class CameraIntentHelper {

    /**
     * Codes used in startActivityForResult. onActivityResult treats every code other than
     * REQUEST_ALBUM as the camera case.
     */
    public static final int REQUEST_CAMERA = 100;
    public static final int REQUEST_ALBUM = 101;
    private static final String KEY_DATE = "camera_intent_date";
    private static final String KEY_URI = "camera_intent_uri";

    private final Activity mActivity;
    private final CameraIntentHelperCallback mCallback;
    /**
     * Start time of the latest camera or album request, passed on to onPhotoUriFound.
     */
    private Date mDateCameraIntentStarted;
    private Uri mPhotoUri;

    public CameraIntentHelper(Activity activity, CameraIntentHelperCallback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    public void startCameraIntent() {
        // Without mounted external storage, no row is created and no activity is started.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mCallback.onSdCardNotMounted();
            return;
        }
        try {
            mDateCameraIntentStarted = new Date();
            // Cleared first so that a failure below cannot delete or return the Uri from an
            // earlier capture.
            mPhotoUri = null;
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "IMG_" + mDateCameraIntentStarted.getTime());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // Creates the empty MediaStore row first and hands its Uri to the camera through
            // EXTRA_OUTPUT, so the camera writes the photo into that row. insert can return null.
            mPhotoUri = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
            // With no row, or no app to handle the capture intent, an empty row would be left
            // behind, so it is deleted before reporting failure.
            if (mPhotoUri == null || intent.resolveActivity(mActivity.getPackageManager()) == null) {
                if (mPhotoUri != null) {
                    mCallback.deletePhotoWithUri(mPhotoUri);
                }
                mCallback.onCouldNotTakePhoto();
                return;
            }
            mActivity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            mCallback.logException(e);
            if (mPhotoUri != null) {
                mCallback.deletePhotoWithUri(mPhotoUri);
            }
            mCallback.onCouldNotTakePhoto();
        }
    }

    public void startSelectPhotoIntent() {
        // The album path records a start time too, so onPhotoUriFound always gets one from the
        // request that started it.
        mDateCameraIntentStarted = new Date();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            mActivity.startActivityForResult(intent, REQUEST_ALBUM);
        } catch (Exception e) {
            mCallback.logException(e);
            mCallback.onCouldNotTakePhoto();
        }
    }

    /**
     * Only set fields are written; onRestoreInstanceState checks the same keys before reading.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (mDateCameraIntentStarted != null) {
            outState.putLong(KEY_DATE, mDateCameraIntentStarted.getTime());
        }
        if (mPhotoUri != null) {
            outState.putString(KEY_URI, mPhotoUri.toString());
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Missing keys leave the current field values untouched.
        if (savedInstanceState.containsKey(KEY_DATE)) {
            mDateCameraIntentStarted = new Date(savedInstanceState.getLong(KEY_DATE));
        }
        if (savedInstanceState.containsKey(KEY_URI)) {
            mPhotoUri = Uri.parse(savedInstanceState.getString(KEY_URI));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            // A cancelled or failed camera request leaves an empty pre-registered row, which is
            // deleted here; album requests created nothing to remove.
            if (requestCode == REQUEST_CAMERA && mPhotoUri != null) {
                mCallback.deletePhotoWithUri(mPhotoUri);
            }
            mCallback.onCanceled();
            return;
        }
        // An album result carries the chosen Uri in the intent's data. A camera result uses the
        // Uri made before starting, since the photo was written there.
        Uri uri = requestCode == REQUEST_ALBUM ? (data != null ? data.getData() : null) : mPhotoUri;
        if (uri == null) {
            mCallback.onPhotoUriNotFound();
            return;
        }
        mCallback.onPhotoUriFound(mDateCameraIntentStarted, uri, getRotation(uri));
    }

    private int getRotation(Uri uri) {
        // try-with-resources closes the stream on every path; openInputStream can return null,
        // which counts as no rotation.
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return 0;
            }
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to degrees; flipped, transposed, normal and
            // unknown orientations all give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            // Any failure reading EXIF is logged and treated as no rotation, so the photo is still
            // reported.
            mCallback.logException(e);
            return 0;
        }
    }
}
