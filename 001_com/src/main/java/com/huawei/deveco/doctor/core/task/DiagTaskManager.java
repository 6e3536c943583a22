package com.huawei.deveco.doctor.core.task;

import com.huawei.deveco.doctor.core.domain.DiagCategory;
import com.huawei.deveco.doctor.core.domain.DiagTask;

import java.util.List;

/**
 * Declares a registry of diagnostic tasks grouped by category: it lists categories and each
 * category's tasks, counts all tasks, and adds one task, one at a position, or a list.
 */
public interface DiagTaskManager {

    List<DiagCategory> getCategories();

    List<DiagTask> getTasksByCategory(DiagCategory category);

    int getTasksCount();

    void addTask(DiagCategory category, DiagTask task);

    void addTask(DiagCategory category, DiagTask task, int taskOrder);

    void addTasks(DiagCategory category, List<DiagTask> tasks);

}
