/*
 * Stand-in for the IDE's UsageViewShortNameLocation: the place an element's description is asked for (by the usage view),
 * one instance.
 */
package com.intellij.usageView;

import com.intellij.psi.ElementDescriptionLocation;

public final class UsageViewShortNameLocation extends ElementDescriptionLocation {
    public static final UsageViewShortNameLocation INSTANCE = new UsageViewShortNameLocation();

    private UsageViewShortNameLocation() {
    }
}
