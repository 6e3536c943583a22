package com.huawei.deveco.hos.harmony.project.gradle.task.data;

import java.util.Map;

/**
 * Management the info of the build analyze
 *
 */
public class BuildAnalyze {

    // Time spent on building a project
    private Long totalTime;

    // Modules in the project
    private Integer moduleNum;

    // Time-consuming tasks for module construction
    private Map<String, Long> taskTime;

    /**
     * Create the object
     *
     */
    public BuildAnalyze() {
    }

    /**
     * Create the object
     *
     * @param totalTime totalTime
     * @param moduleNum moduleNum
     * @param taskTime  taskTime
     */
    public BuildAnalyze(Long totalTime, Integer moduleNum, Map<String, Long> taskTime) {
        // The map is kept by reference, not copied, so later changes by the caller show through
        // getTaskTime. With the no-arg constructor all three fields stay null until set.
        this.totalTime = totalTime;
        this.moduleNum = moduleNum;
        this.taskTime = taskTime;
    }

    /**
     * Get totalTime
     *
     * @return the totalTime
     */
    public Long getTotalTime() {
        return totalTime;
    }

    /**
     * Set totalTime
     *
     * @param totalTime totalTime
     */
    public void setTotalTime(Long totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * Get the moduleNum
     *
     * @return the moduleNum
     */
    public Integer getModuleNum() {
        return moduleNum;
    }

    /**
     * Set the moduleNum
     *
     * @param moduleNum moduleNum
     */
    public void setModuleNum(Integer moduleNum) {
        this.moduleNum = moduleNum;
    }

    /**
     * Get the taskTime
     *
     * @return the taskTime
     */
    public Map<String, Long> getTaskTime() {
        // Returns the stored map itself, so a caller that changes it also changes this object.
        return taskTime;
    }

    /**
     * Set the taskTime
     *
     * @param taskTime taskTime
     */
    public void setTaskTime(Map<String, Long> taskTime) {
        this.taskTime = taskTime;
    }

}
