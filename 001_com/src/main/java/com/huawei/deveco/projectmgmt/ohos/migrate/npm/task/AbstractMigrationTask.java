/*
 * Wraps each migration task's check and migrate steps so that any Throwable thrown by a subclass
 * is logged with the task's file name and does not propagate. A failed migrate then reports false,
 * while a failed check leaves whatever flags the subclass had already set.
 */
package com.huawei.deveco.projectmgmt.ohos.migrate.npm.task;

import com.huawei.deveco.projectmgmt.ohos.market.domain.Progress;
import com.intellij.openapi.diagnostic.Logger;

/**
 * 抽象迁移任务
 */
public abstract class AbstractMigrationTask implements MigrationTask {
    private static final Logger LOGGER = Logger.getInstance(AbstractMigrationTask.class);

    @Override
    public void check(Progress progress) {
        try {
            this.doCheck(progress);
        } catch (Throwable e) {
            LOGGER.warn("check error: " + this.getFileName(), e);
        }
    }

    @Override
    public boolean migrate(Progress progress) {
        try {
            return this.doMigrate(progress);
        } catch (Throwable e) {
            LOGGER.warn("migrate error: " + this.getFileName(), e);
            return false;
        }
    }

    protected abstract boolean doMigrate(Progress progress);

    protected abstract void doCheck(Progress progress);
}
