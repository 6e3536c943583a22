// Stand-in for the host's showing notifier: runs a task once the component is first shown.
package com.intellij.util.ui.update;

import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

public final class UiNotifyConnector {
    private UiNotifyConnector() {
    }

    public static void doWhenFirstShown(Component component, Runnable runnable) {
        if (component.isShowing()) {
            runnable.run();
            return;
        }
        component.addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent event) {
                if ((event.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && component.isShowing()) {
                    component.removeHierarchyListener(this);
                    runnable.run();
                }
            }
        });
    }
}
