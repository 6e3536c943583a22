/*
 * Shows a modal yes/no dialog with an icon and a message, and reports which button closed it. The
 * constructor builds the panel, applies the title, icon and text, makes the dialog modal, makes
 * Yes the default button, wires both buttons and only then calls init(). showConfirmDialog shows
 * the dialog, which blocks until it closes, disposes it and returns isEnsure. Yes sets that flag
 * to true and No sets it to false. Any other way of closing leaves it at its initial false, so
 * callers get true only for an explicit Yes.
 */
package com.huawei.deveco.certificate.component;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

/**
 * Confirmation/Cancel dialog box
 *
 */
public class EnsureDialogWrapper extends DialogWrapper {
    private JPanel contentPanel;
    private JLabel messageLabel;
    private JButton ensureBtn;
    private JButton quitBtn;

    /**
     * Whether the operation is confirmed
     */
    private boolean isEnsure = false;

    /**
     * Dialog box constructor
     */
    public EnsureDialogWrapper(Project project, String title, String message, Icon helpIcon) {
        super(project);
        // Must run first: it creates contentPanel, messageLabel and both buttons, which the next
        // lines dereference.
        $$$setupUI$$$();
        setTitle(title);
        messageLabel.setIcon(helpIcon);
        messageLabel.setText(message);
        setDialogLocationAndSize();
        // Pressing Enter triggers Yes.
        getRootPane().setDefaultButton(ensureBtn);
        initListener();
        // init() asks createCenterPanel for its content, so contentPanel must already exist here.
        // Because createSouthPanel returns null, the standard button row is left out and the
        // panel's own Yes/No buttons are the only ones.
        init();
        // Runs after init() because the content panel is only assembled there.
        this.getContentPanel().setBorder(BorderFactory.createEmptyBorder());
    }

    /**
     * Display confirmation dialog box
     */
    public static boolean showConfirmDialog(Project project, String title, String message, Icon helpIcon) {
        EnsureDialogWrapper ensureDialogWarpper = new EnsureDialogWrapper(project, title, message, helpIcon);
        // show() blocks because the dialog was made modal, so isEnsure is final when it returns.
        ensureDialogWarpper.show();
        ensureDialogWarpper.dispose();
        return ensureDialogWarpper.isEnsure;
    }

    /**
     * Initialize the button listeners
     */
    private void initListener() {
        if (quitBtn != null) {
            quitBtn.addActionListener(actionEvent -> {
                isEnsure = false;
                // Closing here is what lets show() in showConfirmDialog return.
                dispose();
            });
        }
        if (ensureBtn != null) {
            ensureBtn.addActionListener(actionEvent -> {
                isEnsure = true;
                dispose();
            });
        }
    }

    /**
     * Make the dialog box modal and set its location
     */
    private void setDialogLocationAndSize() {
        setModal(true);
        Dimension screenSize = getRootPane().getSize();
        int screenWidth = screenSize.width;
        int screenHeight = screenSize.height;
        int windowWidth = getSize().width;
        int windowHeight = getSize().height;
        // Centres against the root pane size: a 800x600 pane and a 300x100 window give location
        // (250, 250). Skipped while the sizes are still zero, leaving the default centring.
        if (screenWidth > 0 && screenHeight > 0 && windowWidth > 0 && windowHeight > 0) {
            setLocation(screenWidth / 2 - windowWidth / 2, screenHeight / 2 - windowHeight / 2);
        }
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        // The Yes/No buttons live in this panel rather than in a south panel.
        return contentPanel;
    }

    @Override
    protected JComponent createSouthPanel() {
        return null;
    }


    /**
     * Closing the dialog box
     */
    @Override
    public void doCancelAction() {
        // Delegates unchanged, so cancelling via the window leaves isEnsure false.
        super.doCancelAction();
    }

    private void $$$setupUI$$$() {
        JPanel panel = new JPanel();
        contentPanel = panel;
        // Three rows: the message in row 0, the buttons in row 1, and a spacer in row 2 that takes
        // up spare vertical space.
        panel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel.add(new Spacer(), new GridConstraints(2, 0, 1, 1, 0, 2, 1, 6, null, null, null));
        Container messagePanel = new JPanel();
        messagePanel.setLayout(new GridLayoutManager(1, 2, new Insets(5, 8, 0, 10), -1, -1, false, false));
        panel.add(messagePanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        JLabel label = new JLabel();
        messageLabel = label;
        label.setText("Label");
        messagePanel.add(label, new GridConstraints(0, 0, 1, 1, 0, 0, 0, 0, null, null, null));
        messagePanel.add(new Spacer(), new GridConstraints(0, 1, 1, 1, 0, 1, 6, 1, null, null, null));
        Container buttonPanel = new JPanel();
        // Five columns: spacers in 0, 2 and 4 with Yes in 1 and No in 3. The buttons stay centred
        // with a gap between them, inside 80-pixel side insets.
        buttonPanel.setLayout(new GridLayoutManager(1, 5, new Insets(0, 80, 10, 80), -1, -1, false, false));
        panel.add(buttonPanel, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        JButton yesButton = new JButton();
        ensureBtn = yesButton;
        yesButton.setText("Yes");
        buttonPanel.add(yesButton, new GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, null, null, null));
        JButton noButton = new JButton();
        quitBtn = noButton;
        noButton.setText("No");
        buttonPanel.add(noButton, new GridConstraints(0, 3, 1, 1, 0, 1, 3, 0, null, null, null));
        buttonPanel.add(new Spacer(), new GridConstraints(0, 0, 1, 1, 0, 1, 6, 1, null, null, null));
        buttonPanel.add(new Spacer(), new GridConstraints(0, 4, 1, 1, 0, 1, 6, 1, null, null, null));
        buttonPanel.add(new Spacer(), new GridConstraints(0, 2, 1, 1, 0, 1, 6, 1, null, null, null));
    }

    /**
     * Returns the same panel that createCenterPanel supplies.
     */
    public JComponent $$$getRootComponent$$$() {
        return contentPanel;
    }
}
