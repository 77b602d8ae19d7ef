/*
 * Runnable that reports the outcome of deleting a conference abstract. When run, it wraps the
 * stored code with ECSDKUtils.buildError and hands the result to the listener.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

class UICallBackHandler$47
  implements Runnable
{
  final UICallBackHandler handler;
  final ECConferenceManager.OnDeleteConferenceAbstractListener cb;
  final int code;

  UICallBackHandler$47(UICallBackHandler handler, ECConferenceManager.OnDeleteConferenceAbstractListener listener, int code)
  {
    this.handler = handler;
    this.cb = listener;
    this.code = code;
  }

  @Override
  public void run()
  {
    // No payload accompanies this result, only the error. cb must be non-null when run() executes.
    this.cb.onDeleteConferenceAbstract(ECSDKUtils.buildError(this.code));
  }
}
