/*
 * Builds a SimpleDiagTaskManager with three default categories, registered in the order computer,
 * network, basic dev, which is the order getCategories reports. The computer category lists the OS
 * check before the RAM check, and the network and dev categories each get their own
 * DiagNodeNetworkTask instance.
 */
package com.huawei.deveco.doctor.core.task;

import com.huawei.deveco.doctor.core.constant.DiagCategories;
import com.huawei.deveco.doctor.core.domain.DiagTask;

import java.util.List;

public class SimpleDiagTaskManagerFactory implements DiagTaskManagerFactory {

    @Override
    public DiagTaskManager createTaskManager() {
        DiagTaskManager taskManager = new SimpleDiagTaskManager();
        taskManager.addTasks(DiagCategories.COMPUTER_CONFIG, createComputerTask());
        taskManager.addTasks(DiagCategories.NETWORK_CONFIG, createNetworkTask());
        taskManager.addTasks(DiagCategories.BASIC_DEV_CONFIG, createDiagDevTask());
        return taskManager;
    }

    private List<DiagTask> createComputerTask() {
        return List.of(new DiagOsTask(), new DiagRamTask());
    }

    private List<DiagTask> createNetworkTask() {
        return List.of(new DiagNodeNetworkTask());
    }

    private List<DiagTask> createDiagDevTask() {
        return List.of(new DiagNodeNetworkTask());
    }

}
