package com.huawei.deveco.projectmgmt.ohos.migrate.npm.task;

import com.huawei.deveco.projectmgmt.ohos.market.domain.Progress;

import java.util.Collections;
import java.util.List;

/**
 * 可以视为一个文件的迁移任务。
 */
public interface MigrationTask {
    /**
     * run check task
     *
     * @param progress progress
     */
    void check(Progress progress);

    /**
     * run migrate task
     *
     * @param progress progress
     * @return true if successful
     */
    boolean migrate(Progress progress);

    /**
     * get subtask of this task
     *
     * @return list of subtask
     */
    default List<MigrationTask> getSubTasks() {
        // Leaf tasks have none. MigratePackageJsonTask overrides this so its .npmrc task runs
        // inside its own check and migrate.
        return Collections.emptyList();
    }

    /**
     * get file name
     *
     * @return file name
     */
    String getFileName();

    /**
     * whether check is success
     *
     * @return true if check is success, otherwise false
     */
    boolean isCheckSuccess();
}
