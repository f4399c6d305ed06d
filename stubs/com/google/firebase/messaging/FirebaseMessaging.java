package com.google.firebase.messaging;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the push-message service, which can't be reached here: it only keeps the topics
 * subscribed.
 */
public class FirebaseMessaging {
  private static final FirebaseMessaging instance = new FirebaseMessaging();
  private final Set<String> topics = new HashSet<>();

  public static FirebaseMessaging getInstance() {
    return instance;
  }

  public void subscribeToTopic(String topic) {
    topics.add(topic);
  }
}
