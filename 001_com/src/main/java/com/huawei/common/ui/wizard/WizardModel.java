/*
 * Keeps the ordered steps, the index of the shown one and a stack of steps visited. It publishes
 * canGoBack, canGoForward and onLastStep as observable values that the dialog binds its buttons
 * to. Each step's component is a card in a CardLayout panel, named by its index. goForward and
 * goBack move the index and rebind the shared values to the current step's own values. Finishing
 * or cancelling runs handleFinished, which puts the index past the end, releases the bindings and
 * tells the listeners.
 */
package com.huawei.common.ui.wizard;

import com.huawei.common.ui.binding.Bindings;
import com.huawei.common.ui.binding.BooleanObserveValue;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.awt.CardLayout;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * The steps of a wizard and where the user is among them. It starts on the first step; going
 * forward from the last one finishes the wizard, which applies the models of all steps.
 */
public class WizardModel implements Disposable {
    private final List<WizardModelStep<?>> allSteps = new ArrayList<>();

    private final Bindings bindings = new Bindings();

    private final BooleanObserveValue canGoBack = new BooleanObserveValue(false);

    private final BooleanObserveValue canGoForward = new BooleanObserveValue(false);

    private final BooleanObserveValue onLastStep = new BooleanObserveValue(false);

    /**
     * Steps left by goForward, newest on top, so goBack walks back along the path taken.
     */
    private final Deque<WizardModelStep<?>> prevSteps = new ArrayDeque<>();

    private final TitleHeaderProperty titleHeader = new TitleHeaderProperty();

    private final CardLayout contentLayout = new CardLayout();

    private final JPanel contentPanel = new JPanel(contentLayout);

    private final List<WizardListener> wizardListeners = new ArrayList<>(1);

    /**
     * The index is -1 before the first step, 0 to size-1 while running, and size once finished or
     * cancelled; isFinished tests exactly that last case.
     */
    private int currIndex = -1;

    /**
     * Every step, with its dependents, is added and told the wizard is starting before goForward
     * shows the first one. An empty collection finishes the wizard at once, before any listener
     * can be added.
     */
    public WizardModel(@NotNull Collection<? extends WizardModelStep<?>> steps) {
        steps.forEach(this::addStep);
        allSteps.forEach(WizardModelStep::onWizardStarting);
        goForward();
    }

    /**
     * Dependent steps are added right after the step that creates them, depth first, so the card
     * names match list indexes. For example, step A with dependent B, followed by C, gives A=0,
     * B=1, C=2.
     */
    private void addStep(WizardModelStep<?> step) {
        contentPanel.add(step.getComponent(), Integer.toString(allSteps.size()));
        allSteps.add(step);
        step.createDependentSteps().forEach(this::addStep);
    }

    public BooleanObserveValue canGoBack() {
        return canGoBack;
    }

    public BooleanObserveValue canGoForward() {
        return canGoForward;
    }

    public BooleanObserveValue onLastStep() {
        return onLastStep;
    }

    public TitleHeaderProperty getTitleHeader() {
        return titleHeader;
    }

    public JPanel getContentPanel() {
        return contentPanel;
    }

    public WizardModelStep<?> getCurrentStep() {
        return isFinished() ? null : allSteps.get(currIndex);
    }

    public JComponent getPreferredFocusComponent() {
        return isFinished() ? null : getCurrentStep().getPreferredFocusComponent();
    }

    /**
     * Shows the next step, or finishes the wizard on the last one. Nothing happens while the
     * current step does not allow going forward, nor on the last one while a step does not let the
     * wizard finish.
     */
    public final void goForward() {
        if (isFinished()) {
            return;
        }
        // The first call, at index -1, skips this check because no step is shown yet to allow or
        // refuse it.
        if (currIndex >= 0 && !canGoForward.get()) {
            return;
        }
        int nextIndex = currIndex + 1;
        // Leaving the last step needs every step, not only the shown one, to allow finishing;
        // otherwise the call does nothing.
        if (nextIndex >= allSteps.size() && !allSteps.stream().allMatch(WizardModelStep::canFinish)) {
            return;
        }
        if (currIndex >= 0) {
            prevSteps.push(allSteps.get(currIndex));
        }
        if (nextIndex >= allSteps.size()) {
            handleFinished(WizardResult.FINISHED);
            return;
        }
        // onEntering runs before the index moves, so the step can prepare before its title, icon
        // and observables are read.
        allSteps.get(nextIndex).onEntering();
        currIndex = nextIndex;
        showCurrentStep();
    }

    /**
     * Shows the step shown before this one.
     */
    public void goBack() {
        ensureWizardIsRunning();
        // Throws when nothing lies behind, even if a button allowed it; a step that refuses going
        // back just makes the call do nothing.
        if (prevSteps.isEmpty()) {
            throw new IllegalStateException("Calling back on wizard without any previous pages");
        }
        if (!canGoBack.get()) {
            return;
        }
        WizardModelStep<?> previous = prevSteps.pop();
        currIndex = allSteps.indexOf(previous);
        showCurrentStep();
        // onBack is called on the step returned to, after it is shown again.
        previous.onBack();
    }

    public void cancel() {
        ensureWizardIsRunning();
        handleFinished(WizardResult.CANCELLED);
    }

    public void addResultListener(@NotNull WizardListener listener) {
        wizardListeners.add(listener);
    }

    public void removeResultListener(@NotNull WizardListener listener) {
        wizardListeners.remove(listener);
    }

    public boolean isFinished() {
        return currIndex >= allSteps.size();
    }

    private void ensureWizardIsRunning() {
        if (isFinished()) {
            throw new IllegalStateException("Invalid operation attempted after wizard already finished");
        }
    }

    /**
     * On FINISHED, each distinct model is applied once, even when several steps share it, and this
     * happens before any step's onFinish. The finally block resets the state and notifies the
     * listeners even when a callback throws.
     */
    private void handleFinished(WizardResult result) {
        try {
            if (result.isFinished()) {
                Set<WizardOptionDataModel> models = new LinkedHashSet<>();
                allSteps.forEach(step -> models.add(step.getModel()));
                models.forEach(WizardOptionDataModel::onFinish);
                allSteps.forEach(WizardModelStep::onFinish);
            }
        } finally {
            currIndex = allSteps.size();
            prevSteps.clear();
            // The bindings are released before the values are forced to false, so a step's value
            // cannot switch them back on.
            bindings.releaseBindingByDest(canGoForward);
            bindings.releaseBindingByDest(canGoBack);
            canGoForward.set(false);
            canGoBack.set(false);
            onLastStep.set(false);
            // Iterates a copy so a listener, such as the dialog on dispose, can remove itself
            // while being notified.
            new ArrayList<>(wizardListeners).forEach(listener -> listener.onWizardFinished(result));
        }
    }

    private void showCurrentStep() {
        WizardModelStep<?> step = getCurrentStep();
        titleHeader.getTitle().set(step.getTitle());
        titleHeader.getStepIcon().set(step.getIcon());
        contentLayout.show(contentPanel, Integer.toString(currIndex));
        // With three steps, only index 2 counts as the last step.
        onLastStep.set(currIndex == allSteps.size() - 1);
        // The old step's binding is released first so it no longer drives the shared value.
        bindings.releaseBindingByDest(canGoBack);
        BooleanObserveValue back = step.canGoBack();
        // Back is enabled only when something lies behind and the step allows it. On the first
        // step nothing is bound, so canGoBack stays false whatever the step reports.
        canGoBack.set(!prevSteps.isEmpty() && back.get());
        if (!prevSteps.isEmpty()) {
            bindings.bind(back, canGoBack);
        }
        bindings.releaseBindingByDest(canGoForward);
        BooleanObserveValue forward = step.canGoForward();
        canGoForward.set(forward.get());
        bindings.bind(forward, canGoForward);
    }

    @Override
    public void dispose() {
        bindings.dispose();
        wizardListeners.clear();
        // Disposing the model disposes every step, dependents included.
        allSteps.forEach(Disposer::dispose);
    }

    /**
     * Hears the wizard finish or be cancelled.
     */
    public interface WizardListener {
        default void onWizardFinished(@NotNull WizardResult result) {
        }
    }

    /**
     * How a wizard ended.
     */
    public enum WizardResult {
        FINISHED,
        CANCELLED;

        public boolean isFinished() {
            return this == FINISHED;
        }
    }
}
