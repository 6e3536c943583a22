package com.huawei.deveco.projectmgmt.ohos.migrate.npm;

import com.huawei.deveco.projectmgmt.ohos.migrate.npm.task.MigrationTask;
import com.huawei.deveco.projectmgmt.ohos.template.utils.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of an npm-to-ohpm migration: the project or a module, the folders in it that hold npm
 * configuration, and the tasks that migrate them.
 */
public class MigrationData {
    private String name;
    private String rootDir;
    private Category category;
    private final List<String> migrationDirs = new ArrayList<>();
    private List<MigrationTask> migrationTasks = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRootDir() {
        return rootDir;
    }

    public void setRootDir(String rootDir) {
        this.rootDir = rootDir;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    /**
     * The live list: callers add the folders to migrate to it.
     */
    public List<String> getMigrationDirs() {
        return migrationDirs;
    }

    public List<MigrationTask> getMigrationTasks() {
        return migrationTasks;
    }

    public void setMigrationTasks(List<MigrationTask> migrationTasks) {
        this.migrationTasks = migrationTasks;
    }
}
