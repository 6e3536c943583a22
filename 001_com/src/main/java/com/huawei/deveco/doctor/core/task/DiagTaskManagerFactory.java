/*
 * Creates a DiagTaskManager; the shown implementation fills it with the default tasks.
 */
package com.huawei.deveco.doctor.core.task;

public interface DiagTaskManagerFactory {

    DiagTaskManager createTaskManager();

}
