/*
 * Runnable that forwards an invite-result notification to the handler's listener when it runs,
 * without changing or checking the notification.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.conference.ECConferenceInviteResultNotification;

class UICallBackHandler$26
  implements Runnable
{
  final UICallBackHandler handler;
  final ECConferenceInviteResultNotification inviteResultNotification;

  UICallBackHandler$26(UICallBackHandler handler, ECConferenceInviteResultNotification notification)
  {
    this.handler = handler;
    this.inviteResultNotification = notification;
  }

  @Override
  public void run()
  {
    // handler.listener is dereferenced only inside run(), so it must be set on the handler before
    // this executes.
    this.handler.listener.onReceivedConferenceNotification(this.inviteResultNotification);
  }
}
