/*
 * Runnable that forwards a remind-before notification to the handler's conference listener when it
 * runs.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.conference.ECConferenceRemindBeforeNotification;

class UICallBackHandler$40
  implements Runnable
{
  final UICallBackHandler handler;
  final ECConferenceRemindBeforeNotification info;

  UICallBackHandler$40(UICallBackHandler handler, ECConferenceRemindBeforeNotification notification)
  {
    this.handler = handler;
    this.info = notification;
  }

  @Override
  public void run()
  {
    // The listener is read from the handler inside run(), not captured at construction. It must be
    // non-null at that moment.
    this.handler.listener.onReceivedConferenceNotification(this.info);
  }
}
