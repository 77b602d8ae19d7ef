/*
 * Runnable that forwards a cancel-invite notification to the handler's conference listener once it
 * is run.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.conference.ECConferenceCancelInviteNotification;

class UICallBackHandler$37
  implements Runnable
{
  final UICallBackHandler handler;
  final ECConferenceCancelInviteNotification notification;

  UICallBackHandler$37(UICallBackHandler handler, ECConferenceCancelInviteNotification notification)
  {
    this.handler = handler;
    this.notification = notification;
  }

  @Override
  public void run()
  {
    // handler.listener must be non-null at execution time. The notification reference is final and
    // set only in the constructor.
    this.handler.listener.onReceivedConferenceNotification(this.notification);
  }
}
