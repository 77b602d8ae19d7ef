/*
 * Runnable that reports the outcome of sending a conference command. When run, it converts the
 * stored code into an error object and passes it to the listener.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

class UICallBackHandler$49
  implements Runnable
{
  final UICallBackHandler handler;
  final ECConferenceManager.OnConferenceSendCmdListener cb;
  final int code;

  UICallBackHandler$49(UICallBackHandler handler, ECConferenceManager.OnConferenceSendCmdListener listener, int code)
  {
    this.handler = handler;
    this.cb = listener;
    this.code = code;
  }

  @Override
  public void run()
  {
    // cb and code are fixed in the constructor. The listener must be non-null when this runs.
    this.cb.onConferenceSendCmd(ECSDKUtils.buildError(this.code));
  }
}
