/*
 * Runnable that forwards a delete notification to the handler's conference listener when it runs.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.conference.ECConferenceDeleteNotification;

class UICallBackHandler$33
  implements Runnable
{
  final UICallBackHandler handler;
  final ECConferenceDeleteNotification deleteNotification;

  UICallBackHandler$33(UICallBackHandler handler, ECConferenceDeleteNotification notification)
  {
    this.handler = handler;
    this.deleteNotification = notification;
  }

  @Override
  public void run()
  {
    // The listener is fetched from the handler inside run(), not at construction. It must be
    // non-null when this executes.
    this.handler.listener.onReceivedConferenceNotification(this.deleteNotification);
  }
}
