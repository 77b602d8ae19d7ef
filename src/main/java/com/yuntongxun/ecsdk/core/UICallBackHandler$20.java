/*
 * Runnable that reports the outcome of publishing voice in a conference. When run, it builds an
 * error object from the stored code and hands it to the stored listener.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

class UICallBackHandler$20
  implements Runnable
{
  final UICallBackHandler handler;
  final ECConferenceManager.OnPublishVoiceInConferenceListener cb;
  final int code;

  UICallBackHandler$20(UICallBackHandler handler, ECConferenceManager.OnPublishVoiceInConferenceListener listener, int code)
  {
    this.handler = handler;
    this.cb = listener;
    this.code = code;
  }

  @Override
  public void run()
  {
    // The listener and code are final and set in the constructor. cb must be non-null when run()
    // is called.
    this.cb.onPublishVoiceInConference(ECSDKUtils.buildError(this.code));
  }
}
