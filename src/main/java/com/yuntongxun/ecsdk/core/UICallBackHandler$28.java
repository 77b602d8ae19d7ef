/*
 * Runnable that forwards a member-info notification to the conference listener held by the handler
 * once it is run.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.conference.ECConferenceMemberInfoNotification;

class UICallBackHandler$28
  implements Runnable
{
  final UICallBackHandler handler;
  final ECConferenceMemberInfoNotification memberinfoNotification;

  UICallBackHandler$28(UICallBackHandler handler, ECConferenceMemberInfoNotification notification)
  {
    this.handler = handler;
    this.memberinfoNotification = notification;
  }

  @Override
  public void run()
  {
    // The listener is fetched from the handler at execution time. A listener swapped on the
    // handler in the meantime is the one called.
    this.handler.listener.onReceivedConferenceNotification(this.memberinfoNotification);
  }
}
