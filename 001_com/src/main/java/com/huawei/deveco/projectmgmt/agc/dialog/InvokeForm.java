package com.huawei.deveco.projectmgmt.agc.dialog;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.agc.exception.ParamException;
import com.huawei.deveco.projectmgmt.agc.model.InvokeProperty;
import com.huawei.deveco.projectmgmt.agc.model.InvokeToJson;
import com.huawei.deveco.projectmgmt.agc.util.CommonUtils;
import com.huawei.deveco.projectmgmt.agc.util.InvokeRegexUtil;
import com.huawei.deveco.projectmgmt.agc.util.JsonUtil;
import com.intellij.json.JsonLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.ui.EditorTextField;
import com.intellij.ui.components.JBScrollPane;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * invoke form panel
 */
public class InvokeForm {
    private final String[] methodScopes = {"POST", "PUT", "DELETE", "GET"};
    private final String[] invokeHeader = {"key", "value"};
    private static final String CONTENT_TYPE = "content-type";
    private static final String APPLICATION_JSON = "application/json";
    private static final String TERMINATE_EDIT_ON_FOCUS_LOST = "terminateEditOnFocusLost";
    /**
     * root panel
     */
    private JPanel invokePanel;
    private JTable headersTable;
    private JButton addHeader;
    private JButton delHeader;
    private JTextField pathInput;
    private JComboBox<String> methodCombo;
    private JRadioButton encodeRadioYes;
    private JTable queryTable;
    private JButton addQuery;
    private JButton delQuery;
    private JRadioButton encodeRadioNo;
    private JPanel bodyPanel;
    private JScrollPane headersScroll;
    private JScrollPane queryScroll;
    private Project project;
    private EditorTextField jsonEditorText;

    /**
     * constructed function
     *
     * @param project       current project info
     * @param invokeProperty invoke info
     */
    public InvokeForm(Project project, InvokeProperty invokeProperty) {
        this.project = project;
        $$$setupUI$$$();
        initPanel();
        if (invokeProperty == null) {
            setCacheInvokePropertyToForm();
        } else {
            setFormByProperty(invokeProperty);
        }
    }

    private void initPanel() {
        methodCombo.setModel(new DefaultComboBoxModel<>(methodScopes));

        initEncodeRadio();

        initHeader();

        initQuery();

        initBodyPanel();
    }

    private void setCacheInvokePropertyToForm() {
        ((DefaultTableModel) headersTable.getModel()).addRow(new Object[]{CONTENT_TYPE, APPLICATION_JSON});
        jsonEditorText.setText(JsonUtil.parseJSONString("{\"a\":\"b\"}"));
    }

    /**
     * set previous invoke properties to form
     *
     * @param property previous invoke info
     */
    private void setFormByProperty(InvokeProperty property) {
        if (!StringUtils.isEmpty(property.getPath())) {
            pathInput.setText(property.getPath());
        }
        if (!StringUtils.isEmpty(property.getHttpMethod())) {
            methodCombo.getModel().setSelectedItem(property.getHttpMethod());
        }
        if (property.getBase64Encoded() != null) {
            if (property.getBase64Encoded()) {
                encodeRadioYes.setSelected(true);
                encodeRadioNo.setSelected(false);
            } else {
                encodeRadioYes.setSelected(false);
                encodeRadioNo.setSelected(true);
            }
        }
        if (property.getHeaders() != null && !CollectionUtils.isEmpty(property.getHeaders().keySet())) {
            for (Map.Entry<String, String> headEntry : property.getHeaders().entrySet()) {
                ((DefaultTableModel) headersTable.getModel())
                    .addRow(new Object[]{headEntry.getKey(), headEntry.getValue()});
            }
        }

        if (property.getQueryStringParameters() != null
                && !CollectionUtils.isEmpty(property.getQueryStringParameters().keySet())) {
            for (Map.Entry<String, String> queryEntry : property.getQueryStringParameters().entrySet()) {
                ((DefaultTableModel) queryTable.getModel())
                    .addRow(new Object[]{queryEntry.getKey(), queryEntry.getValue()});
            }
        }

        if (!StringUtils.isEmpty(property.getBody())) {
            jsonEditorText.setText(property.getBody());
        }

    }

    private void initEncodeRadio() {
        encodeRadioYes.setSelected(false);
        encodeRadioNo.setSelected(true);
        encodeRadioYes.addActionListener(e -> {
            encodeRadioYes.setSelected(true);
            encodeRadioNo.setSelected(false);
        });
        encodeRadioNo.addActionListener(e -> {
            encodeRadioYes.setSelected(false);
            encodeRadioNo.setSelected(true);
        });
    }

    private void initHeader() {
        DefaultTableModel headerTableModel = new DefaultTableModel(null, invokeHeader);
        headersTable.setModel(headerTableModel);
        headersTable.putClientProperty(TERMINATE_EDIT_ON_FOCUS_LOST, Boolean.TRUE);
        addHeader.addActionListener(e -> {
            ((DefaultTableModel) headersTable.getModel()).addRow(new Object[] {});
        });
        delHeader.addActionListener(e -> {
            int[] selectRows = headersTable.getSelectedRows();
            CommonUtils.reverse(selectRows);
            for (int i : selectRows) {
                ((DefaultTableModel) headersTable.getModel()).removeRow(i);
            }
        });
    }

    /**
     * query table and button
     */
    private void initQuery() {
        DefaultTableModel queryTableModel = new DefaultTableModel(null, invokeHeader);
        queryTable.setModel(queryTableModel);
        queryTable.putClientProperty(TERMINATE_EDIT_ON_FOCUS_LOST, Boolean.TRUE);
        addQuery.addActionListener(e -> {
            ((DefaultTableModel) queryTable.getModel()).addRow(new Object[] {});
        });
        delQuery.addActionListener(e -> {
            int[] selectRows = queryTable.getSelectedRows();
            CommonUtils.reverse(selectRows);
            for (int i : selectRows) {
                ((DefaultTableModel) queryTable.getModel()).removeRow(i);
            }
        });
    }

    private void initBodyPanel() {
        jsonEditorText = new WiseFunctionJsonEditorFiled(JsonLanguage.INSTANCE, project,
            JsonUtil.parseJSONString(""));
        jsonEditorText.setPreferredSize(new Dimension(474, 200));
        bodyPanel.add(jsonEditorText);
    }

    public JPanel getInvokePanel() {
        return invokePanel;
    }

    /**
     * get invoke form params
     *
     * @return invoke form params
     * @throws ParamException user input is invalid
     */
    public JSONObject getInput() throws ParamException {
        // get form info
        InvokeProperty formInvokeProperty = getFormInvokeProperty();
        // check path for special symbols
        checkInvokeProperty(formInvokeProperty);
        String jsonStr = JSONObject.toJSONString(new InvokeToJson(formInvokeProperty));
        return JSONObject.parseObject(jsonStr);
    }

    /**
     * get invoke property from compose form
     *
     * @return invoke property
     * @throws ParamException user input is invalid
     */
    public InvokeProperty getFormInvokeProperty() throws ParamException {
        InvokeProperty formInvokeProperty = new InvokeProperty();
        String path = pathInput.getText();
        formInvokeProperty.setPath(path);
        formInvokeProperty.setBase64Encoded(encodeRadioYes.getModel().isSelected());
        formInvokeProperty.setHttpMethod(methodCombo.getModel().getSelectedItem().toString());
        String body = this.jsonEditorText.getText();
        if (!JsonUtil.isJson(body)) {
            throw new JSONException();
        }
        formInvokeProperty.setBody(body);
        formInvokeProperty.setHeaders(getMapFromTabale(headersTable));
        formInvokeProperty.setQueryStringParameters(getMapFromTabale(queryTable));
        return formInvokeProperty;
    }

    /**
     * check invoke property is valid
     * @param invokeProperty invoke property
     * @throws ParamException user input is invalid
     */
    public void checkInvokeProperty(InvokeProperty invokeProperty) throws ParamException {
        if (invokeProperty == null) {
            return;
        }
        // 只校验全路径
        checkInput(invokeProperty.getPath());
    }

    private Map<String, String> getMapFromTabale(JTable table) throws ParamException {
        int rowCount = table.getModel().getRowCount();
        Map<String, String> resultMap = new HashMap<>();
        for (int i = 0; i < rowCount; i++) {
            Object key = table.getModel().getValueAt(i, 0);
            if (key == null || StringUtils.isEmpty(key.toString())) {
                throw new ParamException(table == headersTable ? "key of headers is null." : "key of parameters is null.");
            }
            Object value = table.getModel().getValueAt(i, 1);
            resultMap.put(key.toString(), value == null ? "" : value.toString());
        }
        return resultMap;
    }

    private void checkInput(String input) throws ParamException {
        if (!StringUtils.isEmpty(input) && InvokeRegexUtil.existsSpecialSymbols(input)) {
            throw new ParamException("Input has a special symbol");
        }
    }

    private void createUIComponents() {
        this.headersScroll = new JBScrollPane();
        this.queryScroll = new JBScrollPane();
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        createUIComponents();
        invokePanel = new JPanel();
        invokePanel.setLayout(
            new FormLayout("fill:69px:noGrow,left:16px:noGrow,fill:474px:noGrow",
                "center:30px:noGrow,top:16px:noGrow,center:30px:noGrow,top:16px:noGrow,center:10px:noGrow,top:6px"
                    + ":noGrow,center:24px:noGrow,top:16px:noGrow,top:108px:noGrow,center:16px:noGrow,top:10px:noGrow,"
                    + "center:6px:noGrow,center:24px:noGrow,top:16px:noGrow,center:106px:noGrow,top:16px:noGrow,top:10p"
                    + "x:noGrow,center:6px:noGrow,center:200px:noGrow"));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(
            new FormLayout("fill:271px:noGrow,left:16px:noGrow,fill:80px:noGrow,left:16px:noGrow,fill:80px:noGrow",
                "center:24px:noGrow"));
        panel1.setMinimumSize(new Dimension(10, 24));
        panel1.setPreferredSize(new Dimension(10, 24));
        invokePanel.add(panel1, new CellConstraints(3, 7, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT,
            new Insets(0, 0, 0, 0)));
        addHeader = new JButton();
        addHeader.setMinimumSize(new Dimension(60, 24));
        addHeader.setPreferredSize(new Dimension(60, 24));
        addHeader.setText("添加");
        panel1.add(addHeader, new CellConstraints(3, 1, 1, 1, CellConstraints.FILL, CellConstraints.BOTTOM,
            new Insets(0, 0, 0, 0)));
        delHeader = new JButton();
        delHeader.setPreferredSize(new Dimension(60, 24));
        delHeader.setText("删除");
        panel1.add(delHeader, new CellConstraints(5, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.BOTTOM,
            new Insets(0, 0, 0, 0)));
        final JLabel label1 = new JLabel();
        label1.setText("body");
        invokePanel.add(label1, new CellConstraints(1, 19, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT,
            new Insets(0, 0, 0, 0)));
        bodyPanel = new JPanel();
        bodyPanel.setLayout(new BorderLayout(0, 0));
        bodyPanel.setPreferredSize(new Dimension(474, 200));
        invokePanel.add(bodyPanel, new CellConstraints(3, 19, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT,
            new Insets(0, 0, 0, 0)));
        final JLabel label2 = new JLabel();
        label2.setText("path");
        invokePanel.add(label2, new CellConstraints(1, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT,
            new Insets(0, 0, 0, 0)));
        pathInput = new JTextField();
        invokePanel.add(pathInput, new CellConstraints(3, 1, 1, 1, CellConstraints.FILL, CellConstraints.DEFAULT,
            new Insets(0, 0, 0, 0)));
        invokePanel.add(queryScroll, new CellConstraints(3, 15, 1, 1, CellConstraints.FILL, CellConstraints.FILL,
            new Insets(0, 0, 0, 0)));
        queryTable = new JTable();
        queryScroll.setViewportView(queryTable);
        final JPanel panel2 = new JPanel();
        panel2.setLayout(
            new FormLayout("fill:271px:noGrow,left:16px:noGrow,fill:80px:noGrow,left:16px:noGrow,fill:80px:noGrow",
                "center:24px:noGrow"));
        panel2.setMinimumSize(new Dimension(102, 30));
        panel2.setPreferredSize(new Dimension(102, 30));
        panel2.setRequestFocusEnabled(true);
        invokePanel.add(panel2, new CellConstraints(3, 13, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT,
            new Insets(0, 0, 0, 0)));
        addQuery = new JButton();
        addQuery.setPreferredSize(new Dimension(60, 24));
        addQuery.setText("添加");
        panel2.add(addQuery, new CellConstraints(3, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.BOTTOM,
            new Insets(0, 0, 0, 0)));
        delQuery = new JButton();
        delQuery.setPreferredSize(new Dimension(60, 24));
        delQuery.setText("删除");
        panel2.add(delQuery, new CellConstraints(5, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.BOTTOM,
            new Insets(0, 0, 0, 0)));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new FormLayout(
            "fill:69px:noGrow,left:16px:noGrow,fill:103px:noGrow,left:16px:noGrow,fill:57px:noGrow,left:16px"
                + ":noGrow,fill:110px:noGrow,left:16px:noGrow,fill:43px:noGrow,left:16px:noGrow,fill:38px:noGrow",
            "center:d:grow"));
        panel3.setPreferredSize(new Dimension(0, 30));
        invokePanel.add(panel3, new CellConstraints(1, 3, 3, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT,
            new Insets(0, 0, 0, 0)));
        final JLabel label3 = new JLabel();
        label3.setText("method");
        panel3.add(label3, new CellConstraints(1, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT,
            new Insets(0, 0, 0, 0)));
        methodCombo = new JComboBox();
        final DefaultComboBoxModel defaultComboBoxModel1 = new DefaultComboBoxModel();
        methodCombo.setModel(defaultComboBoxModel1);
        panel3.add(methodCombo, new CellConstraints(3, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT,
            new Insets(0, 0, 0, 0)));
        final JLabel label4 = new JLabel();
        label4.setText("base64Encoded");
        panel3.add(label4, new CellConstraints(7, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT,
            new Insets(0, 0, 0, 0)));
        encodeRadioYes = new JRadioButton();
        encodeRadioYes.setText("是");
        panel3.add(encodeRadioYes, new CellConstraints(9, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT,
            new Insets(0, 0, 0, 0)));
        encodeRadioNo = new JRadioButton();
        encodeRadioNo.setText("否");
        panel3.add(encodeRadioNo, new CellConstraints(11, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT,
            new Insets(0, 0, 0, 0)));
        final JLabel label5 = new JLabel();
        label5.setText("headers");
        invokePanel.add(label5, new CellConstraints(1, 7, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT,
            new Insets(0, 0, 0, 0)));
        final JLabel label6 = new JLabel();
        label6.setText("parameters");
        invokePanel.add(label6, new CellConstraints(1, 13, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT,
            new Insets(0, 0, 0, 0)));
        final JSeparator separator1 = new JSeparator();
        separator1.setBackground(new Color(-11447983));
        separator1.setForeground(new Color(-11447983));
        invokePanel.add(separator1, new CellConstraints(1, 5, 3, 1, CellConstraints.FILL, CellConstraints.FILL,
            new Insets(0, 0, 0, 0)));
        final JSeparator separator2 = new JSeparator();
        separator2.setBackground(new Color(-11447983));
        separator2.setForeground(new Color(-11447983));
        invokePanel.add(separator2, new CellConstraints(1, 11, 3, 1, CellConstraints.FILL, CellConstraints.FILL,
            new Insets(0, 0, 0, 0)));
        final JSeparator separator3 = new JSeparator();
        separator3.setBackground(new Color(-11447983));
        separator3.setForeground(new Color(-11447983));
        invokePanel.add(separator3, new CellConstraints(1, 17, 3, 1, CellConstraints.FILL, CellConstraints.FILL,
            new Insets(0, 0, 0, 0)));
        invokePanel.add(headersScroll, new CellConstraints(3, 9, 1, 1, CellConstraints.FILL, CellConstraints.FILL,
            new Insets(0, 0, 0, 0)));
        headersTable = new JTable();
        headersScroll.setViewportView(headersTable);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return invokePanel;
    }

}
