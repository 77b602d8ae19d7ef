/*
 * Runnable that forwards a notification about extending conference time to the handler's listener
 * when it runs.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.conference.ECConferenceExtendNotification;

class UICallBackHandler$36
  implements Runnable
{
  final UICallBackHandler handler;
  final ECConferenceExtendNotification extendTimeNotification;

  UICallBackHandler$36(UICallBackHandler handler, ECConferenceExtendNotification notification)
  {
    this.handler = handler;
    this.extendTimeNotification = notification;
  }

  @Override
  public void run()
  {
    // The notification is passed through unchanged. The listener is taken from the handler when
    // run() executes, not when this object is created.
    this.handler.listener.onReceivedConferenceNotification(this.extendTimeNotification);
  }
}
