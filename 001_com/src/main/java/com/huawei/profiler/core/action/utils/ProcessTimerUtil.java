/*
 * Moves a progress bar forward on a timer in equal steps spread over an expected total time. The
 * constructor fixes the step count and step size. startTask schedules a repeating task that adds
 * one step per tick to the shared percent and count, and either the task or interrupt cancels the
 * timer. The static helper maps a 0 to 100 percent value onto the part of the bar above a given
 * starting point.
 */
package com.huawei.profiler.core.action.utils;

import com.huawei.profiler.core.action.UiProcess;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;

/**
 * 进度条定时更新工具类
 */
public class ProcessTimerUtil {
    /**
     * 总运行计数
     */
    private final int totalCount;

    /**
     * 总耗时
     */
    private final double totalMs;

    /**
     * 一个计数值代表的百分比进度值
     */
    private final int perGridPercents;

    /**
     * 定时器
     */
    private final Timer timer;

    /**
     * 计数
     */
    private int count = 0;

    /**
     * 进度
     */
    private int processPercent = 0;

    /**
     * 进度条定时记录器
     *
     * @param totalMs the total ms
     */
    public ProcessTimerUtil(double totalMs, int totalPercents, int perGridPercents) {
        this.perGridPercents = perGridPercents;
        // This is one less than the number of steps, because the run that sees count equal to
        // totalCount still adds its step. With 100 and 10 this gives 9, so ticks at counts 0
        // through 9 make 10 steps that end at 100.
        this.totalCount = totalPercents / perGridPercents - 1;
        this.totalMs = totalMs;
        this.timer = new Timer();
    }

    /**
     * 开始定时指定更新进度条的task
     *
     * @param task 要更新进度条的对象
     */
    public void startTask(@NotNull UiProcess task) {
        MyProcessTask processTask = new MyProcessTask(task);
        BigDecimal totalCountBig = new BigDecimal(totalCount);
        BigDecimal totalLoadTime = BigDecimal.valueOf(totalMs);

        // 每个计数代表的需要耗时的时间
        int period = totalLoadTime.divide(totalCountBig, 0, RoundingMode.HALF_UP).intValue();
        if (period <= 0) {
            return;
        }

        // 将时间安排到timer中
        timer.schedule(processTask, new Date(), period);
    }

    /**
     * 任务执行
     */
    private final class MyProcessTask extends TimerTask {
        private final UiProcess processTask;

        private MyProcessTask(UiProcess processTask) {
            this.processTask = processTask;
        }

        @Override
        public void run() {
            // Stops early, without adding another step, when the UI already reports 100.
            if (processTask.getProcessPercent() == 100) {
                timer.cancel();
                return;
            }
            if (count >= totalCount) {
                timer.cancel();
            }
            processPercent += perGridPercents;
            processTask.updateProcessBar(processPercent);
            count++;
        }
    }

    /**
     * 中断任务
     */
    public void interrupt() {
        timer.cancel();
    }

    /**
     * 更新进度条
     *
     * @param uiProcess          进度条组件
     * @param percent            具体百分比
     * @param backgroundsPercent 百分比在进度条的起点
     */
    public static void updateProcessBar(UiProcess uiProcess, int percent, int backgroundsPercent) {
        if (uiProcess != null) {
            // Example: a start point of 40 and a percent of 50 give 40 + 60 * 50 / 100 = 70.
            int result = backgroundsPercent + (100 - backgroundsPercent) * percent / 100;
            uiProcess.updateProcessBar(result);
        }
    }
}
