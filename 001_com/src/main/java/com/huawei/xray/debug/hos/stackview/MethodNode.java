/*
 * A data node of the call-stack tree: each node describes one method frame on a device and holds
 * the methods it calls in children. Fields are protected and have getters only, so values are set
 * by same-package code or subclasses. isCurrent flags the top of the stack or the current method.
 * toString prints the whole subtree.
 */
package com.huawei.xray.debug.hos.stackview;

import java.util.ArrayList;

/**
 * JS方法节点树
 */
public class MethodNode {
    /**
     * 子方法节点的数组列表
     */
    protected ArrayList<MethodNode> children = new ArrayList<>();

    /**
     * 方法名称
     */
    protected String methodName;

    /**
     * 设备号
     */
    protected String device;

    /**
     * 设备型号
     */
    protected String deviceType;

    /**
     * 运行配置名称
     */
    protected String module;

    /**
     * 文件路径
     */
    protected String filePath;

    /**
     * 行号
     */
    protected int lineNumber;

    /**
     * 方法的行数
     */
    protected int methodLine;

    /**
     * 标记当前节点是否为调用栈的最顶层或者当前方法
     */
    protected boolean isCurrent;

    /**
     * 获取子方法节点的数组列表
     *
     * @return 子方法节点的数组列表
     */
    public ArrayList<MethodNode> getChildren() {
        // Returns the live list, so adding to it changes the tree itself.
        return children;
    }

    /**
     * 获取方法名称
     *
     * @return 方法名称
     */
    public String getMethodName() {
        return methodName;
    }

    /**
     * 获取设备号
     *
     * @return 设备号
     */
    public String getDevice() {
        return device;
    }

    /**
     * 获取设备型号
     *
     * @return 设备型号
     */
    public String getDeviceType() {
        return deviceType;
    }

    /**
     * 获取运行配置名称
     *
     * @return 运行配置名称
     */
    public String getModule() {
        return module;
    }

    /**
     * 获取文件路径
     *
     * @return 文件路径
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * 获取行号
     *
     * @return 行号
     */
    public int getLineNumber() {
        return lineNumber;
    }

    /**
     * 获取方法的行数
     *
     * @return 方法的行数
     */
    public int getMethodLine() {
        return methodLine;
    }

    /**
     * 获取标记当前节点是否为调用栈的最顶层或者当前方法
     *
     * @return 标记当前节点是否为调用栈的最顶层或者当前方法
     */
    public boolean isCurrent() {
        return isCurrent;
    }

    @Override
    public String toString() {
        // Recurses through ArrayList.toString into every child, so output size grows with the
        // whole subtree.
        return "{"
            + "children=" + children + ", "
            + "methodName='" + methodName + "', "
            + "device='" + device + "', "
            + "deviceType='" + deviceType + "', "
            + "module='" + module + "', "
            + "filePath='" + filePath + "', "
            + "lineNumber=" + lineNumber + ", "
            + "methodLine=" + methodLine + ", "
            + "isCurrent=" + isCurrent + "}";
    }
}
