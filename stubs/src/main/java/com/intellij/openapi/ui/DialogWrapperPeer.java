// Stand-in for the host's dialog peer (the window behind a DialogWrapper): there is no window here.
package com.intellij.openapi.ui;

public abstract class DialogWrapperPeer {
  /** Whether the window has a title bar and border; with no window here there is nothing to change. */
  public void setUndecorated(boolean undecorated) {
  }
}
