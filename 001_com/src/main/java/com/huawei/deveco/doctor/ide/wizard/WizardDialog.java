/*
 * Hosts a WizardModel in an IntelliJ DialogWrapper. A fixed left pane shows numbered circles and
 * titles for the main steps, and the right pane wraps the model's card panel in a scroll pane.
 * Previous, Next and Finish buttons replace the usual OK/Cancel row. Each button's enabled,
 * visible and default state follows an observable from the model through change listeners, and
 * clicks call goForward or goBack on the model. The dialog listens for the model's result and
 * closes only from onWizardFinished, so finishing and cancelling both pass through the model
 * first.
 */
package com.huawei.deveco.doctor.ide.wizard;

import com.huawei.deveco.doctor.ide.wizard.binding.IntegerObserveValue;
import com.huawei.deveco.doctor.ide.wizard.component.CircleLabel;
import com.huawei.deveco.doctor.ide.wizard.component.VerticalLineLabel;
import com.huawei.deveco.projectmgmt.ohos.wizard.binding.BooleanObserveValue;
import com.intellij.ide.IdeBundle;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Splitter;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.proxy.CommonProxy;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import org.jetbrains.annotations.NotNull;

/**
 * dialog for wizard
 *
 */
public final class WizardDialog extends DialogWrapper implements WizardModel.WizardListener {
    @NotNull
    private final WizardModel wizard;
    /**
     * Index-aligned with circles, one entry per drawn main step; the last main step is never
     * drawn, so 4 main steps give 3 labels and 3 circles.
     */
    private final List<JLabel> labels = new ArrayList<>();
    private final List<JLabel> circles = new ArrayList<>();
    /**
     * Connector lines between drawn entries, one fewer than labels: 4 main steps give 2 lines, and
     * line i sits below circle i.
     */
    private final List<JLabel> lineLabels = new ArrayList<>();

    /**
     * The wizard field must be set before init(), because init() calls the overridden create*
     * methods that read it; the listener is registered so the model's finish or cancel can close
     * this dialog.
     */
    public WizardDialog( @NotNull WizardModel wizard, String title) {
        super( true);
        setTitle(title);
        this.wizard = wizard;
        this.wizard.addResultListener(this);
        this.getRootPane().setMinimumSize(JBUI.size(900, 580));
        this.getRootPane().setPreferredSize(JBUI.size(900, 580));
        this.init();
    }

    /**
     * The dialog owns the model: after closing it unregisters itself and disposes the wizard,
     * which in turn disposes every step.
     */
    @Override
    protected void dispose() {
        super.dispose();
        this.wizard.removeResultListener(this);
        this.wizard.dispose();
    }

    protected DialogWrapper.DialogStyle getStyle() {
        return DialogWrapper.DialogStyle.COMPACT;
    }

    /**
     * Draws only a 1-pixel top edge in the separator colour between the title area and the
     * content.
     */
    protected Border createContentPaneBorder() {
        return JBUI.Borders.customLine(JBColor.namedColor("Separator.separatorColor"), 1, 0, 0, 0);
    }

    @Override
    protected JComponent createCenterPanel() {
        // The minimum, maximum and initial proportions are all 0.25, so the left progress pane is
        // held at a quarter of the width and cannot be dragged.
        Splitter splitter = new Splitter(false, 0.25f, 0.25f, 0.25f);
        JPanel leftPanel = createLeftPanel();
        leftPanel.setBackground(new Color(0x3E434C));
        splitter.setFirstComponent(leftPanel);
        JBScrollPane rightPanel = createRightPanel();
        splitter.setSecondComponent(rightPanel);
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(splitter, BorderLayout.CENTER);
        contentPanel.setBorder(JBUI.Borders.customLine(new Color(0x323232), 0, 0, 1, 0));
        return contentPanel;
    }

    /**
     * Embeds the model's content panel, which holds every step as a card, inside a scroll pane
     * that never scrolls horizontally.
     */
    private JBScrollPane createRightPanel() {
        JPanel wizardContent = this.wizard.getContentPanel();
        wizardContent.setBorder(JBUI.Borders.empty());
        JPanel rightPanel = new JPanel(new BorderLayout());
        rightPanel.add(wizardContent, BorderLayout.CENTER);
        rightPanel.setBorder(JBUI.Borders.empty(10, 32));

        // When CommonProxy yields a message from the old-style proxy properties, the panel is made
        // taller (550 instead of 494) to leave room for it; a width of -1 leaves the width to the
        // layout.
        String messageFromProps = CommonProxy.getMessageFromProps(CommonProxy.getOldStyleProperties());
        if (messageFromProps != null) {
            rightPanel.setPreferredSize(new JBDimension(-1, 550));
        } else {
            rightPanel.setPreferredSize(new JBDimension(-1, 494));
        }
        JBScrollPane jScrollPane = new JBScrollPane(rightPanel);
        jScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane.setBorder(JBUI.Borders.empty());
        return jScrollPane;
    }

    /**
     * The progress pane is restyled once now and again on every change of the model's current main
     * index, so it follows both forward and back moves.
     */
    private JPanel createLeftPanel() {
        JPanel labelsPanel = createLabelsPanel();

        JPanel leftPanel = new JPanel(new BorderLayout());
        leftPanel.add(labelsPanel, BorderLayout.NORTH);
        leftPanel.setBorder(JBUI.Borders.empty());

        IntegerObserveValue currMainIndex = this.wizard.getCurrMainIndex();

        this.updateLeftUI(leftPanel, currMainIndex);
        currMainIndex.addChangeListener(() -> {
            this.updateLeftUI(leftPanel, currMainIndex);
        });
        return leftPanel;
    }

    /**
     * Builds one row per main step except the last, each with a numbered circle and the step
     * title, and fills the circles, labels and lineLabels lists that updateLeftUI later restyles
     * by index.
     */
    @NotNull
    private JPanel createLabelsPanel() {
        JPanel labelsPanel = new JPanel();
        BoxLayout layout = new BoxLayout(labelsPanel, BoxLayout.Y_AXIS);
        labelsPanel.setLayout(layout);
        labelsPanel.setOpaque(false);
        labelsPanel.setBorder(JBUI.Borders.emptyTop(10));
        List<WizardStep<?>> mainSteps = this.wizard.getMainSteps();

        // The break skips the final main step, so it gets no circle. With 4 steps, i runs 0..2,
        // giving circles "1" to "3".
        for (int i = 0; i < mainSteps.size(); ++i) {
            if (i == mainSteps.size() - 1) {
                break;
            }
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            panel.setBorder(JBUI.Borders.emptyLeft(20));
            panel.setOpaque(false);
            panel.setPreferredSize(JBUI.size(-1, 30));

            // add circle
            CircleLabel circleLabel = new CircleLabel(String.valueOf(i + 1));
            panel.add(circleLabel);
            this.circles.add(circleLabel);

            // add title label
            JLabel jLabel = new JLabel(mainSteps.get( i).getTitle());
            jLabel.setHorizontalAlignment(SwingConstants.CENTER);
            panel.add(jLabel);
            this.labels.add(jLabel);
            labelsPanel.add(panel, BorderLayout.NORTH);

            // A connector follows only rows that have another drawn row after them. With 4 steps,
            // lines are added after i = 0 and i = 1, but not after i = 2.
            if (i < mainSteps.size() - 2) {
                JPanel line = new JPanel(new FlowLayout(FlowLayout.LEFT));
                VerticalLineLabel verticalLineLabel = new VerticalLineLabel();
                line.add(verticalLineLabel);
                line.setOpaque(false);
                line.setBorder(JBUI.Borders.emptyLeft(20));
                line.setPreferredSize(JBUI.size(-1, 50));
                labelsPanel.add(line, BorderLayout.NORTH);
                this.lineLabels.add(verticalLineLabel);
            }
        }

        return labelsPanel;
    }

    /**
     * Steps up to and including the current main index get the highlight colour and later ones get
     * translucent grey. The whole pane is hidden once the index reaches labels.size(), which is
     * exactly the undrawn last main step. With 4 main steps, index 3 hides the pane.
     */
    private void updateLeftUI(JPanel leftPanel, IntegerObserveValue currMainIndex) {
        Integer index = currMainIndex.get();
        leftPanel.setVisible(index < this.labels.size());

        for (int i = 0; i < this.labels.size(); ++i) {
            JLabel circle = this.circles.get(i);
            JLabel line = null;
            // lineLabels is one shorter than labels, so the last drawn circle has no line to
            // restyle.
            if (i < this.lineLabels.size()) {
                line = this.lineLabels.get(i);
            }
            JLabel textLabel = this.labels.get(i);
            if (i > index) {
                textLabel.setForeground(new Color(255, 255, 255, 102));
                circle.setForeground(new Color(255, 255, 255, 153));
                circle.setBackground(new Color(0x999999));
                circle.repaint();
                if (line != null) {
                    line.setBackground(new Color(0x999999));
                    line.repaint();
                }
            } else {
                textLabel.setForeground(Color.white);
                circle.setForeground(Color.white);
                circle.setBackground(new Color(0x4B6EAF));
                circle.repaint();
                if (line != null) {
                    line.setBackground(new Color(0x4B6EAF));
                    line.repaint();
                }
            }
        }
    }

    /**
     * Does not close the dialog directly. The model's cancel() reports CANCELLED to
     * onWizardFinished, which performs the real close. The model throws IllegalStateException if
     * the wizard has already finished.
     */
    @Override
    public void doCancelAction() {
        this.wizard.cancel();
    }

    /**
     * Left empty so the standard OK path cannot close the dialog; closing happens in
     * onWizardFinished instead.
     */
    public void doOKAction() {

    }

    /**
     * Called by the model when it finishes or is cancelled. The superclass actions are used here
     * because this class overrides both to avoid closing, and the chosen one sets the dialog's
     * exit code.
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
     * Replaces the default button row with the three wizard actions, aligned to the right.
     */
    @Override
    protected JComponent createSouthPanel() {
        JPanel rightBtnPanel = new JPanel();
        rightBtnPanel.add(this.createJButtonForAction( new PreviousAction()));
        rightBtnPanel.add(this.createJButtonForAction( new NextAction()));
        rightBtnPanel.add(this.createJButtonForAction( new FinishAction()));
        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.add(rightBtnPanel, BorderLayout.EAST);
        southPanel.setBorder(JBUI.Borders.empty(8, 24));
        return southPanel;
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
        return this.wizard.getPreferredFocusComponent();
    }

    /**
     * For wizard actions, the button's enabled and visible state is copied now and on every change
     * of the action's observables. The default-button runnable only ever sets a default and never
     * clears one, so the latest action whose condition turns true wins. The null check covers a
     * root pane that is not yet available.
     */
    @Override
    protected JButton createJButtonForAction(Action action) {
        JButton button = super.createJButtonForAction(action);
        if (action instanceof WizardDialog.WizardDialogAction) {
            WizardDialog.WizardDialogAction wizardAction = (WizardDialog.WizardDialogAction)action;
            BooleanObserveValue enableObservable = wizardAction.shouldBeEnabled();
            button.setEnabled(enableObservable.get());
            enableObservable.addChangeListener(() -> {
                button.setEnabled(enableObservable.get());
            });
            BooleanObserveValue visibleObservable = wizardAction.shouldBeVisible();
            button.setVisible(visibleObservable.get());
            visibleObservable.addChangeListener(() -> {
                button.setVisible(visibleObservable.get());
            });
            BooleanObserveValue shouldBeDefault = wizardAction.shouldBeDefault();
            Runnable shouldBeDefaultRunnable = () -> {
                JRootPane rootPane = this.getRootPane();
                if (rootPane != null && shouldBeDefault.get()) {
                    rootPane.setDefaultButton(button);
                }
            };
            shouldBeDefaultRunnable.run();
            shouldBeDefault.addChangeListener(shouldBeDefaultRunnable::run);
        }
        return button;
    }

    /**
     * Each call of the default shouldBeVisible or shouldBeDefault returns a fresh constant
     * observable, so a subclass that does not override them gets a button that is always visible
     * and never the default.
     */
    private abstract class WizardDialogAction extends DialogWrapper.DialogWrapperAction {
        private static final long serialVersionUID = -2322368815679476L;

        WizardDialogAction( @NotNull String name) {
            super( name);
        }

        public abstract BooleanObserveValue shouldBeEnabled();

        @NotNull
        public BooleanObserveValue shouldBeVisible() {
            return new BooleanObserveValue(true);
        }

        @NotNull
        public BooleanObserveValue shouldBeDefault() {
            return new BooleanObserveValue(false);
        }
    }

    /**
     * Enabled and default only while the current step allows moving forward and later visible
     * steps remain; on the last visible step Finish takes over. Each call builds a new derived
     * observable from the model's values.
     */
    private final class NextAction extends WizardDialog.WizardDialogAction {
        private static final long serialVersionUID = -274084224579476L;

        NextAction() {
            super(IdeBundle.message("button.wizard.next"));
        }

        @Override
        protected void doAction(ActionEvent e) {
            WizardDialog.this.wizard.goForward();
        }

        @Override
        public BooleanObserveValue shouldBeEnabled() {
            return WizardDialog.this.wizard.canGoForward().and(WizardDialog.this.wizard.onLastStep().not());
        }

        @Override
        public BooleanObserveValue shouldBeDefault() {
            return WizardDialog.this.wizard.canGoForward().and(WizardDialog.this.wizard.onLastStep().not());
        }
    }


    /**
     * Follows the model's canGoBack, which stays false while there is no history. This button is
     * never the default.
     */
    private final class PreviousAction extends WizardDialog.WizardDialogAction {
        private static final long serialVersionUID = -27672578976L;

        PreviousAction() {
            super( IdeBundle.message("button.wizard.previous"));
        }

        @Override
        protected void doAction(ActionEvent e) {
            WizardDialog.this.wizard.goBack();
        }

        @Override
        public BooleanObserveValue shouldBeEnabled() {
            return WizardDialog.this.wizard.canGoBack();
        }

    }

    /**
     * Also calls goForward: on the last visible step the model finds no next step and finishes
     * with FINISHED, which runs every step's onFinish and closes the dialog through
     * onWizardFinished.
     */
    private final class FinishAction extends WizardDialog.WizardDialogAction {
        private static final long serialVersionUID = -274147685876L;

        FinishAction() {
            super( IdeBundle.message("button.finish"));
        }

        @Override
        protected void doAction(ActionEvent e) {
            WizardDialog.this.wizard.goForward();
        }

        @Override
        public BooleanObserveValue shouldBeEnabled() {
            return WizardDialog.this.wizard.onLastStep().and(WizardDialog.this.wizard.canGoForward());
        }

        @Override
        public BooleanObserveValue shouldBeDefault() {
            // Since shouldBeEnabled already requires onLastStep, this works out to the same
            // condition as being enabled.
            return WizardDialog.this.wizard.onLastStep().and(this.shouldBeEnabled());
        }

    }
}
