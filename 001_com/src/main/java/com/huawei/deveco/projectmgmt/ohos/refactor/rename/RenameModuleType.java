package com.huawei.deveco.projectmgmt.ohos.refactor.rename;

/**
 * What renaming a module changes: its name, its folder, or both.
 */
public enum RenameModuleType {
    NAME,
    DIRECTORY,
    NAME_AND_DIRECTORY
}
