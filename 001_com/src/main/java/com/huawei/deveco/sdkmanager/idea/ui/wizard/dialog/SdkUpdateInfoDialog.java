package com.huawei.deveco.sdkmanager.idea.ui.wizard.dialog;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.intellij.openapi.updateSettings.impl.AbstractUpdateDialog;
import com.intellij.openapi.updateSettings.impl.UpdateSettings;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.UIUtil;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SdkUpdateInfoDialog extends AbstractUpdateDialog {
    protected final RequiredComponent requiredComponent;
    protected final String sdkName;
    private JPanel rootPanel;
    private JScrollPane updateInfoScrollPane;
    private JLabel downloadSize;
    private JEditorPane updateInfoEditorPane;
    private JLabel descLabel;

    private final Consumer<RequiredComponent> updateConsumer;

    public SdkUpdateInfoDialog(
        boolean enableLink,
        RequiredComponent requiredComponent,
        String sdkName,
        String dialogTitle,
        Consumer<RequiredComponent> updateConsumer) {
        super(enableLink);
        $$$setupUI$$$();
        setTitle(dialogTitle);
        this.requiredComponent = requiredComponent;
        this.sdkName = sdkName;
        this.updateConsumer = updateConsumer;

        rootPanel.setPreferredSize(new JBDimension(460, 300));
    }

    private void initSelf() {
        if (isUpdatable()) {
            initUpdateInfo();
        } else {
            initNoUpdateInfo();
        }
        super.init();
    }

    private void initNoUpdateInfo() {
        rootPanel.setPreferredSize(new JBDimension(460, 50));
        descLabel.setText(IdeaBundle.message("sdk.update.no.msg"));
        updateInfoScrollPane.setVisible(false);
        downloadSize.setVisible(false);
        updateInfoEditorPane.setVisible(false);
    }

    private void initUpdateInfo() {
        updateInfoEditorPane.setText(
            assembleCenterHtmlText(requiredComponent.getInstallComponents()));
        updateInfoEditorPane.setBackground(UIUtil.getPanelBackground());
        updateInfoEditorPane.setCaretPosition(0);

        long size =
            requiredComponent.getInstallComponents().stream()
                .mapToLong(value -> value.getArchive().getSize())
                .sum();
        downloadSize.setText(
            HtmlChunk.p()
                .addRaw(IdeaBundle.message("sdk.components.total.size"))
                .addRaw(HtmlChunk.nbsp().toString())
                .addRaw(FileUtils.formatFileSize(size))
                .wrapWith(HtmlChunk.html())
                .toString());

        descLabel.setText(
            HtmlChunk.html().addRaw(IdeaBundle.message("sdk.update.label.description")).toString());
    }

    protected String assembleCenterHtmlText(Collection<Component> installComponents) {
        return "";
    }

    @Override
    public void show() {
        initSelf();
        super.show();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return rootPanel;
    }

    @Override
    protected Action @NotNull [] createLeftSideActions() {
        if (!isUpdatable()) {
            return new Action[0];
        }

        Action updateNowAction =
            new AbstractAction(IdeaBundle.message("sdk.update.updateNow.button")) {
                private static final long serialVersionUID = -1378647965677826921L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    updateConsumer.accept(requiredComponent);
                    close(OK_EXIT_CODE);
                }
            };
        updateNowAction.putValue(DEFAULT_ACTION, true);
        return new Action[] {updateNowAction};
    }

    @Override
    protected Action @NotNull [] createActions() {
        if (!isUpdatable()) {
            Action closeAction =
                new AbstractAction(IdeaBundle.message("sdk.update.close.button")) {
                    private static final long serialVersionUID = -8661702779947793438L;

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        doCancelAction();
                    }
                };
            closeAction.putValue(DEFAULT_ACTION, true);
            return new Action[] {closeAction};
        }

        Action ignoreUpdateAction =
            new AbstractAction(IdeaBundle.message("sdk.update.ignore.button")) {
                private static final long serialVersionUID = -7221378144139635218L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    ignoreCurrentUpdate();
                    close(OK_EXIT_CODE);
                }
            };
        Action remindLaterAction =
            new AbstractAction(IdeaBundle.message("sdk.update.remind.later.button")) {
                private static final long serialVersionUID = -8661702779947793438L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    doCancelAction();
                }
            };
        return new Action[] {ignoreUpdateAction, remindLaterAction};
    }

    protected void ignoreCurrentUpdate() {
        List<String> oldList = UpdateSettings.getInstance().getIgnoredBuildNumbers();
        for (Component remote : requiredComponent.getInstallComponents()) {
            oldList.add(getIgnoreUpdatesId(sdkName, remote));
        }
    }

    public static String getIgnoreUpdatesId(String sdkName, Component component) {
        return String.format(Locale.ENGLISH, "%s:%s#%s", sdkName, component.getPath(),
            component.getVersion());
    }

    private boolean isUpdatable() {
        return requiredComponent != null && !requiredComponent.getInstallComponents().isEmpty();
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        descLabel = new JLabel();
        descLabel.setText("<html>Update these components to access new and enhanced features:</html>");
        rootPanel.add(descLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        updateInfoScrollPane = new JScrollPane();
        rootPanel.add(updateInfoScrollPane, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        updateInfoScrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(0, 0, 1, 0), null, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        updateInfoEditorPane = new JEditorPane();
        updateInfoEditorPane.setContentType("text/html");
        updateInfoEditorPane.setEditable(false);
        updateInfoEditorPane.setText("<html>\r\n  <head>\r\n    \r\n  </head>\r\n  <body>\r\n  </body>\r\n</html>\r\n");
        updateInfoScrollPane.setViewportView(updateInfoEditorPane);
        downloadSize = new JLabel();
        downloadSize.setText("Download Size:");
        rootPanel.add(downloadSize, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(190, 17), null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }

}
