/*
 * Stand-in for the host's lookup list: no list pops up here (LookupManager has no active lookup), so this only says
 * how a change made while a lookup shows is run: at once, without closing it.
 */
package com.intellij.codeInsight.lookup.impl;

import com.intellij.codeInsight.lookup.LookupEx;

public abstract class LookupImpl implements LookupEx {
    public void performGuardedChange(Runnable change) {
        change.run();
    }
}
