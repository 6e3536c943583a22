package com.huawei.deveco.debugger.ohos.run.app.info;

import com.huawei.deveco.debugger.ohos.deployment.DeviceItem;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.Map;

/**
 * 安装app的信息接口类
 */
public interface LaunchAppInfo {
    /**
     * ExtensionPointName<LaunchAppInfo> 安装app的信息实例
     */
    ExtensionPointName<LaunchAppInfo> LAUNCH_APP_INFO_EP =
            ExtensionPointName.create("com.huawei.ohos.launchAppInfo");

    /**
     * 初始化LaunchAppInfo参数
     *
     * @param moduleWrapper 需要设置的模块
     * @param isDeployMultiHap 是否需要部署多hap
     * @param isReinstall 是否卸载了在安装
     * @param configuration 执行的参数配置
     * @param project 需要更新LaunchAppInfo的工程
     */
    void init(ModuleWrapper moduleWrapper, Boolean isDeployMultiHap,
              Boolean isReinstall, RunConfiguration configuration, Project project);

    /**
     * 获取第一个可以执行该工程的LaunchAppInfo实例
     *
     * @param project 需要执行的工程
     * @return LaunchAppInfo 可执行的实例，没有则为null
     */
    static LaunchAppInfo getLaunchAppInfo(Project project) {
        // Extensions are checked in registration order, and the first one whose canExecute accepts
        // the project is used. Later extensions are never asked, even if they would also accept
        // it.
        List<LaunchAppInfo> launchAppInfoList = LAUNCH_APP_INFO_EP.getExtensionList();
        for (LaunchAppInfo launchAppInfo : launchAppInfoList) {
            if (launchAppInfo.canExecute(project)) {
                // This returns what getInstance gives back, not the extension object itself, so
                // each implementation decides whether instances are shared. The OpenHarmony one
                // keeps one instance per project.
                return launchAppInfo.getInstance(project);
            }
        }
        // Null when no registered extension accepts the project, so callers must check before use.
        return null;
    }

    /**
     * 获取工程对应的实例
     *
     * @param project 工程
     * @return LaunchAppInfo 工程对应的实例
     */
    LaunchAppInfo getInstance(Project project);

    /**
     * 判断是否可以执行
     *
     * @param project 需要执行的工程
     * @return boolean 是否可以执行
     */
    boolean canExecute(Project project);

    /**
     * 返回是否需要运行app
     *
     * @return boolean 判断是否运行
     */
    boolean canRun();

    /**
     * 设置是否使能debug
     *
     * @param isDebug 设置是否使能debug
     */
    void setIsDebug(boolean isDebug);

    /**
     * 设置执行器
     *
     * @param executor 执行器
     */
    void setExecutor(Executor executor);

    /**
     * 设置执行器
     *
     * @param runner 执行器
     */
    void setRunner(ProgramRunner runner);

    /**
     * 设置工程的控制台view
     *
     * @param consoleView 工程的控制台view
     */
    void setConsoleView(ConsoleView consoleView);

    /**
     * 获取执行器
     *
     * @return Executor 执行器
     */
    Executor getExecutor();

    /**
     * 获取执行器
     *
     * @return ProgramRunner 执行器
     */
    ProgramRunner getRunner();

    /**
     * 获取工程的控制台view
     *
     * @return ConsoleView控制台view
     */
    ConsoleView getConsoleView();

    /**
     * 返回bundleName
     *
     * @return String 当前bundle名称
     */
    String getBundleName();

    /**
     * 获取执行参数配置信息
     *
     * @return RunConfiguration 执行参数配置
     */
    RunConfiguration getConfiguration();

    /**
     * 判断当前模块是不是运行测试用例
     *
     * @return boolean 当前为测试用例模块则为true，否则为false
     */
    boolean isTest();

    /**
     * 设置当前是否是运行测试用例
     *
     * @param isTest 是否为测试用例
     */
    void setIsTest(boolean isTest);

    /**
     * 获取是否为debug
     *
     * @return boolean 是否为debug
     */
    boolean isDebug();

    /**
     * 是否需要重新安装
     *
     * @return boolean 返回是否重新安装
     */
    boolean isReinstall();

    /**
     * 是否需要部署多hap
     *
     * @return boolean 返回是否部署多hap
     */
    boolean isDeployMultiHap();

    /**
     * 返回模块
     *
     * @return ModuleWrapper 模块
     */
    ModuleWrapper getModuleWrapper();

    /**
     * 向Provider中传递DeviceItem
     *
     * @param deviceItem 需要设置的目标设备item
     */
    void setDeviceItem(DeviceItem deviceItem);

    /**
     * 获取自定义选用的设备参数
     *
     * @return deviceItem 自定义选用的设备
     */
    DeviceItem getDeviceItem();

    /**
     * 返回Hap路径
     *
     * @return Hap路径
     */
    String getHapPath();

    /**
     * 获取hap的名称
     *
     * @return String hap包名称
     */
    String getHapName();

    /**
     * 返回模块的abilityName
     *
     * @return String abilityName
     */
    String getAbilityName();

    /**
     * 获取当前的工程
     *
     * @return Project 需要获取的工程
     */
    Project getProject();

    /**
     * 设置接收结果的分辨率和图形
     *
     * @param shapeAndResolution 分辨率和图形
     */
    void setShapeAndResolution(Map<String, String> shapeAndResolution);

    /**
     * 获取接收结果的分辨率和图形
     *
     * @return 分辨率和图形
     */
    Map<String, String> getShapeAndResolution();
}
