/*
 * Turns a debug adapter stack trace reply into an IntelliJ suspend state and reports it to the
 * session, and offers helpers that inspect the top frame of a raw frame array. setStackTrace
 * builds the frames through parseSuspendContext and parseStackFrames, then looks for a breakpoint
 * matching the stop: an exception breakpoint when exception text is given, otherwise a line
 * breakpoint at the top frame's file and line. A matched breakpoint is reported as reached; if its
 * suspend policy is NONE, the thread is resumed or stepped according to the stop reason. With no
 * match the stop is reported as a plain position and the debugger tab is selected. The other
 * static helpers read the top frame's line and path, compare them with an earlier step, test the
 * source line against an export pattern, or send a step out from bundle code.
 */
package com.huawei.dap.debug.stackframe;

import com.huawei.dap.debug.DAPXDebugProcess;
import com.huawei.dap.debug.breakpoints.BreakpointUtil;
import com.huawei.dap.debug.breakpoints.DAPExceptionBreakpointType;
import com.huawei.dap.util.StringUtils;
import com.huawei.dap.util.ThreadContext;
import com.intellij.ide.ActivityTracker;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.SuspendPolicy;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.frame.XExecutionStack;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.impl.XDebugSessionImpl;
import com.intellij.xdebugger.impl.ui.XDebugSessionTab;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.lsp4j.debug.ContinueArguments;
import org.eclipse.lsp4j.debug.NextArguments;
import org.eclipse.lsp4j.debug.StackFrame;
import org.eclipse.lsp4j.debug.StackTraceResponse;
import org.eclipse.lsp4j.debug.StepOutArguments;
import org.eclipse.lsp4j.debug.StoppedEventArguments;
import org.eclipse.lsp4j.debug.services.IDebugProtocolServer;

/**
 * StackFrame 栈帧工具类
 *
 */
public class StackTraceUtil {
    private static final Logger LOG = Logger.getInstance(StackTraceUtil.class);

    /**
     * Applied to a trimmed line: "export" at the start and " from" later; e.g. "export { a } from
     * './a'" matches, "export const a = 1" does not.
     */
    private static final Pattern EXPORT_PATTERN = Pattern.compile("^export.+ from");

    /**
     * setStackTrace
     *
     * @param session         XDebugSession
     * @param remoteProxy     IDebugProtocolServer
     * @param stackTraceRes   StackTraceResponse
     * @param args            StoppedEventArguments
     * @param exceptionInfo   exceptionInfo
     */
    public static void setStackTrace(XDebugSession session,
                                     IDebugProtocolServer remoteProxy,
                                     StackTraceResponse stackTraceRes,
                                     StoppedEventArguments args,
                                     String exceptionInfo) {
        // Without a response there are no frames to build, so the session is not told of any stop.
        if (stackTraceRes == null) {
            LOG.warn("stackTraceResponse is null!");
            return;
        }
        try {
            ThreadContext threadContext = new ThreadContext(args.getThreadId());
            DAPSuspendContext suspendContext = parseSuspendContext(session, stackTraceRes, threadContext, exceptionInfo);

            // The breakpoint is looked up only after the frames are built, because line matching
            // uses the new top frame's position.
            XBreakpoint<?> suspendBreakpoint = findSuspendBreakpoint(session, suspendContext, exceptionInfo);
            if (suspendBreakpoint != null) {
                // The session is told the breakpoint was reached before the policy check below, so
                // even a non-suspending breakpoint passes through the session before the thread
                // moves on.
                session.breakpointReached(suspendBreakpoint, null, suspendContext);
                handleNoSuspendBreakpoint(remoteProxy, suspendContext, suspendBreakpoint, args.getReason());
            } else {
                session.positionReached(suspendContext);
                // 强制跳转到debugger的Frames和Variables视图
                showSessionTab(session);
            }
            // Bumps the IDE activity counter so that actions are updated for the new stopped
            // state.
            ActivityTracker.getInstance().inc();
        } catch (IOException ioException) {
            // An IOException from building the frames is only logged, and the session is not told
            // of this stop.
            LOG.warn("stackTrace response exception: " + ioException.getMessage());
        }
    }

    private static void showSessionTab(XDebugSession session) {
        if (session instanceof XDebugSessionImpl) {
            XDebugSessionTab sessionTab = ((XDebugSessionImpl) session).getSessionTab();
            if (sessionTab != null) {
                sessionTab.select();
            }
        }
    }

    private static void handleNoSuspendBreakpoint(IDebugProtocolServer remoteProxy,
                                                  DAPSuspendContext dapSuspendContext, XBreakpoint<?> suspendBreakpoint, String reason) {
        // Only breakpoints whose policy is NONE are handled; with any other policy the thread
        // stays stopped.
        if (suspendBreakpoint.getSuspendPolicy() != SuspendPolicy.NONE) {
            return;
        }
        // The stop reason picks how the thread moves on: a breakpoint reason sends continue, a
        // step reason sends next. E.g. reason "breakpoint (step)" sends next for the stopped
        // thread. Any other reason only logs a warning and leaves the thread stopped.
        switch (reason) {
            case "breakpoint":
            case "breakpoint (continue)":
                ContinueArguments continueArguments = new ContinueArguments();
                continueArguments.setThreadId(dapSuspendContext.getThreadId());
                remoteProxy.continue_(continueArguments);
                break;
            case "step":
            case "breakpoint (step)":
                NextArguments nextArguments = new NextArguments();
                nextArguments.setThreadId(dapSuspendContext.getThreadId());
                remoteProxy.next(nextArguments);
                break;
            default:
                LOG.warn("unknown debug operation before suspend breakpoint is reached.");
                break;
        }
    }

    private static DAPSuspendContext parseSuspendContext(XDebugSession session,
                                                         StackTraceResponse stackTraceRes, ThreadContext threadContext, String exceptionInfo)
            throws IOException {
        // Only one stack is built, for the stopped thread, so the loop runs once and the active
        // index ends as 0.
        DAPExecutionStack[] stacks = new DAPExecutionStack[1];
        int activeStackId = 0;
        for (int i = 0; i < stacks.length; i++) {
            DAPExecutionStack stack = parseStackFrames(session, stackTraceRes, exceptionInfo);
            stacks[i] = stack;
            activeStackId = i;
        }
        return new DAPSuspendContext(stacks, activeStackId, threadContext);
    }

    private static XBreakpoint<?> findSuspendBreakpoint(XDebugSession session,
                                                        DAPSuspendContext dapSuspendContext, String exceptionInfo) {
        Project project = session.getProject();
        // The breakpoint list is read inside a read action on the platform model.
        XBreakpoint<?>[] breakpoints = ReadAction.compute(
                () -> XDebuggerManager.getInstance(project).getBreakpointManager().getAllBreakpoints());

        // With exception text, the first breakpoint of the exception breakpoint type is returned,
        // whatever the top frame's position. If there is none, the search falls through to line
        // breakpoints.
        if (exceptionInfo != null) {
            Optional<XBreakpoint<?>>
                    br = Arrays.stream(breakpoints).filter(it -> it.getType() instanceof DAPExceptionBreakpointType).findFirst();
            if (br.isPresent()) {
                return br.get();
            }
        }
        XExecutionStack stack = dapSuspendContext.getActiveExecutionStack();
        if (stack != null) {
            // A missing top frame or source position leaves targetPosition null, and then no
            // breakpoint is matched.
            XSourcePosition targetPosition = Optional.ofNullable(stack)
                    .map(XExecutionStack::getTopFrame)
                    .map(XStackFrame::getSourcePosition)
                    .orElse(null);
            if (targetPosition != null) {
                return findXLineBreakpoint(breakpoints, targetPosition);
            }
        }
        return null;
    }

    private static XBreakpoint<?> findXLineBreakpoint(XBreakpoint<?>[] breakpoints,
                                                      XSourcePosition targetPosition) {
        for (XBreakpoint<?> breakpoint : breakpoints) {
            if (breakpoint instanceof XLineBreakpoint) {
                XSourcePosition position = breakpoint.getSourcePosition();

                String breakPointPath = Optional.ofNullable(position)
                        .map(XSourcePosition::getFile)
                        .map(VirtualFile::getCanonicalPath)
                        .orElse(null);
                if (position != null && breakPointPath != null
                        && breakPointPath.equals(targetPosition.getFile().getCanonicalPath())
                        && position.getLine() == targetPosition.getLine()) {
                    return breakpoint;
                }
            }
        }
        return null;
    }

    private static DAPExecutionStack parseStackFrames(XDebugSession session,
                                                      StackTraceResponse stackTraceRes, String exceptionInfo) throws IOException {
        List<DAPStackFrame> frames = new ArrayList<>();
        // If the session's process is not a DAPXDebugProcess, the stack is built with no frames.
        if (session.getDebugProcess() instanceof DAPXDebugProcess) {
            DAPXDebugProcess debugProcess = (DAPXDebugProcess) session.getDebugProcess();

            // 过滤不展示的栈帧
            List<StackFrame> stackFramesFilter = filterStackFrames(stackTraceRes.getStackFrames());
            for (StackFrame stackFrame : stackFramesFilter) {
                VirtualFile localFile = null;
                // getSource() is not null here, because filterStackFrames dropped frames without a
                // source or a path.
                String fileName = stackFrame.getSource().getPath();
                // A blank path leaves localFile null; such a frame shows as unknown and is never
                // chosen for selection.
                if (StringUtils.isNotBlank(fileName)) {
                    localFile = LocalFileSystem.getInstance().findFileByPath(fileName);
                }
                DAPStackFrame frame = new DAPStackFrame(stackFrame.getId(), localFile,
                        stackFrame.getName(), BreakpointUtil.unwrapFromDAP(stackFrame.getLine()));
                frame.setMyRemoteServer(debugProcess.getRemoteProxy());
                // Every frame gets the same exception text, so each of them shows the exception
                // node.
                frame.setExceptionInfo(exceptionInfo);
                frame.setSession(session);
                frames.add(frame);
            }
        }

        return new DAPExecutionStack(null, frames);
    }

    /**
     * 过滤不需要展示的StackFrame
     * 1. build路径的库过滤掉，除了CloudProgram/build
     *
     * @param stackFrames stackFrames array
     * @return filted stackFrames
     */
    private static List<StackFrame> filterStackFrames(StackFrame[] stackFrames) {
        if (stackFrames.length == 0) {
            return new ArrayList<>();
        }
        return Arrays.stream(stackFrames)
            .filter(stackFrame -> {
                // Frames without a source or path are dropped, so later code can read
                // getSource().getPath() without checks.
                if (stackFrame.getSource() == null || stackFrame.getSource().getPath() == null) {
                    return false;
                }
                String sourcePath = stackFrame.getSource().getPath();
                // 源码在CloudProgram/build下，需要显示
                if (sourcePath.contains("CloudProgram" + File.separator + "build")) {
                    return true;
                }
                return !sourcePath.contains("build" + File.separator);
            })
            .collect(Collectors.toList());
    }

    /**
     * 判断是否为bundle JsBundle入口js，并执行step out
     *
     * @param frames 栈帧信息
     * @return true：需要进行step out bundle js操作
     */
    public static boolean stepOutJsBundle(StackFrame[] frames, IDebugProtocolServer remoteProxy) {
        // With "/" as separator this is "/build/intermediates/res".
        String tempPath = File.separator + "build" + File.separator
            + "intermediates" + File.separator + "res";
        // Only the top frame is checked; when its path contains that directory, a step out is sent
        // and true is returned.
        if (frames != null && frames.length > 0 && frames[0].getSource().getPath().contains(tempPath)) {
            // 执行step out操作，跳出当前方法
            remoteProxy.stepOut(new StepOutArguments());
            return true;
        }
        return false;
    }

    /**
     * 得到栈帧顶部所在行号
     *
     * @param frames 栈帧信息
     * @return 行号
     */
    public static int getStepLineNumber(StackFrame[] frames) {
        if (frames != null && frames.length > 0) {
            // The line is returned as the adapter sent it, without conversion; -1 means there are
            // no frames.
            return frames[0].getLine();
        }
        return -1;
    }

    /**
     * 得到栈帧顶部所在的文件路径
     *
     * @param frames 栈帧信息
     * @return 文件所在路径
     */
    public static String getStepFilePath(StackFrame[] frames) {
        if (frames != null && frames.length > 0) {
            // Returns the raw adapter path, or an empty string when there are no frames.
            return frames[0].getSource().getPath();
        }
        return "";
    }

    /**
     * 判断当前的断点是否和之前一样
     *
     * @param frames              当前的栈帧信息
     * @param lastStepLineNumber  上一次单步断点行号
     * @param lastStepFilePath    上一次单步断点的文件路径
     * @return true：两次步进都在一个文件上且行号相同
     */
    public static boolean isStepSameColumn(StackFrame[] frames, int lastStepLineNumber, String lastStepFilePath) {
        if (frames == null || frames.length <= 0) {
            return false;
        }
        int stepLineNumber = frames[0].getLine();
        String stepFilePath = frames[0].getSource().getPath();
        // A frame with an empty path never counts as the same spot, even when the last path was
        // empty too.
        if (StringUtils.isEmpty(stepFilePath)) {
            return false;
        }
        if (stepLineNumber == lastStepLineNumber && stepFilePath.equals(lastStepFilePath)) {
            return true;
        }
        return false;
    }

    /**
     * 判断栈帧顶部所在行是否为 export - (from) 语句
     *
     * @param frames 栈帧信息
     * @return true：该行匹配 export - (from)
     */
    public static boolean isExportLine(StackFrame[] frames) {
        if (frames == null || frames.length <= 0) {
            return false;
        }
        int stepLineNumber = frames[0].getLine();
        String stepFilePath = frames[0].getSource().getPath();
        if (StringUtils.isEmpty(stepFilePath)) {
            return false;
        }
        // The adapter's line number is passed unchanged as the line to read.
        String lineContent = readLineFromFile(stepFilePath, stepLineNumber);
        // A missing file or line gives empty text, which cannot contain "export", so the result is
        // false.
        return EXPORT_PATTERN.matcher(lineContent.trim()).find();
    }

    /**
     * 按行读取文件内容
     *
     * @param filePath      文件路径
     * @param targetLineNum 期望读到哪一行
     */
    public static String readLineFromFile(String filePath, int targetLineNum) {
        // Lines are counted from 1; a target of 0, a negative number or one past the last line
        // leaves the result empty.
        String lineContent = "";

        InputStream is = null;
        BufferedReader reader = null;
        InputStreamReader inputStreamReader = null;
        try {
            File file = new File(filePath);
            // A missing file returns empty text without opening any stream.
            if (!file.exists()) {
                return lineContent;
            }
            is = new FileInputStream(filePath);
            // The file is decoded as UTF-8, whatever the platform default charset is.
            inputStreamReader = new InputStreamReader(is, "UTF-8");
            reader = new BufferedReader(inputStreamReader);

            String line = reader.readLine();
            int lineNum = 1;
            while (line != null) {
                if (lineNum == targetLineNum) {
                    lineContent = line;
                    break;
                }
                line = reader.readLine();
                lineNum++;
            }
        } catch (IOException ioException) {
            // A read error is logged and the text found so far is returned, which stays empty
            // unless the target line had been reached.
            LOG.error(ioException.getMessage());
        } finally {
            // Each stream is closed through its own call, so one that fails to close does not stop
            // the others from being closed.
            closeStream(inputStreamReader);
            closeStream(reader);
            closeStream(is);
        }
        return lineContent;
    }

    /**
     * 关闭流
     *
     * @param is IO流
     */
    public static void closeStream(Closeable is) {
        // A null argument is ignored and close errors are only logged, so a call from a finally
        // block throws no IOException.
        try {
            if (is != null) {
                is.close();
            }
        } catch (IOException ioException) {
            LOG.error(ioException.getMessage());
        }
    }
}
