/*
 * Keeps categories in first-added order and an ordered task list per category, all in memory.
 * Every add method registers the category first and skips a task already in that category's list
 * by equals, so repeated adds are harmless; reads return read-only views of the live lists.
 */
package com.huawei.deveco.doctor.core.task;

import com.huawei.deveco.doctor.core.domain.DiagCategory;
import com.huawei.deveco.doctor.core.domain.DiagTask;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SimpleDiagTaskManager implements DiagTaskManager {

    private final LinkedList<DiagCategory> categories;

    private final Map<DiagCategory, LinkedList<DiagTask>> taskMaps;

    public SimpleDiagTaskManager() {
        categories = new LinkedList<>();
        taskMaps = new HashMap<>();
    }

    @Override
    public List<DiagCategory> getCategories() {
        return Collections.unmodifiableList(categories);
    }

    @Override
    public List<DiagTask> getTasksByCategory(DiagCategory category) {
        // An unknown category yields an empty view over a throwaway list that is not stored, so
        // later adds for that category are not seen through it.
        return Collections.unmodifiableList(this.taskMaps.getOrDefault(category, new LinkedList<>()));
    }

    /**
     * Sums every category's list, so an equal task placed in two categories counts twice.
     */
    @Override
    public int getTasksCount() {
        int count = 0;
        for (LinkedList<DiagTask> tasks : this.taskMaps.values()) {
            count += tasks.size();
        }
        return count;
    }

    private void addCategory(DiagCategory category) {
        if (!categories.contains(category)) {
            categories.add(category);
        }
    }

    @Override
    public void addTask(DiagCategory category, DiagTask task) {
        addCategory(category);
        LinkedList<DiagTask> tasks = taskMaps.computeIfAbsent(category, key -> new LinkedList<>());
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
    }

    /**
     * The duplicate test runs before positioning, so an existing task keeps its place.
     * Out-of-range orders are clamped: a negative one inserts at the front and one above the size
     * appends; with two tasks, order 1 goes between them and order 5 goes last.
     */
    @Override
    public void addTask(DiagCategory category, DiagTask task, int taskOrder) {
        addCategory(category);
        LinkedList<DiagTask> tasks = taskMaps.computeIfAbsent(category, key -> new LinkedList<>());
        if (tasks.contains(task)) {
            return;
        }
        if (taskOrder < 0) {
            tasks.add(0, task);
            return;
        }
        if (taskOrder > tasks.size()) {
            tasks.add(task);
            return;
        }
        tasks.add(taskOrder, task);
    }

    @Override
    public void addTasks(DiagCategory category, List<DiagTask> tasks) {
        addCategory(category);
        LinkedList<DiagTask> originTasks = taskMaps.computeIfAbsent(category, key -> new LinkedList<>());
        for (DiagTask task : tasks) {
            if (!originTasks.contains(task)) {
                originTasks.add(task);
            }
        }
    }

}
