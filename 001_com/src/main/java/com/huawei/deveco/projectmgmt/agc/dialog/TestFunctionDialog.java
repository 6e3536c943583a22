/*
 * Runs a deployed cloud function from inside the IDE. The dialog shows two JSON editors, one above
 * the other: the upper one holds the event to send, and the lower one receives what comes back.
 * Pressing Test reads the event text and passes it, with the function name and cloud project given
 * at construction, to FunctionService.invokeFunction. It then writes the returned response,
 * followed by any logs, into the lower editor. The dialog stays open, so the event can be edited
 * and sent again.
 */
package com.huawei.deveco.projectmgmt.agc.dialog;

import com.huawei.deveco.projectmgmt.agc.model.AgcCloudProject;
import com.huawei.deveco.projectmgmt.agc.service.FunctionService;
import com.huawei.deveco.projectmgmt.agc.util.Constant;
import com.huawei.deveco.projectmgmt.agc.util.JsonUtil;
import com.intellij.json.JsonLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Tests a deployed cloud function in the cloud: the event typed is sent as the function's input, and its
 * response and logs are shown below it.
 */
public class TestFunctionDialog extends DialogWrapper {
    private final Project project;

    private final String functionName;

    private final AgcCloudProject cloudProjectInfo;

    private final WiseFunctionJsonEditorFiled eventEditor;

    private final WiseFunctionJsonEditorFiled resultEditor;

    public TestFunctionDialog(Project project, String title, String functionName, AgcCloudProject cloudProjectInfo) {
        super(project);
        this.project = project;
        this.functionName = functionName;
        this.cloudProjectInfo = cloudProjectInfo;
        // The event editor starts filled with Constant.INVOKE_INPUT_DEFAULT, passed through
        // JsonUtil.parseJSONString.
        eventEditor = new WiseFunctionJsonEditorFiled(JsonLanguage.INSTANCE, project,
            JsonUtil.parseJSONString(Constant.INVOKE_INPUT_DEFAULT));
        eventEditor.setName("Event");
        resultEditor = new WiseFunctionJsonEditorFiled(JsonLanguage.INSTANCE, project, "", true);
        resultEditor.setName("Result");
        setTitle(title);
        setOKButtonText("Test");
        // DialogWrapper.init builds the dialog by calling createCenterPanel and createActions, so
        // every field those use must already be set at this point.
        init();
    }

    @Override
    protected JComponent createCenterPanel() {
        // A 2x1 GridLayout gives the event pane and the result pane equal halves of the height.
        JPanel panel = new JPanel(new GridLayout(2, 1));
        JPanel event = new JPanel(new BorderLayout());
        event.add(new JLabel("Event of " + functionName + ":"), BorderLayout.NORTH);
        event.add(eventEditor, BorderLayout.CENTER);
        JPanel result = new JPanel(new BorderLayout());
        result.add(new JLabel("Result:"), BorderLayout.NORTH);
        result.add(resultEditor, BorderLayout.CENTER);
        panel.add(event);
        panel.add(result);
        return panel;
    }

    @Override
    protected Action[] createActions() {
        // Test is a plain action rather than the OK action, so running a test never closes the
        // dialog; Cancel is the only shown way out.
        return new Action[] {new AbstractAction("Test") {
            @Override
            public void actionPerformed(ActionEvent event) {
                test();
            }
        }, getCancelAction()};
    }

    /**
     * Runs when Test is pressed, with the event text as it is at that moment. With response "{}"
     * and logs null, the result editor shows just "{}". With logs "started", it shows "{}" and
     * then "started" on the next line.
     */
    private void test() {
        FunctionService.InvokeFunctionResult result = FunctionService.getInstance()
            .invokeFunction(project, functionName, eventEditor.getText(), cloudProjectInfo);
        String logs = result.getLogs();
        resultEditor.setText(result.getResponse() + (logs == null ? "" : "\n" + logs));
    }
}
