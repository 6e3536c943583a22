// Stand-in for the host's application: the core's mock application, with the host's exit, which here says so and
// ends the JVM.
package com.intellij.openapi.application.impl;

import com.intellij.mock.MockApplication;
import com.intellij.openapi.Disposable;

public class ApplicationImpl extends MockApplication {
    public ApplicationImpl(Disposable parent) {
        super(parent);
    }

    @Override
    public void exit(boolean force, boolean exitConfirmed) {
        exit(force, exitConfirmed, false);
    }

    public void exit(boolean force, boolean exitConfirmed, boolean restart) {
        System.out.println("application exit" + (restart ? " (restart)" : ""));
        System.exit(0);
    }
}
