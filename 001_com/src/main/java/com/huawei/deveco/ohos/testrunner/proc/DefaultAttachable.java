/*
 * Keeps a thread-safe map from each attached instance to the project it was attached in, so
 * callers can find which instance belongs to a project and unbind it later. Attaching an instance
 * that is already a key logs an error with a stack trace and keeps the existing binding.
 */
package com.huawei.deveco.ohos.testrunner.proc;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public class DefaultAttachable<T> implements Attachable<T> {
    private static final Logger LOG = Logger.getInstance(DefaultAttachable.class);
    private Map<T, Project> attachProjectMap = new ConcurrentHashMap<T, Project>();

    @Override
    public void attach(@NotNull T attach, @NotNull Project project) {
        if (attachProjectMap.containsKey(attach)) {
            LOG.error("An instance is already attached.", new Throwable());
            return;
        }

        attachProjectMap.put(attach, project);
    }

    @Override
    public void detach(@NotNull T attach, @NotNull Project project) {
        // The project argument is not consulted: removal is by instance alone, and removing an
        // instance that is not attached does nothing.
        attachProjectMap.remove(attach);
    }

    /**
     * Scans every entry; if several instances share one project, which one is returned depends on
     * the map's iteration order, and null comes back when none matches.
     */
    public T getAttachedInstance(@NotNull Project project) {
        for (Map.Entry<T, Project> entry : attachProjectMap.entrySet()) {
            if (project.equals(entry.getValue())) {
                return entry.getKey();
            }
        }

        return null;
    }

    @Override
    public boolean isAttached(@NotNull T attach) {
        return attachProjectMap.containsKey(attach);
    }
}
