/*
 * Finds routers by running findDev.js with node and lets the user choose one of them in a modal
 * single-selection table. Discovery runs synchronously while the constructor builds the GUI. The
 * JSON output becomes a RouterDevice list plus Name/IP table rows, kept in the same order so a
 * selected row index maps straight to a router. On OK, the chosen router is wrapped in a
 * one-element RouterDeviceFutures, which callers read with getDeviceFutures after showAndGet
 * returns true.
 */
package com.huawei.deveco.debugger.hos.deployment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.tools.idea.run.editor.HelpHandler;
import com.google.wireless.android.sdk.stats.AdbAssistantStats;
import com.huawei.deveco.debugger.hos.utils.PathUtils;
import com.huawei.deveco.debugger.hos.utils.ProcessHelpUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.ui.ScrollPaneFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

import org.jetbrains.annotations.Nullable;

/**
 * This class manages the components (table, scroll pane) for router dialog
 */
public class RouterDeviceDialog extends DialogWrapper implements HelpHandler {
    /**
     * Row i of the table and element i of this list describe the same router; parseJSONArray fills
     * both together.
     */
    private List<RouterDevice> myRouterList = new ArrayList<>();
    private JScrollPane myScrollPane;

    private RouterDeviceTable myRouterTable;
    private RouterDeviceTableModel myTableModel;
    /**
     * Keeps its last value when the selection is cleared, because a row of -1 fails the bounds
     * check; OK is disabled in that case.
     */
    private RouterDevice mySelectedRouterDevice;

    private RouterDeviceFutures deviceFutures;
    /**
     * Passed to ProcessHelpUtil.executeCommand together with the command that runs findDev.js.
     */
    private String myExecutePath;

    public RouterDeviceDialog(Project project, String path) {
        super(project, true);
        myExecutePath = path;
        // Must come before the listener is registered, because it creates myRouterTable.
        initGUI();
        myRouterTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent event) {
                RouterDeviceDialog.this.getOKAction().setEnabled(RouterDeviceDialog.this.myRouterTable.getSelectedRowCount() != 0);
                int row = RouterDeviceDialog.this.myRouterTable.getSelectedRow();
                // The bounds check keeps the selected row inside myRouterList, so an out-of-range
                // row leaves the stored router unchanged.
                if (0 <= row && row < RouterDeviceDialog.this.myRouterList.size()) {
                    RouterDeviceDialog.this.mySelectedRouterDevice = RouterDeviceDialog.this.myRouterList.get(row);
                }
            }
        });

        this.setTitle("Select Router"); // Set title

        this.setModal(true);
        this.init();
    }

    private void initGUI() {
        myRouterTable = new RouterDeviceTable();
        List<String> title = new ArrayList<>();
        title.add("Name");
        title.add("IP Address");
        List<List<Object>> tableData = parseJSONArray();

        myTableModel = new RouterDeviceTableModel(tableData, title);
        myRouterTable.setModel(myTableModel);
        myRouterTable.setRowHeight(30);
        myRouterTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        RouterDeviceDialog.MyTableCellRenderer myTableCellRenderer = new RouterDeviceDialog.MyTableCellRenderer();
        myTableCellRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        // Columns are found by header text, so these names must match the titles added above;
        // JTable.getColumn throws IllegalArgumentException for an unknown name.
        myRouterTable.getColumn("Name").setCellRenderer(myTableCellRenderer);
        myRouterTable.getColumn("IP Address").setCellRenderer(myTableCellRenderer);
        myRouterTable.setSelectionBackground(new Color(30, 144, 255));
        myScrollPane = ScrollPaneFactory.createScrollPane(myRouterTable);
        myScrollPane.setBorder(BorderFactory.createTitledBorder("Available Routers"));
    }

    private List<List<Object>> parseJSONArray() {
        List<List<Object>> data = new ArrayList<>();
        Optional<List<String>> strList = executeJSFileCommand();
        // Use the findDev.js file to obtain the list of router devices
        if (strList.isEmpty() || strList.get().size() == 0) {
            return data;
        }
        // Skip the first output line before parsing the JSON
        strList.get().remove(0);
        String[] res = new String[strList.get().size()];
        strList.get().toArray(res);
        // The remaining lines are joined with no separator, so JSON split across several output
        // lines is parsed as one array.
        String deviceStr = String.join("", res);
        JSONArray jsonArray = JSON.parseArray(deviceStr);
        // Output that does not parse to a non-empty array leaves the table empty.
        if (jsonArray == null || jsonArray.size() == 0) {
            return data;
        }
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject deviceInfo = jsonArray.getJSONObject(i);
            String ip = deviceInfo.get("ip").toString();
            String name = deviceInfo.get("name").toString();
            String uuid = deviceInfo.get("udid").toString();
            RouterDevice device = new RouterDevice(name, ip, uuid);
            // Each router and its table row are added in the same iteration, which keeps row
            // indexes and list indexes aligned.
            myRouterList.add(device);

            List<Object> rowList = new ArrayList<>();
            rowList.add(name);
            rowList.add(ip);
            data.add(rowList);
        }
        return data;
    }

    private Optional<List<String>> executeJSFileCommand() {
        ArrayList<String> result = new ArrayList<>();
        String nodeHome = PathUtils.getNodePath();
        if (nodeHome == null) {
            // An empty list makes parseJSONArray return an empty table.
            return Optional.of(result);
        }
        String nodePath = Paths.get(nodeHome, "node").toString();
        if (nodePath == null) {
            return Optional.of(result);
        }
        // The node path is quoted so a path with spaces stays one argument.
        final String command = String.format(Locale.ENGLISH, "\"%s\" findDev.js", nodePath);
        // result is handed to ProcessHelpUtil and returned after the command; parseJSONArray
        // treats its entries as output lines.
        ProcessHelpUtil processUtil = new ProcessHelpUtil(result);
        processUtil.executeCommand(command, myExecutePath);
        return Optional.of(result);
    }

    /**
     * @return device: Returns the selected device information.
     */
    public RouterDeviceFutures getDeviceFutures() {
        // Null until OK is pressed.
        return deviceFutures;
    }

    private static class MyTableCellRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 2191814191810796471L;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // Clearing the border drops the outline the default renderer draws around a focused
            // cell.
            setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            return this;
        }
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());

        // myScrollPane contains all the components
        mainPanel.add(myScrollPane, BorderLayout.CENTER);
        return mainPanel;
    }

    @Nullable
    @Override
    protected String getDimensionServiceKey() {
        return "select.router.dialog";
    }

    @Nullable
    @Override
    protected ValidationInfo doValidate() {
        return null;
    }

    @Override
    protected void doOKAction() {
        List<RouterDevice> list = new ArrayList<>();
        // OK is only enabled while a row is selected, so in normal use this list holds the chosen
        // router.
        list.add(mySelectedRouterDevice);
        this.deviceFutures = new RouterDeviceFutures(list);
        super.doOKAction();
    }

    @Override
    protected void doHelpAction() {
        this.launchDiagnostics(AdbAssistantStats.Trigger.DONT_SEE_DEVICE);
    }

    @Override
    protected void createDefaultActions() {
        super.createDefaultActions();
        // OK starts disabled and is enabled by the selection listener once a row is chosen.
        this.myOKAction.setEnabled(false);
    }

    public void launchDiagnostics(AdbAssistantStats.Trigger trigger) {

    }
}
