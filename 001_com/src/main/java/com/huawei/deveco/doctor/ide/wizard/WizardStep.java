package com.huawei.deveco.doctor.ide.wizard;

import com.google.common.collect.ImmutableList;
import com.huawei.deveco.projectmgmt.ohos.wizard.binding.BooleanObserveValue;
import com.intellij.openapi.Disposable;

import java.util.Collection;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base class representing a wizard step. Use {@link WizardModel} to configure your wizard.
 */
public abstract class WizardStep<T extends WizardTask<?>> implements Disposable {
    @NotNull
    private final T task;
    @NotNull
    private final String title;
    /**
     * Only this field is mutable, through setIcon. It may stay null.
     */
    @Nullable
    private Icon icon;

    /**
     * Convenience form for a step with no icon.
     */
    protected WizardStep(@NotNull T task, @NotNull String title) {
        this(task, title, null);
    }

    protected WizardStep(@NotNull T task, @NotNull String title, @Nullable Icon icon) {
        this.task = task;
        this.title = title;
        this.icon = icon;
    }

    /**
     * Title of the wizard step, not null.
     */
    @NotNull
    public final String getTitle() {
        return title;
    }

    /**
     * Icon for the wizard step, or null.
     */
    @Nullable
    public Icon getIcon() {
        return icon;
    }

    protected final void setIcon(@Nullable Icon icon) {
        this.icon = icon;
    }

    /**
     * Component for the wizard step, not null.
     */
    @NotNull
    public abstract JComponent getComponent();

    /**
     * A {@link JComponent} in the hierarchy returned by {@link #getComponent} that should take focus by default, or null.
     */
    /**
     * @return whether the step's input allows going on; true unless a step checks its input
     */
    public boolean validate() {
        return true;
    }

    protected JComponent getPreferredFocusComponent() {
        return null;
    }

    /**
     * Get task of the wizard steps that is non null.
     */
    @NotNull
    protected final T getTask() {
        return task;
    }

    /**
     * Creates a collection of dependent steps, after the current one.
     */
    protected Collection<? extends WizardStep<?>> createDependentSteps() {
        // By default no extra steps follow. The returned list is immutable.
        return ImmutableList.of();
    }

    protected void onWizardStarting() {
    }

    protected void onFinish() {
    }

    /**
     * Indicates if this step should be displayed.
     */
    protected boolean shouldShow(Set<WizardTask<?>> tasks) {
        // By default the step shows whatever tasks are selected.
        return true;
    }

    /**
     * Returns a {@link BooleanObserveValue} that determines whether the forward navigation is permitted.
     */
    @NotNull
    protected BooleanObserveValue canGoForward() {
        // Each call creates a new value fixed at true. Override to make forward navigation
        // conditional.
        return new BooleanObserveValue(true);
    }

    /**
     * Same default as canGoForward: a new value fixed at true on every call.
     */
    protected BooleanObserveValue canGoBack() {
        return new BooleanObserveValue(true);
    }


    /**
     * Called immediately prior to this step becoming active.
     */
    protected void onEntering(Set<WizardTask<?>> tasks) {
    }

    /**
     * Process some actions after step is run.
     *
     * @param tasks tasks to run under the step
     * @return if tasks are all succeeded
     */
    protected boolean doAfterStepRun(Set<WizardTask<?>> tasks) {
        // By default reports success without checking the tasks.
        return true;
    }

    /**
     * Called when navigating back from this step.
     */
    protected void onBack() {
    }

    /**
     * Nothing to release by default. Steps holding listeners or resources override this.
     */
    @Override
    public void dispose() {
    }
}
