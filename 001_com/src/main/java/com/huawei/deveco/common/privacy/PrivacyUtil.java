/*
 * Displays a modal HTML agreement dialog, either during startup or from an action, and on refusal
 * records acceptance or shuts the application down. showUserAgreementAndConsentsIfNeeded maps the
 * country code to a region, loads the matching document, and opens a dialog when that document is
 * unaccepted or the stored region has changed. setUI then titles, sizes and shows the dialog. Both
 * dialog subclasses fill a shared two-slot panels array during init(): slot 0 gets the center
 * panel and slot 1 the button panel, so PrivacyStartupDialog can reuse them. Cancel and Disable go
 * through exit or disagree, which clear stored preferences and end the application.
 */
package com.huawei.deveco.common.privacy;

import com.intellij.ide.BrowserUtil;
import com.intellij.ide.Prefs;
import com.intellij.idea.SplashManager;
import com.intellij.openapi.application.ex.ApplicationEx;
import com.intellij.openapi.application.ex.ApplicationManagerEx;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.HyperlinkAdapter;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.SwingHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.HyperlinkEvent;

import org.apache.http.util.TextUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Shows the user agreement and privacy dialogs.
 */
public final class PrivacyUtil {

    /**
     * info code. zh_CN type
     */
    private static final String COUNTRY_CODE_CN = "CN";

    /**
     * EU type
     */
    private static final String[] COUNTRY_CODE_EU = new String[] {"AX", "AL", "AD", "AU", "AT", "BE", "BQ", "BA", "BG",
        "CA", "HR", "CW", "CY", "CZ", "DK", "EE", "FO", "FI", "FR", "DE", "GI", "GR", "GL", "GG", "HU", "IS", "IL",
        "IT", "JE", "LV", "LI", "LU", "MT", "MD", "MC", "ME", "NL", "NZ", "MK", "NO", "PL", "PT", "IE", "RO", "BQ",
        "VC", "SM", "RS", "BQ", "SX", "SK", "SI", "ES", "MF", "PM", "SE", "CH", "TR", "UA", "UK", "GB", "LT", "US",
        "VA"
    };

    private static class UserAgreementDialogWrapper extends AbstractDialogWrapper {
        /**
         * All fields are assigned before init() because init() calls createActions and
         * createCenterPanel, which read isPrivacyPolicy, htmlText and panels; calling init() first
         * would see nulls and false.
         */
        public UserAgreementDialogWrapper(String htmlText, boolean isPrivacyPolicy, boolean isFromAction,
                                   AgreementEventListener listener, JComponent[] panels) {
            super(true);
            this.listener = listener;
            this.htmlText = htmlText;
            this.isFromAction = isFromAction;
            this.isPrivacyPolicy = isPrivacyPolicy;
            this.panels = panels;
            this.init();
        }

        @Override
        public void doCancelAction() {
            // The dialog closes first, then the listener hears the refusal, then exit decides
            // whether the application actually ends.
            super.doCancelAction();
            listener.disagree();
            PrivacyUtil.exit(isPrivacyPolicy, isFromAction);
        }

        /**
         * In privacy-policy mode the buttons are Cancel and Agree. In license mode the only button
         * is Disable Service, so this dialog offers no accept button for the license text.
         */
        protected Action[] createActions() {
            if (isPrivacyPolicy) {
                return new Action[] {this.getCancelAction(), new AgreeAction()};
            } else {
                return new Action[] {new DisableServiceAction()};
            }
        }

        @Override
        protected JComponent createCenterPanel() {
            // The viewer is created here because createCenterPanel runs during init(); the same
            // field is what getPreferredFocusedComponent returns.
            myViewer = SwingHelper.createHtmlViewer(true, null, JBColor.WHITE,
                JBColor.BLACK);

            JPanel centerPanel = createPanel(myViewer, htmlText);
            // Stored so setUI can hand the center panel to PrivacyStartupDialog.
            panels[0] = centerPanel;
            return centerPanel;
        }

        @Override
        protected JComponent createSouthPanel() {
            // The inherited button panel is captured in slot 1 for the same reason as slot 0.
            panels[1] = super.createSouthPanel();
            return panels[1];
        }

        class DisableServiceAction extends DialogWrapperAction {
            private static final long serialVersionUID = 1242832141089769717L;

            public DisableServiceAction() {
                super("Disable Service");
            }

            @Override
            protected void doAction(ActionEvent e) {
                // Asks for confirmation before anything is cleared or the application exits.
                clickDisableButton(listener);
            }
        }

        class AgreeAction extends DialogWrapperAction {
            private static final long serialVersionUID = 2142832141089769999L;

            public AgreeAction() {
                super("Agree");
            }

            @Override
            protected void doAction(ActionEvent e) {
                // doOKAction sets result to true before agree() runs, so the startup check in
                // setUI sees the acceptance.
                UserAgreementDialogWrapper.this.doOKAction();
                UserAgreementDialogWrapper.this.listener.agree();
            }
        }

        private String htmlText;

        private boolean isPrivacyPolicy;

        private boolean isFromAction;

        private AgreementEventListener listener;

        private JComponent[] panels;
    }

    /**
     * An exported declare that shows a DialogWrapper panel.
     *
     * @param htmlText       Html text.
     * @param isPrivacyPolicy Whether it is showing the privacy policy.
     * @param isFromAction   Whether this dialog is triggered by action.
     * @param listener       The listener of progress agree action.
     */
    public static void showEndUserAgreementText(@NotNull String htmlText, boolean isPrivacyPolicy,
                                                boolean isFromAction, AgreementEventListener listener) {
        // Left empty here; the dialog constructor fills both slots during init().
        JComponent[] panels = new JComponent[2];
        AbstractDialogWrapper dialog = new UserAgreementDialogWrapper(htmlText,
            isPrivacyPolicy, isFromAction, listener, panels);
        setUI(dialog, isPrivacyPolicy, isFromAction, panels);
    }

    /**
     * Privacy-policy dialogs get a fixed 560 by 420 size. Otherwise the size comes from the
     * screen: on a 1920 by 1080 screen, maxHeight = (int)(1920 * 0.36) = 691 and maxWidth =
     * (int)(1080 * 0.75) = 810, and setSize(691, 810) makes the dialog 691 wide and 810 tall.
     */
    private static void setUI(AbstractDialogWrapper dialog, boolean isPrivacyPolicy, boolean isFromAction,
                              JComponent[] panels) {
        dialog.setModal(true);
        dialog.setTitle(getTitle(isPrivacyPolicy, isFromAction));
        dialog.pack();
        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        int maxHeight = (int) (dimension.getWidth() * 0.36);
        int maxWidth = (int) (dimension.getHeight() * 0.75);
        if (isPrivacyPolicy) {
            dialog.setSize(560, 420);
        } else {
            dialog.setSize(maxHeight, maxWidth);
        }
        dialog.repaint();
        // At startup the privacy dialog is not shown directly. PrivacyStartupDialog wraps its
        // captured panels and appears while the splash screen is hidden.
        if (isPrivacyPolicy && !isFromAction) {
            PrivacyStartupDialog startupDialog = new PrivacyStartupDialog(dialog, panels);
            // Closing the inner dialog's window also disposes the wrapper, so Agree or Cancel
            // tears down both windows.
            dialog.getWindow().addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e) {
                    startupDialog.dispose();
                }
            });
            SplashManager.executeWithHiddenSplash(startupDialog, () -> {
                startupDialog.setVisible(true);
                startupDialog.requestFocus();
                startupDialog.dispose();
                // result is set only by doOKAction, so any close other than Agree ends the JVM
                // before startup goes on.
                if (!dialog.getResult()) {
                    // Run this system exit when starting JVM
                    System.exit(11);
                }
            });
        } else {
            // Startup license dialogs and every action-triggered dialog show the modal dialog
            // directly.
            dialog.show();
        }
    }

    /**
     * Shared by both dialog kinds. Text is set, then styled, then the caret moves to 0 so the
     * scroll pane opens at the top of the document and not wherever setText left it.
     */
    private static JPanel createPanel(JEditorPane myViewer, String htmlText) {
        myViewer.setFocusable(true);
        myViewer.addHyperlinkListener(new PrivacyHyperlinkAdapter());
        myViewer.setText(htmlText);
        UserAgreement.setHtmlStyle(myViewer);
        myViewer.setCaretPosition(0);
        myViewer.setBorder(JBUI.Borders.empty(0, 5, 5, 5));
        JPanel centerPanel = new JPanel(new BorderLayout(0, JBUI.scale(8)));
        centerPanel.add(JBUI.Borders.emptyTop(8).wrap(new JLabel(
            "Please read and accept these terms and conditions.")),
            BorderLayout.NORTH);
        JBScrollPane scrollPane = new JBScrollPane(myViewer, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        centerPanel.add(scrollPane, BorderLayout.CENTER);
        return centerPanel;
    }

    /**
     * Routes clicks by the link's description. A "statement" prefix opens the privacy statement
     * URL in a browser. A "userAgreement" prefix opens a nested modal PrivacyDialog built from the
     * description. Any other link opens its URL. An empty description is ignored even when a URL
     * is present.
     */
    private static class PrivacyHyperlinkAdapter extends HyperlinkAdapter {
        protected void hyperlinkActivated(HyperlinkEvent e) {
            URL url = e.getURL();
            String description = e.getDescription();
            if (TextUtils.isEmpty(description)) {
                return;
            }
            if (description.startsWith("statement")) {
                UserAgreement userAgreement = new UserAgreement();
                BrowserUtil.browse(userAgreement.getPrivacyStatementUrl());
            } else if (description.startsWith("userAgreement")) {
                PrivacyDialog statementDialog = new PrivacyDialog(description);
                statementDialog.setTitle("DevEco Studio License Agreement");
                statementDialog.setModal(true);
                statementDialog.setVisible(true);
            } else if (url != null) {
                BrowserUtil.browse(url);
            }
        }
    }

    /**
     * Return value 0 is the first button ("Disable"); Cancel leaves the agreement dialog open.
     * With no application instance the JVM exits directly; otherwise disagree clears state and
     * exits.
     */
    private static void clickDisableButton(AgreementEventListener listener) {
        int result = Messages.showOkCancelDialog(
            "Disabling DevEco Studio service will exit the DevEco Studio and stop collecting personal data.",
            "Disable DevEco Studio Service", "Disable", Messages.getCancelButton(),
            Messages.getQuestionIcon());
        if (result == 0) {
            final ApplicationEx application = ApplicationManagerEx.getApplicationEx();
            if (application == null) {
                System.exit(11);
            } else {
                disagree(application, listener);
            }
        }
    }

    /**
     * Removes the three "privacyNotice" acceptance keys and the stored region, so the next startup
     * check finds no stored region.
     */
    private static void disagree(ApplicationEx application, AgreementEventListener listener) {
        Prefs.remove(UserAgreement.getAcceptedKey("privacyNotice", "accepted_version"));
        Prefs.remove(UserAgreement.getAcceptedKey("privacyNotice", "accepted_time"));
        Prefs.remove(UserAgreement.getAcceptedKey("privacyNotice", "user_id"));
        Prefs.remove("Huawei.privacy_policy.regional_location");
        String accessToken = listener.getAccessToken();
        // The remote agreement is removed only when the listener supplies a non-empty token; the
        // startup listener returns "", so only the action path reaches this call.
        if (StringUtil.isNotEmpty(accessToken)) {
            UserAgreement userAgreement = new UserAgreement();
            userAgreement.removeAgreementFromTMS(accessToken);
        }
        // Only an ApplicationImpl is told to exit here; any other ApplicationEx stays running
        // after the preferences are cleared.
        if (application instanceof ApplicationImpl) {
            ((ApplicationImpl) application).exit(true, true, false);
        }
    }

    /**
     * Outcomes: license dialog from an action returns, leaving the application running; privacy
     * dialog at startup, or no application instance, ends the JVM; privacy dialog from an action
     * and license dialog at startup call application.exit.
     */
    private static void exit(boolean isPrivacyPolicy, boolean isFromAction) {
        if (isFromAction && !isPrivacyPolicy) {
            return;
        }
        ApplicationEx application = ApplicationManagerEx.getApplicationEx();
        if (application == null || (isPrivacyPolicy && !isFromAction)) {
            System.exit(11);
        } else {
            application.exit(true, true);
        }
    }

    /**
     * An exported declare that shows a DialogWrapper panel.
     *
     * @param htmlText       Html text.
     * @param isPrivacyPolicy Whether it is showing the privacy policy.
     * @param isFromAction   Whether this dialog is triggered by action.
     * @param listener       The listener of progress agree action.
     */
    public static void showOverseasEndUserAgreementText(@NotNull String htmlText, boolean isPrivacyPolicy,
                                                        boolean isFromAction, AgreementEventListener listener) {
        // Same flow as showEndUserAgreementText, but it builds the overseas dialog, whose Agree
        // button also closes the dialog explicitly.
        JComponent[] panels = new JComponent[2];
        AbstractDialogWrapper dialog = new OverseasAgreementDialog(htmlText, isPrivacyPolicy, isFromAction, listener,
            panels);
        setUI(dialog, isPrivacyPolicy, isFromAction, panels);
    }

    /**
     * Mirrors UserAgreementDialogWrapper, with the same field-before-init() order and the same
     * panels slots.
     */
    private static class OverseasAgreementDialog extends AbstractDialogWrapper {
        public OverseasAgreementDialog(@NotNull String htmlText, boolean isPrivacyPolicy,
                                boolean isFromAction, AgreementEventListener listener, JComponent[] panels) {
            super(true);
            this.htmlText = htmlText;
            this.isPrivacyPolicy = isPrivacyPolicy;
            this.isFromAction = isFromAction;
            this.listener = listener;
            this.panels = panels;
            this.init();
        }

        @NotNull
        protected Action[] createActions() {
            Action[] actions;
            if (this.isPrivacyPolicy) {
                actions = new Action[2];
                actions[0] = this.getCancelAction();
                // Passes this dialog as parentDialog, so the Agree button closes its own dialog.
                actions[1] = this.getAgreeButton(this);
                return actions;
            }
            actions = new Action[]{new DialogWrapperAction("Disable Service") {
                private static final long serialVersionUID = 8976971712428321410L;

                protected void doAction(ActionEvent e) {
                    PrivacyUtil.clickDisableButton(OverseasAgreementDialog.this.listener);
                }
            }};
            return actions;
        }

        /**
         * Order inside doAction: doOKAction sets result, close(0) closes parentDialog, then the
         * listener records acceptance.
         */
        private DialogWrapperAction getAgreeButton(DialogWrapper parentDialog) {
            return new DialogWrapperAction("Agree") {
                private static final long serialVersionUID = 1342832141089769888L;

                protected void doAction(ActionEvent e) {
                    OverseasAgreementDialog.this.doOKAction();
                    parentDialog.close(0);
                    OverseasAgreementDialog.this.listener.agree();
                }
            };
        }

        protected JComponent createCenterPanel() {
            this.myViewer = SwingHelper.createHtmlViewer(true, null, JBColor.WHITE, JBColor.BLACK);
            this.panels[0] = PrivacyUtil.createPanel(this.myViewer, this.htmlText);
            return this.panels[0];
        }

        protected JComponent createSouthPanel() {
            this.panels[1] = super.createSouthPanel();
            return this.panels[1];
        }

        public void doCancelAction() {
            super.doCancelAction();
            this.listener.disagree();
            PrivacyUtil.exit(this.isPrivacyPolicy, this.isFromAction);
        }

        private String htmlText;

        private boolean isPrivacyPolicy;

        private boolean isFromAction;

        private AgreementEventListener listener;

        private JComponent[] panels;
    }

    /**
     * At startup the welcome title is used whatever the mode. From an action the title depends on
     * isPrivacyPolicy.
     */
    private static String getTitle(boolean isPrivacyPolicy, boolean isFromAction) {
        String title = "Welcome to HUAWEI DevEco Studio";
        if (isFromAction) {
            title = isPrivacyPolicy ? "Statement About DevEco Studio and Privacy"
                    : "DevEco Studio License Agreement";
        }
        return title;
    }

    /**
     * Show UserAgreement if needed
     */
    public static void showUserAgreementAndConsentsIfNeeded() {
        // The rest of the method runs only when the vendor check returns true; otherwise no dialog
        // is shown and nothing is stored.
        if (!ApplicationInfoImpl.getShadowInstance().isVendorJetBrains()) {
            return;
        }

        // Null on the first run and after disagree removes the key. In those cases only isAccepted
        // decides whether the dialog appears.
        String lastRegionalLocation = Prefs.get("Huawei.privacy_policy.regional_location", null);
        String regionalLocation = getCivilVersion();
        boolean isFromAction = false;
        if (COUNTRY_CODE_CN.equals(regionalLocation)) {
            UserAgreement.updateCachedContentToLatestBundledVersion();
            UserAgreement.Document agreement = UserAgreement.getLatestDocument();
            // Shown when the document is unaccepted, or when a stored region exists and differs.
            // For example, stored "EU" with a current "CN" shows the dialog again even if the
            // document is accepted.
            if (!agreement.isAccepted()
                || (!isEmpty(lastRegionalLocation) && !lastRegionalLocation.equals(regionalLocation))) {
                runInEdtAndWait(() -> showEndUserAgreementText(agreement.getText(), agreement.isPrivacyPolicy(),
                    isFromAction, getListener(agreement)));
            }

            // This method writes the region whenever it differs from the stored one, so later runs
            // compare against the last accepted region.
            if (agreement.isAccepted() && !regionalLocation.equals(lastRegionalLocation)) {
                Prefs.put("Huawei.privacy_policy.regional_location", regionalLocation);
            }
        } else {
            // The "HK" document is the default, so the "RU" and "SG" regions also get it; only
            // "EU" switches documents.
            UserAgreement.Document agreement = UserAgreement.getOverseasDocument("HK");
            if ("EU".equals(getCivilVersion())) {
                agreement = UserAgreement.getOverseasDocument("EU");
            }
            if (!agreement.isAccepted()
                || (!isEmpty(lastRegionalLocation) && !lastRegionalLocation.equals(regionalLocation))) {
                // An effectively final copy is needed because agreement is reassigned above and is
                // captured by the lambda.
                UserAgreement.Document finalAgreement = agreement;
                runInEdtAndWait(() -> showOverseasEndUserAgreementText(finalAgreement.getText(),
                    finalAgreement.isPrivacyPolicy(), isFromAction,
                    getListener(finalAgreement)));
            }
            if (agreement.isAccepted() && !regionalLocation.equals(lastRegionalLocation)) {
                Prefs.put("Huawei.privacy_policy.regional_location", regionalLocation);
            }
        }
    }

    /**
     * agree records this document's version under "privacyNotice". disagree does nothing. The
     * empty token makes the disable path skip remote removal.
     */
    private static AgreementEventListener getListener(UserAgreement.Document agreement) {
        return new AgreementEventListener() {
            @Override
            public void agree() {
                UserAgreement.setAccepted("privacyNotice", agreement.getVersion());
            }

            @Override
            public void disagree() {
            }

            @Override
            public String getAccessToken() {
                return "";
            }
        };
    }

    /**
     * An exported method to getCountryCode(CN).
     *
     * @return Boolean true or false
     */
    public static boolean isCivilVersion() {
        // True only for an exact "CN"; a null country code gives false.
        return COUNTRY_CODE_CN.equals(UserAgreement.getCountryCode());
    }

    /**
     * Get countryCode
     *
     * @return CountryCode
     */
    public static String getCivilVersion() {
        // Mapping: "CN" gives "CN"; any code in COUNTRY_CODE_EU gives "EU"; "RU" gives "RU";
        // anything else, including null, gives "SG". For example, "FR" gives "EU" and "BR" gives
        // "SG".
        String region;
        if (COUNTRY_CODE_CN.equals(UserAgreement.getCountryCode())) {
            region = "CN";
        } else {
            if (Arrays.asList(COUNTRY_CODE_EU).contains(UserAgreement.getCountryCode())) {
                region = "EU";
            } else if ("RU".equals(UserAgreement.getCountryCode())) {
                region = "RU";
            } else {
                region = "SG";
            }
        }
        return region;
    }

    /**
     * Sets the refresh property flag and runs the given runnable on the current thread.
     *
     * @param runnable The runnable running code.
     */
    private static void runInEdtAndWait(@NotNull Runnable runnable) {
        // The property is set to "update" and the runnable then runs synchronously on the calling
        // thread; no thread switch happens.
        System.setProperty("com.huawei.deveco.refresh.property.flag", "update");
        runnable.run();
    }

    private static boolean isEmpty(String str) {
        // A whitespace-only string such as "  " counts as empty.
        return (str == null) || (str.trim().length() == 0);
    }

    /**
     * Base for both dialogs. It holds the viewer and the result flag that setUI reads after the
     * startup dialog closes.
     */
    private static class AbstractDialogWrapper extends DialogWrapper {
        JEditorPane myViewer;

        boolean result;

        protected AbstractDialogWrapper(boolean canBeParent) {
            super(canBeParent);
            setAutoAdjustable(false);
        }

        protected JComponent createCenterPanel() {
            return PrivacyUtil.createPanel(myViewer, "");
        }

        public JComponent getPreferredFocusedComponent() {
            return myViewer;
        }

        public boolean getResult() {
            return result;
        }

        @Override
        protected void doOKAction() {
            super.doOKAction();
            // Set only after the inherited OK handling, so getResult stays false for Cancel,
            // Disable or a window close.
            result = true;
        }
    }
}
