/*
 * Gathers picker options as extras on an intent aimed at ImagePickerActivity. with() makes the
 * builder and its intent, each setter writes one extra and returns the builder so calls chain, and
 * start() launches the intent for result under Constants.RC_PICK_IMAGES. Options never set are
 * absent from the intent, so the activity falls back to its own defaults.
 */
package com.priberia.app.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.priberia.app.Commons.Constants;

/**
 * Builder for the image picker screen. with(activity) starts it, each setter returns the builder,
 * and start() opens ImagePickerActivity for result with the settings as intent extras.
 */
public class ImagePicker {
    /**
     * Extra keys that ImagePickerActivity reads back through these same constants, so renaming one
     * changes what both sides use.
     */
    public static final String EXTRA_FOLDER_MODE = "folderMode";
    public static final String EXTRA_CAMERA_ONLY = "cameraOnly";
    public static final String EXTRA_VIDEO_ONLY = "videoOnly";
    public static final String EXTRA_FOLDER_TITLE = "folderTitle";
    public static final String EXTRA_MULTIPLE_MODE = "multipleMode";
    public static final String EXTRA_MAX_SIZE = "maxSize";
    public static final String EXTRA_KEEP_SCREEN_ON = "keepScreenOn";

    private final Activity activity;
    private final Intent intent;

    /**
     * Private, so builders come only from with(); the intent is bound to the calling activity as
     * its context.
     */
    private ImagePicker(Activity activity) {
        this.activity = activity;
        intent = new Intent(activity, ImagePickerActivity.class);
    }

    public static ImagePicker with(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker setFolderMode(boolean folderMode) {
        intent.putExtra(EXTRA_FOLDER_MODE, folderMode);
        return this;
    }

    public ImagePicker setCameraOnly(boolean cameraOnly) {
        intent.putExtra(EXTRA_CAMERA_ONLY, cameraOnly);
        return this;
    }

    public ImagePicker setVideoOnly(boolean videoOnly) {
        intent.putExtra(EXTRA_VIDEO_ONLY, videoOnly);
        return this;
    }

    public ImagePicker setFolderTitle(String folderTitle) {
        intent.putExtra(EXTRA_FOLDER_TITLE, folderTitle);
        return this;
    }

    public ImagePicker setMultipleMode(boolean multipleMode) {
        intent.putExtra(EXTRA_MULTIPLE_MODE, multipleMode);
        return this;
    }

    public ImagePicker setMaxSize(int maxSize) {
        intent.putExtra(EXTRA_MAX_SIZE, maxSize);
        return this;
    }

    public ImagePicker setKeepScreenOn(boolean keepScreenOn) {
        intent.putExtra(EXTRA_KEEP_SCREEN_ON, keepScreenOn);
        return this;
    }

    /**
     * The picked images come back to the calling activity's onActivityResult under
     * Constants.RC_PICK_IMAGES.
     */
    public void start() {
        activity.startActivityForResult(intent, Constants.RC_PICK_IMAGES);
    }
}
