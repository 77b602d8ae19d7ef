/*
 * Runnable that carries the result of a create-conference request and, when run, passes the
 * listener an error object built from the stored code plus the stored conference info.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceInfo;
import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

class UICallBackHandler$1
  implements Runnable
{
  final UICallBackHandler handler;
  final ECConferenceManager.OnCreateConferenceListener cb;
  final int code;
  final ECConferenceInfo conference;

  UICallBackHandler$1(UICallBackHandler handler, ECConferenceManager.OnCreateConferenceListener listener, int code, ECConferenceInfo conference)
  {
    this.handler = handler;
    this.cb = listener;
    this.code = code;
    this.conference = conference;
  }

  @Override
  public void run()
  {
    // The error object is built here, when run() executes, not at construction. The conference
    // info is passed on unchanged.
    this.cb.onCreateConference(ECSDKUtils.buildError(this.code), this.conference);
  }
}
