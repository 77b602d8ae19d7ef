/*
 * Runnable that forwards a kick-out notification to the handler's conference listener when it
 * runs.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.conference.ECConferenceKickOutNotification;

class UICallBackHandler$30
  implements Runnable
{
  final UICallBackHandler handler;
  final ECConferenceKickOutNotification kickNotification;

  UICallBackHandler$30(UICallBackHandler handler, ECConferenceKickOutNotification notification)
  {
    this.handler = handler;
    this.kickNotification = notification;
  }

  @Override
  public void run()
  {
    // The listener is read from the handler at run time rather than captured, so it must still be
    // set when this executes.
    this.handler.listener.onReceivedConferenceNotification(this.kickNotification);
  }
}
