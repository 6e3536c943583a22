/*
 * Builds a bordered panel with a text field for a mobile country code and one for a mobile network
 * code, and converts their text into an MccMncQualifier. The MNC field starts disabled, and a
 * document listener on the MCC field enables it only while the MCC text passes checkMcc. Both
 * listeners swap the prompt hint and call applyEditors on the owning view after every edit. apply
 * runs the same checks, then asks MccMncQualifier.getQualifier for the result and reports every
 * failure as an InvalidValueException with a bundle message.
 */
package com.huawei.deveco.res.actions.controller;

import com.huawei.deveco.res.common.HarmonyEditorBundle;
import com.huawei.deveco.res.common.config.MccMncQualifier;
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

/**
 * The type Mcc mnc controller.
 */
class MccMncController extends BaseQualifierController<MccMncQualifier> {
    private static final String MCC_LABEL = "Mobile country code(3 digits)";

    private static final String MNC_LABEL = "Mobile network code(1-3 digits)";

    private static final String HINT = "Please Enter...";

    private static final int V_GAP = 8;

    private static final int TOP_MARGIN = 47;

    private static final int PADDING = 16;

    private final QualifierOperateView qualifierChoosePanel;

    /**
     * The MCC field shows the hint from the start; the MNC field gets it only once a valid MCC
     * enables it.
     */
    private final JXTextField myMccTextField = new JXTextField(HINT);

    private final JXTextField myMncTextField = new JXTextField();

    /**
     * Instantiates a new Mcc mnc controller.
     *
     * @param panel the qualifier choose panel
     */
    protected MccMncController(QualifierOperateView panel) {
        qualifierChoosePanel = panel;
    }

    @Override
    JComponent getComponent() {
        JPanel topPanel = new JPanel(new GridLayout(1, 1));
        // The empty top margin sits outside the etched border, so the gap appears above the frame.
        topPanel.setBorder(BorderFactory.createCompoundBorder(JBUI.Borders.emptyTop(TOP_MARGIN), new CustomEtchedBorder()));

        JPanel panel = new JPanel(new VerticalFlowLayout(0, 0));
        panel.setBorder(BorderFactory.createEmptyBorder(V_GAP, 0, 0, PADDING));
        JPanel mccPanel = createMccView();
        panel.add(mccPanel);

        JPanel mncPanel = createMncView();
        panel.add(mncPanel);
        topPanel.add(panel);
        return topPanel;
    }

    private JPanel createMccView() {
        JPanel mccPanel = new JPanel(new VerticalFlowLayout(0, V_GAP));

        JBLabel label = new JBLabel(MCC_LABEL);
        label.setIconTextGap(0);
        label.setIcon(IconUtil.NewResource.ASTERISK);
        label.setLabelFor(myMccTextField);
        mccPanel.add(label);

        JPanel mccTextFiledPanel = new JPanel(new VerticalFlowLayout(0, 0));
        mccTextFiledPanel.setBorder(JBUI.Borders.emptyLeft(PADDING));
        myMccTextField.getDocument().addDocumentListener(new MccDocumentListener());
        mccTextFiledPanel.add(myMccTextField);
        mccPanel.add(mccTextFiledPanel);
        return mccPanel;
    }

    private JPanel createMncView() {
        JPanel mncPanel = new JPanel(new VerticalFlowLayout(0, V_GAP));
        mncPanel.setBorder(JBUI.Borders.emptyLeft(PADDING));
        JBLabel mncLabel = new JBLabel(MNC_LABEL);
        mncLabel.setLabelFor(myMncTextField);
        mncPanel.add(mncLabel);
        // Stays disabled until MccDocumentListener sees text that passes checkMcc.
        myMncTextField.setEnabled(false);
        myMncTextField.getDocument().addDocumentListener(new MncDocumentListener());
        mncPanel.add(myMncTextField);
        return mncPanel;
    }

    @Override
    void reset(@NotNull MccMncQualifier qualifier) {
        // The MCC is written first, so its listener enables the MNC field before the MNC text
        // arrives; Integer.toString drops leading zeros, so an MNC of 1 appears as "1".
        myMccTextField.setText(Integer.toString(qualifier.getMcc()));
        myMncTextField.setText(Integer.toString(qualifier.getMnc()));
    }

    @NotNull
    @Override
    MccMncQualifier apply() throws InvalidValueException {
        // checkMcc runs before checkMnc, so when both are invalid only the MCC error is reported.
        String mcc = myMccTextField.getText();
        checkMcc(mcc);
        String mnc = myMncTextField.getText();
        checkMnc(mnc);
        // An empty Optional is reported with the same empty-input message used for a blank MCC.
        Optional<MccMncQualifier> qualifierOptional = MccMncQualifier.getQualifier(mcc, mnc);
        if (qualifierOptional.isPresent()) {
            return qualifierOptional.get();
        }
        throw new InvalidValueException(HarmonyEditorBundle.message("new.resource.mcc&mnc.empty.info"));
    }

    private void checkMcc(String mcc) throws InvalidValueException {
        if (StringUtil.isEmpty(mcc)) {
            throw new InvalidValueException(HarmonyEditorBundle.message("new.resource.mcc&mnc.empty.info"));
        } else if (mcc.length() != 3) {
            throw new InvalidValueException(HarmonyEditorBundle.message("new.resource.mcc.length.error"));
        }
        try {
            int code = Integer.parseInt(mcc);
            if (code < 100 || code > 999) {
                throw new InvalidValueException(HarmonyEditorBundle.message("new.resource.mcc.incorrect.error"));
            }
        } catch (NumberFormatException exception) {
            throw new InvalidValueException(HarmonyEditorBundle.message("new.resource.mcc.number.error"));
        }
    }

    private void checkMnc(String mnc) throws InvalidValueException {
        // An empty MNC passes; "0" or "000" parse to 0 and fail the 1–999 range, as does "1000",
        // since no length check is made here.
        if (StringUtil.isNotEmpty(mnc)) {
            try {
                int code = Integer.parseInt(mnc);
                if (code < 1 || code > 999) {
                    throw new InvalidValueException(HarmonyEditorBundle.message("new.resource.mnc.incorrect.error"));
                }
            } catch (NumberFormatException e) {
                throw new InvalidValueException(HarmonyEditorBundle.message("new.resource.mnc.number.error"));
            }
        }
    }

    /**
     * checkMcc reruns on every edit, so the MNC field is enabled only while a valid three-digit
     * code is present; the MNC text is kept while the field is disabled.
     */
    private class MccDocumentListener extends DocumentAdapter {
        @Override
        protected void textChanged(@NotNull DocumentEvent documentEvent) {
            String text = myMccTextField.getText();
            if (StringUtil.isNotEmpty(text)) {
                myMccTextField.setPrompt("");
                try {
                    checkMcc(text);
                    myMncTextField.setEnabled(true);
                    myMncTextField.setPrompt(HINT);
                } catch (InvalidValueException ex) {
                    myMncTextField.setEnabled(false);
                    myMncTextField.setPrompt("");
                }
            } else {
                myMccTextField.setPrompt(HINT);
                myMncTextField.setEnabled(false);
                myMncTextField.setPrompt("");
            }
            // The view is notified after the enabled state and prompts are updated.
            qualifierChoosePanel.applyEditors();
        }
    }

    /**
     * Only toggles the MNC prompt; the value is validated later by checkMnc inside apply.
     */
    private class MncDocumentListener extends DocumentAdapter {
        @Override
        protected void textChanged(@NotNull DocumentEvent documentEvent) {
            String text = myMncTextField.getText();
            if (StringUtil.isEmpty(text)) {
                myMncTextField.setPrompt(HINT);
            } else {
                myMncTextField.setPrompt("");
            }
            qualifierChoosePanel.applyEditors();
        }
    }
}
