/*
 * Runnable that reports the outcome of stopping a screen share in a conference. When run, it
 * converts the stored code into an error object and passes it to the listener.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

class UICallBackHandler$23
  implements Runnable
{
  final UICallBackHandler handler;
  final ECConferenceManager.OnStopShareScreenInConferenceListener cb;
  final int code;

  UICallBackHandler$23(UICallBackHandler handler, ECConferenceManager.OnStopShareScreenInConferenceListener listener, int code)
  {
    this.handler = handler;
    this.cb = listener;
    this.code = code;
  }

  @Override
  public void run()
  {
    // The only argument the listener receives is the error built from code; no payload travels
    // with this result.
    this.cb.onStopShareScreenInConference(ECSDKUtils.buildError(this.code));
  }
}
