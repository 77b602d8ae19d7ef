/*
 * Runnable that reports the outcome of rejecting a conference invitation. When run, it builds an
 * error object from the stored code and hands it to the listener.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

class UICallBackHandler$34
  implements Runnable
{
  final UICallBackHandler handler;
  final ECConferenceManager.OnRejectInvitationListener cb;
  final int code;

  UICallBackHandler$34(UICallBackHandler handler, ECConferenceManager.OnRejectInvitationListener listener, int code)
  {
    this.handler = handler;
    this.cb = listener;
    this.code = code;
  }

  @Override
  public void run()
  {
    // onRejectResult receives only the error built from code. cb must be non-null when run() is
    // called.
    this.cb.onRejectResult(ECSDKUtils.buildError(this.code));
  }
}
