/*
 * Builds the record controls shown on the CPU item's action bar: an icon, a combo box that chooses
 * "Sample Perf Data" or "Trace App Calls", and a Record button. The constructor calls setupUI
 * first because the later steps use the box and button it creates, then fills a new ProcessInfo
 * with the current session's process name. initComponents orders the box items and sets enabled
 * state and button text from the action bar's session type, recording flag and session cell. The
 * button and box are registered on the action bar, and a RecordListener on the button holds the
 * box, process info and item view.
 */
package com.huawei.profiler.thirdpart.views.layout.chartview.cpu;

import com.huawei.profiler.BgColorUtil;
import com.huawei.profiler.core.action.record.IRecordPage;
import com.huawei.profiler.core.common.ProfilingBundle;
import com.huawei.profiler.core.device.process.entity.ProcessInfo;
import com.huawei.profiler.core.session.SessionManager;
import com.huawei.profiler.thirdpart.views.layout.chartview.ItemsView;

import java.awt.FlowLayout;
import java.util.Objects;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * Cpu模块扩展动作组件
 */
public class CpuExtActionView {
    private JPanel rootPanel;

    private JComboBox<String> recordTypeBox;

    private JButton recordButton;

    private final ItemsView parent;

    private final ProcessInfo processInfo;

    private CpuDetailItemView itemView;

    public CpuExtActionView(@NotNull ItemsView parent, @NotNull CpuDetailItemView itemView) {
        this.itemView = itemView;
        this.parent = parent;
        setupUI();
        processInfo = new ProcessInfo();
        // Reads the process name of the session bound to the item view's bottom panel.
        String processName = SessionManager.getInstance().getSessionInfo(
                        itemView.getBottomPanel().getLocalSessionId())
                .getProcessInfo()
                .getProcessName();
        processInfo.setProcessName(processName);
        initComponents();
        initContent();
        rootPanel.setBackground(BgColorUtil.BACKGROUND_COLOR);
    }

    private void initComponents() {
        recordTypeBox.setName("cpuComboBoxType");
        // When a session type is already set, that type's entry is added first so it becomes the
        // selected item.
        if (Objects.nonNull(parent.getActionBar().getSessionsType())
                || parent.getActionBar().isRecording()) {
            switch (parent.getActionBar().getSessionsType()) {
                case SAMPLE_PERF_RECORD:
                    recordTypeBox.addItem("Sample Perf Data");
                    recordTypeBox.addItem("Trace App Calls");
                    break;
                case APP_TRACE_RECORD:
                    recordTypeBox.addItem("Trace App Calls");
                    recordTypeBox.addItem("Sample Perf Data");
                    break;
                default:
                    recordTypeBox.addItem(null);
                    break;
            }
        } else {
            // With no session type and no recording, perf sampling is listed first and selected.
            recordTypeBox.addItem("Sample Perf Data");
            recordTypeBox.addItem("Trace App Calls");
        }
        recordButton.setOpaque(false);
        // While recording, the type cannot be changed and the button offers Stop.
        if (parent.getActionBar().isRecording()) {
            recordTypeBox.setEnabled(false);
            recordButton.setText(ProfilingBundle.message("Stop"));
        }
        // A session cell that is no longer alive disables both controls.
        if (!parent.getActionBar().getSessionsCell().isAlive()) {
            recordTypeBox.setEnabled(false);
            recordButton.setEnabled(false);
        }
        jButtonRecordAddListener();
    }

    private void jButtonRecordAddListener() {
        IRecordPage extComponents = parent.getActionBar();
        // Storing the button and box on the action bar lets RecordListener and other code reach
        // the same controls through IRecordPage.
        extComponents.setRecordButton(recordButton);
        extComponents.setRecordTypeBox(recordTypeBox);
        recordButton.addMouseListener(new RecordListener(recordTypeBox, processInfo, extComponents, itemView));
    }

    private void initContent() {
        // Shows the chart unfolded and tells the observer it was unfolded; CpuDetailItemView.init
        // must already have built both.
        itemView.getChart().setFold(false);
        itemView.getChartObserver().setChartFold();
    }

    public JPanel getRootPanel() {
        return rootPanel;
    }

    /**
     * Builds the panel with the icon, the record type box and the record button.
     */
    private void setupUI() {
        JPanel panel = new JPanel();
        rootPanel = panel;
        panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        JLabel label = new JLabel();
        // The icon is loaded from a classpath resource next to this class.
        label.setIcon(new ImageIcon(getClass().getResource("/icons/icon_light_moreaction_20_nor.png")));
        label.setText("");
        panel.add(label);
        JComboBox box = new JComboBox();
        recordTypeBox = box;
        box.setEnabled(true);
        panel.add(box);
        JButton button = new JButton();
        recordButton = button;
        button.setEnabled(true);
        button.setText("Record");
        panel.add(button);
    }

    /**
     * Returns the root component of the form.
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }
}
