/*
 * Stand-in for the IDE's UsageViewTypeLocation: the place an element's description is asked for (by the usage view),
 * one instance.
 */
package com.intellij.usageView;

import com.intellij.psi.ElementDescriptionLocation;

public final class UsageViewTypeLocation extends ElementDescriptionLocation {
    public static final UsageViewTypeLocation INSTANCE = new UsageViewTypeLocation();

    private UsageViewTypeLocation() {
    }
}
