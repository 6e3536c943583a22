/*
 * Keeps the recording controls of a profiling page's title bar and the record-status area shown in
 * its foot panel. The owning view passes in the toolbar and foot panels, and the record button,
 * type combo box, session info and start action are set later through the IRecordPage setters. A
 * run builds a fresh UIHandler through initRecordStatusPanel (first call only) or
 * resetRecordButton. startRecord then enlarges the foot panel and starts the one-second clock, and
 * stopRecord stops it. Failures go through exception, which restores the record button and shows a
 * dialog, while killRecordTask disables the controls and asks each RecordListener on the button to
 * stop.
 */
package com.huawei.profiler.view.pages;

import com.huawei.profiler.core.action.record.ICreateRecordView;
import com.huawei.profiler.core.action.record.IRecordPage;
import com.huawei.profiler.core.action.record.RecordStartAction;
import com.huawei.profiler.core.common.ProfilingBundle;
import com.huawei.profiler.core.session.SessionInfo;
import com.huawei.profiler.core.session.SessionsType;
import com.huawei.profiler.core.session.cell.SessionsCell;
import com.huawei.profiler.core.utils.LogPrinter;
import com.huawei.profiler.thirdpart.views.layout.chartview.cpu.RecordListener;
import com.huawei.profiler.thirdpart.views.layout.dialog.SampleDialog;
import com.huawei.profiler.view.common.dialog.ProcessPopup;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * 标题栏中的组件在这个类中维护
 */
public class ExtComponents implements IRecordPage {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(ExtComponents.class);
    private JPanel customToolBar;
    private JPanel footPanel;
    private JButton recordButton;
    private JBPanel jPanel;
    private JComboBox<String> recordTypeBox;
    private UIHandler uiHandler;
    /**
     * Lets initRecordStatusPanel build the status area only on its first call; after that, only
     * resetRecordButton rebuilds it.
     */
    private boolean isFirstinitRecord = true;
    /**
     * exception clears this flag, and killRecordTask reads it to decide whether the record
     * listeners must be stopped.
     */
    private boolean isRecording = false;
    private SessionInfo sessionInfo;
    private final SessionsCell sessionsCell;
    private ICreateRecordView iCreateRecordView;
    private ProcessPopup processPopup;
    private RecordStartAction startAction;
    private SessionsType sessionsType;

    /**
     * 构造函数
     *
     * @param customToolBar customToolBar
     * @param footPanel footPanel
     * @param sessionsCell sessionsCell
     */
    public ExtComponents(JPanel customToolBar, JPanel footPanel, SessionsCell sessionsCell) {
        this.customToolBar = customToolBar;
        this.footPanel = footPanel;
        this.sessionsCell = sessionsCell;
        // Replaces whatever layout the caller gave the toolbar, so components added through add
        // are laid out by GridBagLayout.
        customToolBar.setLayout(new GridBagLayout());
    }

    @Override
    public SessionsCell getSessionsCell() {
        return sessionsCell;
    }

    @Override
    public void setRecordButton(JButton recordButton) {
        this.recordButton = recordButton;
    }

    @Override
    public void setRecordTypeBox(JComboBox<String> recordTypeBox) {
        this.recordTypeBox = recordTypeBox;
    }

    @Override
    public void setSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    @Override
    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    @Override
    public void refreshCustomToolBar() {
        customToolBar.removeAll();
        // Calling updateUI after clearing makes the emptied toolbar repaint with the current look
        // and feel.
        customToolBar.updateUI();
    }

    @Override
    public void removeAll() {
        customToolBar.removeAll();
    }

    @Override
    public void add(Component component) {
        customToolBar.add(component);
    }

    @Override
    public void initRecordStatusPanel() {
        // Later calls do nothing, so a status area that is already built is not thrown away when
        // the page is reused.
        if (isFirstinitRecord) {
            reset();
            isFirstinitRecord = false;
        }
    }

    /**
     * Empties the foot panel, puts a new panel with no layout manager into it, and swaps in a
     * fresh UIHandler so the elapsed-time counters start again from zero.
     */
    private void reset() {
        footPanel.removeAll();
        // A height of 0 collapses the status area until startRecord raises it to 100, which is
        // enough for the three label rows at y 0, 30 and 60.
        footPanel.setPreferredSize(new Dimension(400, 0));
        jPanel = new JBPanel(null);
        footPanel.add(jPanel);
        // The old handler's timer must be stopped first; otherwise it would keep firing and
        // updating labels that are no longer shown.
        if (uiHandler != null) {
            uiHandler.timer.stop();
        }
        uiHandler = new UIHandler(jPanel);
    }


    /**
     * 开始录制性能数据
     */
    public void startRecord() {

        // Needs uiHandler and sessionInfo to be set beforehand, through initRecordStatusPanel or
        // resetRecordButton and through setSessionInfo; if either is null this throws
        // NullPointerException.
        footPanel.setPreferredSize(new Dimension(400, 100));
        uiHandler.updateRecordStatus(sessionInfo.getSessionsType());
    }

    /**
     * 失败提示弹窗
     *
     * @param message 提示信息
     */
    public void exception(String message) {
        // Restores the button and rebuilds the status area before the dialog appears, and the
        // rebuild also stops the running clock.
        resetRecordButton();
        if (isRecording) {
            isRecording = false;
        }
        if (sessionInfo != null) {
            // The session type description is appended straight to the message with no separator;
            // when there is no session info, no dialog is shown.
            String tips = message.concat(sessionInfo.getSessionsType().getDescription());
            new SampleDialog(ProfilingBundle.message("Failed"), tips).show();
        }

    }

    /**
     * stopRecord
     */
    public void stopRecord() {
        // Only stops the clock, so the last elapsed time stays on screen until the next reset.
        uiHandler.timer.stop();
    }

    @Override
    public JButton getRecordButton() {
        return recordButton;
    }

    /**
     * resetRecordButton
     */
    public void resetRecordButton() {
        if (recordButton != null) {
            recordButton.setEnabled(true);
            recordButton.setText(ProfilingBundle.message("Record"));
        }
        // Runs even when no button has been set, so this method always rebuilds the status area.
        reset();
    }

    /**
     * 更新进度条
     *
     * @param processPercent processPercent
     */
    public void updateProcessBar(int processPercent) {
        // invokeAndWait runs the popup work on the UI thread and blocks the caller until it
        // finishes. The popup is created once, shown again if hidden, and closed only when the
        // percent is exactly 100. For example, 99 then 100 shows 99 and then closes the popup,
        // while a jump from 99 to 101 leaves it open.
        ApplicationManager.getApplication().invokeAndWait(() -> {
            if (processPopup == null) {
                processPopup = new ProcessPopup();
            }
            if (!processPopup.isShown()) {
                processPopup.popup();
            }
            processPopup.setProcessPercent(String.valueOf(processPercent));
            if (processPercent == 100) {
                processPopup.closePopup();
            }
        });
    }

    @Override
    public void setVisible(boolean isVisible) {
        customToolBar.setVisible(isVisible);
    }

    @Override
    public void setRecordView(ICreateRecordView iRecordView) {
        this.iCreateRecordView = iRecordView;
    }

    /**
     * createProfilingPage
     */
    public void createProfilingPage() {
        if (iCreateRecordView != null) {
            iCreateRecordView.createProfilingPage();
        }
    }

    @Override
    public void setFootPanelVisible(boolean isVisible) {
        footPanel.setVisible(isVisible);
    }

    @Override
    public boolean isRecording() {
        return isRecording;
    }

    @Override
    public void setRecording(boolean isRecording) {
        this.isRecording = isRecording;
    }

    @Override
    public RecordStartAction getStartAction() {
        return startAction;
    }

    @Override
    public void setStartAction(RecordStartAction startAction) {
        this.startAction = startAction;
    }

    @Override
    public SessionsType getSessionsType() {
        return sessionsType;
    }

    @Override
    public void setSessionsType(SessionsType sessionsType) {
        this.sessionsType = sessionsType;
    }

    @Override
    public void killRecordTask() {
        // Both controls must be present; otherwise nothing is disabled and nothing is stopped.
        if (recordButton == null || recordTypeBox == null) {
            LOGGER.info("RecordButton || RecordTypeComboBox is null");
            return;
        }
        // The controls are disabled even when no recording is running, so a new run cannot be
        // started while the task is being killed.
        recordButton.setEnabled(false);
        recordTypeBox.setEnabled(false);
        if (!isRecording()) {
            return;
        }
        // Recording is stopped through whichever mouse listeners on the button are RecordListener
        // instances; listeners of any other type are skipped.
        for (MouseListener listener : recordButton.getMouseListeners()) {
            if (listener instanceof RecordListener) {
                ((RecordListener) listener).stopRecord();
            }
        }
    }

    @Override
    public JPanel getCustomToolBar() {
        return customToolBar;
    }

    /**
     * Fills the panel created by reset with status, duration and type labels, and counts elapsed
     * recording time in whole seconds.
     */
    private static class UIHandler {
        private JBLabel statusKey = new JBLabel(ProfilingBundle.message("Status"));
        private JBLabel durationKey = new JBLabel(ProfilingBundle.message("Duration"));
        private JBLabel typeKey = new JBLabel(ProfilingBundle.message("Type"));
        private JBLabel recordingValue = new JBLabel(ProfilingBundle.message("Recording"));
        private JBLabel timeValue = new JBLabel(ProfilingBundle.message("RecordTime"));
        private JBLabel typeValue = new JBLabel();
        private JPanel jPanel;
        private Timer timer;
        /**
         * These counters start at zero for each new handler; timer.restart does not reset them.
         */
        private int hours = 0;
        private int minutes = 0;
        private int seconds = 0;

        /**
         * 构造器
         *
         * @param jPanel jPanel
         */
        public UIHandler(JPanel jPanel) {
            this.jPanel = jPanel;
            // A Swing Timer with a 1000 ms delay; its listener runs on the event dispatch thread,
            // so the label updates need no extra hand-off.
            timer = new Timer(1000, this::actionPerformed);
        }

        private void actionPerformed(ActionEvent actionEvent) {
            // The current count is shown before it is incremented, so the first tick, one second
            // after the start, displays 00:00:00. Seconds roll over at 60 into minutes, and
            // minutes at 60 into hours: after showing 00:00:59 the counters become 0 h 1 m 0 s.
            // Because seconds goes back to 0 on reaching 60, this check is true on every tick.
            if (seconds <= 59) {
                timeValue.setText(" " + String.format(Locale.ENGLISH, "%02d", hours) + ":"
                        + String.format(Locale.ENGLISH, "%02d", minutes) + ":"
                        + String.format(Locale.ENGLISH, "%02d", seconds));
                seconds++;
                if (seconds > 59) {
                    seconds = 0;
                    minutes++;
                    if (minutes > 59) {
                        minutes = 0;
                        hours++;
                    }
                }
            }
        }

        /**
         * updateRecordStatus
         *
         * @param sessionsType sessionsType
         */
        public void updateRecordStatus(SessionsType sessionsType) {
            jPanel.removeAll();
            jPanel.add(statusKey);
            jPanel.add(durationKey);
            jPanel.add(typeKey);
            jPanel.add(recordingValue);
            jPanel.add(timeValue);
            // Only the two recording types get a caption; any other type shows the literal text
            // null.
            switch (sessionsType) {
                case SAMPLE_PERF_RECORD:
                    typeValue.setText("Sample Perf Data");
                    break;
                case APP_TRACE_RECORD:
                    typeValue.setText("Trace App Calls");
                    break;
                default:
                    typeValue.setText("null");
                    break;
            }
            jPanel.add(typeValue);
            setLabelAttribute();
            // restart cancels any pending tick, so the next update comes a full second after this
            // call.
            timer.restart();
        }

        private void setLabelAttribute() {
            // The panel has no layout manager, so each label needs explicit bounds to appear. Keys
            // sit at x 100 and values at x 170, in rows 30 pixels apart, and the type value is 200
            // wide to fit its caption.
            statusKey.setBounds(100, 0, 70, 20);
            recordingValue.setBounds(170, 0, 70, 20);
            durationKey.setBounds(100, 30, 70, 20);
            timeValue.setBounds(170, 30, 70, 20);
            typeKey.setBounds(100, 60, 70, 20);
            typeValue.setBounds(170, 60, 200, 20);
        }
    }
}
