/*
 * Contract for component operations run through execute. The optional prepare and complete phases
 * have empty defaults, and listeners can be registered to hear about task state changes.
 */
package com.huawei.deveco.sdkmanager.core.task;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.exception.ComponentException;
import com.huawei.deveco.sdkmanager.core.exception.ProgressCancelException;

import java.nio.file.Path;
import java.util.Collection;

/**
 * 组件管理进行的各种操作，如安装、升级、卸载、补全。
 */
public interface ComponentTask {
    /**
     * 任务开始执行，原则上要么成功执行，要么抛出异常结束。调用方也可以通过Progress主动控制退出，此时不会抛出进度异常。
     *
     * @param progress 运行中的进度
     * @throws ComponentException    执行出错
     */
    void execute(Progress progress) throws ComponentException;

    /**
     * 获取sdk根目录
     */
    Path getSdkRoot();

    /**
     * 获取任务执行时依赖的组件
     */
    Component getComponent();

    /**
     * Adds a listener for state changes of this task.
     */
    void registerListener(TaskStateChangeListener listener);

    /**
     * Listeners registered so far.
     */
    Collection<TaskStateChangeListener> getListeners();

    /**
     * Kind of operation, such as uninstall or migrate, used in log text.
     */
    TaskType getTaskType();

    /**
     * 准备阶段，删除可能存在的临时文件夹，声明后续阶段可能用到的缓存目录等
     */
    default void prepare(Progress progress) throws ComponentException, ProgressCancelException {
    }

    /**
     * 完成阶段，收尾、回滚处理
     */
    default void complete(Progress progress) throws ComponentException, ProgressCancelException {

    }
}
