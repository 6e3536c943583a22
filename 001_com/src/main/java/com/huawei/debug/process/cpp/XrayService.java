package com.huawei.debug.process.cpp;

import com.huawei.bitfun.intellij.ex.DapXDebugProcess;
import com.huawei.bitfun.intellij.ex.DapXStackFrame;
import com.huawei.bitfun.intellij.timetravel.TimeTravelListener;
import com.huawei.bitfun.protocol.extend.EvaluateResponse;
import com.huawei.bitfun.utils.ExceptionUtils;
import com.huawei.debug.process.cpp.service.VarData;
import com.huawei.impl.CppXDebugProcess;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.frame.XStackFrame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.eclipse.lsp4j.debug.EvaluateArguments;
import org.eclipse.lsp4j.debug.Scope;
import org.eclipse.lsp4j.debug.ScopesArguments;
import org.eclipse.lsp4j.debug.Variable;
import org.eclipse.lsp4j.debug.VariablesArguments;

/**
 * The variables of a paused C/C++ debug session for the visual debugger: the local, global and static variables of
 * the current frame (its scopes of those names), expressions evaluated there, and the children of a variable, each
 * asked of the debug adapter.
 */
public class XrayService {
    private static final List<ValueObserver> VALUE_OBSERVERS = new CopyOnWriteArrayList<>();

    private final CppXDebugProcess process;

    public XrayService(CppXDebugProcess process) {
        this.process = process;
    }

    /**
     * The service of the project's current session, where that is a C/C++ one.
     *
     * @param project the project
     * @return the service, or null
     */
    public static XrayService getInstance(Project project) {
        XDebugSession session = XDebuggerManager.getInstance(project).getCurrentSession();
        if (session == null || !(session.getDebugProcess() instanceof CppXDebugProcess cppProcess)) {
            return null;
        }
        return new XrayService(cppProcess);
    }

    public static boolean isOhCppXDebugProcess(XDebugProcess process) {
        return process instanceof CppXDebugProcess;
    }

    /**
     * Whether the process debugs back in time now.
     *
     * @param process the process
     * @return true when its time-travel mode is on
     */
    public static boolean isTimeTravelDebugOpen(XDebugProcess process) {
        return process instanceof DapXDebugProcess<?, ?> dapProcess && dapProcess.getTimeTravelProcess().isOpenTimeTravel();
    }

    public static void addTimeTravelOpenListener(Consumer<Void> listener) {
        TimeTravelListener.addOpenListener(listener);
    }

    public static void removeTimeTravelOpenListener(Consumer<Void> listener) {
        TimeTravelListener.removeOpenListener(listener);
    }

    public static void addObserver(ValueObserver observer) {
        VALUE_OBSERVERS.add(observer);
    }

    public static void removeObserver(ValueObserver observer) {
        VALUE_OBSERVERS.remove(observer);
    }

    /**
     * Tells the observers that the user changed a value.
     */
    public static void updateSetValue() {
        VALUE_OBSERVERS.forEach(ValueObserver::update);
    }

    public List<VarData> getDeclarations() {
        return getScopeVariables("Locals");
    }

    public List<VarData> getGlobalDeclarations() {
        return getScopeVariables("Globals");
    }

    public List<VarData> getStaticDeclarations() {
        return getScopeVariables("Statics");
    }

    /**
     * An expression evaluated in the current frame; one that fails is not valid and has the error as its value.
     *
     * @param expression the expression
     * @return its value
     */
    public VarData evaluateVarData(String expression) {
        VarData data = new VarData();
        data.setName(expression);
        data.setExp(expression);
        data.setDeclaredInfo("Expression");
        DapXStackFrame<?, ?> frame = currentFrame();
        EvaluateArguments arguments = new EvaluateArguments();
        arguments.setExpression(expression);
        arguments.setContext("watch");
        if (frame != null) {
            arguments.setFrameId(frame.getStackFrame().getId());
        }
        try {
            EvaluateResponse response = process.getToServerService().getEvaluateRequester()
                .request(arguments, process.getTimeouts().evaluate());
            data.setValue(response.getResult());
            data.setType(response.getType());
            data.setVariablesReference(response.getVariablesReference());
            data.setTotalCount(count(response.getNamedVariables(), response.getIndexedVariables()));
            data.setValid(true);
        } catch (Exception e) {
            data.setValue(ExceptionUtils.getNonNullMsg(e));
        }
        return data;
    }

    /**
     * A page of the children of a variable.
     *
     * @param variablesReference the variable's reference
     * @param pageStart the first child
     * @param perPageNum how many
     * @return the children
     */
    public List<VarData> getChildVarData(int variablesReference, int pageStart, int perPageNum) {
        VariablesArguments arguments = new VariablesArguments();
        arguments.setVariablesReference(variablesReference);
        arguments.setStart(pageStart);
        arguments.setCount(perPageNum);
        return variables(arguments, "Member");
    }

    private List<VarData> getScopeVariables(String scopeName) {
        DapXStackFrame<?, ?> frame = currentFrame();
        if (frame == null) {
            return new ArrayList<>();
        }
        ScopesArguments arguments = new ScopesArguments();
        arguments.setFrameId(frame.getStackFrame().getId());
        try {
            Scope[] scopes = process.getToServerService().getScopesRequester()
                .request(arguments, process.getTimeouts().scopes()).getScopes();
            for (Scope scope : scopes) {
                if (scopeName.equals(scope.getName())) {
                    VariablesArguments variablesArguments = new VariablesArguments();
                    variablesArguments.setVariablesReference(scope.getVariablesReference());
                    return variables(variablesArguments, scopeName);
                }
            }
        } catch (Exception e) {
            process.reportError(ExceptionUtils.getNonNullMsg(e));
        }
        return new ArrayList<>();
    }

    private List<VarData> variables(VariablesArguments arguments, String declaredInfo) {
        List<VarData> result = new ArrayList<>();
        try {
            Variable[] variables = process.getToServerService().getVariablesRequester()
                .request(arguments, process.getTimeouts().variables()).getVariables();
            Arrays.stream(variables).forEach(variable -> {
                VarData data = new VarData();
                data.setName(variable.getName());
                data.setExp(variable.getEvaluateName() == null ? variable.getName() : variable.getEvaluateName());
                data.setValue(variable.getValue());
                data.setType(variable.getType());
                data.setDeclaredInfo(declaredInfo);
                data.setVariablesReference(variable.getVariablesReference());
                data.setTotalCount(count(variable.getNamedVariables(), variable.getIndexedVariables()));
                data.setValid(true);
                result.add(data);
            });
        } catch (Exception e) {
            process.reportError(ExceptionUtils.getNonNullMsg(e));
        }
        return result;
    }

    private DapXStackFrame<?, ?> currentFrame() {
        XStackFrame frame = process.getSession().getCurrentStackFrame();
        return frame instanceof DapXStackFrame<?, ?> dapFrame ? dapFrame : null;
    }

    private static int count(Integer named, Integer indexed) {
        return (named == null ? 0 : named) + (indexed == null ? 0 : indexed);
    }
}
