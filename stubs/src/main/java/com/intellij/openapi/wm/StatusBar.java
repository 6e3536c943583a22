// Stand-in for the host's status bar of a frame.
package com.intellij.openapi.wm;

public interface StatusBar {
}
