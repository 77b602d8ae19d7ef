/*
 * Runnable that reports the outcome of a screen-share request in a conference. When run, it wraps
 * the stored code with ECSDKUtils.buildError and hands it to the listener.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

class UICallBackHandler$22
  implements Runnable
{
  final UICallBackHandler handler;
  final ECConferenceManager.OnShareScreenInConferenceListener cb;
  final int code;

  UICallBackHandler$22(UICallBackHandler handler, ECConferenceManager.OnShareScreenInConferenceListener listener, int code)
  {
    this.handler = handler;
    this.cb = listener;
    this.code = code;
  }

  @Override
  public void run()
  {
    // cb must be non-null by the time run() executes. The code is fixed at construction and cannot
    // change afterwards.
    this.cb.onShareScreenInConference(ECSDKUtils.buildError(this.code));
  }
}
