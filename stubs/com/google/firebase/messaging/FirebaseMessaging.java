package com.google.firebase.messaging;

/** Plain stand-in for the push-message service, which can't be reached here: nothing to subscribe to. */
public class FirebaseMessaging {
  private static final FirebaseMessaging instance = new FirebaseMessaging();

  public static FirebaseMessaging getInstance() {
    return instance;
  }

  /**
   * Unlike Firebase, returns no Task.
   */
  public void subscribeToTopic(String topic) {
  }
}
