package com.huawei.deveco.previewer.ohos.data;

import com.intellij.openapi.project.Project;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * This is the base class for data controllers
 */
public abstract class DataController {
    @NotNull
    protected final Project project;
    private boolean isInitialized;

    public DataController(@NotNull Project project) {
        isInitialized = false;
        this.project = project;
    }

    /**
     * Create subclass override to make sure all values stored in the data controller are up-to-date
     */
    protected abstract void updateProperties();

    /**
     * Update the data controller if not already done. Each data controller should call this method
     * before returning values stored in it
     */
    public final void update() {
        // updateProperties runs once until reset() is called; later getters return the stored
        // values.
        if (isInitialized) {
            return;
        }
        isInitialized = true;
        updateProperties();
    }

    /**
     * Reset initialized bool to force the next call to {@link #update()} to run
     */
    protected void reset() {
        // The next getAfterUpdate call will recompute all properties.
        isInitialized = false;
    }

    /**
     * Updates the controller data and calls {@code supplier.get()}
     *
     * @param supplier the supplier whose {@code get} method is to be called
     * @param <T>      the type of {@code supplier.get()}
     * @return the result of calling {@code supplier.get()}
     */
    protected <T> T getAfterUpdate(@NotNull Supplier<T> supplier) {
        update();
        return supplier.get();
    }
}
