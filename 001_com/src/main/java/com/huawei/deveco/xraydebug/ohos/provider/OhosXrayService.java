/*
 * Implements the OpenHarmony side of the X-ray debug provider, which the dispatchers in
 * XrayAbstractService select for OpenHarmony projects or devices. It connects the per-project
 * XrayService to the plugin: it registers observers and time-travel listeners, and it attaches a
 * session listener chosen by debug process type. It also sends variable names to the plugin over
 * the project's WebSocket server for auto-completion. Variable data from XrayService reaches
 * callers only as VarDataVo copies made by copyDataToVarDataVo. The process, pause and message
 * callbacks only log an unsupported-type warning.
 */
package com.huawei.deveco.xraydebug.ohos.provider;

import com.huawei.dap.debug.DAPXDebugProcess;
import com.huawei.debug.process.cpp.XrayService;
import com.huawei.debug.process.cpp.service.VarData;
import com.huawei.deveco.xraydebug.ohos.debug.DebugSessionManager;
import com.huawei.deveco.xraydebug.ohos.debug.listener.AbstractBaseDebugSessionListener;
import com.huawei.deveco.xraydebug.ohos.debug.listener.DAPXDebugProcessListener;
import com.huawei.deveco.xraydebug.ohos.debug.listener.OhosNativeDebugProcessListener;
import com.huawei.deveco.xraydebug.ohos.util.BundleUtil;
import com.huawei.deveco.xraydebug.ohos.util.PluginTraceUtil;
import com.huawei.deveco.xraydebug.ohos.util.VarDataVo;
import com.huawei.deveco.xraydebug.ohos.viewer.parser.OpenHarmonyClientInfoParser;
import com.huawei.deveco.xraydebug.ohos.viewer.server.socket.OpenHarmonyNioWebSocketServer;
import com.huawei.impl.CppXDebugProcess;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.impl.ui.ExecutionPointHighlighter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class OhosXrayService extends XrayAbstractService {
    private static final Logger LOG = Logger.getInstance(OhosXrayService.class);

    /**
     * Private, so other classes cannot create it with new.
     */
    private OhosXrayService() {
    }

    @Override
    public void addSetValueObserverPerformed(OhosNativeDebugProcessListener ohosNativeDebugProcessListener) {
        XrayService.addObserver(ohosNativeDebugProcessListener);
    }

    @Override
    public void removeSetValueObserverPerformed(OhosNativeDebugProcessListener ohosNativeDebugProcessListener) {
        XrayService.removeObserver(ohosNativeDebugProcessListener);
    }

    @Override
    public void addTimeTravelOpenStateListener(OhosNativeDebugProcessListener ohosNativeDebugProcessListener) {
        // The listener registers its own time-travel consumer, the same one that is removed later.
        XrayService.addTimeTravelOpenListener(ohosNativeDebugProcessListener.getTimeDebugOpenStateListener());
    }

    @Override
    public void removeTimeTravelOpenStateListener(OhosNativeDebugProcessListener ohosNativeDebugProcessListener) {
        XrayService.removeTimeTravelOpenListener(ohosNativeDebugProcessListener.getTimeDebugOpenStateListener());
    }


    /**
     * Picks the listener class from the runtime type of the process, shares it through the
     * project's DebugSessionManager, and only then hooks it to the session.
     */
    @Override
    public void attachDebugSessionPerformed(Project project, @NotNull XDebugProcess debugProcess) {
        AbstractBaseDebugSessionListener debugSessionListener;
        ExecutionPointHighlighter highlighter =
                DebugSessionManager.getInstance(project).getExecutionPointHighlighter();
        // DAP processes get a DAPXDebugProcessListener and C++ processes get an
        // OhosNativeDebugProcessListener; any other process type is logged and left without a
        // listener.
        if (debugProcess instanceof DAPXDebugProcess){
            debugSessionListener = new DAPXDebugProcessListener(project, highlighter);
        } else if (debugProcess instanceof CppXDebugProcess) {
            debugSessionListener = new OhosNativeDebugProcessListener(project, highlighter);
        } else {
            LOG.warn(MessageFormat.format(
                    BundleUtil.getDebuggerString("unsupported.language.for.debug.process"),
                    debugProcess.getClass().getSimpleName()));
            return;
        }
        // The listener is stored in the manager's list before it is attached, so code reading that
        // list sees it from the start.
        List<AbstractBaseDebugSessionListener> listenerList = DebugSessionManager.getInstance(project).getListenerList();
        listenerList.add(debugSessionListener);
        // Every listener attached in the same project receives the same atomic clock from the
        // manager.
        AtomicInteger clock = DebugSessionManager.getInstance(project).getAtomicClock();
        // The listener gets the session and clock before it is registered for session events, so
        // those events reach an already attached listener.
        debugSessionListener.attachDebugSession(debugProcess.getSession(), clock);
        debugProcess.getSession().addSessionListener(debugSessionListener);
    }

    @Override
    public void traceStartByType(Project project) {
        PluginTraceUtil.traceStart(
                DebugSessionManager.getInstance(project).getCurrentDebugSessionListener(),
                "oh");
    }

    @Override
    public void getDeclarationsPerformed(Project project) {
        XrayService instance = XrayService.getInstance(project);
        // If no XrayService exists or it has no declarations yet, nothing is sent.
        if (instance == null) {
            return;
        }
        if (instance.getDeclarations() ==null) {
            return;
        }
        // Local, global and static declarations are added into one list so a single pass gathers
        // every name.
        List<VarData> varDeclarationList = instance.getDeclarations();
        List<VarData> globalDeclarations = instance.getGlobalDeclarations();
        List<VarData> staticDeclarations = instance.getStaticDeclarations();
        varDeclarationList.addAll(globalDeclarations);
        varDeclarationList.addAll(staticDeclarations);
        // Collecting into a set drops repeated names, so a name that is both local and global is
        // sent once.
        Set<String> vars = varDeclarationList.stream().map(VarData::getName).collect(Collectors.toSet());
        OpenHarmonyNioWebSocketServer.getInstance(project).sendToPlugin("xraydebug", OpenHarmonyClientInfoParser.parseToResponseAutoCompleteVarsInfo(vars));
    }

    @Override
    public VarDataVo getEvaluateVarDataPerformed(Project project, String varName) {
        XrayService instance = XrayService.getInstance(project);
        if (instance == null) {
            return null;
        }
        // Returns null when the service is missing or cannot evaluate the name; otherwise it
        // returns a detached VarDataVo copy.
        VarData varData = instance.evaluateVarData(varName);
        if (varData == null) {
            return null;
        }
        return copyDataToVarDataVo(varData);
    }

    /**
     * Sets the declared info on the given VarDataVo from the first declaration whose name matches
     * varName.
     */
    @Override
    public void regreshLldbValudeNodePerformed(Project project, String varName, VarDataVo varDataVo) {
        XrayService instance = XrayService.getInstance(project);
        if (instance == null) {
            return;
        }
        if (instance.getDeclarations() == null) {
            return;
        }
        // The local declarations are copied into a new list, so adding the global and static ones
        // leaves the service's own list unchanged.
        List<VarData> varDeclarationList = new ArrayList<>(instance.getDeclarations());
        List<VarData> globalDeclarations = instance.getGlobalDeclarations();
        List<VarData> staticDeclarations = instance.getStaticDeclarations();
        varDeclarationList.addAll(globalDeclarations);
        varDeclarationList.addAll(staticDeclarations);
        // Each non-matching entry sets the info to "Expression", and a match overwrites it and
        // stops the loop. With declarations [a, b], "b" gets b's info and "c" ends as
        // "Expression". With no declarations at all, the VarDataVo is left untouched.
        for (VarData varData : varDeclarationList) {
            if (varName.equals(varData.getName())) {
                varDataVo.setDeclaredInfo(varData.getDeclaredInfo());
                break;
            } else {
                varDataVo.setDeclaredInfo("Expression");
            }
        }
    }

    @Override
    public List<VarDataVo> creatNodeImplPerformed(int variablesReference, int size, int totalCount, Project project) {
        XrayService instance = XrayService.getInstance(project);
        // Asks the service for the children of variablesReference, passing size and totalCount
        // through unchanged, and converts each child to a VarDataVo in the same order.
        return instance.getChildVarData(variablesReference, size, totalCount).stream()
                .map(this::copyDataToVarDataVo).collect(Collectors.toList());
    }

    @Override
    public boolean getTimeTravelDebugOpenState(XDebugProcess xDebugProcess) {
        // Delegates to XrayService, which decides the state for this particular debug process.
        return XrayService.isTimeTravelDebugOpen(xDebugProcess);
    }

    /**
     * The process, pause and message callbacks below only log a warning and change no state.
     */
    @Override
    public void processStartedPerformed(Project project, XDebugProcess debugProcess) {
        LOG.warn(BundleUtil.getDebuggerString("unsupported.type"));
    }

    @Override
    public void processStoppedPerformed(Project project, XDebugProcess debugProcess) {
        LOG.warn(BundleUtil.getDebuggerString("unsupported.type"));
    }

    @Override
    public void sessionPausedPerformed(Project project, XDebugSession xDebugSession) {
        LOG.warn(BundleUtil.getDebuggerString("unsupported.type"));
    }

    @Override
    public void onMessagePerformed(Project project, String message) {
        LOG.warn(BundleUtil.getDebuggerString("unsupported.type"));
    }

    /**
     * Builds a new VarDataVo field by field through its chained setters, so later edits to the
     * copy, such as the declared info set above, do not go through the VarData object.
     */
    public VarDataVo copyDataToVarDataVo(VarData varDataOrginal) {
        VarDataVo varDataVo = new VarDataVo();
        varDataVo
                .setValue(varDataOrginal.getValue())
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
