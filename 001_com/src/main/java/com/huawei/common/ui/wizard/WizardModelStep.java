package com.huawei.common.ui.wizard;

import com.huawei.common.ui.binding.BooleanObserveValue;
import com.intellij.openapi.Disposable;

import java.util.Collection;
import java.util.Collections;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One page of a wizard, working on a model. Use {@link WizardModelBuilder} to put steps together.
 *
 * @param <M> the model the step fills in
 */
public abstract class WizardModelStep<M extends WizardOptionDataModel> implements Disposable {
    @NotNull
    private final M model;

    @NotNull
    private final String title;

    @Nullable
    private final Icon icon;

    protected WizardModelStep(@NotNull M model, @NotNull String title) {
        this(model, title, null);
    }

    protected WizardModelStep(@NotNull M model, @NotNull String title, @Nullable Icon icon) {
        this.model = model;
        this.title = title;
        this.icon = icon;
    }

    @NotNull
    public final String getTitle() {
        return title;
    }

    @Nullable
    public Icon getIcon() {
        return icon;
    }

    @NotNull
    protected final M getModel() {
        return model;
    }

    /**
     * The page's content.
     *
     * @return component
     */
    @NotNull
    public abstract JComponent getComponent();

    protected JComponent getPreferredFocusComponent() {
        return null;
    }

    /**
     * Steps shown right after this one, owned by it.
     *
     * @return dependent steps
     */
    protected Collection<? extends WizardModelStep<?>> createDependentSteps() {
        return Collections.emptyList();
    }

    /**
     * Called once for every step when the wizard starts, before any step shows.
     */
    protected void onWizardStarting() {
    }

    /**
     * Called each time the step is about to show.
     */
    protected void onEntering() {
    }

    /**
     * Called after the user went back to this step.
     */
    protected void onBack() {
    }

    /**
     * Asked of every step when the wizard is about to finish; false keeps it open.
     *
     * @return whether the wizard may finish
     */
    protected boolean canFinish() {
        return true;
    }

    /**
     * Called for every step when the wizard finishes, after the models are applied.
     */
    public void onFinish() {
    }

    @NotNull
    protected BooleanObserveValue canGoForward() {
        return new BooleanObserveValue(true);
    }

    @NotNull
    protected BooleanObserveValue canGoBack() {
        return new BooleanObserveValue(true);
    }

    @Override
    public void dispose() {
    }

    /**
     * A step that fills in no model of its own.
     */
    public abstract static class WithoutModel extends WizardModelStep<WizardOptionDataModel> {
        protected WithoutModel(@NotNull String title) {
            super(new WizardOptionDataModel() {
                @Override
                protected void onFinish() {
                }
            }, title);
        }
    }
}
