// Stand-in for the host's RunContentManager: keeps the run contents shown, per project; there is no run tool window.
package com.intellij.execution.ui;

import com.intellij.execution.Executor;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RunContentManager {
    private static final Map<Project, RunContentManager> INSTANCES = new WeakHashMap<>();

    private final List<RunContentDescriptor> descriptors = new CopyOnWriteArrayList<>();

    public static synchronized RunContentManager getInstance(Project project) {
        return INSTANCES.computeIfAbsent(project, key -> new RunContentManager());
    }

    public void showRunContent(Executor executor, RunContentDescriptor descriptor) {
        if (!descriptors.contains(descriptor)) {
            descriptors.add(descriptor);
        }
    }

    /** Shows the content (again) as the last one shown. */
    public void toFrontRunContent(Executor executor, RunContentDescriptor descriptor) {
        descriptors.remove(descriptor);
        descriptors.add(descriptor);
    }

    public List<RunContentDescriptor> getAllDescriptors() {
        return new ArrayList<>(descriptors);
    }

    public boolean removeRunContent(Executor executor, RunContentDescriptor descriptor) {
        return descriptors.remove(descriptor);
    }
}
