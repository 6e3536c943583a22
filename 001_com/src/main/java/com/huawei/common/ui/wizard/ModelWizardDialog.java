/*
 * Shows a WizardModel in a dialog. The centre holds the wizard's title header and card panel,
 * arranged by a DecorateLayout. The south panel holds Previous, Next, Cancel and Finish, plus Help
 * when a URL is set, and each button's enabled state follows one of the wizard's observable
 * values. The dialog listens for the wizard's result, so the wizard ending closes it; on dispose
 * it unregisters and disposes the wizard. The setters must run before initial(), because that call
 * builds the panels.
 */
package com.huawei.common.ui.wizard;

import com.huawei.common.ui.binding.BooleanObserveValue;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Disposer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The dialog of a wizard: the current step under a title header, and Previous, Next, Cancel and
 * Finish buttons that follow the wizard. Closing the dialog cancels the wizard; the wizard
 * finishing closes the dialog with OK.
 */
public class ModelWizardDialog extends DialogWrapper implements WizardModel.WizardListener {
    @NotNull
    private final WizardModel wizard;

    @NotNull
    private final DecorateLayout decorateLayout;

    @Nullable
    private URL helpUrl;

    /**
     * When true, Cancel shares Finish's enabled value instead of always being enabled.
     */
    private boolean canCancelUntilCanFinish;

    public ModelWizardDialog(@NotNull WizardModel wizard, @NotNull DecorateLayout decorateLayout,
        @Nullable Project project, @Nullable Component parent, @NotNull IdeModalityType modalityType) {
        super(project, true, modalityType);
        this.wizard = wizard;
        this.decorateLayout = decorateLayout;
        wizard.addResultListener(this);
    }

    public void setHelpUrl(@Nullable URL helpUrl) {
        this.helpUrl = helpUrl;
    }

    /**
     * Whether Cancel waits until the wizard can finish.
     *
     * @param canCancelUntilCanFinish true to keep Cancel disabled until Finish is enabled
     */
    public void setCanCelUtilCanFinish(boolean canCancelUntilCanFinish) {
        this.canCancelUntilCanFinish = canCancelUntilCanFinish;
    }

    /**
     * Builds the dialog's content; call once, after the setters.
     */
    public void initial() {
        // DialogWrapper.init calls createCenterPanel and createSouthPanel, so helpUrl and
        // canCancelUntilCanFinish are read here; setting them afterwards has no effect on the
        // buttons.
        init();
    }

    @Override
    protected JComponent createCenterPanel() {
        return decorateLayout.decorate(wizard.getTitleHeader(), wizard.getContentPanel());
    }

    @Override
    protected JComponent createSouthPanel() {
        JPanel buttons = new JPanel();
        if (helpUrl != null) {
            buttons.add(super.createJButtonForAction(myHelpAction));
        }
        // Finish needs the last step and that step allowing forward, because goForward there
        // finishes the wizard. Next needs forward allowed and not the last step, so at most one of
        // the two is enabled at a time.
        BooleanObserveValue canFinish = wizard.onLastStep().and(wizard.canGoForward());
        buttons.add(button(new WizardAction("Previous", wizard::goBack), wizard.canGoBack()));
        buttons.add(button(new WizardAction("Next", wizard::goForward),
            wizard.canGoForward().and(wizard.onLastStep().not())));
        buttons.add(button(new WizardAction("Cancel", this::doCancelAction),
            canCancelUntilCanFinish ? canFinish : new BooleanObserveValue(true)));
        buttons.add(button(new WizardAction("Finish", wizard::goForward), canFinish));
        JPanel south = new JPanel(new BorderLayout());
        south.add(buttons, BorderLayout.EAST);
        return south;
    }

    /**
     * Sets the enabled state now and again on every change of the observed value, so the button
     * keeps following the wizard without being polled.
     */
    private JButton button(WizardAction action, BooleanObserveValue enabled) {
        JButton button = createJButtonForAction(action);
        button.setEnabled(enabled.get());
        enabled.addChangeListener(() -> button.setEnabled(enabled.get()));
        return button;
    }

    @Override
    protected void doHelpAction() {
        if (helpUrl != null) {
            BrowserUtil.browse(helpUrl);
        }
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
        return wizard.getPreferredFocusComponent();
    }

    /**
     * While the wizard runs, Cancel only cancels it; the dialog then closes through
     * onWizardFinished. Only an already finished wizard closes the dialog directly.
     */
    @Override
    public void doCancelAction() {
        if (wizard.isFinished()) {
            super.doCancelAction();
        } else {
            wizard.cancel();
        }
    }

    /**
     * A FINISHED result closes the dialog as OK, a CANCELLED one as cancel. The super versions
     * close without asking the wizard again.
     */
    @Override
    public void onWizardFinished(@NotNull WizardModel.WizardResult result) {
        if (result.isFinished()) {
            super.doOKAction();
        } else {
            super.doCancelAction();
        }
    }

    /**
     * The dialog owns the wizard: it stops listening and disposes it, which releases its bindings
     * and disposes every step.
     */
    @Override
    protected void dispose() {
        super.dispose();
        wizard.removeResultListener(this);
        Disposer.dispose(wizard);
    }

    private final class WizardAction extends DialogWrapperAction {
        private static final long serialVersionUID = 1L;

        private final transient Runnable action;

        WizardAction(String name, Runnable action) {
            super(name);
            this.action = action;
        }

        /**
         * Each button only runs its wizard method; closing the dialog is left to onWizardFinished.
         */
        @Override
        protected void doAction(ActionEvent event) {
            action.run();
        }
    }
}
