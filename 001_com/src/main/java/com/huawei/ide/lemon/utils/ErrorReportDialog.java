/*
 * Shows a modal confirmation dialog for one crash record before its logs are uploaded. The
 * constructor builds the Swing layout, then init() fills the description and log-usage panes from
 * the record's nested DetailInfo JSON, falling back to bundle texts. Pressing OK closes the
 * dialog, stores the "send by default" choice read by ErrorReport, and uploads on a pooled thread.
 * A success message is posted on the UI thread only after a successful upload. Cancelling uploads
 * nothing.
 */
package com.huawei.ide.lemon.utils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.upload.setting.SendErrorReportSettingState;
import com.huawei.ide.lemon.bean.CrashBean;
import com.huawei.ide.lemon.resources.LemonBundle;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.ui.JBColor;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.UIUtil;
import com.twelvemonkeys.lang.StringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextPane;

import org.jetbrains.annotations.Nullable;

/**
 * 错误上报对话框
 */
public class ErrorReportDialog extends DialogWrapper {
    private static final Logger LOG = Logger.getInstance(ErrorReportDialog.class);

    private static final String ATTR_DETAIL_INFO = "DetailInfo";

    private static final String ATTR_FAULT_DESCRIPTION = "FaultDescription";

    private static final String ATTR_LOG_USAGE = "LogUsage";

    private static final String NOTIFICATION_GROUP_NAME = "Error Report";

    private final JSONObject myCrashInfo;

    private JPanel contentPanel;

    private JTextPane descriptionPanel;

    private JTextPane logUsagePanel;

    private JPanel centerPanel;

    private JCheckBox sendByDefaultCheckbox;

    /**
     * Create an error report dialog, which is a blocking one.
     *
     * @param crashInfo The information of a crash-log, which is saved in a JSONObject.
     */
    public ErrorReportDialog(JSONObject crashInfo) {
        super(false);
        // The components must exist before init() fills them, and myCrashInfo must be assigned
        // before init() reads it; reordering these lines would leave fields null during init.
        this.$$$setupUI$$$();
        this.setTitle(LemonBundle.message("error.report.dialog.title.text"));
        this.setResizable(false);
        myCrashInfo = crashInfo;
        init();
    }

    @Override
    protected final void init() {
        super.init();

        // DetailInfo holds a JSON string nested inside the crash record; both helpers below accept
        // a null object and then use their bundle defaults.
        JSONObject detailedInfoJson = JSONObject.parseObject(myCrashInfo.getString(ATTR_DETAIL_INFO));
        String description = getDescriptionText(detailedInfoJson);
        String logUsage = getLogUsageText(detailedInfoJson);
        descriptionPanel.setText(description);
        descriptionPanel.setFocusable(false);
        logUsagePanel.setText(logUsage);
        logUsagePanel.setFocusable(false);
        // The opt-in checkbox starts cleared whenever the dialog opens, so sending by default
        // needs an explicit tick.
        sendByDefaultCheckbox.setSelected(false);
        // Empty border insets: 30 pixels top, 60 left, 10 bottom and 60 right, matching the
        // 60-pixel side margins of the button row.
        centerPanel.setBorder(BorderFactory.createEmptyBorder(30, 60, 10, 60));
    }

    /**
     * Uses FaultDescription when it is present and non-empty; a null object, a missing key or an
     * empty value all give the default bundle description.
     */
    private String getDescriptionText(JSONObject detailedInfoJson) {
        String description = null;
        if (detailedInfoJson != null) {
            description = detailedInfoJson.getString(ATTR_FAULT_DESCRIPTION);
            if (description == null || StringUtil.isEmpty(description)) {
                description = LemonBundle.message("error.report.dialog.default.description");
            }
        } else {
            description = LemonBundle.message("error.report.dialog.default.description");
        }

        return description;
    }

    /**
     * Picks the platform default first, the mac key on macOS and the windows key elsewhere,
     * replaces it only with a non-empty LogUsage value, and then wraps the result as HTML for the
     * HTML pane.
     */
    private String getLogUsageText(JSONObject detailedInfoJson) {
        String logUsage = SystemInfo.isMac
                ? LemonBundle.message("error.report.dialog.default.logUsage.mac")
                : LemonBundle.message("error.report.dialog.default.logUsage.windows");
        if (detailedInfoJson != null) {
            String tmp = detailedInfoJson.getString(ATTR_LOG_USAGE);
            if (tmp != null && !StringUtil.isEmpty(tmp)) {
                logUsage = tmp;
            }
        }

        return getLogUsageHtml(logUsage);
    }

    /**
     * Builds an HTML document styled with the label font in gray and formats each
     * newline-separated line through the bundle line pattern. For "a\nb" two formatted lines are
     * appended, and an empty string still yields one formatted empty line.
     */
    private String getLogUsageHtml(String usage) {
        StringBuilder htmlUsage = new StringBuilder("<html><head>");
        htmlUsage.append(UIUtil.getCssFontDeclaration(UIUtil.getLabelFont(), JBColor.GRAY, null, null))
                 .append("</head><body>");
        String lines[] = usage.split("\n");
        for (String line : lines) {
            htmlUsage.append(LemonBundle.message("error.report.eventLog.logUsage.line", line));
        }
        htmlUsage.append("</body></html>");
        return htmlUsage.toString();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        // Returns the panel built by $$$setupUI$$$, which DialogWrapper uses as the dialog body.
        return centerPanel;
    }

    @Override
    protected JComponent createSouthPanel() {
        // Both buttons come from the dialog's own OK and cancel actions and are relabelled from
        // the bundle; cancel sits at the west edge and OK at the east.
        JButton okButton = createJButtonForAction(getOKAction());
        okButton.setText(LemonBundle.message("error.report.dialog.button.text.ok"));
        okButton.addActionListener(getOKAction());

        JButton cancelButton = createJButtonForAction(getCancelAction());
        cancelButton.setText(LemonBundle.message("error.report.dialog.button.text.cancel"));
        cancelButton.addActionListener(getCancelAction());

        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(cancelButton, BorderLayout.WEST);
        buttonPanel.add(okButton, BorderLayout.EAST);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 60, 10, 60));

        return buttonPanel;
    }

    @Override
    protected void doOKAction() {
        // super.doOKAction closes the dialog first; the checkbox value is then stored, so a ticked
        // box lets later reports upload without this dialog.
        super.doOKAction();

        SendErrorReportSettingState.getInstance().setSendByDefault(sendByDefaultCheckbox.isSelected());
        TraceCrashFileUtils traceCrashFileUtils = new TraceCrashFileUtils();
        // The upload runs on a pooled thread to keep the UI responsive; when it reports failure
        // the task returns quietly and no notification appears.
        ApplicationManager.getApplication().executeOnPooledThread((() -> {
            if (!traceCrashFileUtils.uploadCrashZipFile(new CrashBean(myCrashInfo))) {
                return;
            }

            // The notification is posted back on the UI thread; the group is looked up by its
            // registered name and, when not found, fetched from NotificationGroupManager.
            ApplicationManager.getApplication().invokeLater(() -> {
                NotificationGroup notificationGroup = NotificationGroup.findRegisteredGroup(NOTIFICATION_GROUP_NAME);
                if (notificationGroup == null) {
                    notificationGroup =
                        NotificationGroupManager.getInstance().getNotificationGroup(NOTIFICATION_GROUP_NAME);
                }

                Notification notification = notificationGroup.createNotification(
                    LemonBundle.message("error.report.eventLog.submit.succeeded"), NotificationType.INFORMATION);
                Notifications.Bus.notify(notification);
            });
        }));
    }

    /**
     * Builds the layout. A 2x3 grid holds the content panel across all three columns in row 0 and
     * the checkbox anchored west in row 1. The content panel stacks the description over the log
     * usage, each with a preferred width of 400.
     */
    private void $$$setupUI$$$() {
        centerPanel = new JPanel();
        centerPanel.setLayout(new GridLayoutManager(2, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentPanel = new JPanel();
        contentPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        centerPanel.add(contentPanel,
            new GridConstraints(0, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK
                    | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW,
                com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK
                    | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));
        descriptionPanel = new JTextPane();
        descriptionPanel.setEditable(false);
        descriptionPanel.setMargin(new Insets(3, 3, 3, 3));
        descriptionPanel.setText("");
        contentPanel.add(descriptionPanel,
            new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED,
                com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(400, -1), null));
        logUsagePanel = new JTextPane();
        // The HTML content type is needed because getLogUsageHtml supplies markup, while
        // descriptionPanel keeps plain text.
        logUsagePanel.setContentType("text/html");
        logUsagePanel.setEditable(false);
        logUsagePanel.setMargin(new Insets(3, 3, 3, 3));
        logUsagePanel.setText(
            "<html>\r\n" + "  <head>\r\n" + "    \r\n" + "  </head>\r\n" + "  <body>\r\n" + "  </body>\r\n" + "</html>\r\n");
        contentPanel.add(logUsagePanel,
            new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED,
                com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(400, -1), null));
        sendByDefaultCheckbox = new JCheckBox();
        sendByDefaultCheckbox.setMargin(new Insets(3, 3, 3, 3));
        sendByDefaultCheckbox.setSelected(false);
        // The checkbox label comes from the "lemon" bundle and passes through
        // $$$loadButtonText$$$, so an '&' in it sets the mnemonic instead of being shown.
        $$$loadButtonText$$$(sendByDefaultCheckbox,
            ResourceBundle.getBundle("lemon").getString("error.report.dialog.checkbox.text"));
        centerPanel.add(sendByDefaultCheckbox,
            new GridConstraints(1, 0, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK
                    | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW,
                com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same centerPanel that createCenterPanel hands to the dialog.
        return centerPanel;
    }

    /**
     * @noinspection ALL
     */
    private void $$$loadButtonText$$$(AbstractButton component, String text) {
        // Each '&' marks the next character as the mnemonic and is removed, "&&" gives a literal
        // '&', only the first mnemonic counts, and a trailing '&' is dropped. For "Don&t" the text
        // becomes "Dont" with mnemonic 't' at index 3.
        StringBuffer result = new StringBuffer();
        boolean haveMnemonic = false;
        char mnemonic = '\0';
        int mnemonicIndex = -1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                i++;
                if (i == text.length()) {
                    break;
                }
                if (!haveMnemonic && text.charAt(i) != '&') {
                    haveMnemonic = true;
                    mnemonic = text.charAt(i);
                    mnemonicIndex = result.length();
                }
            }
            result.append(text.charAt(i));
        }
        component.setText(result.toString());
        if (haveMnemonic) {
            component.setMnemonic(mnemonic);
            component.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }
}
