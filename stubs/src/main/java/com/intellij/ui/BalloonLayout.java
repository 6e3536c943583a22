// Stand-in for the host's layout of notification balloons in a frame.
package com.intellij.ui;

public interface BalloonLayout {
}
