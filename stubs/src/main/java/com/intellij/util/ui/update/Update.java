// Stand-in for the host's queued update: a task with an identity; an update queued while an equal one (same
// identity) or one that can eat it waits is dropped.
package com.intellij.util.ui.update;

public abstract class Update implements Runnable {
    private final Object identity;

    public Update(Object identity) {
        this.identity = identity;
    }

    public boolean canEat(Update update) {
        return false;
    }

    Object getIdentity() {
        return identity;
    }
}
