package com.huawei.deveco.projectmgmt.agc.dialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.agc.projectmodel.CloudProgramProjectService;
import com.huawei.deveco.hos.login.service.HiAiLoginService;
import com.huawei.deveco.projectmgmt.agc.action.SessionExpiredNotification;
import com.huawei.deveco.projectmgmt.agc.model.AgcCloudProject;
import com.huawei.deveco.projectmgmt.agc.model.EventDataManager;
import com.huawei.deveco.projectmgmt.agc.model.EventInfo;
import com.huawei.deveco.projectmgmt.agc.run.CloudFunctionsRunConfiguration;
import com.huawei.deveco.projectmgmt.agc.service.FunctionService;
import com.huawei.deveco.projectmgmt.agc.util.ConfigurationUtil;
import com.huawei.deveco.projectmgmt.agc.util.EventLog;
import com.huawei.deveco.projectmgmt.agc.util.JsonUtil;
import com.huawei.deveco.projectmgmt.agc.util.ProjectUtil;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.json.JsonLanguage;
import com.intellij.notification.Notifications;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.InputValidator;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.EditorTextField;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.io.HttpRequests;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class FunctionTriggerForm {
    private static final Logger LOG = Logger.getInstance(FunctionTriggerForm.class);
    private static final String DEFAULT_VALUE = "{\n" + "  \"request\": \"Hello World!\"\n" + "}";
    private static final String LOCAL = "Local";
    private static final String REMOTE = "Remote";
    private final Project project;
    private final AgcCloudProject cloudProjectInfo;
    private JPanel rootPanel;
    private JPanel header;
    private JComboBox<String> environmentComboBox;
    private JPanel environmentPanel;
    private JPanel functionPanel;
    private JComboBox<String> functionNameComboBox;
    private JPanel bodyPanel;
    private JPanel eventPanel;
    private JPanel resultPanel;
    private JPanel eventMessagePanel;
    private JButton triggerButton;
    private JPanel buttonPanel;
    private JPanel resultMessage;
    private JButton saveButton;
    private JLabel envLabel;
    private JLabel cloudFunctionLabel;
    private JLabel eventJLabel;
    private JLabel resultJLabel;
    private JPanel buttonPannel;
    private EditorTextField eventEditor;
    private EditorTextField resultEditor;

    public FunctionTriggerForm(Project project, AgcCloudProject cloudProjectInfo) {
        this.project = project;
        this.cloudProjectInfo = cloudProjectInfo;
        $$$setupUI$$$();
        initPanel();
        addListener();
        Border border = JBUI.Borders.empty();
        eventEditor.setBorder(border);
        resultEditor.setBorder(border);
    }

    private void initPanel() {
        rootPanel.setBorder(JBUI.Borders.empty());
        List<VirtualFile> functionVirtualFile = ProjectUtil.getFunctionVirtualFile(project);
        List<String> functionNameList = new ArrayList<>();
        for (VirtualFile virtualFile : functionVirtualFile) {
            String name = virtualFile.getName();
            functionNameList.add(name);
        }
        functionNameList.forEach(functionName -> functionNameComboBox.addItem(functionName));

        CloudProgramProjectService service = project.getService(CloudProgramProjectService.class);
        service.setFunctionNameComboBox(functionNameComboBox);

        eventEditor = new WiseFunctionJsonEditorFiled(JsonLanguage.INSTANCE, project,
            JsonUtil.parseJSONString(""));
        eventEditor.setPreferredSize(new Dimension(474, 100));
        WriteAction.run(() -> eventEditor.setText(DEFAULT_VALUE));
        eventMessagePanel.add(eventEditor);

        resultEditor = new WiseFunctionJsonEditorFiled(JsonLanguage.INSTANCE, project,
            JsonUtil.parseJSONString(""), false);
        resultEditor.setPreferredSize(new Dimension(474, 100));
        resultMessage.add(resultEditor);
    }

    private void addListener() {
        triggerButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                CompletableFuture.runAsync(() -> triggerClicked());
            }
        });
    }

    private void triggerClicked() {
        setText("");

        JSONObject input;
        try {
            String body = eventEditor.getText();
            input = JSONObject.parseObject(body);
        } catch (Exception exception) {
            setText(EventLog.message("illegal.json.string", exception.getMessage()));
            return;
        }

        String functionName = (String) functionNameComboBox.getSelectedItem();
        if (LOCAL.equals(environmentComboBox.getSelectedItem())) {
            RunnerAndConfigurationSettings settings = ConfigurationUtil.getConfigurationSettingsIfExist(project);
            CloudProgramProjectService service = project.getService(CloudProgramProjectService.class);
            if (Objects.isNull(settings) || !service.isCloudFunctionsRunning()) {
                EventLog.error(project, "run.the.function.first");
                return;
            }

            CloudFunctionsRunConfiguration configuration = (CloudFunctionsRunConfiguration) settings
                .getConfiguration();
            int port = configuration.getOptions().getValidPort();
            String ip = configuration.getOptions().getIpAddressInURL();

            String url = "http://" + ip + ":" + port + "/" + functionName + "/invoke";
            String body = JSON.toJSONString(input);

            try {
                String responseContent = HttpRequests.post(url, "application/json").connect(request -> {
                    request.write(body.getBytes(StandardCharsets.UTF_8));
                    return request.readString(null);
                });
                setText(JsonUtil.parseJSONString(responseContent));
            } catch (IOException exception) {
                // View response error
                String message = "invoke " + url + " exception: " + exception.getMessage();
                LOG.warn(message);
                setText(message);
            }
        } else if (REMOTE.equals(environmentComboBox.getSelectedItem())) {
            if (!HiAiLoginService.getLoginFlag()) {
                Notifications.Bus.notify(SessionExpiredNotification.newInstance(project), project);
                return;
            }

            FunctionService.InvokeFunctionResult result = FunctionService.getInstance()
                .invokeFunction(project, functionName, JSON.toJSONString(input), cloudProjectInfo);
            String response = result.getResponse();
            try {
                JSONObject.parseObject(response);
            } catch (Exception e) {
                setText(response);
                return;
            }
            setText(JsonUtil.parseJSONString(response));
        } else {
            EventLog.error(project, "environment.type.not.exist");
        }
    }

    private void setText(String text) {
        ApplicationManager.getApplication().invokeAndWait(() -> resultEditor.setText(text));
    }

    /**
     * Add save event listener
     *
     * @param functionEventSaveListener save event save listener
     */
    public void addSaveEventListener(FunctionEventSaveListener functionEventSaveListener) {
        saveButton.addActionListener(actionEvent -> {
            InputValidator validator = new InputValidator() {
                @Override
                public boolean checkInput(String inputString) {
                    return inputString != null && inputString.length() != 0;
                }

                @Override
                public boolean canClose(String inputString) {
                    EventInfo eventInfo = new EventInfo();
                    eventInfo.setEventBody(getEventEditorText());
                    eventInfo.setEventName(inputString);
                    eventInfo.setFunction(Objects.requireNonNull(functionNameComboBox.getSelectedItem())
                        .toString());
                    eventInfo.setEnvironment(getEnvironmentSelectedItem());
                    EventDataManager.getInstance().addEventInfo(eventInfo);
                    EventCell eventCell = new EventCell(eventInfo);
                    functionEventSaveListener.functionEventSave(eventCell);
                    return true;
                }
            };

            Messages.showInputDialog(project, "Enter event name to save", "Save", null, "", validator, null);
        });
    }

    public JComponent getContent() {
        return rootPanel;
    }

    public String getFunctionNameSelectedItem() {
        return (String) functionNameComboBox.getSelectedItem();
    }

    public void setFunctionNameSelectedItem(String functionName) {
        functionNameComboBox.setSelectedItem(functionName);
    }

    public String getEnvironmentSelectedItem() {
        return (String) environmentComboBox.getSelectedItem();
    }

    public void setEnvironmentSelectedItem(String environment) {
        environmentComboBox.setSelectedItem(environment);
    }

    public String getEventEditorText() {
        return eventEditor.getText();
    }

    public void setEventEditorText(String eventEditorText) {
        eventEditor.setText(eventEditorText);
    }

    public String getResultEditorText() {
        return resultEditor.getText();
    }

    public void setResultEditorText(String resultEditorText) {
        resultEditor.setText(resultEditorText);
    }

    public JComboBox<String> getFunctionNameComboBox() {
        return functionNameComboBox;
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer >>> IMPORTANT!! <<< DO NOT edit this method OR call it in your
     * code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new BorderLayout(0, 0));
        header = new JPanel();
        header.setLayout(new BorderLayout(0, 0));
        rootPanel.add(header, BorderLayout.NORTH);
        environmentPanel = new JPanel();
        environmentPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        header.add(environmentPanel, BorderLayout.WEST);
        envLabel = new JLabel();
        envLabel.setText("Environment");
        environmentPanel.add(envLabel,
            new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        environmentComboBox = new JComboBox();
        final DefaultComboBoxModel defaultComboBoxModel1 = new DefaultComboBoxModel();
        defaultComboBoxModel1.addElement("Local");
        defaultComboBoxModel1.addElement("Remote");
        environmentComboBox.setModel(defaultComboBoxModel1);
        environmentPanel.add(environmentComboBox,
            new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        functionPanel = new JPanel();
        functionPanel.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        header.add(functionPanel, BorderLayout.CENTER);
        cloudFunctionLabel = new JLabel();
        cloudFunctionLabel.setText("Cloud Function");
        functionPanel.add(cloudFunctionLabel,
            new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        functionNameComboBox = new JComboBox();
        final DefaultComboBoxModel defaultComboBoxModel2 = new DefaultComboBoxModel();
        functionNameComboBox.setModel(defaultComboBoxModel2);
        functionPanel.add(functionNameComboBox,
            new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final Spacer spacer1 = new Spacer();
        functionPanel.add(spacer1,
            new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        bodyPanel = new JPanel();
        bodyPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(bodyPanel, BorderLayout.CENTER);
        eventPanel = new JPanel();
        eventPanel.setLayout(new BorderLayout(0, 0));
        bodyPanel.add(eventPanel,
            new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        eventJLabel = new JLabel();
        eventJLabel.setText("Event");
        eventPanel.add(eventJLabel, BorderLayout.NORTH);
        eventMessagePanel = new JPanel();
        eventMessagePanel.setLayout(new BorderLayout(0, 0));
        eventPanel.add(eventMessagePanel, BorderLayout.CENTER);
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        eventPanel.add(buttonPanel, BorderLayout.SOUTH);
        buttonPannel = new JPanel();
        buttonPannel.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        buttonPanel.add(buttonPannel,
            new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final Spacer spacer2 = new Spacer();
        buttonPannel.add(spacer2,
            new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        triggerButton = new JButton();
        triggerButton.setText("Trigger");
        buttonPannel.add(triggerButton,
            new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        saveButton = new JButton();
        saveButton.setHorizontalTextPosition(0);
        saveButton.setText("Save");
        buttonPannel.add(saveButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        resultPanel = new JPanel();
        resultPanel.setLayout(new BorderLayout(0, 0));
        bodyPanel.add(resultPanel,
            new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        resultJLabel = new JLabel();
        resultJLabel.setText("Result");
        resultPanel.add(resultJLabel, BorderLayout.NORTH);
        resultMessage = new JPanel();
        resultMessage.setLayout(new BorderLayout(0, 0));
        resultPanel.add(resultMessage, BorderLayout.CENTER);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }
}
