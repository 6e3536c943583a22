package com.huawei.deveco.sdkmanager.idea.ui.wizard;

import com.intellij.ide.wizard.StepAdapter;
import com.intellij.openapi.Disposable;

import java.util.Collections;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * A single step of the sdk wizard
 */
public abstract class SdkWizardStep extends StepAdapter implements Disposable {
    private final String title;
    private final Icon icon;
    /**
     * Set only for steps that addStep accepted, and null for a step that was not visible when
     * added.
     */
    protected SdkStepAbstractWizard sdkStepAbstractWizard;


    /**
     * constructor
     *
     * @param title title
     */
    public SdkWizardStep(String title) {
        this(title, null);
    }

    /**
     * constructor
     *
     * @param title title
     * @param icon  icon may be null
     */
    public SdkWizardStep(String title, Icon icon) {
        this.title = title;
        this.icon = icon;
    }

    /**
     * getTitle is used for show in the title
     *
     * @return String
     */
    public String getTitle() {
        return title;
    }

    /**
     * getJComponent is used for show view in the Layout
     *
     * @return JComponent
     */
    public abstract JComponent getComponent();

    /**
     * return Icon
     *
     * @return Icon
     */
    public Icon getIcon() {
        return icon;
    }

    /**
     * Validates the current state of the step.
     *
     * @return true indicates validation is successful.
     */
    public boolean validate() {
        return true;
    }

    /**
     * Get data from the previous step; initialize this step after receiving the data.
     *
     * @param dependencyDataMap The data collected from the previous step, may be null
     */
    public void enterStep(Map<String, DependencyData> dependencyDataMap) {
        // ignore data by default
    }

    /**
     * Returns the data this step passes on to the next step.
     *
     * @return Map
     */
    @NotNull
    public Map<String, DependencyData> getDependencyDataMap() {
        return Collections.emptyMap();
    }

    /**
     * Set whether to display the current step; dynamically set the display status based on the information provided by
     * the previous step.
     *
     * @return true indicates the current step is visible.
     */
    public boolean isStepVisible() {
        return true;
    }

    /**
     * attachToStepWizard method provide connect with step wizard
     *
     * @param sdkStepAbstractWizard wizard
     */
    public final void attachToStepWizard(SdkStepAbstractWizard sdkStepAbstractWizard) {
        this.sdkStepAbstractWizard = sdkStepAbstractWizard;
    }

    /**
     * doAfterStepRun, operation to do after current step
     *
     * @return true to move on to the next step
     */
    public boolean doAfterStepRun() {
        return true;
    }

    /**
     * canBackgroundRun
     *
     * @return true the step can run in background
     */
    public boolean canBackgroundRun() {
        return false;
    }

    /**
     * run in background for step can be interrupted
     */
    public void runInBackground() {
    }

    /**
     * doCancel operation for step
     */
    public void doCancel() {
    }

    /**
     * Set whether this step can be used as the final step.
     *
     * @return true indicates that the current step can be final step.
     */
    public boolean canBeLastStep() {
        return false;
    }

    /**
     * Called by the wizard's dispose for every listed step.
     */
    @Override
    public void dispose() {
        // step dispose operation
    }
}
