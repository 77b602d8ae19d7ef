/*
 * Runnable that delivers a get-members result: when run, it builds the error from the stored code,
 * parses the stored JSON into members, and passes both to the listener.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

class UICallBackHandler$41
  implements Runnable
{
  final UICallBackHandler handler;
  final ECConferenceManager.OnGetMembersListener cb;
  final int code;
  final String jsonString;

  UICallBackHandler$41(UICallBackHandler handler, ECConferenceManager.OnGetMembersListener listener, int code, String jsonString)
  {
    this.handler = handler;
    this.cb = listener;
    this.code = code;
    this.jsonString = jsonString;
  }

  @Override
  public void run()
  {
    // Java evaluates the arguments left to right, so the error is built before
    // ConferenceParser.getMembers parses the JSON, both on the thread that runs this.
    this.cb.onGetMember(ECSDKUtils.buildError(this.code), ConferenceParser.getMembers(this.jsonString));
  }
}
