/*
 * Builds a scrollable HTML viewer dialog showing either the privacy statement or the user
 * agreement, picked by the document name given to the constructor. The constructor sizes the
 * window from the screen, then createUIComponents fills a panel with a tip label on top and the
 * viewer in a scroll pane below. Statement text comes from getAgreementDocument, which tries a
 * freshly downloaded copy before a bundled HTML resource. Links with a URL open in the external
 * browser; others scroll within the page.
 */
package com.huawei.deveco.common.privacy;

import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.ui.HyperlinkAdapter;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.SwingHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;

/**
 * Privacy Dialog
 *
 */
public class PrivacyDialog extends JDialog {
    private static final long serialVersionUID = 2742830141034234720L;
    private static final Logger LOG = Logger.getInstance(PrivacyDialog.class);
    private JEditorPane myViewer;
    private JPanel centerPanel;
    private JBScrollPane mScrollPane;
    private String documentName;

    /**
     * PrivacyDialog
     *
     * @param documentName document Name
     */
    public PrivacyDialog(String documentName) {
        this.documentName = documentName;
        final Toolkit toolkit = Toolkit.getDefaultToolkit();
        final Dimension screenSize = toolkit.getScreenSize();
        // The window takes 36% of the screen width and 75% of its height; a 1920x1080 screen gives
        // 691x810.
        final int width = (int) (screenSize.getWidth() * 0.36);
        final int height = (int) (screenSize.getHeight() * 0.75);
        this.setSize(width, height);
        this.setContentPane(createUIComponents());
        this.setLocationRelativeTo(this.getOwner());
        // Set after the size so small screens still get at least 500x600; a 1280x720 screen would
        // otherwise give 460x540.
        this.setMinimumSize(new Dimension(500, 600));
    }

    private JPanel createUIComponents() {
        centerPanel = new JPanel(new BorderLayout(0, JBUI.scale(8)));
        myViewer = SwingHelper.createHtmlViewer(true, null, JBColor.WHITE, JBColor.BLACK);
        myViewer.setFocusable(true);
        myViewer.setContentType("text/html");
        myViewer.addHyperlinkListener(new HyperlinkAdapter() {
            @Override
            protected void hyperlinkActivated(HyperlinkEvent e) {
                URL url = e.getURL();
                // A null URL means the link could not form a full address, such as an in-page
                // anchor, so its description is used to scroll the viewer.
                if (url != null) {
                    BrowserUtil.browse(url);
                } else {
                    SwingHelper.scrollToReference(myViewer, e.getDescription());
                }
            }
        });

        UserAgreement.Document document;
        if ("statement".equals(this.documentName) || "statementOverseas".equals(this.documentName)) {
            document = this.getAgreementDocument();
        } else if ("userAgreement".equals(this.documentName)) {
            // Both user agreement names load the same resource; the file is picked by the product
            // variant, not by the name.
            document = UserAgreement.loadContent("userAgreement", UserAgreement.class.getResourceAsStream(getUserAgreementDocName()));
        } else if ("userAgreementOverseas".equals(this.documentName)) {
            document = UserAgreement.loadContent("userAgreement", UserAgreement.class.getResourceAsStream(getUserAgreementDocName()));
        } else {
            // Unknown names show an empty document instead of failing.
            document = new UserAgreement.Document("", "");
        }
        myViewer.setText(document.getText());
        UserAgreement.setHtmlStyle(myViewer);
        // Moves the caret to the start so the viewer opens scrolled to the top.
        myViewer.setCaretPosition(0);
        myViewer.setBorder(JBUI.Borders.empty(0, 10, 40, 10));
        // Tips text title
        final JLabel tipsLabel = new JLabel("Please read and accept these terms and conditions.");
        tipsLabel.setBorder(JBUI.Borders.empty(10, 10, 0, 10));
        centerPanel.add(tipsLabel, BorderLayout.NORTH);
        mScrollPane = new JBScrollPane(myViewer, JBScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JBScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        centerPanel.add(mScrollPane, BorderLayout.CENTER);
        return centerPanel;
    }

    private String getUserAgreementDocName() {
        return PrivacyUtil.isCivilVersion() ? "/UserAgreement.html" : "/UserAgreementOverseas.html";
    }

    private UserAgreement.Document getAgreementDocument() {
        UserAgreement userAgreement = new UserAgreement();
        final int latestPrivacyStatementVersion = userAgreement.getLatestPrivacyStatementVersion();
        // 下载
        final File latestDocument = UserAgreement.downloadLatestPrivacyStatement(latestPrivacyStatementVersion);
        // If the download yields no file, or opening it fails, the bundled copy below is used
        // instead.
        if (latestDocument.exists()) {
            try {
                return UserAgreement.loadContent("statement", new FileInputStream(latestDocument));
            } catch (FileNotFoundException e) {
                LOG.warn("Get agreement document error.");
            }
        }
        // 下载失败使用兜底方案
        if ("statement".equals(this.documentName)) {
            return UserAgreement.loadContent("statement", UserAgreement.class.getResourceAsStream("/PrivacyStatement.html"));
        } else {
            return UserAgreement.loadContent("statementOverseas", UserAgreement.class.getResourceAsStream("/PrivacyStatementOverseas.html"));
        }
    }
}
