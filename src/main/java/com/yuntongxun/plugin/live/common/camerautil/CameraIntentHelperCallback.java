/*
 * Outcomes CameraIntentHelper reports, plus the delete and logging work it hands back to its
 * owner.
 */
package com.yuntongxun.plugin.live.common.camerautil;

import android.net.Uri;

import java.util.Date;

/**
 * CameraIntentHelper 的结果回调
 */
public interface CameraIntentHelperCallback {

    /**
     * rotateXDegrees is 0, 90, 180 or 270, taken from the photo's EXIF orientation.
     */
    void onPhotoUriFound(Date dateCameraIntentStarted, Uri photoUri, int rotateXDegrees);

    void deletePhotoWithUri(Uri photoUri);

    void onSdCardNotMounted();

    void onCanceled();

    void onCouldNotTakePhoto();

    void onPhotoUriNotFound();

    void logException(Exception e);
}
