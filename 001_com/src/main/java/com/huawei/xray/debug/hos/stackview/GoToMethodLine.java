/*
 * Opens a source file at a given line in the IDE and marks it with the debugger's execution-point
 * highlight. When a stored stack frame and a live execution stack exist, it instead makes that
 * frame the session's current frame. getInstance keeps one instance per Project. show resolves the
 * path to a local file: Java paths are searched in module source roots, and JS paths are used as
 * given. The file is then turned into a VirtualFile before one of the two outcomes is chosen.
 * setXDebugSession must be called beforehand for frame switching to happen.
 */
package com.huawei.xray.debug.hos.stackview;

import com.huawei.common.ModuleUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.frame.XExecutionStack;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.impl.XDebugSessionImpl;
import com.intellij.xdebugger.impl.ui.ExecutionPointHighlighter;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * 跳转方法以及高亮
 */
public class GoToMethodLine {
    /**
     * Guards every read and write of SINGLE_MAP, both in getInstance and in the dispose callback,
     * because HashMap itself is not synchronized.
     */
    private static final Object LOCK = new Object();
    /**
     * Holds one instance per Project. An entry is removed when its Project is disposed.
     */
    private static final Map<Project, GoToMethodLine> SINGLE_MAP = new HashMap<>();
    private final ExecutionPointHighlighter myExecutionPointHighlighter;
    private final Project project;
    /**
     * Stays null until setXDebugSession is called; while it is null or not an XDebugSessionImpl,
     * show can only highlight a line.
     */
    private XDebugSession xDebugSession;

    private GoToMethodLine(Project project) {
        this.myExecutionPointHighlighter = new ExecutionPointHighlighter(project);
        this.project = project;
    }


    /**
     * 跳转方法并以执行点进行高亮
     *
     * @param filePath   文件路径
     * @param line       跳转到该文件的目标行数
     * @param moduleName 模块名
     * @param name       StackFrame方法名
     */
    public void show(String filePath, int line, String moduleName, String name) {
        File file = null;
        // Both tests look for a substring, not a suffix; if a path matches both, the ".js" branch
        // runs second and its file replaces the Java result.
        if (filePath.contains(".java")) {
            Optional<File> opt = getJavaFileByPath(filePath, moduleName);
            file = opt.orElse(null);
        }
        // JS paths are taken literally; if that file does not exist, the call ends without any
        // highlight.
        if (filePath.contains(".js")) {
            file = new File(filePath);
            if (!file.exists()) {
                return;
            }
        }
        if (file == null) {
            return;
        }
        VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByIoFile(file);
        if (virtualFile == null) {
            return;
        }
        // The frame is looked up by the frame's method name; a hit only matters when the session
        // can switch frames.
        Map<String, XStackFrame> map = StackData.getInstance().getJavaStackFrameMap();
        XStackFrame xStackFrame = map.get(name);

        // With a known frame and an execution stack, the session selects the frame itself; in
        // every other case the line is highlighted directly.
        if (xStackFrame != null && xDebugSession instanceof XDebugSessionImpl) {
            XDebugSessionImpl impl = (XDebugSessionImpl) xDebugSession;
            XExecutionStack xExecutionStack = impl.getCurrentExecutionStack();
            if (xExecutionStack == null) {
                jumpMethodPlace(line, virtualFile);
            } else {
                // The frame switch is posted to the UI thread rather than run inline.
                ApplicationManager.getApplication()
                    .invokeLater(() -> impl.setCurrentStackFrame(xExecutionStack, xStackFrame, false));
            }
        } else {
            jumpMethodPlace(line, virtualFile);
        }
    }

    /**
     * 跳转方法并以执行点进行高亮
     *
     * @param num         方法名所在行符
     * @param virtualFile virtualFile
     */
    private void jumpMethodPlace(int num, VirtualFile virtualFile) {
        // Offset -1 is passed so that the position is given by its line alone.
        PositionImpl position = new PositionImpl(num, -1, virtualFile);
        ApplicationManager.getApplication().invokeLater(
            () -> this.myExecutionPointHighlighter.show(position, true, null));
    }

    /**
     * Returns the first existing file in this order: the path as given, then the path under the
     * named module's src/main/java, then under each module's src/main/java in getModules order.
     * For example, "com/x/A.java" in module "entry" becomes <entry module
     * path>/src/main/java/com/x/A.java.
     */
    private Optional<File> getJavaFileByPath(String filePath, String moduleName) {
        String path = filePath;
        if (path.startsWith("file://")) {
            path = path.substring(7);
        }
        File file = new File(path);
        if (file.exists()) {
            return Optional.of(file);
        }
        Module[] modules = ModuleManager.getInstance(project).getModules();
        Module moduleObj = null;
        for (Module module : modules) {
            // moduleName must be non-null whenever the direct path does not exist, since equals is
            // called on it.
            if (moduleName.equals(module.getName())) {
                moduleObj = module;
                break;
            }
        }
        Path fileAbsolutePath = Paths.get(ModuleUtil.getModulePath(moduleObj), "src", "main", "java", path);
        file = fileAbsolutePath.toFile();
        if (file.exists()) {
            return Optional.of(file);
        }
        // This fallback also checks the named module again before giving up with an empty result.
        for (Module module : modules) {
            fileAbsolutePath = Paths.get(ModuleUtil.getModulePath(module), "src", "main", "java", path);
            file = fileAbsolutePath.toFile();
            if (file.exists()) {
                return Optional.of(file);
            }
        }
        return Optional.empty();
    }


    /**
     * 隐藏
     */
    public void hide() {
        // Removes the highlight placed by jumpMethodPlace; it does not change the session's
        // current frame.
        this.myExecutionPointHighlighter.hide();
    }

    /**
     * 单例方法
     *
     * @param project 项目
     * @return 单例
     */
    public static GoToMethodLine getInstance(Project project) {
        // Lookup and creation happen under one lock, so concurrent callers for the same project
        // get the same instance.
        synchronized (LOCK) {
            if (SINGLE_MAP.get(project) == null) {
                SINGLE_MAP.put(project, new GoToMethodLine(project));
                // The entry is removed when the project is disposed; the removal takes the same
                // lock as lookups.
                Disposer.register(project, () -> {
                    synchronized (LOCK) {
                        SINGLE_MAP.remove(project);
                    }
                });
            }
            return SINGLE_MAP.get(project);
        }
    }

    /**
     * Replaces any earlier session; later show calls use whichever session was set last.
     */
    public void setXDebugSession(XDebugSession session) {
        this.xDebugSession = session;
    }

}
