/*
 * Shows the given InvokeProperty, turned into JSON through InvokeToJson, in a JSON editor. Its
 * single OK button closes the dialog and reopens the invoke form with the same InvokeInput and
 * property. This way, leaving the export view returns to the form filled as it was before export.
 */
package com.huawei.deveco.projectmgmt.agc.dialog;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.agc.model.InvokeInput;
import com.huawei.deveco.projectmgmt.agc.model.InvokeProperty;
import com.huawei.deveco.projectmgmt.agc.model.InvokeToJson;
import com.huawei.deveco.projectmgmt.agc.util.DialogUtils;
import com.huawei.deveco.projectmgmt.agc.util.JsonUtil;
import com.intellij.json.JsonLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.EditorTextField;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

public class InvokeExportDialog extends DialogWrapper {
    private Project project;
    private InvokeInput input;
    private EditorTextField jsonEditorText;
    private InvokeProperty invokeProperty;

    /**
     * InvokeExportDialog
     * @param project project
     * @param input input
     * @param title title
     * @param invokeProperty invokeProperty
     */
    public InvokeExportDialog(Project project, InvokeInput input, String title, InvokeProperty invokeProperty) {
        super(true);
        this.project = project;
        this.input = input;
        this.invokeProperty = invokeProperty;
        setTitle(title);
        init();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel();
        // fastjson serializes the InvokeToJson wrapper rather than the property itself, so the
        // JSON shown holds whatever fields that wrapper exposes.
        String exportJson = JSONObject.toJSONString(new InvokeToJson(invokeProperty));
        JsonUtil.parseJSONString(exportJson);
        // The editor is given the serialized string as its text, with a preferred size of 474 by
        // 200 pixels.
        jsonEditorText = new WiseFunctionJsonEditorFiled(JsonLanguage.INSTANCE, project, exportJson);
        jsonEditorText.setPreferredSize(new Dimension(474, 200));
        panel.add(jsonEditorText);
        return panel;
    }

    @Nullable
    @Override
    protected JComponent createSouthPanel() {
        JPanel panel = new JPanel();
        JButton button = new JButton("OK");
        button.addActionListener(e -> {
            // The dialog closes before the form reopens. The property passed on is the one this
            // dialog was built with, and the editor's text is never read back.
            close(0);
            DialogUtils.showInvokeForm(project, input, "invoke function", invokeProperty);
        });
        panel.add(button);
        return panel;
    }
}
