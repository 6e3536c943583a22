package com.huawei.profiler.thirdpart.views.layout.chartview.event;

import com.huawei.profiler.core.chart.IProfilerChart;
import com.huawei.profiler.core.chart.modle.ChartDataRange;
import com.huawei.profiler.core.chart.modle.ChartStandard;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Tells the charts of a view the time standard and when to show new data: while the session is
 * live, every refresh period the shown range moves to the newest time.
 */
public class ChartsViewPublisher implements IProfilerChart {
    private static final int REFRESH_PERIOD = 500;
    private final ChartStandard standard;
    private final boolean traceFile;
    private final List<IChartEventObserver> observers = new CopyOnWriteArrayList<>();
    private final Timer timer = new Timer(REFRESH_PERIOD, event -> tick());

    public ChartsViewPublisher(ChartStandard standard, boolean traceFile) {
        this.standard = standard;
        this.traceFile = traceFile;
    }

    @Override
    public ChartStandard getStandard() {
        return standard;
    }

    public boolean isTraceFile() {
        return traceFile;
    }

    public void attach(IChartEventObserver observer) {
        observers.add(observer);
    }

    public void detach(IChartEventObserver observer) {
        observers.remove(observer);
    }

    public List<IChartEventObserver> getObservers() {
        return observers;
    }

    /**
     * shows the newest data now and, unless the data is a file's, again every period
     */
    public void refresh() {
        SwingUtilities.invokeLater(this::tick);
        if (!traceFile) {
            timer.start();
        }
    }

    /**
     * stops moving the shown range
     */
    public void stopRefresh() {
        timer.stop();
    }

    /**
     * changes the scale: the widest range shown, the marks' interval and the shown range
     *
     * @param maxDisplayMillis widest range
     * @param minMarkInterval marks' interval
     * @param start start of the shown range
     * @param end end of the shown range
     */
    public void msTimeZoom(int maxDisplayMillis, int minMarkInterval, int start, int end) {
        standard.setMaxDisplayMillis(maxDisplayMillis);
        standard.setMinMarkInterval(minMarkInterval);
        notifyRange(start, end);
    }

    /**
     * shows a range of the data
     *
     * @param start start, in milliseconds after the first sample
     * @param end end
     */
    public void notifyRange(int start, int end) {
        ChartDataRange range = standard.getDisplayRange();
        range.setStartTime(start);
        range.setEndTime(end);
        for (IChartEventObserver observer : observers) {
            if (observer.isEnabled()) {
                observer.refreshStandard(start, end, standard.getMaxDisplayMillis(), standard.getMinMarkInterval());
                observer.refreshView(range, standard.getFirstTimestamp(), !traceFile);
            }
        }
    }

    private void tick() {
        if (!traceFile) {
            standard.setLastTimestamp(System.currentTimeMillis());
        }
        int last = (int) (standard.getLastTimestamp() - standard.getFirstTimestamp());
        notifyRange(Math.max(last - standard.getMaxDisplayMillis(), 0), last);
    }
}
