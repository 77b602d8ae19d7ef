/*
 * Runnable that delivers an update-conference-abstract result: when run, it builds an error from
 * the stored code and passes it with the result ConferenceParser.getAbstract produces from the
 * stored JSON.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

class UICallBackHandler$45
  implements Runnable
{
  final UICallBackHandler handler;
  final ECConferenceManager.OnUpdateConferenceAbstractListener cb;
  final int code;
  final String jsonString;

  UICallBackHandler$45(UICallBackHandler handler, ECConferenceManager.OnUpdateConferenceAbstractListener listener, int code, String jsonString)
  {
    this.handler = handler;
    this.cb = listener;
    this.code = code;
    this.jsonString = jsonString;
  }

  @Override
  public void run()
  {
    // The JSON is parsed only now, after the error is built, so any parsing cost falls on the
    // thread executing this Runnable.
    this.cb.onUpdateConferenceAbstract(ECSDKUtils.buildError(this.code), ConferenceParser.getAbstract(this.jsonString));
  }
}
