/*
 * Runnable that delivers a conference abstract list result: when run, it builds the error from the
 * stored code and passes it with what ConferenceParser.getConfAbstractsList returns for the stored
 * JSON.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

class UICallBackHandler$46
  implements Runnable
{
  final UICallBackHandler handler;
  final ECConferenceManager.OnGetConferenceAbstractListListener cb;
  final int code;
  final String jsonString;

  UICallBackHandler$46(UICallBackHandler handler, ECConferenceManager.OnGetConferenceAbstractListListener listener, int code, String jsonString)
  {
    this.handler = handler;
    this.cb = listener;
    this.code = code;
    this.jsonString = jsonString;
  }

  @Override
  public void run()
  {
    // The string is kept raw until this point. The listener gets the error first and the parsed
    // list second.
    this.cb.onGetConferenceAbstractList(ECSDKUtils.buildError(this.code), ConferenceParser.getConfAbstractsList(this.jsonString));
  }
}
