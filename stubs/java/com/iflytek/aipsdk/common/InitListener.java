// Stand-in for the iFlytek aipsdk (private SDK, not served): the engine-init callback.
package com.iflytek.aipsdk.common;

public interface InitListener {
    void onInit(int code);
}
