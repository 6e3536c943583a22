/*
 * Shows a modal dialog that displays a given certificate fingerprint string in an HTML viewer,
 * under a fixed label and with a single OK button. showAgreementDialog builds an anonymous
 * subclass of the nested wrapper. That subclass's createCenterPanel creates the viewer before
 * handing it to createPanel. setUI then makes the dialog modal, titles it, and shows it at a fixed
 * size with any splash screen hidden. The wrapper calls init() from createDefaultActions, so the
 * caller never calls init itself.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.structure;

import com.huawei.deveco.common.privacy.UserAgreement;
import com.intellij.idea.SplashManager;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.SwingHelper;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class CerFingerprintDialog {


    public static void showAgreementDialog(String cerFingerprintStr) {

        AbstractDialogWrapper dialog = new AbstractDialogWrapper(true) {
            @Override
            protected Action[] createActions() {
                return new Action[]{new DialogWrapperAction("OK") {
                    @Override
                    protected void doAction(ActionEvent e) {
                        doOKAction();
                    }
                }};
            }

            @Override
            protected JComponent createCenterPanel() {
                // The viewer must exist before createPanel runs, because createPanel dereferences
                // it. getPreferredFocusedComponent also returns this same field, so the viewer
                // receives initial focus.
                this.myViewer = SwingHelper.createHtmlViewer(true, null, JBColor.WHITE, JBColor.BLACK);
                return createPanel(this.myViewer, cerFingerprintStr);
            }
        };
        setUI(dialog);
    }

    static class AbstractDialogWrapper extends DialogWrapper {

        JEditorPane myViewer;

        protected AbstractDialogWrapper(boolean canBeParent) {
            super(canBeParent);
        }

        @Override
        protected JComponent createCenterPanel() {
            return createPanel(this.myViewer, "");
        }

        @Override
        public JComponent getPreferredFocusedComponent() {
            return this.myViewer;
        }

        @Override
        protected void createDefaultActions() {
            super.createDefaultActions();
            // init() is called here, right after the default actions are created, rather than by
            // the code that constructs the dialog.
            this.init();
            // Turning off auto-adjust keeps the explicit size set in setUI from being resized
            // afterwards.
            this.setAutoAdjustable(false);
        }
    }

    private static void setUI(DialogWrapper dialog) {
        dialog.setModal(true);
        dialog.setTitle("Certificate Fingerprint");
        dialog.pack();
        Runnable showRunnable = () -> {
            // The size is applied after pack(), so the fixed 650 by 150 replaces the packed size.
            dialog.setSize(650, 150);
            dialog.repaint();
            dialog.show();
        };
        SplashManager.executeWithHiddenSplash(dialog.getWindow(), showRunnable);
    }

    @SuppressWarnings({"deprecation", "UnstableApiUsage"})
    static JPanel createPanel(JEditorPane myViewer, String cerFingerprintStr) {
        myViewer.setFocusable(true);
        myViewer.setText(cerFingerprintStr);
        UserAgreement.setHtmlStyle(myViewer);
        // Moving the caret to 0 keeps the view scrolled to the start of the text.
        myViewer.setCaretPosition(0);
        myViewer.setBorder(JBUI.Borders.empty(0, 5, 5, 5));
        JPanel centerPanel = new JPanel(new BorderLayout(0, JBUI.scale(8)));
        centerPanel.add(JBUI.Borders.emptyTop(8).wrap(new JLabel("SHA-256 certificate fingerprint:")),
                BorderLayout.NORTH);
        // 20 and 31 are the Swing ScrollPaneConstants values for a vertical scroll bar shown only
        // as needed and no horizontal scroll bar.
        JBScrollPane scrollPane = new JBScrollPane(myViewer, 20, 31);
        centerPanel.add(scrollPane, BorderLayout.CENTER);
        return centerPanel;
    }

}
