package com.huawei.deveco.ohos.testrunner.proc;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Binds an instance to a project; each implementation decides how duplicates and lookups behave.
 */
public interface Attachable<T> {
    void attach(@NotNull T attach, @NotNull Project project);

    void detach(@NotNull T attach, @NotNull Project project);

    boolean isAttached(@NotNull T attach);

    /**
     * The attachable that keeps the bindings: this one, unless an implementation hands them to another.
     *
     * @return the attachable keeping the bindings
     */
    default Attachable<T> getAttachable() {
        return this;
    }
}
