// Stand-in for the host's kinds of derived screen scale.
package com.intellij.ui.scale;

public enum DerivedScaleType {
    EFF_USR_SCALE, DEV_SCALE, PIX_SCALE
}
