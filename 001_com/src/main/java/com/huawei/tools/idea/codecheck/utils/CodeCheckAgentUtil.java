/*
 * Builds the file paths of the linter agent under the IDE home directory, and the path of the rule
 * config for each project. The constants are nested: the plugin folder holds the eslintAgent
 * working folder, which holds index.js. Each returned path goes through toSystemIndependentName,
 * which turns backslashes into forward slashes.
 */
package com.huawei.tools.idea.codecheck.utils;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.Optional;

/**
 * agent util for codeCheck
 */
public final class CodeCheckAgentUtil {
    /**
     * 插件安装目录
     */
    private static final String CODE_CHECK_PLUGIN_PATH = File.separator + "plugins" + File.separator + "codelinter";

    /**
     * eslint执行的工作目录
     */
    private static final String CODE_CHECK_WORK_PATH = CODE_CHECK_PLUGIN_PATH + File.separator + "eslintAgent";

    /**
     * 运行eslint agent的js脚本文件地址
     */
    private static final String CODE_CHECK_AGENT_PATH = CODE_CHECK_WORK_PATH + File.separator + "index.js";


    /**
     * 基本规则配置文件的存放路径
     */
    private static final String RULE_CONFIG_BASE_PATH = CODE_CHECK_PLUGIN_PATH + File.separator + "ruleConfig_base.json";

    /**
     * 规则文件名
     */
    public static final String CONFIG_FILE_NAME = "code-linter.json5";

    private CodeCheckAgentUtil() {

    }

    /**
     * get code-linter config json file path
     *
     * @param currentProject current Ide Project
     * @return code-linter config json file path
     */
    public static String getRuleConfigPath(Project currentProject) {
        Optional<String> basePath = CodeCheckUtil.getProjectBasePath(currentProject);
        // When the project has no base path, the result is just the separator followed by the file
        // name, for example "/code-linter.json5".
        return basePath.orElse("") + File.separator + CONFIG_FILE_NAME;
    }

    /**
     * 获取检查agent执行的js脚本路径
     *
     * @return agent js脚本路径
     */
    public static String getCheckAgentPath() {
        // The constants are built with File.separator, so the joined string is converted a second
        // time. Example on Windows: "C:\IDE" becomes "C:/IDE"; adding
        // "\plugins\codelinter\eslintAgent\index.js" and converting again gives only forward
        // slashes.
        String agentPath = com.intellij.openapi.util.io.FileUtil.toSystemIndependentName(PathManager.getHomePath())
                + CODE_CHECK_AGENT_PATH;
        return com.intellij.openapi.util.io.FileUtil.toSystemIndependentName(agentPath);
    }

    /**
     * 获取检查工作目录路径
     *
     * @return eslint工作路径
     */
    public static String getWorkPath() {
        String agentPath = com.intellij.openapi.util.io.FileUtil.toSystemIndependentName(PathManager.getHomePath())
                + CODE_CHECK_WORK_PATH;
        return com.intellij.openapi.util.io.FileUtil.toSystemIndependentName(agentPath);
    }

    /**
     * 获取代码规则文件路径
     *
     * @param relativePath : 规则代码规则文件名
     * @return 规则文件路径字符串
     */
    public static String getRuleFilePath(String relativePath) {
        // The relative name is resolved inside the eslintAgent working folder, not the plugin
        // folder.
        String statusFiles = getWorkPath() + File.separator + relativePath;
        return com.intellij.openapi.util.io.FileUtil.toSystemIndependentName(statusFiles);
    }

}
