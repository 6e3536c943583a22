/*
 * Live application-profiling page. The constructor builds a placeholder panel, records a trace
 * point and runs a ProfilingStartAction through a ProfilingActionTask. updateResultUi either
 * resumes the existing ProfilerChartsView or builds a new one with a view per plugin monitor item.
 * moveToBack pauses the chart while the session is alive and tears it down once it is not, and
 * moveToFront reruns a start action for the same session. The isFirst flag links these calls: the
 * first moveToFront is skipped, and updateResultUi registers the session cell only if it runs
 * before that first moveToFront. Three zoom buttons step a shared scale and push it into the
 * chart's time standard.
 */
package com.huawei.profiler.view.pages.applicationtrace;

import com.huawei.profiler.BgColorUtil;
import com.huawei.profiler.core.action.ProfilingActionTask;
import com.huawei.profiler.core.action.ProfilingStartAction;
import com.huawei.profiler.core.action.params.AppProfilingParams;
import com.huawei.profiler.core.chart.modle.ChartStandard;
import com.huawei.profiler.core.plugin.monitor.ProfilerMonitorItem;
import com.huawei.profiler.core.plugin.service.PlugManager;
import com.huawei.profiler.core.session.SessionHelper;
import com.huawei.profiler.core.session.SessionInfo;
import com.huawei.profiler.core.utils.LogPrinter;
import com.huawei.profiler.core.utils.trace.TraceUtils;
import com.huawei.profiler.thirdpart.views.layout.chartview.ProfilerChartsView;
import com.huawei.profiler.view.pages.ProfilingBaseView;
import com.huawei.profiler.view.pages.event.ChartEvent;
import com.huawei.profiler.view.sessions.LiveSessionManager;
import com.huawei.profiler.view.sessions.SessionsCellManager;
import com.intellij.execution.runners.ExecutionUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.OptionalLong;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 应用Profiling页面
 *
 */
public class AppProfilingView extends ProfilingBaseView<AppProfilingParams> {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(AppProfilingView.class);

    /**
     * Milliseconds added to the current time when buildSessionCell stamps the cell's start time.
     */
    private static final int VIEW_START_DELAY = 1000;

    /**
     * Zoom bounds and step: segmentFunc moves the scale by minScale (200) and clamps it to [200,
     * 60000], and reset restores defaultScale (3000).
     */
    private final int minScale = 200;
    private final int maxScale = 60000;
    private final int defaultScale = 3000;

    /**
     * Shared by the start action in the constructor and the restart in moveToFront, which reuses
     * its local session id.
     */
    private final AppProfilingParams uiParams;
    private JPanel rootPanel;
    /**
     * Null until updateResultUi first builds it, and set back to null by moveToBack once the
     * session is no longer alive; stopProfiling and fixTime expect it to be set.
     */
    private ProfilerChartsView profilerView;

    /**
     * Current zoom scale; only the three zoom listeners change it.
     */
    private volatile int scale = defaultScale;

    /**
     * Lets stopProfiling run its teardown at most once; nothing resets it.
     */
    private volatile boolean isStop = false;
    /**
     * True from construction until the first moveToFront; updateResultUi registers the session
     * only while it is true.
     */
    private volatile boolean isFirst;

    /**
     * Order matters here: setupUI must create rootPanel before it is handed to the base class and
     * coloured, and uiParams must exist before the start action that carries it is built.
     */
    public AppProfilingView(SessionInfo sessionInfo, SessionsCellManager sessionsCellManager) {
        super(sessionInfo, sessionsCellManager);
        setupUI();
        super.setRootPanel(rootPanel);
        rootPanel.setBackground(BgColorUtil.BACKGROUND_COLOR);
        isFirst = true;
        uiParams = new AppProfilingParams();
        ProfilingStartAction profilingStartAction = new ProfilingStartAction(uiParams, this, sessionInfo);
        trace();
        LOGGER.info("start trace end");
        new ProfilingActionTask(profilingStartAction).execute();
        LOGGER.info("start exec");
        // Zoom listeners are attached only here, once per view; attaching them again would apply
        // several zoom steps per click.
        initZoomEvent();
    }

    private void trace() {
        TraceUtils.trace("startProfiling", null);
    }

    @Override
    protected void prepareParams(AppProfilingParams uiParams) {
        super.prepareParams(uiParams);
    }

    @Override
    public void stopProfiling(boolean isFocus) {
        // isStop is set before any teardown, so even if ending the session fails, a second call
        // still returns here.
        if (isStop) {
            return;
        }

        isStop = true;

        killRecordTask();

        profilerView.getPublisher().stopRefresh();

        // On failure the method returns after recording and refreshing have already stopped, and
        // the item list is left unchanged.
        boolean isEnd = SessionHelper.endSession(sessionInfo.getLocalSessionId());
        if (!isEnd) {
            LOGGER.warn("end session error!");
            return;
        }

        if (!isFocus) {
            profilerView.getItemsView().backToTotalList();
        }
    }

    @Override
    public void deleteProfiling() {
        SessionHelper.deleteLocalSessionData(sessionInfo.getLocalSessionId());
    }

    @Override
    public void moveToBack() {
        // While the session is alive the chart is kept and only its observers are disabled, so
        // updateResultUi can re-enable them. Otherwise the chart is cleared, released and removed
        // from the panel, and updateResultUi builds a new one.
        if (sessionsCell.isAlive()) {
            // 停止画图
            profilerView.getPublisher().getObservers().forEach(it -> it.setEnabled(false));
        } else {
            if (profilerView != null) {
                // 正常结束
                profilerView.clearChartsView();
                profilerView = null;
            }
            rootPanel.removeAll();
        }
    }

    @Override
    public void exception(String message) {
        super.exception(message);
        LOGGER.info("AppProfilingView.exception execute");
        sessionsCellManager.enableSessionBtn(true);
    }

    @Override
    public void moveToFront() {
        // The first call is skipped because the constructor already ran a start action. Later
        // calls run a new action bound to the existing local session id.
        if (isFirst) {
            isFirst = false;
            return;
        }
        // 重新设置主页面对象
        new ProfilingActionTask(
            new ProfilingStartAction(uiParams, this, sessionInfo), OptionalLong.of(uiParams.getLocalSessionId()))
            .execute();
        // 重新画图
        rootPanel.updateUI();
    }

    @Override
    public void updateResultUi(AppProfilingParams param) {
        LOGGER.info("updateResultUi start");
        // An alive session reuses the current chart and re-enables the observers that moveToBack
        // disabled. Otherwise a new chart is built from param, with one view per plugin monitor
        // item for this session id.
        if (sessionsCell.isAlive()) {
            // 继续画图
            profilerView.getPublisher().getObservers().forEach(it -> it.setEnabled(true));
        } else {
            // 重新构造画图面板
            profilerView =
                new ProfilerChartsView(false, param, getToolBar(), sessionsCellManager);

            // 加载插件
            List<ProfilerMonitorItem> profilerMonitorItems =
                PlugManager.getInstance().getProfilerMonitorItemList(param.getLocalSessionId());
            // 根据插件参数添加View
            profilerMonitorItems.forEach(item -> {
                profilerView.addMonitorItemView(item);
            });

            profilerView.setStop(true);
        }
        // Both paths reset the item list, refresh, and add the chart to rootPanel. rootPanel uses
        // BorderLayout, so an add with no constraint puts the chart in the center slot that
        // setupUI's label held.
        profilerView.getItemsView().backToTotalList();
        profilerView.getPublisher().refresh();
        rootPanel.add(profilerView);

        // Only while isFirst holds: mark the cell live, count it in the project's live sessions,
        // show loading and add this view to the manager.
        if (isFirst) {
            buildSessionCell();
            profilerView.showLoading();
            sessionsCellManager.addNewSession(this);
        }

        sessionsCellManager.enableSessionBtn(true);

        // 设置图标
        ApplicationManager.getApplication().invokeLater(() -> {
            Project project = sessionsCellManager.getHomePageTasks().getProject();
            ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow("Profiler");
            toolWindow.setIcon(ExecutionUtil.getLiveIndicator(toolWindow.getIcon()));
        });

        LOGGER.info("updateResultUi end");
    }

    private void buildSessionCell() {
        sessionsCell.setAlive(true);
        LiveSessionManager.getInstance().addLiveSessionCount(sessionsCellManager.getHomePageTasks().getProject());
        sessionsCell.setDeviceName(sessionInfo.getDeviceIPPortInfo().getDeviceName());
        sessionsCell.setAppName(sessionInfo.getProcessInfo().getProcessName());
        // For example, a clock reading of 10,000 ms gives a start time of 11,000 ms.
        sessionsCell.setStartTime(System.currentTimeMillis() + VIEW_START_DELAY);
    }

    /**
     * Zoom in and out start enabled; the reset button keeps whatever state the base class gave it
     * until the scale leaves 3000.
     */
    private void initZoomEvent() {
        getZoomOutBtn().addMouseListener(new ZoomOutBtnMouseListener());
        getZoomOutBtn().setEnabled(true);
        getZoomInBtn().addMouseListener(new ZoomInBtnMouseListener());
        getZoomInBtn().setEnabled(true);
        getResetZoomBtn().addMouseListener(new ZoomRestBtnMouseListener());
    }

    /**
     * Button state for scale == defaultScale: both directions are allowed and reset is disabled.
     */
    private void resetBtn() {
        getZoomOutBtn().setEnabled(true);
        getZoomInBtn().setEnabled(true);
        getResetZoomBtn().setEnabled(false);
    }

    /**
     * At 3000 this does nothing; at any other scale it turns all three buttons on.
     */
    private void enableBtn() {
        if (scale != defaultScale) {
            getZoomOutBtn().setEnabled(true);
            getZoomInBtn().setEnabled(true);
            getResetZoomBtn().setEnabled(true);
        }
    }

    /**
     * Pushes the current scale into the chart's time window through ChartEvent.checkNewTime; it is
     * skipped while the publisher has no standard.
     */
    private void fixTime() {
        ChartStandard standard = profilerView.getPublisher().getStandard();
        if (standard != null) {
            ChartEvent.checkNewTime(standard, scale, profilerView);
        }
    }

    /**
     * For example, 3000 up gives 3200, and 200 down gives 0, which clamps to 200. Likewise 59900
     * up gives 60100, which clamps to 60000.
     */
    private int segmentFunc(int param, boolean isIncrease) {
        int result = isIncrease ? param + minScale : param - minScale;
        if (result < minScale) {
            result = minScale;
        } else {
            result = Math.min(result, maxScale);
        }
        return result;
    }

    private class ZoomOutBtnMouseListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent mouseEvent) {
            // At the upper bound the click is ignored. Otherwise the scale grows by 200: at 60000
            // only zoom-out is disabled, at 3000 the buttons reset, and any other value enables
            // all three.
            if (scale == maxScale) {
                return;
            }
            super.mouseClicked(mouseEvent);
            scale = segmentFunc(scale, true);

            fixTime();

            if (scale == maxScale) {
                getZoomOutBtn().setEnabled(false);
            } else if (scale == defaultScale) {
                resetBtn();
            } else {
                enableBtn();
            }
        }
    }

    private class ZoomInBtnMouseListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent mouseEvent) {
            // Mirror of zoom-out: at 200 the click is ignored. Otherwise the scale shrinks by 200:
            // at 200 zoom-in is disabled, at 3000 the buttons reset, and any other value enables
            // all three.
            if (scale == minScale) {
                return;
            }
            super.mouseClicked(mouseEvent);
            scale = segmentFunc(scale, false);

            fixTime();

            if (scale == minScale) {
                getZoomInBtn().setEnabled(false);
            } else if (scale == defaultScale) {
                resetBtn();
            } else {
                enableBtn();
            }
        }
    }

    private class ZoomRestBtnMouseListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent mouseEvent) {
            // From any other scale this jumps straight to 3000; fixTime then applies it to the
            // chart.
            if (scale == defaultScale) {
                return;
            }
            super.mouseClicked(mouseEvent);
            scale = defaultScale;

            resetBtn();

            fixTime();
        }
    }

    private void killRecordTask() {
        // extComponents comes from the base class; when it is null nothing is killed and only a
        // log line is written.
        if (extComponents == null) {
            LOGGER.info("extComponents is null");
            return;
        }

        extComponents.killRecordTask();
    }

    /**
     * Placeholder content shown until updateResultUi adds the chart.
     */
    private void setupUI() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new BorderLayout(0, 0));
        final JLabel label1 = new JLabel();
        label1.setText("This is application trace home page");
        rootPanel.add(label1, BorderLayout.CENTER);
    }

    /**
     * 返回根组件
     */
    @Override
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }
}
