/*
 * Runnable that forwards a recommended-contact notification to the handler's conference listener
 * when it runs.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.conference.ECConferenceRecomContactNotification;

class UICallBackHandler$39
  implements Runnable
{
  final UICallBackHandler handler;
  final ECConferenceRecomContactNotification notification;

  UICallBackHandler$39(UICallBackHandler handler, ECConferenceRecomContactNotification notification)
  {
    this.handler = handler;
    this.notification = notification;
  }

  @Override
  public void run()
  {
    // The shared onReceivedConferenceNotification callback receives this object unchanged.
    // handler.listener must be set when run() executes.
    this.handler.listener.onReceivedConferenceNotification(this.notification);
  }
}
