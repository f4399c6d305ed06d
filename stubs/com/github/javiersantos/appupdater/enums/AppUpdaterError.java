package com.github.javiersantos.appupdater.enums;

/** Why the update check failed. */
public enum AppUpdaterError {
  /** No URL is set, or the document could not be read from it. */
  NETWORK_NOT_AVAILABLE,
  /** The document is not a release description. */
  JSON_ERROR
}
