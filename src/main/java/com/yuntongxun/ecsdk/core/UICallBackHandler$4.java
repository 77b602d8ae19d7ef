/*
 * Runnable that reports the outcome of a conference update request. When run, it builds an error
 * object from the stored code and passes it to the stored listener.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

class UICallBackHandler$4
  implements Runnable
{
  final UICallBackHandler handler;
  final ECConferenceManager.OnUpdateConferenceListener cb;
  final int code;

  UICallBackHandler$4(UICallBackHandler handler, ECConferenceManager.OnUpdateConferenceListener listener, int code)
  {
    this.handler = handler;
    this.cb = listener;
    this.code = code;
  }

  @Override
  public void run()
  {
    // The error is created only when this runs. The listener gets no other data with it, so cb
    // must be non-null then.
    this.cb.onUpdateConference(ECSDKUtils.buildError(this.code));
  }
}
