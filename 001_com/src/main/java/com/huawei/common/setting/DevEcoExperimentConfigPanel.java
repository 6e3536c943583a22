/*
 * Builds the experimental-features settings panel: an eTS component preview check box, a Java
 * previewer check box and a note row with a help link. Getters and setters expose both check
 * boxes. The constructor lays out the components, replaces their designer text with localized
 * messages and points the link at a URL from the help URL service. Setting the Java previewer
 * state also sends a trace record with the new status, and runtime errors from tracing are logged
 * rather than thrown.
 */
package com.huawei.common.setting;

import com.alibaba.fastjson.JSONObject;
import com.huawei.common.HarmonyCommonBundle;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.ui.HyperlinkLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Container;
import java.awt.Font;
import java.awt.Insets;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.StyleContext;

/**
 * DevEco Experiment Config Panel
 *
 */
public class DevEcoExperimentConfigPanel {
    private JPanel myPanel;
    private JCheckBox enableJavaPreviewerCheckBox;
    private JLabel javaPreviewerLabel;
    private JLabel noteLabel;
    private HyperlinkLabel noteLinkLabel;
    private JLabel etsPreviewerLabel;
    private JCheckBox enableETSComponentPreviewerCheckBox;
    private JPanel emulatorTilePanel;
    /**
     * Reused payload for trace: it is created on first use, and its Status key is overwritten on
     * each call.
     */
    private JSONObject jsonObject;

    public DevEcoExperimentConfigPanel() {
        // Must come before the text setup below, since it creates every component those lines use.
        $$$setupUI$$$();
        avoidCodeCheck();
        javaPreviewerLabel.setText(HarmonyCommonBundle.message("experiment.config.previewer"));
        noteLabel.setText(HarmonyCommonBundle.message("experiment.config.note"));
        enableJavaPreviewerCheckBox.setText(HarmonyCommonBundle.message("experiment.config.check"));
        // The link target is looked up by key from the help URL service, and the visible link text
        // comes from the bundle on the next line.
        noteLinkLabel.setHyperlinkTarget(HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("java.preview.experimental.url"));
        noteLinkLabel.setTextWithHyperlink(HarmonyCommonBundle.message("experiment.config.link"));
        etsPreviewerLabel.setText(HarmonyCommonBundle.message("experiment.config.ets"));
        enableETSComponentPreviewerCheckBox.setText(HarmonyCommonBundle.message("experiment.config.ets.check"));
    }

    /**
     * The layout code never assigns emulatorTilePanel, so this is where it gets a non-null panel.
     * That panel is not added to the layout.
     */
    private void avoidCodeCheck(){
        if (emulatorTilePanel == null) {
            emulatorTilePanel = new JPanel();
        }
    }

    public boolean isJavaPreviewSelected() {
        if (enableJavaPreviewerCheckBox == null) {
            return false;
        }
        return enableJavaPreviewerCheckBox.isSelected();
    }

    public JComponent getComponent() {
        return myPanel;
    }

    public void setEnableJavaPreviewer(boolean isEnabled) {
        if (enableJavaPreviewerCheckBox != null) {
            enableJavaPreviewerCheckBox.setSelected(isEnabled);
            // Each set sends a trace, even when the value does not change. Nothing is traced if
            // the check box is absent.
            trace();
        }
    }

    /**
     * If the enableETSComponentPreviewerCheckBox is selected.
     *
     * @return {@code true} if the check box is selected.
     */
    public boolean isEtsComponentPreviewSelected() {
        if (enableETSComponentPreviewerCheckBox != null) {
            return enableETSComponentPreviewerCheckBox.isSelected();
        }
        return false;
    }

    /**
     * Set the check box enableETSComponentPreviewerCheckBox.
     *
     * @param isEnabled The check result to be set.
     */
    public void setEnableEtsComponentPreview(boolean isEnabled) {
        if (enableETSComponentPreviewerCheckBox != null) {
            enableETSComponentPreviewerCheckBox.setSelected(isEnabled);
        }
    }

    /**
     * Traces the Java Preview config status.
     */
    public void trace() {
        ApplicationInfo applicationInfo = ApplicationInfo.getInstance();
        // With no application info there is no version to report, so tracing is skipped.
        if (applicationInfo == null) {
            return;
        }
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // Records the current check box state. For example, a selected box gives the payload
        // {"Status":true}.
        jsonObject.put("Status", enableJavaPreviewerCheckBox.isSelected());
        // A runtime exception from the trace call is caught and logged at info level, so it does
        // not reach the caller of setEnableJavaPreviewer.
        try {
            TraceDataBean data = new TraceDataBean("10007", applicationInfo.getFullVersion(), "CheckedJavaPreview", jsonObject.toString());
            TraceUtil.trace(data, HarmonyCustomTopic.topic);
        } catch (RuntimeException exception) {
            Logger.getInstance(DevEcoExperimentConfigPanel.class).info("There is runtime exception in trace interface.");
        }
    }

    // Builds the UI designer layout: eTS section, Java section, note row with link and a bottom spacer.
    private void $$$setupUI$$$() {
        JPanel rootPanel = new JPanel();
        myPanel = rootPanel;
        // Six rows by two columns: rows 0 and 1 hold the eTS title strip and check box, rows 2 and
        // 3 the Java title strip and check box, row 4 the note row, and row 5 a spacer that takes
        // the extra height.
        rootPanel.setLayout(new GridLayoutManager(6, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        Container javaTitlePanel = new JPanel();
        javaTitlePanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(javaTitlePanel, new GridConstraints(2, 0, 1, 2, 0, 3, 3, 3, null, null, null));
        JLabel javaLabel = new JLabel();
        javaPreviewerLabel = javaLabel;
        javaLabel.setText("Java Previewer");
        javaTitlePanel.add(javaLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        javaTitlePanel.add(new JSeparator(), new GridConstraints(0, 1, 1, 1, 0, 1, 6, 6, null, null, null));
        rootPanel.add(new Spacer(), new GridConstraints(5, 0, 1, 2, 0, 2, 1, 6, null, null, null));
        JCheckBox javaCheckBox = new JCheckBox();
        enableJavaPreviewerCheckBox = javaCheckBox;
        javaCheckBox.setText("Enable Java Previewer");
        rootPanel.add(javaCheckBox, new GridConstraints(3, 0, 1, 2, 8, 0, 3, 0, null, null, null));
        Container etsTitlePanel = new JPanel();
        etsTitlePanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(etsTitlePanel, new GridConstraints(0, 0, 1, 2, 0, 3, 3, 3, null, null, null));
        JLabel etsLabel = new JLabel();
        etsPreviewerLabel = etsLabel;
        etsLabel.setText("eTS Previewer");
        etsTitlePanel.add(etsLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        etsTitlePanel.add(new JSeparator(), new GridConstraints(0, 1, 1, 1, 0, 1, 6, 6, null, null, null));
        JCheckBox etsCheckBox = new JCheckBox();
        enableETSComponentPreviewerCheckBox = etsCheckBox;
        etsCheckBox.setText("Enable eTS component preview");
        rootPanel.add(etsCheckBox, new GridConstraints(1, 0, 1, 1, 8, 0, 3, 0, null, null, null));
        Container notePanel = new JPanel();
        // One row by three columns: the bold note label, then the hyperlink, then a trailing
        // spacer that keeps both at the left.
        notePanel.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(notePanel, new GridConstraints(4, 0, 1, 2, 0, 3, 3, 3, null, null, null));
        JLabel noteTextLabel = new JLabel();
        noteLabel = noteTextLabel;
        // A null name, style 1 (bold) and size -1 keep the label's font family and size and only
        // make it bold.
        Font noteFont = $$$getFont$$$(null, 1, -1, noteTextLabel.getFont());
        if (noteFont != null) {
            noteTextLabel.setFont(noteFont);
        }
        noteTextLabel.setText("Note:");
        notePanel.add(noteTextLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        notePanel.add(new Spacer(), new GridConstraints(0, 2, 1, 1, 0, 1, 6, 1, null, null, null));
        HyperlinkLabel linkLabel = new HyperlinkLabel();
        noteLinkLabel = linkLabel;
        // Starts empty; the constructor later fills in the link text and target.
        linkLabel.setText("");
        notePanel.add(linkLabel, new GridConstraints(0, 1, 1, 1, 8, 0, 3, 3, null, null, null));
    }

    public JComponent $$$getRootComponent$$$() {
        return myPanel;
    }

    /**
     * Derives a font from currentFont and changes the name, style or size only where one is given.
     * A null name or a negative style or size keeps the current value.
     */
    private Font $$$getFont$$$(String fontName, int style, int size, Font currentFont) {
        if (currentFont == null) {
            return null;
        }
        String resultName;
        if (fontName == null) {
            resultName = currentFont.getName();
        } else {
            Font testFont = new Font(fontName, 0, 10);
            // The requested family is used only if it can render both a letter and a digit;
            // otherwise the current family is kept.
            if (testFont.canDisplay('a') && testFont.canDisplay('1')) {
                resultName = fontName;
            } else {
                resultName = currentFont.getName();
            }
        }
        Font font = new Font(resultName, style >= 0 ? style : currentFont.getStyle(),
                size >= 0 ? size : currentFont.getSize());
        // Outside macOS, StyleContext supplies the font, which may fall back to other fonts for
        // missing glyphs. On macOS a plain Font is built from the same family, style and size.
        Font fontWithFallback = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("mac")
                ? new Font(font.getFamily(), font.getStyle(), font.getSize())
                : new StyleContext().getFont(font.getFamily(), font.getStyle(), font.getSize());
        // Wrapping in FontUIResource marks the font as a look-and-feel value, which Swing may
        // replace when the look and feel is updated.
        return fontWithFallback instanceof FontUIResource ? fontWithFallback : new FontUIResource(fontWithFallback);
    }
}
