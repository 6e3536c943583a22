/*
 * Connects the OpenHarmony call-stack and variable views to the IDE debugger and to the native
 * variable service. When a debug process is attached, it picks a session listener by process type
 * and registers it with the project's DebugSessionManager and with the session, sharing the
 * manager's atomic clock. Variable look-ups, auto-complete names and child paging go through the
 * project's XrayService and are copied into VarDataVo objects. Process start, stop and pause
 * events reset or refresh the shared StackData and the call-stack view over the project's
 * WebSocket server. Messages from that view open the go-to-method popup only after their fields
 * pass validation.
 */
package com.huawei.xray.debug.hos.provider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.dap.debug.DAPXDebugProcess;
import com.huawei.deveco.ace.debug.hos.crossprocess.CrossProcessJavaDebugProcess;
import com.huawei.deveco.ace.debug.hos.crossprocess.IdlBreakpointHelper;
import com.huawei.deveco.xraydebug.ohos.debug.DebugSessionManager;
import com.huawei.deveco.xraydebug.ohos.debug.listener.AbstractBaseDebugSessionListener;
import com.huawei.deveco.xraydebug.ohos.debug.listener.DAPXDebugProcessListener;
import com.huawei.deveco.xraydebug.ohos.debug.listener.OhosNativeDebugProcessListener;
import com.huawei.deveco.xraydebug.ohos.provider.XrayAbstractService;
import com.huawei.deveco.xraydebug.ohos.util.BundleUtil;
import com.huawei.deveco.xraydebug.ohos.util.PluginTraceUtil;
import com.huawei.deveco.xraydebug.ohos.util.VarDataVo;
import com.huawei.deveco.xraydebug.ohos.viewer.parser.OpenHarmonyClientInfoParser;
import com.huawei.deveco.xraydebug.ohos.viewer.parser.model.ResponseInfo;
import com.huawei.deveco.xraydebug.ohos.viewer.server.socket.OpenHarmonyNioWebSocketServer;
import com.huawei.hos.debug.process.cpp.XrayService;
import com.huawei.hos.debug.process.cpp.service.VarData;
import com.huawei.impl.CppXDebugProcess;
import com.huawei.xray.debug.hos.debug.listener.JavaDebugProcessListener;
import com.huawei.xray.debug.hos.stackview.GoToMethodLine;
import com.huawei.xray.debug.hos.stackview.MessageSender;
import com.huawei.xray.debug.hos.stackview.StackData;
import com.intellij.debugger.engine.JavaDebugProcess;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebugSessionListener;
import com.intellij.xdebugger.impl.ui.ExecutionPointHighlighter;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class HosXrayService extends XrayAbstractService {
    private static final Logger LOG = Logger.getInstance(HosXrayService.class);

    /**
     * Allows only ASCII identifier-style method names: a letter, underscore or dollar sign,
     * followed by letters, digits, underscores or dollar signs.
     */
    private static final Pattern METHOD_NAME_PATTERN = Pattern.compile("^[A-Za-z_$][A-Za-z0-9_$]*$");
    /**
     * Accepts a non-empty file path only if it contains none of the characters | ; & $ < > ` !.
     */
    private static final Pattern SYMBOLS_PATTERN = Pattern.compile("^[^|;&$<>`!]+$");
    /**
     * Module names must start with an ASCII letter and continue with letters, digits or
     * underscores only.
     */
    private static final Pattern MODULE_NAME_PATTERN = Pattern.compile("^[A-Za-z][A-Za-z0-9_]*$");

    /**
     * Private, so no code outside this class can construct it with new.
     */
    private HosXrayService() {
    }

    @Override
    public void attachDebugSessionPerformed(Project project, XDebugProcess xDebugProcess) {
        ExecutionPointHighlighter highlighter = DebugSessionManager.getInstance(project).getExecutionPointHighlighter();
        AbstractBaseDebugSessionListener debugListener;
        // The listener kind follows the runtime type of the process (Java, native C++ or DAP); any
        // other process is only logged and gets no listener.
        if (xDebugProcess instanceof JavaDebugProcess) {
            debugListener = new JavaDebugProcessListener(project, highlighter);
        } else if (xDebugProcess instanceof CppXDebugProcess) {
            debugListener = new OhosNativeDebugProcessListener(project, highlighter);
        } else if (xDebugProcess instanceof DAPXDebugProcess) {
            debugListener = new DAPXDebugProcessListener(project, highlighter);
        } else {
            LOG.warn(MessageFormat.format(BundleUtil.getDebuggerString("unsupported.language.for.debug.process"),
                xDebugProcess.getClass().getSimpleName()));
            return;
        }
        // The listener is kept in the manager's list, attached to the session with the manager's
        // shared clock, and only then registered for session events; the cast requires each
        // listener kind above to implement XDebugSessionListener.
        List<AbstractBaseDebugSessionListener> listenerList = DebugSessionManager.getInstance(project).getListenerList();
        listenerList.add(debugListener);
        AtomicInteger clock = DebugSessionManager.getInstance(project).getAtomicClock();
        debugListener.attachDebugSession(xDebugProcess.getSession(), clock);
        xDebugProcess.getSession().addSessionListener((XDebugSessionListener) debugListener);
    }

    @Override
    public void traceStartByType(Project project) {
        // Starts tracing for the current session listener, passing "hos" as the type.
        PluginTraceUtil.traceStart(DebugSessionManager.getInstance(project).getCurrentDebugSessionListener(), "hos");
    }

    @Override
    public void getDeclarationsPerformed(Project project) {
        XrayService instance = XrayService.getInstance(project);
        // Without a service instance or a declaration list there is nothing to send, so the method
        // returns silently.
        if (instance == null) {
            return;
        }
        if (instance.getDeclarations() == null) {
            return;
        }

        List<VarData> varDeclarationList = instance.getDeclarations();
        List<VarData> globalDeclarations = instance.getGlobalDeclarations();
        // Global declarations are appended after the local ones, so both feed the name set.
        varDeclarationList.addAll(globalDeclarations);

        // Only names are sent, and collecting them into a set drops duplicates, such as a local
        // that shares a name with a global.
        Set<String> vars = varDeclarationList.stream().map(VarData::getName).collect(Collectors.toSet());
        OpenHarmonyNioWebSocketServer.getInstance(project).sendAll(OpenHarmonyClientInfoParser.parseToResponseAutoCompleteVarsInfo(vars));
    }

    @Override
    public VarDataVo getEvaluateVarDataPerformed(Project project, String expression) {
        XrayService instance = XrayService.getInstance(project);
        if (instance == null) {
            return null;
        }
        // The result is null when no service exists; otherwise the evaluated VarData is copied
        // field by field.
        VarData varData = instance.evaluateVarData(expression);
        return copyDataToVarDataVo(varData);
    }

    @Override
    public void regreshLldbValudeNodePerformed(Project project, String name, VarDataVo parent) {
        XrayService instance = XrayService.getInstance(project);
        if (instance == null) {
            return;
        }

        // Uses the same local-plus-global list as auto-complete; name must not be null, because
        // equals is called on it.
        List<VarData> varDeclarationList = instance.getDeclarations();
        List<VarData> globalDeclarations = instance.getGlobalDeclarations();
        varDeclarationList.addAll(globalDeclarations);
        // Each non-matching entry before a match sets the info to "Expression", and a match
        // overwrites it and stops the loop. For declarations [a, b] and name "b", the info ends as
        // b's; an unknown name ends as "Expression"; an empty list leaves parent unchanged.
        for (VarData varData : varDeclarationList) {
            if (name.equals(varData.getName())) {
                parent.setDeclaredInfo(varData.getDeclaredInfo());
                break;
            } else {
                //在监视表达式中用户输入内容不属于当前断点的变量名，即默认为直接输入表达式，settedValue：Expression
                parent.setDeclaredInfo("Expression");
            }
        }
    }

    @Override
    public List<VarDataVo> creatNodeImplPerformed(int variablesReference, int start, int count, Project project) {
        // Asks the service for count children of the variable with the given reference, starting
        // at start, and copies each into a VarDataVo in the same order.
        return XrayService.getInstance(project).getChildVarData(variablesReference, start, count)
            .stream()
            .map(this::copyDataToVarDataVo)
            .collect(Collectors.toList());
    }

    @Override
    public boolean getTimeTravelDebugOpenState(XDebugProcess xDebugProcess) {
        // Delegates the time-travel state check for this process to the native service.
        return XrayService.isTimeTravelDebugOpen(xDebugProcess);
    }

    @Override
    public void processStartedPerformed(Project project, XDebugProcess xDebugProcess) {
        // Each new process clears the shared StackData method node and module map and gives it an
        // empty frame map, then tells the call-stack view to clear its chart, so no state from an
        // earlier run remains.
        StackData.getInstance().setMethodNode(null);
        StackData.getInstance().setDeviceModuleMap(null);
        StackData.getInstance().setStackFrames(new HashMap<>());
        OpenHarmonyNioWebSocketServer openHarmonyNioWebSocketServer = OpenHarmonyNioWebSocketServer.getInstance(project);
        openHarmonyNioWebSocketServer.sendToPlugin("callStack", new ResponseInfo("cleanChart"));
        // java跨进程调试时，设置断点上报
        if (xDebugProcess instanceof CrossProcessJavaDebugProcess) {
            // The project's IDL step-into points and breakpoints are stored in StackData alongside
            // the frames reset above.
            IdlBreakpointHelper.StepIntoPointInfo stepIntoPointInfo = IdlBreakpointHelper.getIdlBreakpoints(project);
            List<IdlBreakpointHelper.StepIntoPoint> stepIntoPoints = stepIntoPointInfo.getStepIntoPoints();
            List<IdlBreakpointHelper.BreakpointInfo> breakpoints = stepIntoPointInfo.getBreakpoints();
            StackData.getInstance().setStepIntoPoints(stepIntoPoints);
            StackData.getInstance().setBreakpoints(breakpoints);
        }
    }

    @Override
    public void processStoppedPerformed(Project project, XDebugProcess xDebugProcess) {
        // On stop, the go-to-method popup is hidden and the view is told to clear the colours of
        // its stack frame nodes.
        GoToMethodLine.getInstance(project).hide();
        OpenHarmonyNioWebSocketServer openHarmonyNioWebSocketServer = OpenHarmonyNioWebSocketServer.getInstance(project);
        openHarmonyNioWebSocketServer.sendToPlugin("callStack", new ResponseInfo("cleanVisualStackFrameNodeColor"));
    }

    @Override
    public void sessionPausedPerformed(Project project, XDebugSession xDebugSession) {
        // Call-stack data is sent only when the "Call Stack" tool window is registered in this
        // project; the same check then guards re-binding the go-to-method popup to the paused
        // session.
        ToolWindow callStackWindow = ToolWindowManager.getInstance(project).getToolWindow("Call Stack");
        if (callStackWindow != null) {
            MessageSender.sendCallStackInfo(xDebugSession, project);
        }

        // 每调试一次，goToMethod跳转一次
        if (null != callStackWindow) {
            GoToMethodLine.getInstance(project).hide();
            GoToMethodLine.getInstance(project).setXDebugSession(xDebugSession);
        }
    }

    @Override
    public void onMessagePerformed(Project project, String message) {
        try {
            // The popup is hidden first, so even a message that is rejected below still closes any
            // popup that was showing.
            GoToMethodLine.getInstance(project).hide();
            JSONObject jsonObject = JSON.parseObject(message);
            // A message that parses to null is ignored.
            if (jsonObject == null) {
                return;
            }
            String filePath = jsonObject.getString("filePath");
            // getIntValue yields 0 for a missing key, so absent line fields pass the negative
            // check below and are treated as 0.
            int methodLine = jsonObject.getIntValue("methodLine");
            int lineNumber = jsonObject.getIntValue("lineNumber");
            String module = jsonObject.getString("moduleName");
            String methodName = jsonObject.getString("methodName");
            if (filePath == null || module == null || methodName == null) {
                return;
            }
            // All three string fields must fully match their patterns; any failure drops the
            // message without logging.
            if (!SYMBOLS_PATTERN.matcher(filePath).find()
                || !MODULE_NAME_PATTERN.matcher(module).find()
                || !METHOD_NAME_PATTERN.matcher(methodName).find()) {
                return;
            }
            if (methodLine < 0 || lineNumber < 0) {
                return;
            }

            // The key joins path, method name and line number with no separator: "a/B.java", "run"
            // and 12 give "a/B.javarun12".
            String methodNameWithLineNumber = filePath + methodName + lineNumber;
            GoToMethodLine.getInstance(project).show(filePath, methodLine, module, methodNameWithLineNumber);
        } catch (JSONException ex) {
            // Only malformed JSON is caught and logged; other runtime exceptions propagate to the
            // caller.
            LOG.error(ex.getMessage());
        }
    }

    @Override
    public void addSetValueObserverPerformed(OhosNativeDebugProcessListener ohosNativeDebugProcessListener) {
        // Adds the native listener to the service's observers; the matching remove method below
        // takes it off again.
        XrayService.addObserver(ohosNativeDebugProcessListener);
    }

    @Override
    public void removeSetValueObserverPerformed(OhosNativeDebugProcessListener ohosNativeDebugProcessListener) {
        XrayService.removeObserver(ohosNativeDebugProcessListener);
    }

    @Override
    public void addTimeTravelOpenStateListener(OhosNativeDebugProcessListener ohosNativeDebugProcessListener) {
        // Only the time-debug state listener held by the native listener is registered, not the
        // native listener itself.
        XrayService.addTimeTravelOpenListener(ohosNativeDebugProcessListener.getTimeDebugOpenStateListener());
    }

    @Override
    public void removeTimeTravelOpenStateListener(OhosNativeDebugProcessListener ohosNativeDebugProcessListener) {
        XrayService.removeTimeTravelOpenListener(ohosNativeDebugProcessListener.getTimeDebugOpenStateListener());
    }

    /**
     * 将子进程中独有的类型VarData 对象，转换成父进程中独有的VarDataVo对象
     *
     * @param varDataOrginal varData
     * @return varDataVo
     */
    public VarDataVo copyDataToVarDataVo(VarData varDataOrginal) {
        // Copies the fields one by one through chained setters, which return the same VarDataVo;
        // the argument must not be null, since its getters are called directly.
        VarDataVo varDataVo = new VarDataVo();
        varDataVo.setValue(varDataOrginal.getValue())
            .setDeclaredLine(varDataOrginal.getDeclaredLine())
            .setDeclaredFilePath(varDataOrginal.getDeclaredFilePath())
            .setDeclaredInfo(varDataOrginal.getDeclaredInfo())
            .setExp(varDataOrginal.getExp())
            .setIcon(varDataOrginal.getIcon())
            .setName(varDataOrginal.getName())
            .setTotalCount(varDataOrginal.getTotalCount())
            .setType(varDataOrginal.getType())
            .setValid(varDataOrginal.isValid())
            .setTotalCount(varDataOrginal.getTotalCount())
            .setVariablesReference(varDataOrginal.getVariablesReference());
        return varDataVo;
    }
}
