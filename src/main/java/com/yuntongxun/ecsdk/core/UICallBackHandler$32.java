/*
 * Runnable that forwards a join notification to the handler's conference listener when it runs,
 * passing the object unchanged.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.conference.ECConferenceJoinNotification;

class UICallBackHandler$32
  implements Runnable
{
  final UICallBackHandler handler;
  final ECConferenceJoinNotification joinNotification;

  UICallBackHandler$32(UICallBackHandler handler, ECConferenceJoinNotification notification)
  {
    this.handler = handler;
    this.joinNotification = notification;
  }

  @Override
  public void run()
  {
    // handler.listener is looked up at execution time, so the listener current on the handler then
    // receives this join notification.
    this.handler.listener.onReceivedConferenceNotification(this.joinNotification);
  }
}
