/*
 * Builds the IDE's diagnostic task manager by registering three categories of tasks on a
 * SimpleDiagTaskManager: computer configuration (OS and RAM), network configuration (general,
 * Node.js and ohpm network checks) and basic development configuration (Node.js and ohpm location
 * checks). Each helper builds a fresh list of new task instances, so every manager created gets
 * its own tasks.
 */
package com.huawei.deveco.doctor.ide.task;

import com.huawei.deveco.doctor.core.constant.DiagCategories;
import com.huawei.deveco.doctor.core.domain.DiagTask;
import com.huawei.deveco.doctor.core.task.DiagOsTask;
import com.huawei.deveco.doctor.core.task.DiagRamTask;
import com.huawei.deveco.doctor.core.task.DiagTaskManager;
import com.huawei.deveco.doctor.core.task.DiagTaskManagerFactory;
import com.huawei.deveco.doctor.core.task.SimpleDiagTaskManager;

import java.util.LinkedList;
import java.util.List;

/**
 * Create task manager
 */
public class IdeDiagTaskManagerFactory implements DiagTaskManagerFactory {
    @Override
    public DiagTaskManager createTaskManager() {
        DiagTaskManager taskManager = new SimpleDiagTaskManager();
        // Categories are registered in the order computer, network and then development setup.
        // Within each category, tasks keep their list order.
        taskManager.addTasks(DiagCategories.COMPUTER_CONFIG, createComputerTask());
        taskManager.addTasks(DiagCategories.NETWORK_CONFIG, createNetworkTask());
        taskManager.addTasks(DiagCategories.BASIC_DEV_CONFIG, createDiagDevTask());
        return taskManager;
    }

    private List<DiagTask> createComputerTask() {
        List<DiagTask> diagTasks = new LinkedList<>();
        diagTasks.add(new DiagOsTask());
        diagTasks.add(new DiagRamTask());
        return diagTasks;
    }

    private List<DiagTask> createNetworkTask() {
        List<DiagTask> diagTasks = new LinkedList<>();
        diagTasks.add(new IdeDiagNetworkTask());
        diagTasks.add(new IdeDiagNodeNetworkTask());
        // The ohpm network check is added last in the network category, after the general and
        // Node.js network checks.
        diagTasks.add(new IdeDiagOhpmNetworkTask());
        return diagTasks;
    }

    private List<DiagTask> createDiagDevTask() {
        List<DiagTask> diagTasks = new LinkedList<>();
        diagTasks.add(new IdeDiagNodeLocationTask());
        diagTasks.add(new IdeDiagOhpmLocationTask());
        return diagTasks;
    }

}
