/*
 * Runnable that delivers a conference room list result: when run, it builds an error from the
 * stored code and passes it with what ConferenceParser.getRoomId returns for the stored JSON.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECConferenceManager;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;

class UICallBackHandler$42
  implements Runnable
{
  final UICallBackHandler handler;
  final ECConferenceManager.OnGetConferenceRoomListListener cb;
  final int code;
  final String jsonString;

  UICallBackHandler$42(UICallBackHandler handler, ECConferenceManager.OnGetConferenceRoomListListener listener, int code, String jsonString)
  {
    this.handler = handler;
    this.cb = listener;
    this.code = code;
    this.jsonString = jsonString;
  }

  @Override
  public void run()
  {
    // Parsing is deferred until run(), so the raw JSON string is kept in the field and converted
    // only when the listener is about to be called.
    this.cb.onGetConferenceRoomList(ECSDKUtils.buildError(this.code), ConferenceParser.getRoomId(this.jsonString));
  }
}
