/*
 * Exposes variable data from the current C/C++ debug session. getInstance picks the session's
 * process, and a new instance wraps a delegate service built on that process. Each query method
 * turns the delegate's results into this package's VarData wrappers. Time-travel checks and
 * listeners go unchanged to static methods of the delegate class. Value observers live in one
 * static list shared by all instances, and updateSetValue notifies them in insertion order.
 */
package com.huawei.hos.debug.process.cpp;

import com.huawei.debug.process.cpp.ValueObserver;
import com.huawei.hos.debug.process.cpp.service.VarData;
import com.huawei.hos.impl.process.HosCppXDebugProcessBase;
import com.huawei.hos.java.DualJavaDebugProcess;
import com.huawei.impl.CppXDebugProcess;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * 变量数据服务
 *
 */
public class XrayService {
    /**
     * Static, so observers registered here outlive any single instance or session. add keeps
     * duplicates, so an observer added twice gets update twice per call.
     */
    private static final List<ValueObserver> valueObservers = new ArrayList<>();

    private final com.huawei.debug.process.cpp.XrayService ohService;

    public XrayService(CppXDebugProcess process) {
        ohService = new com.huawei.debug.process.cpp.XrayService(process);
    }

    /**
     * 判断当前调试进程中是否存在打开的时间回溯调试
     *
     * @param process 当前进程
     * @return true则表示存在
     */
    public static boolean isTimeTravelDebugOpen(XDebugProcess process) {
        return com.huawei.debug.process.cpp.XrayService.isTimeTravelDebugOpen(process);
    }

    /**
     * 添加时间回溯调试打开监听器
     *
     * @param listener 对应监听器的具体实现
     */
    public static void addTimeTravelOpenListener(Consumer<Void> listener) {
        com.huawei.debug.process.cpp.XrayService.addTimeTravelOpenListener(listener);
    }

    /**
     * 删除时间回溯调试打开监听器
     *
     * @param listener 对应监听器的具体实现
     */
    public static void removeTimeTravelOpenListener(Consumer<Void> listener) {
        com.huawei.debug.process.cpp.XrayService.removeTimeTravelOpenListener(listener);
    }

    /**
     * 获取xray服务，包含局部、全局和静态变量所有变量
     *
     * @param project project
     * @return xray服务
     */
    public static XrayService getInstance(Project project) {
        // Returns null when no session is current, and also when the session's process is neither
        // a HosCppXDebugProcessBase nor a DualJavaDebugProcess, so callers must check for null.
        XDebugSession currentSession = XDebuggerManager.getInstance(project).getCurrentSession();
        if (currentSession == null) {
            return null;
        }

        com.intellij.xdebugger.XDebugProcess debugProcess = currentSession.getDebugProcess();
        if (debugProcess instanceof HosCppXDebugProcessBase cppDebugProcess) {
            return new XrayService(cppDebugProcess);
        } else if (debugProcess instanceof DualJavaDebugProcess javaDebugProcess) {
            // For a dual session the service is built on the C++ process returned by the Java
            // process, not on the Java process itself.
            return new XrayService(javaDebugProcess.getMyDualCppXDebugProcess());
        }

        return null;
    }

    /**
     * 获取所有局部变量
     *
     * @return 变量集合
     */
    public List<VarData> getDeclarations() {
        // Each delegate item is wrapped, not copied, so setters on a returned VarData change the
        // delegate's object.
        return ohService.getDeclarations().stream().map(VarData::new).collect(Collectors.toList());
    }

    /**
     * 获取所有全局变量
     *
     * @return 变量集合
     */
    public List<VarData> getGlobalDeclarations() {
        return ohService.getGlobalDeclarations().stream().map(VarData::new).collect(Collectors.toList());
    }

    /**
     * 获取所有静态变量
     *
     * @return 变量集合
     */
    public List<VarData> getStaticDeclarations() {
        return ohService.getStaticDeclarations().stream().map(VarData::new).collect(Collectors.toList());
    }

    /**
     * 获取变量数据
     *
     * @param expression 表达式
     *
     * @return 变量数据
     */
    public VarData evaluateVarData(String expression) {
        return new VarData(ohService.evaluateVarData(expression));
    }

    /**
     * 获取子变量数据
     *
     * @param variablesReference variablesReference
     * @param pageStart          查询的起始位置
     * @param perPageNum         每页个数
     * @return 子变量数据
     */
    public List<VarData> getChildVarData(int variablesReference, int pageStart, int perPageNum) {
        // Paging values pass through unchanged; e.g. (ref, 20, 10) asks for ten children of the
        // variable identified by ref, starting at position 20.
        return ohService.getChildVarData(variablesReference, pageStart, perPageNum)
                .stream()
                .map(VarData::new)
                .collect(Collectors.toList());
    }

    /**
     * 添加观察变量改变值监听器
     *
     * @param observer 观察值监听器
     */
    public static void addObserver(ValueObserver observer) {
        valueObservers.add(observer);
    }

    /**
     * 删除观察变量改变值监听器
     *
     * @param observer 观察值监听器
     */
    public static void removeObserver(ValueObserver observer) {
        // Removes only the first entry equal to observer; an observer that was never added is
        // ignored.
        valueObservers.remove(observer);
    }

    /**
     * 更新观察变量值
     */
    public static void updateSetValue() {
        // Runs on the caller's thread. An exception from one observer stops the remaining ones
        // from being notified, and adding or removing observers during this loop makes ArrayList's
        // iteration throw.
        valueObservers.forEach(ValueObserver::update);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
