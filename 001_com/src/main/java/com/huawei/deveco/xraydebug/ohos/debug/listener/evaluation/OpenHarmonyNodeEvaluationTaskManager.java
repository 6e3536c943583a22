/*
 * Queues watched debugger tree nodes and evaluates them one at a time. addTask accepts only nodes
 * whose name is a manually added watch variable, puts them in a set guarded by lock, and starts
 * executeTask when no run is flagged. executeTask takes one pending node and passes it to the
 * subclass's leaf or children calculation. The subclass in this program calls executeTask again
 * after storing a result, so the set drains as a chain until it is empty and the flag is cleared.
 */
package com.huawei.deveco.xraydebug.ohos.debug.listener.evaluation;

import com.huawei.deveco.xraydebug.ohos.datacenter.AbstractBaseWatchDaoImpl;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

/**
 * 节点值计算任务管理基类
 *
 */
public abstract class OpenHarmonyNodeEvaluationTaskManager implements NodeEvaluationInf {

    private static final Logger LOG = Logger.getInstance(OpenHarmonyNodeEvaluationTaskManager.class);

    public final Project project;

    public final int clock;

    public final Set<XValueNodeImpl> xValueNodeSets;

    private final Object lock = new Object();

    /**
     * Set when addTask starts a chain and cleared only when executeTask finds the set empty; while
     * it is set, addTask just queues the node and leaves it to the running chain.
     */
    private final AtomicBoolean hasTaskRunning = new AtomicBoolean(false);

    protected OpenHarmonyNodeEvaluationTaskManager(int clock, @NotNull Project project) {
        this.clock = clock;
        this.project = project;
        xValueNodeSets = new HashSet<>();
        hasTaskRunning.set(false);
    }

    /**
     * 添加需要计算值的node数据
     * @param xValueNode value node
     */
    public void addTask(@NotNull XValueNodeImpl xValueNode, AbstractBaseWatchDaoImpl abstractBaseWatchDao) {
        // 不是手动加的watch点则退出执行
        if (!abstractBaseWatchDao.getWatchVars().contains(xValueNode.getName())) {
            return;
        }
        synchronized (lock) {
            // A node already pending, as judged by its equals, is kept once.
            xValueNodeSets.add(xValueNode);
            LOG.warn("xValueNodeSets.size() = " + xValueNodeSets.size());
        }
        if (!hasTaskRunning.get()) {
            hasTaskRunning.set(true);
            executeTask();
        }
    }

    /**
     * 执行计算值任务
     */
    protected synchronized void executeTask() {
        XValueNodeImpl task = null;
        synchronized (lock) {
            if (!xValueNodeSets.isEmpty()) {
                // HashSet iteration order is unspecified, so nodes are not taken in the order they
                // were added.
                task = xValueNodeSets.iterator().next();
                xValueNodeSets.remove(task);
                LOG.warn("get executeTask: var = " + task.getName());
            } else {
                hasTaskRunning.set(false);
            }
        }
        if (task == null) {
            return;
        }
        String var = task.getName();
        // Leaf nodes carry their own value; other nodes are assembled from their already computed
        // children.
        if (task.isLeaf()) {
            calculateFromSelfNode(var, task);
        } else {
            calculateFromChildrenNode(var, task);
        }
    }
}
