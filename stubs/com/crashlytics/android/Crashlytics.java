package com.crashlytics.android;

/** Plain stand-in for the crash-report kit that Fabric starts. */
public class Crashlytics {
}
