/*
 * Checks whether the developer must accept the basic service agreement before automatic signing
 * and, if so, shows a modal Agree/Disagree dialog with the bundled agreement HTML.
 * judgmentAgreementSign queries the service and calls showAgreementDialog when the result asks for
 * a profile refresh. The dialog buttons drive an AgreementEventListener that posts the signature
 * through the service and records the outcome in the static isAgree and isSignSuccess flags.
 * Callers read those flags after the dialog returns, which works because setModal(true) makes
 * show() block until the dialog closes. The flags are shared by every caller in the process.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils;

import com.huawei.deveco.common.bean.LoginAccount;
import com.huawei.deveco.common.privacy.AgreementEventListener;
import com.huawei.deveco.common.privacy.UserAgreement;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model.ResultInfo;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.resources.SignatureMgmtBundle;
import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.service.DeveloperAgreementService;
import com.intellij.ide.BrowserUtil;
import com.intellij.idea.SplashManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.ui.HyperlinkAdapter;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.SwingHelper;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;

public final class AgcAgreementUtil {

    private static final Logger LOGGER = Logger.getInstance(AgcAgreementUtil.class);

    private static final DeveloperAgreementService SERVICE = new DeveloperAgreementService();

    /**
     * Holds the outcome of the last dialog. Only the listener's agree and disagree callbacks and
     * setIsAgree write it; showAgreementDialog does not reset it.
     */
    private static boolean isAgree = false;
    /**
     * Becomes false only when the user pressed Agree but the sign request failed. It is reset to
     * true at the start of each showAgreementDialog, so an earlier failure does not carry over.
     */
    private static boolean isSignSuccess = true;
    private static final String DEVELOPER_AGREEMENT_NAME = "BasicServiceAgreement";

    public static boolean isIsAgree() {
        return isAgree;
    }

    public static void setIsAgree(boolean isAgree) {
        AgcAgreementUtil.isAgree = isAgree;
    }

    /**
     * Outcomes: a failed query returns with the query error text. No refresh needed returns the
     * result unchanged. Agree with a successful sign also returns it unchanged. Disagree sets
     * success false with the sign error. Agree with a failed sign request sets success false with
     * the sign-fail error.
     */
    public static ResultInfo judgmentAgreementSign(Project project) {
        ResultInfo resultInfo = SERVICE.getBasicServiceAgrInfo(project);
        if (!resultInfo.isSuccess()) {
            resultInfo.setResultContent(SignatureMgmtBundle.message("auto.sign.query.agreement.error"));
            return resultInfo;
        }
        if (resultInfo.isRefreshProfile()) {
            showAgreementDialog(project);
            // Example: the user presses Agree but developerSignAgr fails, so isAgree is false and
            // isSignSuccess is false, and the sign-fail message is chosen over the plain sign
            // error.
            if (!isAgree) {
                if (!isSignSuccess) {
                    resultInfo.setSuccess(false);
                    resultInfo.setResultContent(SignatureMgmtBundle.message("auto.sign.agreement.sign.fail.error"));
                    return resultInfo;
                }
                resultInfo.setSuccess(false);
                resultInfo.setResultContent(SignatureMgmtBundle.message("auto.sign.agreement.sign.error"));
                return resultInfo;
            }
        }
        return resultInfo;
    }

    public static boolean showAgreementDialog(Project project) {
        isSignSuccess = true;
        showEndUserAgreementText(getAgreementEventListener(project));
        return isAgree;
    }

    private static AgreementEventListener getAgreementEventListener(Project project) {
        return new AgreementEventListener() {
            @Override
            public void agree() {
                // The sign request runs synchronously inside the Agree button handler. Only its
                // success flag decides which state is recorded.
                ResultInfo resultInfo = SERVICE.developerSignAgr(project);
                if (resultInfo.isSuccess()) {
                    AgcAgreementUtil.setIsAgree(true);
                } else {
                    AgcAgreementUtil.setIsAgree(false);
                    isSignSuccess = false;
                }
            }

            @Override
            public void disagree() {
                AgcAgreementUtil.setIsAgree(false);
            }

            // Supplies the token of the current login account to whoever uses the listener.
            public String getAccessToken() {
                return LoginAccount.getInstance().getAccessToken();
            }
        };
    }

    public static void showEndUserAgreementText(AgreementEventListener listener) {
        AbstractDialogWrapper dialog = new AbstractDialogWrapper(true) {
            @Override
            protected Action[] createActions() {
                // Relabelling the cancel button makes Disagree go through doCancelAction, which in
                // turn notifies the listener.
                this.setCancelButtonText("Disagree");
                return new Action[]{this.getCancelAction(), new DialogWrapperAction("Agree") {
                    private static final long serialVersionUID = 2142832141089769999L;

                    @Override
                    protected void doAction(ActionEvent event) {
                        // The dialog is closed first, and then listener.agree() sends the signing
                        // request.
                        doOKAction();
                        listener.agree();
                    }
                }};
            }

            @Override
            public void doCancelAction() {
                // The base class closes the dialog before the listener records the refusal.
                super.doCancelAction();
                listener.disagree();
            }

            @Override
            protected JComponent createCenterPanel() {
                this.myViewer = SwingHelper.createHtmlViewer(true, null, JBColor.WHITE, JBColor.BLACK);
                return createPanel(this.myViewer);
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
            return createPanel(this.myViewer);
        }

        @Override
        public JComponent getPreferredFocusedComponent() {
            return this.myViewer;
        }

        @Override
        protected void createDefaultActions() {
            super.createDefaultActions();
            this.init();
            this.setAutoAdjustable(false);
        }
    }

    private static void setUI(DialogWrapper dialog) {
        dialog.setModal(true);
        dialog.setTitle("HUAWEI Developer Basic Service Agreement");
        dialog.pack();
        Runnable showRunnable = () -> {
            dialog.setSize(560, 420);
            dialog.repaint();
            dialog.show();
        };
        SplashManager.executeWithHiddenSplash(dialog.getWindow(), showRunnable);
    }

    @SuppressWarnings({"deprecation", "UnstableApiUsage"})
    static JPanel createPanel(JEditorPane myViewer) {
        myViewer.setFocusable(true);
        myViewer.addHyperlinkListener(getHyperlinkListener());
        // The agreement is read from /messages/BasicServiceAgreement.html on the classpath. A
        // missing resource yields a null stream, which loadContent turns into empty text.
        UserAgreement.Document developerAgreement = loadContent(DEVELOPER_AGREEMENT_NAME, AgcAgreementUtil.class
            .getResourceAsStream("/messages/" + DEVELOPER_AGREEMENT_NAME + ".html"));
        myViewer.setText(developerAgreement.getText());
        UserAgreement.setHtmlStyle(myViewer);
        myViewer.setCaretPosition(0);
        myViewer.setBorder(JBUI.Borders.empty(0, 5, 5, 5));
        JPanel centerPanel = new JPanel(new BorderLayout(0, JBUI.scale(8)));
        centerPanel.add(JBUI.Borders.emptyTop(8).wrap(new JLabel(
                "Please read and accept these terms and conditions. Scroll down for full text:")), BorderLayout.NORTH);
        JBScrollPane scrollPane = new JBScrollPane(myViewer, 20, 31);
        centerPanel.add(scrollPane, BorderLayout.CENTER);
        return centerPanel;
    }

    private static HyperlinkAdapter getHyperlinkListener() {
        return new HyperlinkAdapter() {
            @Override
            protected void hyperlinkActivated(HyperlinkEvent event) {
                // Every activated link opens the same URL from the config key
                // space.agr.content.url, whatever href was clicked.
                String agreementUrl = CommonUtil.getAgrCloudRequestUrl("space.agr.content.url");
                BrowserUtil.browse(agreementUrl);
            }
        };
    }

    /**
     * A stream that is not already a ByteArrayInputStream is wrapped in a buffer, and the text is
     * decoded as UTF-8. Try-with-resources closes the reader and the stream under it. A null
     * stream or an IOException (only logged) yields a document with empty text.
     */
    static UserAgreement.Document loadContent(String docName, InputStream stream) {
        if (stream != null) {
            try (Reader reader = new InputStreamReader(stream instanceof ByteArrayInputStream ? stream
                : new BufferedInputStream(stream), StandardCharsets.UTF_8)) {
                return new UserAgreement.Document(docName, new String(FileUtil.adaptiveLoadText(reader)));
            } catch (IOException exception) {
                LOGGER.info("load content failed.");
            }
        }
        return new UserAgreement.Document(docName, "");
    }

}
