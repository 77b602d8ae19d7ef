/*
 * Runnable that forwards a speaking-members notification, as given, to the handler's conference
 * listener when it runs.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.conference.ECConferenceSpeakingMembersNotification;

class UICallBackHandler$25
  implements Runnable
{
  final UICallBackHandler handler;
  final ECConferenceSpeakingMembersNotification speakMembers;

  UICallBackHandler$25(UICallBackHandler handler, ECConferenceSpeakingMembersNotification notification)
  {
    this.handler = handler;
    this.speakMembers = notification;
  }

  @Override
  public void run()
  {
    // The listener is looked up on the handler now, not when this object was built. The
    // notification itself is passed unchanged.
    this.handler.listener.onReceivedConferenceNotification(this.speakMembers);
  }
}
