/*
 * Shows an InvokeForm, built from the given InvokeProperty, in a DialogWrapper whose bottom row
 * holds OK, import and export buttons in place of the default ones. OK writes the form's input
 * into the shared InvokeInput and closes. Import closes and opens the import dialog with the same
 * InvokeInput. Export reads and checks the form's property before closing, then opens the export
 * dialog with it. Each button closes with exit code 0.
 */
package com.huawei.deveco.projectmgmt.agc.dialog;

import com.alibaba.fastjson.JSONException;
import com.huawei.deveco.projectmgmt.agc.exception.ParamException;
import com.huawei.deveco.projectmgmt.agc.model.InvokeInput;
import com.huawei.deveco.projectmgmt.agc.model.InvokeProperty;
import com.huawei.deveco.projectmgmt.agc.util.DialogUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

public class InvokeDialog extends DialogWrapper {
    private static final Logger LOG = Logger.getInstance(InvokeDialog.class);
    private static final String BUTTOM_IMPORT = "import";
    private static final String BUTTOM_EXPORT = "export";
    private Project project;
    private InvokeInput input;
    private InvokeForm invokeForm;

    /**
     * InvokeDialog
     * @param project project
     * @param input input
     * @param title title
     * @param invokeProperty invoke property
     */
    public InvokeDialog(Project project, InvokeInput input, String title, InvokeProperty invokeProperty) {
        super(true);
        this.project = project;
        this.input = input;
        // The form must exist before init(), because init() builds the dialog by calling
        // createCenterPanel, which returns the form's panel.
        this.invokeForm = new InvokeForm(project, invokeProperty);
        setTitle(title);
        init();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return invokeForm.getInvokePanel();
    }

    @Nullable
    @Override
    protected JComponent createSouthPanel() {
        // Overriding the south panel drops the default OK/Cancel row, so these three buttons are
        // the only way to close it from the bottom row.
        JPanel panel = new JPanel();
        JButton button = new JButton("OK");
        JButton importButton = new JButton(BUTTOM_IMPORT);
        JButton exportButton = new JButton(BUTTOM_EXPORT);
        button.addActionListener(e -> {
            try {
                // If getInput throws a JSONException or ParamException, close(0) is skipped. The
                // dialog stays open and only a warning is logged.
                input.setInput(invokeForm.getInput());
                close(0);
            } catch (JSONException jsonException) {
                LOG.warn("Invoke input is not json.");
            } catch (ParamException paramException) {
                LOG.warn(paramException);
            }
        });
        importButton.addActionListener(e -> {
            try {
                // The dialog closes before the import dialog opens, and null is passed as the
                // property. A JSONException raised while opening the import dialog is logged after
                // this dialog is already gone.
                close(0);
                DialogUtils.showInvokeImport(project, input, "invoke import", null);
            } catch (JSONException jsonException) {
                LOG.error("Invoke input is not json.", jsonException);
            }
        });
        exportButton.addActionListener(e -> {
            try {
                // Closes only after the form is read and checked; if either throws, the error is
                // logged and the dialog stays open with the form as entered.
                InvokeProperty property = invokeForm.getFormInvokeProperty();
                invokeForm.checkInvokeProperty(property);
                close(0);
                DialogUtils.showInvokeExport(project, input, "invoke export", property);
            } catch (JSONException jsonException) {
                LOG.error("Invoke input is not json.", jsonException);
            } catch (ParamException paramException) {
                LOG.error(paramException);
            }
        });
        panel.add(button);
        panel.add(importButton);
        panel.add(exportButton);
        return panel;
    }

}
