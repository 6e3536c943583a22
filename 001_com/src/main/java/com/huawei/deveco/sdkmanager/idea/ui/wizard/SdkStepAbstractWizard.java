package com.huawei.deveco.sdkmanager.idea.ui.wizard;

import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.intellij.ide.wizard.CommitStepException;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Disposer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.border.Border;

/**
 * SDK Step Abstract Wizard
 *
 */
public abstract class SdkStepAbstractWizard extends DialogWrapper {
    private static final Logger LOGGER = Logger.getInstance(SdkStepAbstractWizard.class);
    private final JLabel iconLabel = new JLabel();
    private final JLabel headerLabel = new JLabel();
    private final Map<JComponent, Integer> jComponentMap = new HashMap<>();
    private JButton cancelButton;
    private JButton previousButton;
    private JButton nextButton;
    private JButton finishButton;
    private JButton backgroundButton;
    private JPanel contentPanel;
    private ArrayList<SdkWizardStep> stepList;
    private boolean isDownloaded = false;
    private boolean isDownloading = false;
    private int currentStepIndex = 0;
    private Border centerPanelBorder = BorderFactory.createEmptyBorder(12, 48, 0, 48);

    /**
     * constructor
     *
     * @param title title
     */
    public SdkStepAbstractWizard(String title) {
        // Buttons and stepList are created here rather than in init(), because init() builds the
        // south and center panels from these fields and reads stepList.
        super(false);
        setSize(1040, 700);
        setTitle(title);
        initWizard();
    }

    /**
     * constructor
     *
     * @param title           title
     * @param parentComponent parentComponent
     */
    public SdkStepAbstractWizard(String title, Component parentComponent) {
        super(parentComponent, false);
        setSize(1040, 700);
        setTitle(title);
        initWizard();
    }

    /**
     * Initializes the dialog and moves to the first visible step.
     */
    @Override
    protected void init() {
        super.init();
        // An empty list leaves the dialog without a shown card and with untouched button states.
        if (stepList.isEmpty()) {
            LOGGER.warn("init: stepList is empty");
            return;
        }

        SdkWizardStep currentStep = getCurrentStep();
        if (currentStep == null) {
            LOGGER.warn("init: currentStep is null");
            return;
        }

        SdkWizardStep prevStep = null;
        // Each pass enters a step and checks visibility again afterwards, since enterStep may
        // change what isStepVisible returns based on the data it received.
        while (true) {
            if (!currentStep.isStepVisible()) {
                int nextStepIndex = getNextStepIndex(currentStepIndex);

                // make sure don't loop forever. IF we have come back to ourselves, the current step IS the only valid
                // one left. Show that one.
                if (nextStepIndex == currentStepIndex) {
                    LOGGER.warn("init: An infinite loop was detected. currentStepIndex=" + currentStepIndex);
                    break;
                }

                currentStepIndex = nextStepIndex;
                prevStep = currentStep;
                currentStep = getCurrentStep();
            }

            if (currentStep == null) {
                LOGGER.warn("init:while: currentStep is null");
                break;
            }

            // The first step entered here gets null, so enterStep implementations must accept a
            // null map.
            currentStep.enterStep(prevStep == null ? null : prevStep.getDependencyDataMap());
            if (currentStep.isStepVisible()) {
                break;
            }
        }
        updateStepState();
    }

    @Override
    public void show() {
        // two states are possible here: no step, or some steps
        List<SdkWizardStep> visibleSteps = stepList.stream()
            .filter(SdkWizardStep::isStepVisible)
            .toList();

        if (visibleSteps.isEmpty()) {
            // With no visible step, the dialog itself is never shown.
            Messages.showInfoMessage(IdeaBundle.message("wizard.no.step.msg"), getTitle());
        } else {
            // call super's implementation
            super.show();
        }
    }

    private void initWizard() {
        cancelButton = new JButton(IdeaBundle.message("button.wizard.step.cancel"));
        previousButton = new JButton(IdeaBundle.message("button.wizard.step.previous"));
        nextButton = new JButton(IdeaBundle.message("button.wizard.step.next"));
        finishButton = new JButton(IdeaBundle.message("button.wizard.step.finish"));
        backgroundButton = new JButton(IdeaBundle.message("button.wizard.step.background"));

        // default button
        getRootPane().setDefaultButton(nextButton);
        contentPanel = new JPanel(new CardLayout());
        stepList = new ArrayList<>();
        // add button listener
        cancelButton.addActionListener(event -> executeCancelOperation());
        previousButton.addActionListener(event -> executeButtonOperation("previous"));
        nextButton.addActionListener(event -> executeButtonOperation("next"));
        finishButton.addActionListener(event -> executeFinishButtonOperation());
        backgroundButton.addActionListener(event -> executeBgButtonOperation());
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel centerPanel = new JPanel(new BorderLayout());

        // Icon Panel
        JPanel icon = new JPanel(new BorderLayout());
        icon.add(iconLabel, BorderLayout.NORTH);
        centerPanel.add(icon, BorderLayout.WEST);

        // Header
        JPanel header = new JPanel();
        header.setLayout(new BoxLayout(header, BoxLayout.Y_AXIS));
        header.add(headerLabel);
        header.add(Box.createVerticalStrut(4));
        header.setBorder(BorderFactory.createEmptyBorder(4, 2, 0, 2));

        // Content
        JPanel content = new JPanel(new BorderLayout(12, 12));
        content.add(header, BorderLayout.NORTH);
        content.add(contentPanel, BorderLayout.CENTER);

        // Add icon and content
        centerPanel.add(content, BorderLayout.CENTER);

        // The border is read only here, so setCenterPanelBorder must be called before init()
        // builds the panels.
        centerPanel.setBorder(centerPanelBorder);
        centerPanel.setPreferredSize(new Dimension(1000, 600));
        return centerPanel;
    }

    @Override
    protected JComponent createSouthPanel() {
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(cancelButton);
        buttonPanel.add(previousButton);
        buttonPanel.add(nextButton);
        buttonPanel.add(finishButton);
        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.add(buttonPanel, BorderLayout.EAST);
        JPanel buttonPanelWest = new JPanel();
        buttonPanelWest.add(backgroundButton);
        southPanel.add(buttonPanelWest, BorderLayout.WEST);
        southPanel.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
        return southPanel;
    }

    /**
     * Clamps to the last index, for example size 3 and index 2 gives 2. That self-return is what
     * the loops use to stop. An empty list gives -1.
     */
    private int getNextStepIndex(int currentStep) {
        int stepListNums = stepList.size();
        int nextStep = currentStep + 1;
        if (nextStep >= stepListNums) {
            nextStep = stepListNums - 1;
        }
        return nextStep;
    }

    /**
     * Clamps at 0, for example index 1 or 0 both give 0.
     */
    private int getPreviousStepIndex(int currentStep) {
        int prevStep = currentStep - 1;
        if (prevStep <= 0) {
            prevStep = 0;
        }
        return prevStep;
    }

    private void updateStepState() {
        if (stepList.isEmpty() || currentStepIndex >= stepList.size()) {
            return;
        }

        SdkWizardStep step = stepList.get(currentStepIndex);
        Objects.requireNonNull(step, "step should not be null");
        // _init runs every time the step is shown, not only the first time.
        step._init();
        backgroundButton.setVisible(step.canBackgroundRun());
        JComponent jComponent = step.getComponent();
        Objects.requireNonNull(jComponent, "jComponent should not be null");
        iconLabel.setIcon(step.getIcon());
        // Re-applies a 24pt plain font derived from the current one on each step change.
        headerLabel.setFont(headerLabel.getFont().deriveFont(Font.PLAIN, 24f));
        headerLabel.setText(step.getTitle());
        showStepJComponent(jComponent);
        updateButtonState(isFirstStep(), isLastStep());
    }

    /**
     * addStep In this method, jComponent(UI component) will be attached to stepList and card layout
     *
     * @param step sdk wizard step
     */
    public void addStep(SdkWizardStep step) {
        // A step invisible at add time is dropped entirely. It is never attached, listed or given
        // a card, and a later visibility change cannot bring it back.
        if (step.isStepVisible()) {
            step.attachToStepWizard(this);
            stepList.add(stepList.size(), step);
            JComponent jComponent = step.getComponent();

            // Add component to view.The view will communicate with step to get data
            if (jComponent != null) {
                // A step without a component is still listed, but it has no card to show.
                addStepJComponent(jComponent);
            }
        }
    }

    /**
     * Add UI component(JComponent) to card layout, JComponent has no connection with step
     *
     * @param jComponent UI component
     */
    private void addStepJComponent(JComponent jComponent) {
        // The card name is the registration order of the component, for example the third distinct
        // component gets "2". A component shared by several steps gets one card.
        Integer index = jComponentMap.get(jComponent);
        if (index == null) {
            index = jComponentMap.size();
            jComponentMap.put(jComponent, index);
            contentPanel.add(jComponent, index.toString());
        }
    }

    /**
     * Check whether the step is the last one
     *
     * @return boolean value
     */
    public boolean isLastStep() {
        // With an empty list this is false, since 0 never equals -1.
        return currentStepIndex == stepList.size() - 1;
    }

    public boolean isFirstStep() {
        return currentStepIndex == 0;
    }

    /**
     * updateButtonState After finishing the download or executing the finish operation, update buttons
     *
     * @param isFirstStep first step?
     * @param isLastStep  last step?
     */
    public void updateButtonState(boolean isFirstStep, boolean isLastStep) {
        SdkWizardStep step = getCurrentStep();
        if (step == null) {
            return;
        }

        // The cancel button can be clicked only when the download is not finished.
        cancelButton.setEnabled(!isDownloaded);

        // The finish button can be enabled only when all the download tasks are complete or the current step contains
        // all installed download nodes.
        boolean isFinishButtonEnabled = false;
        if (isDownloaded) {
            isFinishButtonEnabled = true;
        } else if (!step.getDependencyDataMap().isEmpty()) {
            boolean isAllInstall = step.getDependencyDataMap()
                .entrySet()
                .stream()
                .allMatch(entry -> entry.getValue().getInstallComponents() != null
                    && entry.getValue().getInstallComponents().isEmpty());
            if (isAllInstall) {
                isFinishButtonEnabled = isLastStep;
            }
        }

        finishButton.setEnabled(isFinishButtonEnabled);

        // The background button can be clicked only when the download is not finished.
        if (backgroundButton.isVisible()) {
            backgroundButton.setEnabled(!isDownloaded);
        }

        // The previous button can be clicked only when the Finish button is disabled, the current step is not the
        // first step and no download is running
        previousButton.setEnabled(!isFinishButtonEnabled && !isFirstStep && !isDownloading);

        // After validate the current page, the next button and the finish button set.
        boolean isStepValidate = step.validate();
        boolean isNextEnabled = !isLastStep && isStepValidate && !isFinishButtonEnabled;
        nextButton.setEnabled(isNextEnabled);
        if (isNextEnabled) {
            setDefaultButton(nextButton);
        } else if (isFinishButtonEnabled && isLastStep) {
            setDefaultButton(finishButton);
        } else {
            setDefaultButton(null);
        }

        // A step that can be last overrides every state set above. When valid, it offers only
        // Finish; otherwise it offers only Cancel.
        if (step.canBeLastStep()) {
            if (isStepValidate) {
                cancelButton.setEnabled(false);
                previousButton.setEnabled(false);
                nextButton.setEnabled(false);
                finishButton.setEnabled(true);
                setDefaultButton(finishButton);
            } else {
                cancelButton.setEnabled(true);
                previousButton.setEnabled(false);
                nextButton.setEnabled(false);
                finishButton.setEnabled(false);
                setDefaultButton(null);
            }
        }
    }

    private void setDefaultButton(JButton button) {
        JRootPane rootPane = getRootPane();
        // Without a root pane yet, the default button cannot be changed, so this is skipped.
        if (rootPane != null) {
            rootPane.setDefaultButton(button);
        }
    }

    /**
     * After checking that data is abnormal, you can disable some operations
     */
    public void disableGoNext() {
        nextButton.setEnabled(false);
        finishButton.setEnabled(false);
        // The default is cleared only when it was Next. Any other default button stays set.
        if (getRootPane() != null && getRootPane().getDefaultButton() == nextButton) {
            getRootPane().setDefaultButton(null);
        }
    }

    /**
     * showStepJComponent Use CardLayout to show step's UI component
     */
    private void showStepJComponent(JComponent jComponent) {
        Integer index = jComponentMap.get(jComponent);
        if (index == null) {
            addStepJComponent(jComponent);
            contentPanel.revalidate();
            contentPanel.repaint();
        }
        LayoutManager layout = contentPanel.getLayout();
        // The card name shown must match the name given in addStepJComponent.
        if (layout instanceof CardLayout cardLayout) {
            cardLayout.show(contentPanel, jComponentMap.get(jComponent)
                .toString());
        }
    }

    /**
     * Commits the current step and moves to the previous or next visible step
     */
    private void executeButtonOperation(String flag) {
        if (currentStepIndex < 0 || currentStepIndex >= stepList.size()) {
            return;
        }
        SdkWizardStep step = stepList.get(currentStepIndex);
        Objects.requireNonNull(step, "step should not be null");

        try {
            // The step is committed before moving in either direction. A CommitStepException keeps
            // the wizard on the current step.
            step._commit(false);
        } catch (CommitStepException e) {
            LOGGER.error(e);
            return;
        }

        if ("previous".equals(flag)) {
            int startStepIndex = currentStepIndex;
            do {
                currentStepIndex = getPreviousStepIndex(currentStepIndex);
            } while (currentStepIndex > 0 && !stepList.get(currentStepIndex)
                .isStepVisible());
            if (!stepList.get(currentStepIndex).isStepVisible()) {
                currentStepIndex = startStepIndex;
            }
        }

        if ("next".equals(flag)) {
            // Returning false keeps the wizard on this step even though it was already committed.
            if (!step.doAfterStepRun()) {
                return;
            }

            while (true) {
                // make sure don't loop forever. IF we have come back to ourselves, the current step IS the
                // only valid one left. Show that one.
                int nextStepIndex = getNextStepIndex(currentStepIndex);
                if (nextStepIndex == currentStepIndex) {
                    LOGGER.warn(
                        "executeButtonOperation: An infinite loop was detected. currentStepIndex=" + currentStepIndex);
                    break;
                }

                currentStepIndex = nextStepIndex;
                // enterStep receives the map of the list entry directly before the new index. When
                // invisible steps are skipped, that is the skipped step, not the committed one.
                int previousStep = getPreviousStepIndex(currentStepIndex);
                Map<String, DependencyData> dependencyDataMap = stepList.get(previousStep)
                    .getDependencyDataMap();
                stepList.get(currentStepIndex)
                    .enterStep(dependencyDataMap);
                if (stepList.get(currentStepIndex)
                    .isStepVisible()) {
                    break;
                }
            }
        }
        updateStepState();
    }

    /**
     * When the current is switched to the background, the current step does not validate
     */
    private void executeBgButtonOperation() {
        // Clamps the index into range before use. No commit or validation happens when moving to
        // the background.
        if (currentStepIndex < 0) {
            currentStepIndex = 0;
        }

        if (currentStepIndex > stepList.size() - 1) {
            currentStepIndex = stepList.size() - 1;
        }

        SdkWizardStep step = stepList.get(currentStepIndex);
        // run in background
        step.runInBackground();
        closeWizardDialog();
    }

    /**
     * executeCancelOperation
     */
    public void executeCancelOperation() {
        int result = Messages.showYesNoDialog(getRootPane(), IdeaBundle.message("sdk.cancel.message"),
            IdeaBundle.message("sdk.cancel.title"), Messages.getWarningIcon());
        // Only an explicit Yes cancels; No or closing the prompt leaves the wizard open.
        if (result == Messages.YES) {
            doCancel();
        }
    }

    /**
     * doCancel
     */
    public void doCancel() {
        // cancel the current step
        SdkWizardStep currStep = getCurrentStep();
        if (currStep != null) {
            currStep.doCancel();
        }
        // The dialog is closed with OK_EXIT_CODE even on cancel, since closeWizardDialog is shared
        // with the other exits.
        closeWizardDialog();
    }

    /**
     * getCurrentStep
     */
    public SdkWizardStep getCurrentStep() {
        if (currentStepIndex < 0 || currentStepIndex >= stepList.size()) {
            return null;
        }
        return stepList.get(currentStepIndex);
    }

    /**
     * executeFinishButtonOperation
     */
    public abstract void executeFinishButtonOperation();

    /**
     * Close Wizard Dialog (the close method is protected, so customize the method here)
     */
    public void closeWizardDialog() {
        close(OK_EXIT_CODE);
    }

    @Override
    public void dispose() {
        // The dialog is disposed first, then each step through Disposer.
        super.dispose();
        stepList.forEach(sdkWizardStep -> {
            if (sdkWizardStep != null) {
                Disposer.dispose(sdkWizardStep);
            }
        });
    }

    /**
     * If true, the cancel button will be grayed out to avoid accidentally closing the window.
     *
     * @param isDownloaded download state
     */
    public void setDownloaded(boolean isDownloaded) {
        // Only the stored flag changes. Buttons reflect it after the next updateButtonState.
        this.isDownloaded = isDownloaded;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    /**
     * Set JPanel border
     *
     * @param centerPanelBorder Border
     */
    public void setCenterPanelBorder(Border centerPanelBorder) {
        this.centerPanelBorder = centerPanelBorder;
    }
}
