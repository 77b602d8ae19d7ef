/*
 * Runnable that forwards a person-info-change notification to the conference listener held by the
 * handler when it runs.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.conference.ECConferencePersonInfoChangeNotification;

class UICallBackHandler$38
  implements Runnable
{
  final UICallBackHandler handler;
  final ECConferencePersonInfoChangeNotification notification;

  UICallBackHandler$38(UICallBackHandler handler, ECConferencePersonInfoChangeNotification notification)
  {
    this.handler = handler;
    this.notification = notification;
  }

  @Override
  public void run()
  {
    // The listener is looked up on the handler at run time, so a listener replaced before this
    // executes is the one called.
    this.handler.listener.onReceivedConferenceNotification(this.notification);
  }
}
