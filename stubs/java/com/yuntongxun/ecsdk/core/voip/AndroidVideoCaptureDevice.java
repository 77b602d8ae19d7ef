package com.yuntongxun.ecsdk.core.voip;

import java.io.Serializable;

/** Stand-in for the native engine's camera description, cached to a file by CacheCaptureDeviceUtil. */
public class AndroidVideoCaptureDevice implements Serializable {
    private static final long serialVersionUID = 1L;
}
