// Stand-in for the host's dialog peer (the window behind a DialogWrapper): there is no window here.
package com.intellij.openapi.ui;

public abstract class DialogWrapperPeer {
}
