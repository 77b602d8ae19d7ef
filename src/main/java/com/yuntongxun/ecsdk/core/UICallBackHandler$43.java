/*
 * Runnable that reports the outcome of a whiteboard start-or-stop request. When run, it converts
 * the stored code into an error object for the listener.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

class UICallBackHandler$43
  implements Runnable
{
  final UICallBackHandler handler;
  final ECConferenceManager.OnStartOrStopWhiteboardListener cb;
  final int code;

  UICallBackHandler$43(UICallBackHandler handler, ECConferenceManager.OnStartOrStopWhiteboardListener listener, int code)
  {
    this.handler = handler;
    this.cb = listener;
    this.code = code;
  }

  @Override
  public void run()
  {
    // The listener receives only the error. cb must be non-null when run() executes.
    this.cb.onStartOrStop(ECSDKUtils.buildError(this.code));
  }
}
