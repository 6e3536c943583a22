package com.huawei.deveco.xraydebug.ohos.provider;

import com.huawei.deveco.xraydebug.ohos.debug.listener.OhosNativeDebugProcessListener;
import com.huawei.deveco.xraydebug.ohos.util.ProjectUtil;
import com.huawei.deveco.xraydebug.ohos.util.VarDataVo;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Extension-point base that routes each static call to one of two providers. collectExtensionPoint
 * must run before any dispatching method, because until then both provider fields are null.
 */
public abstract class XrayAbstractService {
    private final static ExtensionPointName<XrayAbstractService> EP_NAME = ExtensionPointName.
            create("com.huawei.deveco.xraydebug.ohos.xrayProvider");
    private static XrayAbstractService ohosXray = null;
    private static XrayAbstractService hosXray = null;
    /**
     * Last process passed to attachDebugSession. It is the process the device-based dispatch
     * reads, and it is cleared in processStopped.
     */
    private static XDebugProcess xDebugProcess;
    /**
     * Starts true. This class only stores the flag; callers read and set it through the accessors
     * below.
     */
    private static boolean shouldUpdateClockFlag = true;

    public static ExtensionPointName<XrayAbstractService> getEpName() {
        return EP_NAME;
    }

    /**
     * An OhosXrayService instance fills the ohos slot, and every other extension fills the hos
     * slot. If several non-ohos extensions are registered, the last one in the list wins.
     */
    public static void collectExtensionPoint() {
        final List<XrayAbstractService> extensionList = EP_NAME.getExtensionList();
        for (XrayAbstractService service : extensionList) {
            if (service instanceof OhosXrayService) {
                ohosXray = service;
            } else {
                hosXray = service;
            }
        }
    }
    public static void traceStart(Project project) {
        // In these dispatch lambdas, the lambda parameter is the same project that is passed in,
        // so the captured project is used instead.
        judgeAndExecuteOperation(it -> ohosXray.traceStartByType(project), it -> hosXray.traceStartByType(project), project);
    }

    /**
     * The process is stored before dispatch, so the chosen provider and later device-based calls
     * see it.
     */
    public static void attachDebugSession(Project project, XDebugProcess debugProcess) {
        xDebugProcess = debugProcess;
        judgeAndExecuteOperation(it -> ohosXray.attachDebugSessionPerformed(project, debugProcess),
                it -> hosXray.attachDebugSessionPerformed(project, debugProcess), project);
    }

    /**
     * Dispatch here follows the device of the stored process, not the project type.
     */
    public static void sendautoCompleteVars(Project project) {
        judgeAndExecuteCppOperation(it -> ohosXray.getDeclarationsPerformed(project),
                it -> hosXray.getDeclarationsPerformed(project), project);
    }
    public static VarDataVo getEvaluateVarData(Project project, String varName) {
        return judgeGetCppExecuteResult(it -> ohosXray.getEvaluateVarDataPerformed(project, varName),
                it -> hosXray.getEvaluateVarDataPerformed(project, varName), project);
    }

    /**
     * A null session means false. Unlike the other device-based calls, this one checks the
     * session's own process rather than the stored one.
     */
    public static boolean isTimeTravelDebugOpen(XDebugSession session) {
        if (session == null) {
            return false;
        }
        boolean isOHosDevice = ProjectUtil.isOhosDevice(session.getDebugProcess());
        if (isOHosDevice) {
            return ohosXray.getTimeTravelDebugOpenState(session.getDebugProcess());
        } else {
            return hosXray.getTimeTravelDebugOpenState(session.getDebugProcess());
        }
    }
    public static void regreshLldbValudeNode(Project project, String varName, VarDataVo varDataVo) {
        judgeAndExecuteCppOperation(it -> ohosXray.regreshLldbValudeNodePerformed(project, varName, varDataVo),
                it -> hosXray.regreshLldbValudeNodePerformed(project, varName, varDataVo), project);
    }
    public static List<VarDataVo> getChildVarData(int variablesReference, int size, int totalCount , Project project) {
        return judgeGetCppExecuteResult(it -> ohosXray.creatNodeImplPerformed(variablesReference, size, totalCount,
                project), it -> hosXray.creatNodeImplPerformed(variablesReference, size, totalCount,
                project), project);
    }
    public static void processStarted(Project project, XDebugProcess debugProcess) {
        judgeAndExecuteOperation(it -> ohosXray.processStartedPerformed(project, debugProcess), it ->
                hosXray.processStartedPerformed(project, debugProcess), project);
    }

    public static void processStopped(Project project, XDebugProcess debugProcess) {
        judgeAndExecuteOperation(it -> ohosXray.processStoppedPerformed(project, debugProcess), it ->
                hosXray.processStoppedPerformed(project, debugProcess), project);
        // Cleared only after the providers have handled the stop, so they still run while the
        // process is stored.
        if (xDebugProcess == debugProcess) {
            xDebugProcess = null;
        }
    }
    public static void sessionPaused(Project project, XDebugSession xDebugSession) {
        judgeAndExecuteOperation(it -> ohosXray.sessionPausedPerformed(project, xDebugSession), it ->
                hosXray.sessionPausedPerformed(project, xDebugSession), project);
    }
    /**
     * The message is passed on as is. OhosXrayService only logs it.
     */
    public static void onMessage(Project project, String message) {
        judgeAndExecuteOperation(it -> ohosXray.onMessagePerformed(project, message), it -> hosXray.onMessagePerformed(project, message), project);
    }

    /**
     * add watch var listener
     *
     * @param ohosNativeDebugProcessListener native xdbg listener
     * @param project project
     */
    public static void addSetValueObserver(OhosNativeDebugProcessListener ohosNativeDebugProcessListener, Project project) {
        judgeAndExecuteCppOperation(it -> ohosXray.addSetValueObserverPerformed(ohosNativeDebugProcessListener),
                it -> hosXray.addSetValueObserverPerformed(ohosNativeDebugProcessListener), project);
    }

    /**
     * remove watch var listener
     *
     * @param ohosNativeDebugProcessListener native xdbg listener
     * @param project project
     */
    public static void removeSetValueObserve(OhosNativeDebugProcessListener ohosNativeDebugProcessListener, Project project) {
        judgeAndExecuteCppOperation(it -> ohosXray.removeSetValueObserverPerformed(ohosNativeDebugProcessListener),
                it -> hosXray.removeSetValueObserverPerformed(ohosNativeDebugProcessListener), project);
    }

    /**
     * add time debug open listener
     *
     * @param ohosNativeDebugProcessListener native xdbg listener
     * @param project project
     */
    public static void addTimeDebugOpenListener(OhosNativeDebugProcessListener ohosNativeDebugProcessListener, Project project) {
        judgeAndExecuteCppOperation(it -> ohosXray.addTimeTravelOpenStateListener(ohosNativeDebugProcessListener),
                it -> hosXray.addTimeTravelOpenStateListener(ohosNativeDebugProcessListener), project);
    }

    /**
     * remove time debug open listener
     *
     * @param ohosNativeDebugProcessListener native xdbg listener
     * @param project project
     */
    public static void removeTimeDebugOpenListener(OhosNativeDebugProcessListener ohosNativeDebugProcessListener, Project project) {
        judgeAndExecuteCppOperation(it -> ohosXray.removeTimeTravelOpenStateListener(ohosNativeDebugProcessListener),
                it -> hosXray.removeTimeTravelOpenStateListener(ohosNativeDebugProcessListener), project);
    }

    public static boolean getUpdateClockFlag() {
        return shouldUpdateClockFlag;
    }

    public static void setUpdateClockFlag(boolean shouldUpdateFlag) {
        shouldUpdateClockFlag = shouldUpdateFlag;
    }

    /**
     * attach debug session
     *
     * @param project project
     * @param debugProcess debugProcess
     */
    public abstract void attachDebugSessionPerformed(Project project, XDebugProcess debugProcess);

    /**
     *  start tracing for this project type
     * @param project project
     */
    public abstract void traceStartByType(Project project);

    /**
     *  send the names of all declared variables for auto-completion
     * @param project project
     */
    public abstract void getDeclarationsPerformed(Project project);

    /**
     * evaluate a variable
     * @param project project
     * @param varName  varName
     * @return evaluated variable data
     */
    public abstract VarDataVo getEvaluateVarDataPerformed(Project project, String varName);

    /**
     *  refresh the declared info of a variable
     * @param project project
     * @param varName  varName
     * @param varDataVo varDataVo
     */
    public abstract void regreshLldbValudeNodePerformed(Project project, String varName, VarDataVo varDataVo);

    /**
     *  get the child variables of a variable
     * @param variablesReference variablesReference
     * @param size size
     * @param totalCount totalCount
     * @param project project
     * @return child variable data
     */
    public abstract List<VarDataVo> creatNodeImplPerformed(int variablesReference, int size, int totalCount, Project project);

    /**
     *  getTimeTravelDebugOpenState
     * @param xDebugProcess  xDebugProcess
     * @return whether time travel debugging is open
     */
    public abstract boolean getTimeTravelDebugOpenState(XDebugProcess xDebugProcess);

    /**
     * process start handler
     *
     * @param project project
     * @param debugProcess debugProcess
     */
    public abstract void processStartedPerformed(Project project, XDebugProcess debugProcess);

    /**
     * process stop handler
     *
     * @param project project
     * @param debugProcess debugProcess
     */
    public abstract void processStoppedPerformed(Project project, XDebugProcess debugProcess);

    /**
     * session paused handler
     *
     * @param project project
     * @param xDebugSession handler to debug session
     */
    public abstract void sessionPausedPerformed(Project project, XDebugSession xDebugSession);

    /**
     * on message broadcast
     *
     * @param project project
     * @param message message key
     */
    public abstract void onMessagePerformed(Project project, String message);

    /**
     * judge project is ohos or not
     *
     * @param ohosConsumer  ohosConsumer
     * @param hosConsumer hosConsumer
     * @param project  project
     */
    private static void judgeAndExecuteOperation(Consumer<Project> ohosConsumer, Consumer<Project> hosConsumer, Project project) {
        // Dispatch by project type. It is used for session attach, tracing and process lifecycle
        // events.
        boolean isOpenHarmonyProject = ProjectUtil.isOhosProject(project);
        if (isOpenHarmonyProject) {
            ohosConsumer.accept(project);
        } else {
            hosConsumer.accept(project);
        }
    }

    /**
     * judge project debug process is ohos or not and return the result
     *
     * @param ohosConsumer  ohosConsumer
     * @param hosConsumer hosConsumer
     * @param project  project
     * @return result of the chosen function
     */
    private static <T> T judgeGetCppExecuteResult(Function<Project, T> ohosConsumer, Function<Project, T> hosConsumer, Project project) {
        // Dispatch by the device of the stored process. It depends on attachDebugSession having
        // run for the current session.
        boolean isOpenHarmonyProject = ProjectUtil.isOhosDevice(xDebugProcess);
        if (isOpenHarmonyProject) {
            return ohosConsumer.apply(project);
        }
        return hosConsumer.apply(project);
    }

    /**
     * judge project debug process is ohos or not
     *
     * @param ohosConsumer  ohosConsumer
     * @param hosConsumer hosConsumer
     * @param project  project
     */
    private static void judgeAndExecuteCppOperation(Consumer<Project> ohosConsumer, Consumer<Project> hosConsumer,
                                                    Project project) {
        // Same device-based choice as judgeGetCppExecuteResult, for operations that return
        // nothing.
        boolean isOpenHarmonyProject = ProjectUtil.isOhosDevice(xDebugProcess);
        if (isOpenHarmonyProject) {
            ohosConsumer.accept(project);
        } else {
            hosConsumer.accept(project);
        }
    }
    /**
     * add watch var listener
     *
     * @param ohosNativeDebugProcessListener native xdbg listener
     */
    public abstract void addSetValueObserverPerformed(OhosNativeDebugProcessListener ohosNativeDebugProcessListener);

    /**
     * remove watch var listener
     *
     * @param ohosNativeDebugProcessListener native xdbg listener
     */
    public abstract void removeSetValueObserverPerformed(OhosNativeDebugProcessListener ohosNativeDebugProcessListener);

    /**
     * add time debug open listener
     *
     * @param ohosNativeDebugProcessListener native xdbg listener
     */
    public abstract void addTimeTravelOpenStateListener(OhosNativeDebugProcessListener ohosNativeDebugProcessListener);

    /**
     * remove time debug open listener
     *
     * @param ohosNativeDebugProcessListener native xdbg listener
     */
    public abstract void removeTimeTravelOpenStateListener(OhosNativeDebugProcessListener ohosNativeDebugProcessListener);
}
