/*
 * Builds the call-stack tree for the frame where the debugger is stopped and pushes it as JSON to
 * the plugin's web-socket server under the type "callStack". sendCallStackInfo first works out
 * which device and module the session belongs to. It then collects the project frames of the
 * current thread: Java frames come through JDI, and JS frames through the DAP execution stack.
 * These frames go to StackData, which builds or rebuilds the method-node tree. Device, module
 * name, serial list, JSON object and Java frame list are static, so each call overwrites state
 * shared by all sessions and projects.
 */
package com.huawei.xray.debug.hos.stackview;

import com.alibaba.fastjson.JSONObject;
import com.android.ddmlib.IDevice;
import com.huawei.common.ModuleUtil;
import com.huawei.dap.debug.stackframe.DAPExecutionStack;
import com.huawei.dap.debug.stackframe.DAPStackFrame;
import com.huawei.deveco.xraydebug.ohos.viewer.parser.model.ResponseInfo;
import com.huawei.deveco.xraydebug.ohos.viewer.server.socket.OpenHarmonyNioWebSocketServer;
import com.intellij.debugger.engine.JavaStackFrame;
import com.intellij.debugger.engine.evaluation.EvaluateException;
import com.intellij.debugger.jdi.StackFrameProxyImpl;
import com.intellij.debugger.jdi.ThreadReferenceProxyImpl;
import com.intellij.debugger.ui.impl.watch.MethodsTracker;
import com.intellij.debugger.ui.impl.watch.StackFrameDescriptorImpl;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.frame.XExecutionStack;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.impl.XDebugSessionImpl;
import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.Location;
import com.sun.jdi.StackFrame;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 前端 消息推送工具
 */
public class MessageSender {
    private static final Logger LOG = Logger.getInstance(MessageSender.class);
    /**
     * Overwritten by getCurExecEnv on every call. When no entry matches, device and moduleName
     * are set to null, unless the map has exactly one entry.
     */
    private static IDevice device;
    /**
     * Set and cleared together with device by getCurExecEnv.
     */
    private static String moduleName;
    /**
     * Serial numbers are only ever added here, never removed, so each push lists every device seen
     * since class load, with no duplicates.
     */
    private static final List<String> DEVICE_SERIAL_NUMBER = new ArrayList<>();
    /**
     * A single object is reused for every push; both keys are overwritten before each
     * serialisation.
     */
    private static final JSONObject JSON_OBJECT = new JSONObject();
    /**
     * Shared tracker handed to each descriptor that filterSourceCode creates.
     */
    private static final MethodsTracker METHODS_TRACKER = new MethodsTracker();

    /**
     * Rebuilt on each filterSourceCode call and kept index-aligned with the returned JDI frame
     * list.
     */
    private static List<JavaStackFrame> javaStackFrameList = new ArrayList<>();

    /**
     * 推送调用栈详细信息
     *
     * @param xDebugSession 当前执行环境详细信息集合的session
     * @param project 当前项目
     */
    public static void sendCallStackInfo(XDebugSession xDebugSession, Project project) {
        // Cleared before any early return, so a call that stops early still leaves the flag false.
        StackData.getInstance().setSameLogicCodeBlock(false);

        XStackFrame currentStackFrame = xDebugSession.getCurrentStackFrame();

        if (currentStackFrame == null || currentStackFrame.getSourcePosition() == null) {
            return;
        }
        // C++ frames are recognised by simple class name and end the call without a push.
        if ("CppStackFrame".equals(currentStackFrame.getClass().getSimpleName())) {
            return;
        }
        XSourcePosition xSourcePosition = currentStackFrame.getSourcePosition();

        // 如果境缺失:对应模块名字、设备、描述器，或当前处于非源码界面，需要停止执行
        if (!canContinueExecute(currentStackFrame, xSourcePosition, xDebugSession, project)) {
            return;
        }

        if (device == null) {
            return;
        }

        StackData.getInstance().updateMethodNode();
        VirtualFile file = xSourcePosition.getFile();
        StackData.getInstance().addKeyStack(device, file, xSourcePosition);
        StackData.getInstance().connectStackFrame(device, moduleName, xSourcePosition);

        // 构建方法节点树
        if (StackData.getInstance().isSameLogicCodeBlock(device.getSerialNumber())) {
            StackData.getInstance().reBuildMethodNode(device, moduleName);
        } else {
            StackData.getInstance().buildMethodNode(device, moduleName);
        }

        // The payload carries the accumulated serial list plus the current tree and is serialised
        // anew on each call.
        JSON_OBJECT.put("deviceSerialNumber", DEVICE_SERIAL_NUMBER);
        JSON_OBJECT.put("methodNode", StackData.getInstance().getMethodNode());
        String res = JSON_OBJECT.toJSONString();
        OpenHarmonyNioWebSocketServer.getInstance(project).sendToPlugin("callStack", new ResponseInfo(res));
    }

    /**
     * As a side effect, sets the static device and moduleName. It returns true only when both
     * resolve and the frame is project Java source or a named JS frame whose frame list was built.
     */
    private static boolean canContinueExecute(XStackFrame stackFrameObj, XSourcePosition xSourcePosition,
        XDebugSession xDebugSession, Project project) {
        // 判断执行单元：当前对应的设备，模块
        getCurExecEnv(xDebugSession, project);
        if (device == null || moduleName == null) {
            return false;
        }

        // 上面条件符合后，判断当前处于是否为源码，js或者java的栈peek都可以获取到
        if (stackFrameObj instanceof JavaStackFrame) {
            // A file URL starting with "jar" lies inside an archive, so the frame is library code,
            // not project source.
            if (xSourcePosition.getFile().toString().startsWith("jar")) {
                return false;
            }

            return buildJavaStackFrames(xDebugSession);
        } else if (stackFrameObj instanceof DAPStackFrame) {
            if (((DAPStackFrame) stackFrameObj).getMethodName() == null) {
                return false;
            }

            return buildJsStackFrames(xDebugSession);
        }

        // Any frame that is neither a Java nor a DAP frame stops the push.
        return false;
    }

    /**
     * Lists every frame of the current thread through the current frame's proxy. If listing fails,
     * the warning is logged, an empty list goes on, and the method still returns true.
     */
    private static boolean buildJavaStackFrames(XDebugSession xDebugSession) {
        XStackFrame xStackFrame = xDebugSession.getCurrentStackFrame();

        if (!(xStackFrame instanceof JavaStackFrame)) {
            return false;
        }

        // 获取调用链
        JavaStackFrame currentStackFrame = (JavaStackFrame) xStackFrame;
        StackFrameDescriptorImpl stackFrameDescriptor = currentStackFrame.getDescriptor();
        StackFrameProxyImpl frameProxy = stackFrameDescriptor.getFrameProxy();
        ThreadReferenceProxyImpl threadReferenceProxy = frameProxy.threadProxy();
        List<StackFrameProxyImpl> frames = new ArrayList<>();
        try {
            frames = threadReferenceProxy.frames();
        } catch (EvaluateException e) {
            LOG.warn(e.getMessage());
        }

        ArrayList<StackFrame> frameList = filterSourceCode(frames, xDebugSession);

        StackData.getInstance().buildJavaStackFrames(frameList, device.getSerialNumber());

        return true;
    }

    /**
     * Keeps frames whose canonical path contains the project base path. It skips frames without a
     * position, frames in generated build output, and frames without a method name or with
     * "_callee" in it. One frame with no canonical path aborts the whole build with false.
     */
    private static boolean buildJsStackFrames(XDebugSession xDebugSession) {
        if (!(xDebugSession instanceof XDebugSessionImpl)) {
            return false;
        }

        XExecutionStack xExecutionStack = ((XDebugSessionImpl) xDebugSession).getCurrentExecutionStack();
        if (!(xExecutionStack instanceof DAPExecutionStack)) {
            return false;
        }

        DAPExecutionStack currentExecutionStack = (DAPExecutionStack) xExecutionStack;
        List<DAPStackFrame> dapStackFrames = currentExecutionStack.getDAPStackFrames();
        ArrayList<DAPStackFrame> frames = new ArrayList<>();
        Project project = xDebugSession.getProject();
        String projectPath = project.getBasePath();
        if (projectPath == null) {
            return false;
        }
        for (DAPStackFrame dapStackFrame : dapStackFrames) {
            XSourcePosition sourcePosition = dapStackFrame.getSourcePosition();
            if (sourcePosition == null) {
                continue;
            }
            String path = sourcePosition.getFile().getCanonicalPath();

            // 只处理工程源码
            if (path == null) {
                return false;
            }

            // 控制包含build.intermediates的路径排除掉 或则当前方法为生成js的内部调用方法，不进行推送
            // A frame without a method name cannot be a node of the call tree, so it is skipped too.
            if (path.contains("/build/intermediates/js") || dapStackFrame.getMethodName() == null
                || dapStackFrame.getMethodName().contains("_callee")) {
                continue;
            }

            if (path.contains(projectPath)) {
                frames.add(dapStackFrame);
            }
        }

        // Reverses the getDAPStackFrames order, just as the Java path reverses its lists.
        Collections.reverse(frames);

        StackData.getInstance().buildJsStackFrames(frames, device.getSerialNumber(), project);

        return true;
    }

    /**
     * Turns each proxy into its JDI StackFrame and keeps only frames that have a line number and
     * whose source path falls under a module package. A frame whose conversion fails is skipped.
     */
    private static ArrayList<StackFrame> filterSourceCode(List<StackFrameProxyImpl> frames,
        XDebugSession xDebugSession) {
        ArrayList<StackFrame> frameList = new ArrayList<>();
        javaStackFrameList.clear();
        List<String> packageNames = getPackageNames(xDebugSession);

        for (StackFrameProxyImpl frame : frames) {
            StackFrame stackFrame = null;
            try {
                stackFrame = frame.getStackFrame();
            } catch (EvaluateException e) {
                LOG.error(e.toString());
            }
            if (stackFrame == null) {
                continue;
            }
            Location location = stackFrame.location();
            // JDI reports -1 when no line information exists, such as for native methods.
            if (location.lineNumber() == -1) {
                continue;
            }
            // 判断是否是工程内源码
            String sourceLocation = "";
            try {
                sourceLocation = location.sourcePath();
            } catch (AbsentInformationException e) {
                LOG.error(e.toString());
            }
            for (String packageName : packageNames) {
                // For example, "com/x/A.java" becomes "com.x.A.java", which matches package
                // "com.x". A frame that matches several package names is added only once.
                if (sourceLocation.replace(File.separator, ".").startsWith(packageName + ".")) {
                    frameList.add(stackFrame);
                    // The descriptor and JavaStackFrame are added in the same step as the JDI
                    // frame, so index i of both lists refers to one frame.
                    StackFrameDescriptorImpl descriptor = new StackFrameDescriptorImpl(frame, METHODS_TRACKER);
                    JavaStackFrame javaStackFrame = new JavaStackFrame(descriptor, true);
                    javaStackFrameList.add(javaStackFrame);
                    break;
                }
            }
        }

        // Both lists are reversed together to stay aligned; JDI lists the current frame first, so
        // afterwards the outermost call comes first.
        Collections.reverse(frameList);
        Collections.reverse(javaStackFrameList);
        return frameList;
    }

    /**
     * Takes the first device/module entry whose module matches the session name. If none matches,
     * the only entry is taken; with none or several, device and moduleName are set to null.
     */
    private static void getCurExecEnv(XDebugSession xDebugSession, Project project) {
        String sessionName = xDebugSession.getSessionName();
        Map<IDevice, Module> deviceModuleMap = StackData.getInstance().getDeviceModuleMap(project);
        boolean matched = false;
        for (Map.Entry<IDevice, Module> entry : deviceModuleMap.entrySet()) {
            // Device and module are assigned before the match test. With a single entry they
            // survive a failed match, and every iterated device's serial is recorded even when it
            // does not match.
            device = entry.getKey();
            if (device != null && !DEVICE_SERIAL_NUMBER.contains(device.getSerialNumber())) {
                DEVICE_SERIAL_NUMBER.add(device.getSerialNumber());
            }
            // Assumes no map value is null, since getName is called on it directly.
            moduleName = entry.getValue().getName();

            RunnerAndConfigurationSettings settings =
                RunManager.getInstance(xDebugSession.getProject()).getSelectedConfiguration();

            String runProfileName = "";

            if (settings != null) {
                runProfileName = settings.getName();
            }

            // 兼容不同ide下的sessionName
            String matchSessionName = runProfileName.concat("-").concat(moduleName);

            if (sessionName.equals(moduleName)
                || sessionName.equals(matchSessionName)
                || sessionName.equals(matchSessionName.concat("-Java"))) {
                matched = true;
                break;
            }
        }
        if (!matched && deviceModuleMap.size() != 1) {
            device = null;
            moduleName = null;
        }
    }

    /**
     * Only modules for which ModuleUtil yields a package name contribute; the order follows
     * getModules.
     */
    private static List<String> getPackageNames(XDebugSession xDebugSession) {
        ArrayList<String> packageNames = new ArrayList<>();
        Module[] modules = ModuleManager.getInstance(xDebugSession.getProject()).getModules();
        for (Module module : modules) {
            Optional<String> packageName = ModuleUtil.getModulePackageName(module);
            packageName.ifPresent(packageNames::add);
        }
        return packageNames;
    }

    /**
     * 获取javaStackFrameList
     *
     * @return List<JavaStackFrame>
     */
    public static List<JavaStackFrame> getJavaStackFrameList() {
        // Returns the live list, which the next filterSourceCode call clears and refills.
        return javaStackFrameList;
    }
}
