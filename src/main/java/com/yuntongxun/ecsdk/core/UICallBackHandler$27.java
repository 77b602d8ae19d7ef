/*
 * Runnable that forwards a conference update notification to the handler's listener when it runs.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.conference.ECConferenceUpdateNotification;

class UICallBackHandler$27
  implements Runnable
{
  final UICallBackHandler handler;
  final ECConferenceUpdateNotification updateNotification;

  UICallBackHandler$27(UICallBackHandler handler, ECConferenceUpdateNotification notification)
  {
    this.handler = handler;
    this.updateNotification = notification;
  }

  @Override
  public void run()
  {
    // The same onReceivedConferenceNotification entry point is used for every notification type
    // handled here, so the listener tells them apart by type.
    this.handler.listener.onReceivedConferenceNotification(this.updateNotification);
  }
}
