/*
 * Builds the editor panel for the mobile country and network codes and turns its two text fields
 * into a MccMncQualifier. getComponent places the MCC field, marked with an asterisk, above the
 * MNC field, and the MNC field starts disabled. The MCC listener enables the MNC field only while
 * the MCC text passes checkMcc. Both listeners call applyEditors on the owning view after every
 * edit. apply runs the same checks again and asks MccMncQualifier for a qualifier, throwing
 * InvalidValueException when the input is rejected.
 */
package com.huawei.deveco.res.ohos.wizards.controller;

import com.huawei.deveco.res.common.config.MccMncQualifier;
import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.huawei.deveco.res.wizards.InvalidValueException;
import com.huawei.deveco.res.wizards.controller.CustomEtchedBorder;
import com.huawei.deveco.res.wizards.util.IconUtil;
import com.intellij.openapi.ui.VerticalFlowLayout;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.ui.JBUI;

import java.awt.GridLayout;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;

import org.jdesktop.swingx.JXTextField;
import org.jetbrains.annotations.NotNull;

class MccMncController extends BaseQualifierController<MccMncQualifier> {
    private static final String MCC_LABEL = "Mobile country code(3 digits)";
    private static final String MNC_LABEL = "Mobile network code(1-3 digits)";
    private static final String HINT = "Please Enter...";
    private static final int V_GAP = 8;
    private static final int TOP_MARGIN = 47;
    private static final int PADDING = 16;
    /**
     * Only the MCC field gets the hint when it is built; the MNC field gets its prompt from
     * MccDocumentListener once a valid MCC has been typed.
     */
    private final JXTextField myMccTextField = new JXTextField(HINT);
    private final JXTextField myMncTextField = new JXTextField();
    private final QualifierOperateView qualifierChoosePanel;


    protected MccMncController(QualifierOperateView panel) {
        this.qualifierChoosePanel = panel;
    }

    @Override
    JComponent getComponent() {
        // A one-cell grid makes the inner vertical panel fill the space inside the top margin and
        // the etched border.
        JPanel componentPanel = new JPanel(new GridLayout(1, 1));
        componentPanel.setBorder(BorderFactory.createCompoundBorder(JBUI.Borders.emptyTop(TOP_MARGIN),
                new CustomEtchedBorder()));

        JPanel myComponentPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP, 0));
        myComponentPanel.setBorder(BorderFactory.createEmptyBorder(V_GAP, 0, 0, PADDING));

        JPanel mccPanel = createMccView();
        myComponentPanel.add(mccPanel);
        JPanel mncPanel = createMncView();
        myComponentPanel.add(mncPanel);
        componentPanel.add(myComponentPanel);

        return componentPanel;
    }

    private JPanel createMccView() {
        JPanel mccPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP, V_GAP));
        JBLabel label = new JBLabel(MCC_LABEL);
        label.setIconTextGap(0);
        label.setIcon(IconUtil.NewResource.ASTERISK);
        label.setLabelFor(myMccTextField);
        mccPanel.add(label);

        JPanel mccTextFiledPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP, 0));
        mccTextFiledPanel.setBorder(JBUI.Borders.emptyLeft(PADDING));

        myMccTextField.getDocument().addDocumentListener(new MccDocumentListener());
        mccTextFiledPanel.add(myMccTextField);
        mccPanel.add(mccTextFiledPanel);
        return mccPanel;
    }

    private JPanel createMncView() {
        JPanel mncPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP, V_GAP));
        mncPanel.setBorder(JBUI.Borders.emptyLeft(PADDING));

        JBLabel mncLabel = new JBLabel(MNC_LABEL);
        mncLabel.setLabelFor(myMncTextField);
        mncPanel.add(mncLabel);

        // The field stays disabled until the MCC text validates, and MccDocumentListener switches
        // it on and off from then on.
        myMncTextField.setEnabled(false);
        myMncTextField.getDocument().addDocumentListener(new MncDocumentListener());
        mncPanel.add(myMncTextField);
        return mncPanel;
    }

    @Override
    @NotNull
    MccMncQualifier apply() throws InvalidValueException {
        String mcc = myMccTextField.getText();
        checkMcc(mcc);
        String mnc = myMncTextField.getText();
        checkMnc(mnc);
        Optional<MccMncQualifier> qualifierOptional = MccMncQualifier.getQualifier(mcc, mnc);
        if (qualifierOptional.isPresent()) {
            return qualifierOptional.get();
        } else {
            throw new InvalidValueException(ResourceEditorBundle.message("new.resource.mcc&mnc.empty.info"));
        }
    }

    /**
     * The checks run in this order: empty, then a length other than three, then non-numeric, then
     * outside 100..999.
     */
    private void checkMcc(String mcc) throws InvalidValueException {
        if (StringUtil.isEmpty(mcc)) {
            throw new InvalidValueException(ResourceEditorBundle.message("new.resource.mcc&mnc.empty.info"));
        }

        // 检查数字的长度
        if (mcc.length() != 3) {
            throw new InvalidValueException(ResourceEditorBundle.message("new.resource.mcc.length.error"));
        }

        // 检查数字格式是否正确
        try {
            int code = Integer.parseInt(mcc);
            // "012" has three characters but parses to 12, which is below 100, so it gets the
            // incorrect-value error and not the number error. "1a2" fails to parse and gets the
            // number error.
            if (code < 100 || code > 999) {
                throw new InvalidValueException(ResourceEditorBundle.message("new.resource.mcc.incorrect.error"));
            }
        } catch (NumberFormatException exception) {
            throw new InvalidValueException(ResourceEditorBundle.message("new.resource.mcc.number.error"));
        }
    }

    private void checkMnc(String mnc) throws InvalidValueException {
        // An empty MNC is accepted, and only the numeric range 1..999 is checked: "05" parses to 5
        // and passes, while "00" parses to 0 and is rejected.
        if (StringUtil.isNotEmpty(mnc)) {
            // 检查数字格式是否正确
            try {
                int code = Integer.parseInt(mnc);
                if (code < 1 || code > 999) {
                    throw new InvalidValueException(ResourceEditorBundle.message("new.resource.mnc.incorrect.error"));
                }
            } catch (NumberFormatException e) {
                throw new InvalidValueException(ResourceEditorBundle.message("new.resource.mnc.number.error"));
            }
        }
    }

    /**
     * Uses checkMcc as a yes/no test and treats a thrown exception as invalid. The hint shows only
     * while the field is empty.
     */
    private class MccDocumentListener extends DocumentAdapter {
        @Override
        protected void textChanged(@NotNull DocumentEvent documentEvent) {
            String text = myMccTextField.getText();
            if (StringUtil.isNotEmpty(text)) {
                myMccTextField.setPrompt("");
                try {
                    checkMcc(text);
                    // mcc合法的层级关系下才可以继续输入mnc
                    myMncTextField.setEnabled(true);
                    myMncTextField.setPrompt(HINT);
                } catch (InvalidValueException ex) {
                    // Disabling the MNC field keeps any text already typed in it, and apply still
                    // reads and checks that text.
                    myMncTextField.setEnabled(false);
                    myMncTextField.setPrompt("");
                }
            } else {
                myMccTextField.setPrompt(HINT);
                myMncTextField.setEnabled(false);
                myMncTextField.setPrompt("");
            }
            // This runs on every edit, valid or not, so the owning view hears about each
            // keystroke.
            qualifierChoosePanel.applyEditors();
        }
    }

    /**
     * This listener only switches the hint on or off; range and format checks are left to apply.
     */
    private class MncDocumentListener extends DocumentAdapter {
        @Override
        protected void textChanged(@NotNull DocumentEvent documentEvent) {
            String text = myMncTextField.getText();
            // 不做错误检查
            if (StringUtil.isEmpty(text)) {
                myMncTextField.setPrompt(HINT);
            } else {
                myMncTextField.setPrompt("");
            }
            qualifierChoosePanel.applyEditors();
        }
    }

}
