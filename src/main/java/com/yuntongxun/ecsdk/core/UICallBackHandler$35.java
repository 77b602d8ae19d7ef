/*
 * Runnable that forwards an invitation notification to the conference listener held by the handler
 * once it is run.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.conference.ECConferenceInviteNotification;

class UICallBackHandler$35
  implements Runnable
{
  final UICallBackHandler handler;
  final ECConferenceInviteNotification inviteNotification;

  UICallBackHandler$35(UICallBackHandler handler, ECConferenceInviteNotification notification)
  {
    this.handler = handler;
    this.inviteNotification = notification;
  }

  @Override
  public void run()
  {
    // handler.listener is read at run time, so whatever listener the handler holds then gets the
    // invite. It must be non-null.
    this.handler.listener.onReceivedConferenceNotification(this.inviteNotification);
  }
}
