/*
 * Runnable that reports the outcome of cancelling a voice publish in a conference. When run, it
 * builds an error object from the stored code and passes it to the stored listener.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

class UICallBackHandler$21
  implements Runnable
{
  final UICallBackHandler handler;
  final ECConferenceManager.OnCancelPublishVoiceInConferenceListener cb;
  final int code;

  UICallBackHandler$21(UICallBackHandler handler, ECConferenceManager.OnCancelPublishVoiceInConferenceListener listener, int code)
  {
    this.handler = handler;
    this.cb = listener;
    this.code = code;
  }

  @Override
  public void run()
  {
    // ECSDKUtils.buildError is called only when this runs, so building the error happens on
    // whatever thread executes the Runnable.
    this.cb.onCancelPublishVoiceInConference(ECSDKUtils.buildError(this.code));
  }
}
