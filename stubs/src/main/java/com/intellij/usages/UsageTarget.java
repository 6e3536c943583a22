/*
 * Stand-in for the host's UsageTarget: what usages are looked for (an element, for the stand-in's targets).
 */
package com.intellij.usages;

public interface UsageTarget {
    UsageTarget[] EMPTY_ARRAY = new UsageTarget[0];

    String getName();
}
