/*
 * Stand-in for the IDE's UsageViewLongNameLocation: the place an element's description is asked for (by the usage view),
 * one instance.
 */
package com.intellij.usageView;

import com.intellij.psi.ElementDescriptionLocation;

public final class UsageViewLongNameLocation extends ElementDescriptionLocation {
    public static final UsageViewLongNameLocation INSTANCE = new UsageViewLongNameLocation();

    private UsageViewLongNameLocation() {
    }
}
