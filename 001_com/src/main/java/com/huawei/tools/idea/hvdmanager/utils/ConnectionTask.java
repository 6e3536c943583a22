/*
 * Runs a task repeatedly on its own single-thread scheduled executor, first after 50 ms and then
 * with a fixed delay between runs. It also offers a pause flag and a liveness check. Each tick
 * records the time before checking whether it is paused, so ticks go on while paused until run()
 * resumes the task. isDeath reports true once no tick has recorded the time for more than three
 * delays. cancel only stops scheduling, while dispose also shuts down the executor.
 */
package com.huawei.tools.idea.hvdmanager.utils;

import com.intellij.util.concurrency.AppExecutorUtil;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;

/**
 * 循环执行的任务。
 */
public class ConnectionTask {
    /**
     * Number of delays without a tick before isDeath reports true.
     */
    private static final int DEATH_TIMES = 3;
    private static final int MAX_THREAD = 1;
    private final ScheduledExecutorService myScheduledExecutorService;
    private final ScheduledFuture<?> schedule;
    private Runnable myTask;
    private volatile boolean running;
    private AtomicLong updateTime;
    private long deathRedLine;

    public ConnectionTask(@NotNull String taskName, Runnable task, long delay) {
        running = true;
        updateTime = new AtomicLong(0L);
        myTask = task;
        myScheduledExecutorService = AppExecutorUtil.createBoundedScheduledExecutorService(taskName, MAX_THREAD);

        Runnable controlTask = () -> {
            // The timestamp is set before the pause check, so a paused task still counts as alive.
            // It is also set at the start of the tick, so a task run that lasts longer than three
            // delays makes isDeath true while it runs.
            updateTime.set(System.nanoTime());

            if (running) {
                myTask.run();
            }
        };

        // With a 1000 ms delay the limit is 3,000,000,000 ns.
        deathRedLine = DEATH_TIMES * TimeUnit.MILLISECONDS.toNanos(delay);
        schedule = myScheduledExecutorService.scheduleWithFixedDelay(controlTask, 50, delay, TimeUnit.MILLISECONDS);
        // Stamping after scheduling keeps isDeath false until the first tick is due.
        updateTime.set(System.nanoTime());
    }

    /**
     * 取消当前任务，但不会停止底层线程。如需停止底层线程，请执行 dispose 方法
     */
    public void cancel(){
        // A tick already running is allowed to finish. After that no more stamps occur, so isDeath
        // turns true after three delays.
        schedule.cancel(false);
    }

    /**
     * 是否已经取消了
     *
     * @return true 已经取消
     */
    public boolean isCancel(){
        return schedule.isCancelled();
    }

    /**
     * 暂停当前任务
     */
    public void pause(){
        running = false;
    }

    /**
     * 唤醒当前任务
     */
    public void run() {
        running = true;
    }

    /**
     * 销毁当前资源
     */
    public void dispose(){
        schedule.cancel(false);
        myScheduledExecutorService.shutdown();
    }

    /**
     * task回收线程是否死亡
     *
     * @return true 线程已死亡 false 线程还活着
     */
    public boolean isDeath(){
        long currentTime = System.nanoTime();

        if ((currentTime - updateTime.get()) > deathRedLine) {
            return true;
        }

        return false;
    }
}
