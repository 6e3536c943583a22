/*
 * Carries the arguments for the restool compile and link steps: compile inputs and output, link
 * inputs and output, plus the module names, bundle name, config path, resource header path and
 * tool path. Values are set one by one through setters and read back through getters. The class
 * does not check, join or copy any of them.
 */
package com.huawei.deveco.previewer.ohos.data;

import java.util.LinkedList;
import java.util.List;

/**
 * restool 编译与链接所用的参数数据
 */
public class ResToolData {
    /**
     * A version threshold offered as a named constant to callers; nothing in this class compares
     * against it.
     */
    public static final int RESOURCE_COMPILE_INCREMENT_SUPPORT_VERSION = 9;
    /**
     * Option strings for the compile and link steps, shared as constants; this class never inserts
     * them into its own lists.
     */
    public static final String RES_TOOL_COMPILE = "-x";
    public static final String RES_TOOL_LINK = "-i";
    private String moduleNames;
    private String restoolPath;

    /**
     * 设置编译输入参数
     *
     * @param xInput
     *            x参数值
     */
    public void setCompileInput(List<String> xInput) {
        // The list reference is kept as given, not copied, so later changes the caller makes show
        // up through getCompileInput.
        this.compileInput = xInput;
    }

    /**
     * set value xOut
     *
     * @param xOut
     *            xOut
     */
    public void setCompileOut(String xOut) {
        this.compileOutput = xOut;
    }

    /**
     * set link input
     *
     * @param iInput
     *            i参数值
     */
    public void setLinkInput(LinkedList<String> iInput) {
        // Also kept by reference; the parameter must be a LinkedList, matching the field and
        // getLinkInput.
        this.linkInput = iInput;
    }

    /**
     * set i field
     *
     * @param iOut
     *            iOut
     */
    public void setLinkOut(String iOut) {
        this.linkOutput = iOut;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public void setConfigPath(String configPath) {
        this.configPath = configPath;
    }

    public void setResourceHPath(String resourceHPath) {
        this.resourceHPath = resourceHPath;
    }

    /**
     * 编译使用的参数
     */
    private List<String> compileInput;

    private String compileOutput;

    /**
     * 链接使用的参数
     */
    private LinkedList<String> linkInput;

    private String linkOutput;

    private String bundleName;
    private String configPath;
    private String resourceHPath;

    /**
     * Get resCompile value
     *
     * @return compileInput
     */
    public List<String> getCompileInput() {
        return this.compileInput;
    }

    /**
     * 获取模块名字符串
     *
     * @return moduleNames
     */
    public String getModuleNames() {
        return moduleNames;
    }

    public void setModuleNames(String moduleNames) {
        this.moduleNames = moduleNames;
    }

    public String getCompileOut() {
        return this.compileOutput;
    }

    public LinkedList<String> getLinkInput() {
        return this.linkInput;
    }

    public String getLinkOut() {
        return linkOutput;
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getConfigPath() {
        return configPath;
    }

    public String getResourceHPath() {
        return resourceHPath;
    }

    public String getRestoolPath() {
        return restoolPath;
    }

    public void setRestoolPath(String restoolPath) {
        this.restoolPath = restoolPath;
    }
}
