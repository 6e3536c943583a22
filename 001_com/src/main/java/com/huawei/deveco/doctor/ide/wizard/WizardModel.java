/*
 * Drives a multi-step wizard. The constructor flattens the main steps and their dependent steps
 * depth-first into allSteps, adds each step's component as a card named by its position, and then
 * moves to the first visible step. goForward and goBack move currIndex, keeping a stack of visited
 * steps for going back. After each move, navigation flags are rebound to the current step's
 * observables and the step is mapped back to its main step for progress display. Finishing or
 * cancelling moves currIndex past the end and notifies listeners, and every step hook receives the
 * shared task set.
 */
package com.huawei.deveco.doctor.ide.wizard;

import com.huawei.deveco.doctor.ide.wizard.binding.IntegerObserveValue;
import com.huawei.deveco.projectmgmt.ohos.wizard.TitleHeaderProperty;
import com.huawei.deveco.projectmgmt.ohos.wizard.binding.Bindings;
import com.huawei.deveco.projectmgmt.ohos.wizard.binding.BooleanObserveValue;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.IdeFocusManager;
import com.intellij.util.containers.Stack;
import com.intellij.util.ui.JBDimension;

import java.awt.CardLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * model for wizard
 *
 */
public class WizardModel implements Disposable {
    /**
     * Depth-first order, each step followed by its dependents recursively; a step's index here is
     * also its card name in contentPanel.
     */
    private final List<WizardStep<?>> allSteps;
    private final List<WizardStep<?>> mainSteps;
    /**
     * Maps each dependent step to its direct owner. Main steps have no entry, which ends the owner
     * walk in shouldShowStep.
     */
    private final Map<WizardStep<?>, WizardStep<?>> stepOwners = new HashMap<>();
    private final Bindings bindings = new Bindings();
    private final IntegerObserveValue currMainIndex = new IntegerObserveValue();
    private final BooleanObserveValue canGoBack = new BooleanObserveValue();
    private final BooleanObserveValue canGoForward = new BooleanObserveValue();
    private final BooleanObserveValue onLastStep = new BooleanObserveValue();
    /**
     * Steps left through goForward, popped by goBack; it is cleared on finish.
     */
    private final Stack<WizardStep<?>> prevSteps = new Stack();
    private final TitleHeaderProperty titleHeader = new TitleHeaderProperty();
    private final CardLayout contentLayout = new CardLayout();
    private final JPanel contentPanel;
    private final List<WizardModel.WizardListener> wizardListeners = new ArrayList( 1);
    /**
     * -1 means not started yet and allSteps.size() means finished; any value in between is the
     * visible step.
     */
    private int currIndex = -1;
    /**
     * Holds one task per step in insertion order; tasks that are equal collapse into a single
     * entry.
     */
    private Set<WizardTask<?>> tasks = new LinkedHashSet();

    /**
     * goForward runs last, so a new model already shows its first visible step; if no step is
     * visible, it finishes at once, before any listener has been added.
     */
    public WizardModel( Collection<WizardStep<?>> steps) {
        this.contentPanel = new JPanel(this.contentLayout);
        this.mainSteps = new ArrayList( steps);
        this.allSteps = new ArrayList( steps.size());
        Iterator iterator = steps.iterator();

        while (iterator.hasNext()) {
            WizardStep<?> step = (WizardStep) iterator.next();
            this.addStep( step);
        }

        // Whenever a step turns canGoForward on, onLastStep is recomputed from the current task
        // state, so Next and Finish reflect the visibility of the later steps at that moment.
        this.canGoForward.addChangeListener(() -> {
            if (this.canGoForward.get()) {
                this.onLastStep.set(this.isOnLastVisibleStep());
            }

        });
        this.goForward();
    }

    public List<WizardStep<?>> getMainSteps() {
        return this.mainSteps;
    }

    public IntegerObserveValue getCurrMainIndex() {
        return this.currMainIndex;
    }

    public BooleanObserveValue canGoBack() {
        return this.canGoBack;
    }

    public BooleanObserveValue canGoForward() {
        return this.canGoForward;
    }

    public BooleanObserveValue onLastStep() {
        return this.onLastStep;
    }

    public TitleHeaderProperty getTitleHeader() {
        return this.titleHeader;
    }

    /**
     * Returns null once finished; otherwise it returns the current step's focus target.
     */
    public JComponent getPreferredFocusComponent() {
        if (this.isFinished()) {
            return null;
        } else {
            WizardStep<?> step = this.getCurrentStep();
            return step.getPreferredFocusComponent();
        }
    }

    /**
     * The card name is the step's index in allSteps before it is appended. For main steps A (with
     * dependents B and C) and D, allSteps is A, B, C, D with cards "0" to "3".
     */
    private void addStep( WizardStep<?> step) {
        JComponent stepComponent = step.getComponent();
        stepComponent.setPreferredSize(new JBDimension(670, 550 ));
        this.contentPanel.add(stepComponent, Integer.toString(this.allSteps.size()));
        this.tasks.add(step.getTask());
        this.allSteps.add(step);
        Iterator iterator = step.createDependentSteps().iterator();

        while (iterator.hasNext()) {
            WizardStep<?> subStep = (WizardStep) iterator.next();
            this.stepOwners.put(subStep, step);
            this.addStep( subStep);
        }

    }

    public WizardStep<?> getCurrentStep() {
        // Outside the running range (before start or after finish) this falls back to the first
        // step.
        return this.currIndex >= 0 && this.currIndex < this.allSteps.size() ? this.allSteps.get(this.currIndex) : this.allSteps.get(0);
    }

    public JPanel getContentPanel() {
        return this.contentPanel;
    }

    /**
     * Does nothing once finished. When leaving a real step, both canGoForward and the step's
     * doAfterStepRun(tasks) must hold, or the move is abandoned without changes. It then scans for
     * the next step that shouldShowStep accepts: from index 0, with step 1 hidden and step 2
     * shown, nextIndex becomes 2. If none is found, the wizard finishes as FINISHED.
     */
    public final void goForward() {
        if (!this.isFinished()) {
            WizardStep<?> currStep = null;
            if (this.currIndex >= 0) {
                currStep = this.allSteps.get(this.currIndex);
                if (!this.canGoForward.get()) {
                    return;
                }

                if (!currStep.doAfterStepRun(this.tasks)) {
                    return;
                }
            }

            WizardStep<?> nextStep = null;
            int nextIndex = this.currIndex;

            // find the next step that should be shown
            while (true) {
                ++nextIndex;
                if (nextIndex >= this.allSteps.size()) {
                    break;
                }

                WizardStep<?> step = this.allSteps.get(nextIndex);
                if (this.shouldShowStep(step)) {
                    nextStep = step;
                    break;
                }
            }

            // Pushed even when about to finish, because handleFinished clears the stack anyway.
            if (currStep != null) {
                this.prevSteps.add(currStep);
            }

            if (nextStep != null) {
                // onEntering runs before currIndex and the navigation flags change, so anything
                // the step sets on entering is read by updateNavigationProperties.
                nextStep.onEntering(this.tasks);
                this.currIndex = nextIndex;
                this.updateCurrMainIndex();
                this.updateNavigationProperties();
                this.showCurrentStep();
            } else {
                this.handleFinished( WizardResult.FINISHED);
            }
        }

    }

    /**
     * Matches the current step itself or its direct owner against mainSteps. For A, B (owned by
     * A), D: current B maps to 0 and D maps to 1. A step nested two levels deep matches neither
     * and maps to 0.
     */
    private void updateCurrMainIndex() {
        WizardStep<?> currentStep = this.getCurrentStep();
        Integer index = this.mainSteps.stream().filter((step) -> {
            return step == currentStep || step == this.stepOwners.get(currentStep);
        }).findFirst().map(this.mainSteps::indexOf).orElse(0);
        this.currMainIndex.set(index);
    }

    /**
     * Throws if the wizard is finished or has no history, and silently ignores the call while
     * canGoBack is false. The step being returned to is shown first, and then its onBack is
     * called; the step being left gets no callback and is not pushed.
     */
    public void goBack() {
        this.ensureWizardIsRunning();
        if (this.prevSteps.empty()) {
            throw new IllegalStateException("Calling back on wizard without any previous pages");
        } else if (!this.canGoBack.get()) {
            return;
        } else {
            WizardStep<?> pop = this.prevSteps.pop();
            this.currIndex = this.allSteps.indexOf(pop);
            this.updateCurrMainIndex();
            this.updateNavigationProperties();
            this.showCurrentStep();
            pop.onBack();
        }
    }

    /**
     * CANCELLED skips every onFinish hook, but the model is still reset and its listeners
     * notified.
     */
    public void cancel() {
        this.ensureWizardIsRunning();
        this.handleFinished( WizardResult.CANCELLED);
    }

    public void addResultListener( @NotNull WizardModel.WizardListener listener) {
        this.wizardListeners.add( listener);
    }

    public void removeResultListener( @NotNull WizardModel.WizardListener listener) {
        this.wizardListeners.remove( listener);
    }

    public boolean isFinished() {
        return this.currIndex >= this.allSteps.size();
    }

    private void ensureWizardIsRunning() {
        if (this.isFinished()) {
            throw new IllegalStateException("Invalid operation attempted after wizard already finished");
        }
    }

    /**
     * onFinish runs for every step in allSteps, hidden ones included, but only for FINISHED. The
     * finally block marks the wizard finished, clears its flags and notifies listeners even if an
     * onFinish throws; the exception then propagates.
     */
    private void handleFinished( @NotNull WizardModel.WizardResult result) {
        WizardStep step;
        try {
            if (result != WizardResult.FINISHED) {
                return;
            }

            Iterator stepIterator = this.allSteps.iterator();

            while (stepIterator.hasNext()) {
                step = (WizardStep) stepIterator.next();
                step.onFinish();
            }
        } finally {
            this.currIndex = this.allSteps.size();
            this.prevSteps.clear();
            this.canGoForward.set(false);
            this.canGoBack.set(false);
            this.onLastStep.set(false);

            WizardModel.WizardListener listener;
            // The loop's update clause notifies each listener after next() assigns it; iterating a
            // copy lets a listener remove itself, as the dialog does in dispose.
            for (Iterator listenerIterator = this.getWizardListeners().iterator(); listenerIterator.hasNext(); listener.onWizardFinished( result)) {
                listener = (WizardModel.WizardListener) listenerIterator.next();
            }

        }
    }

    private List<WizardModel.WizardListener> getWizardListeners() {
        return new ArrayList( this.wizardListeners);
    }

    private void showCurrentStep() {
        WizardStep<?> step = this.getCurrentStep();
        this.titleHeader.getTitle().set(step.getTitle());
        this.titleHeader.getStepIcon().set(step.getIcon());
        // The card name comes from currIndex, matching the names given in addStep.
        this.contentLayout.show(this.contentPanel, Integer.toString(this.currIndex));
        JComponent focusedComponent = step.getPreferredFocusComponent();
        if (focusedComponent != null) {
            IdeFocusManager.findInstanceByComponent(focusedComponent).requestFocus(focusedComponent, false);
        }

    }

    /**
     * Each flag is set from the step's current value and then rebound. releaseBindingByDest drops
     * the previous step's binding, so a step that was left can no longer change the model's flags.
     * canGoBack is bound only when there is history, so on the first step it stays false whatever
     * the step reports.
     */
    private void updateNavigationProperties() {
        this.onLastStep.set(this.isOnLastVisibleStep());
        WizardStep<?> step = this.getCurrentStep();
        this.canGoBack.set(!this.prevSteps.empty() && step.canGoBack().get());
        this.bindings.releaseBindingByDest(this.canGoBack);
        if (!this.prevSteps.empty()) {
            this.bindings.bind(step.canGoBack(), this.canGoBack);
        }
        this.canGoForward.set(step.canGoForward().get());
        this.bindings.releaseBindingByDest(this.canGoForward);
        this.bindings.bind(step.canGoForward(), this.canGoForward);
    }

    /**
     * A step is shown only if it and every owner up the chain accept the task set, so hiding a
     * main step hides all of its dependents.
     */
    private boolean shouldShowStep(WizardStep<?> step) {
        WizardStep currStep = step;

        do {
            if (!currStep.shouldShow(this.tasks)) {
                return false;
            }

            currStep = this.stepOwners.get(currStep);
        } while(currStep != null);

        return true;
    }

    /**
     * True when no later step would be shown; when finished, the loop is empty and the result is
     * true.
     */
    private boolean isOnLastVisibleStep() {
        for(int i = this.currIndex + 1; i < this.allSteps.size(); ++i) {
            WizardStep<?> step = this.allSteps.get(i);
            if (this.shouldShowStep(step)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Steps are passed to Disposer, so each one is released together with the model's bindings and
     * listeners.
     */
    public void dispose() {
        this.bindings.dispose();
        this.wizardListeners.clear();
        this.allSteps.forEach(Disposer::dispose);
    }

    public interface WizardListener {
        /**
         * A default no-op, so implementers override only when they need the result.
         */
        default void onWizardFinished( @NotNull WizardResult result) {
        }
    }

    public static enum WizardResult {
        FINISHED,
        CANCELLED;

        private WizardResult() {
        }

        /**
         * The dialog uses this to choose between closing with OK and closing with cancel.
         */
        public boolean isFinished() {
            return this == FINISHED;
        }
    }
}
