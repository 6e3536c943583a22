package com.huawei.deveco.res.ohos.reference.module;

/**
 * Holds the names shared by the pattern factory and the reference provider: the matched file and
 * folder, the property keys, and the prefix added on rename.
 */
public class ModuleJsonConstants {
    public static final String FOLDER_MAIN = "main";
    public static final String SRC_ENTRANCE = "srcEntrance";
    public static final String SRC_ENTRY = "srcEntry";
    public static final String ABILITIES = "abilities";
    public static final String EXTENSIONABILITIES = "extensionAbilities";
    public static final String FILE_NAME = "module.json5";
    public static final String RENAME_FLAG = "./";
}
