package com.huawei.deveco.hos.harmony.project.gradle.task.data;

/**
 * The times of one Gradle task (or of the whole build) seen in a build's events.
 */
public class TaskData {
    private final String name;

    private final long startTime;

    private long endTime;

    public TaskData(String name, long startTime) {
        this.name = name;
        this.startTime = startTime;
    }

    public String getName() {
        return name;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * A task whose end was not seen takes no time.
     */
    public long getDuration() {
        return endTime == 0 ? 0 : endTime - startTime;
    }
}
