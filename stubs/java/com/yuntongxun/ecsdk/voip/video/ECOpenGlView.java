package com.yuntongxun.ecsdk.voip.video;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Stand-in for the SDK's GL surface view that the native live-stream engine draws into: a plain
 * SurfaceView (there is no GL here).
 */
public class ECOpenGlView extends SurfaceView {

    public ECOpenGlView(Context context) {
        super(context);
    }
}
