/*
 * Dialog that lists processes as "pid - name" and keeps the chosen ProcessBean for getResult. Row
 * i of the list is element i of processList, so validation maps the selection back by position.
 * Cancelling deletes the session with localSessionId through the SessionsCellManager.
 */
package com.huawei.profiler.view.pages.applicationtrace;

import com.huawei.profiler.core.common.ProfilingBundle;
import com.huawei.profiler.core.datasources.trace.bean.ProcessBean;
import com.huawei.profiler.view.sessions.SessionsCellManager;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;

import java.awt.Dimension;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChooseAppDialog extends DialogWrapper {
    private final List<ProcessBean> processList;
    private JBList<String> processItemList;
    private ProcessBean result;
    private final SessionsCellManager sessionsCellManager;
    private final long localSessionId;

    public ChooseAppDialog(@NotNull List<ProcessBean> processList, SessionsCellManager sessionsCellManager,
            long localSessionId) {
        super(true);
        this.localSessionId = localSessionId;
        this.processList = processList;
        this.sessionsCellManager = sessionsCellManager;
        init();
        setTitle(ProfilingBundle.message("choose.process"));
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        // Each entry is inserted at position i, so list row and processList index match;
        // doValidate relies on this. An empty processList gives an empty list.
        DefaultListModel<String> model = new DefaultListModel<>();
        for (int i = 0; i < processList.size(); i++) {
            ProcessBean process = processList.get(i);
            String pid = String.valueOf(process.getPid());
            String processName = process.getName();
            model.add(i, String.join(" - ", pid, processName));
        }
        processItemList = new JBList<>(model);
        processItemList.setCellRenderer(new DefaultListCellRenderer());
        // Preselects the first row; with an empty model JList ignores this, leaving no selection,
        // so doValidate blocks OK.
        processItemList.setSelectedIndex(0);
        JBScrollPane scrollPane = new JBScrollPane();
        scrollPane.setViewportView(processItemList);
        scrollPane.setPreferredSize(new Dimension(350, 500));
        return scrollPane;
    }

    /**
     * After the base class cancels the dialog, the session with localSessionId is removed from the
     * manager.
     */
    @Override
    public void doCancelAction() {
        super.doCancelAction();
        sessionsCellManager.deleteSession(localSessionId);
    }

    @Nullable
    @Override
    protected ValidationInfo doValidate() {
        // Records the selection; OK is blocked only while no process is selected. getResult stays
        // null until validation has run.
        int selectedIndex = processItemList.getSelectedIndex();
        if (selectedIndex < 0) {
            return new ValidationInfo(ProfilingBundle.message("choose.process"), processItemList);
        }
        // Safe to index processList because row i was built from element i in createCenterPanel.
        result = processList.get(selectedIndex);
        return null;
    }

    public ProcessBean getResult() {
        return result;
    }
}
