/*
 * Runnable that reports the outcome of updating a history conference entry. When run, it builds an
 * error object from the stored code and passes it to the stored listener.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

class UICallBackHandler$48
  implements Runnable
{
  final UICallBackHandler handler;
  final ECConferenceManager.OnUpdateiHistoryConferenceListener cb;
  final int code;

  UICallBackHandler$48(UICallBackHandler handler, ECConferenceManager.OnUpdateiHistoryConferenceListener listener, int code)
  {
    this.handler = handler;
    this.cb = listener;
    this.code = code;
  }

  @Override
  public void run()
  {
    // The error is built at run time from the final code field. The listener receives nothing
    // else.
    this.cb.onUpdateiHistoryConference(ECSDKUtils.buildError(this.code));
  }
}
