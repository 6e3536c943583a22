/*
 * Links the debugger UI with DAP stack frames for the disassembly view. isCurrentExecutionPoint
 * reads the IDE's current execution point through reflection on private platform fields, then
 * compares file path and line. getDapStackFrameFromActionEvent gets the frames list from an
 * action's data through a data key read by reflection, and returns the selection if it is a DAP
 * frame. createNavigateToSourceGutterRenderer finds the first frame, from a given index on, that
 * has a source location, and builds a gutter icon that navigates there. When a reflective lookup
 * fails or an expected object is missing, the methods return false or null.
 */
package com.huawei.bitfun.intellij.disassembly;

import com.huawei.bitfun.intellij.ex.DapXDebugProcess;
import com.huawei.bitfun.intellij.ex.DapXExecutionStack;
import com.huawei.bitfun.intellij.ex.DapXStackFrame;
import com.huawei.bitfun.intellij.utils.VirtualFileUtils;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.bitfun.utils.DapRuntimeException;
import com.intellij.codeInsight.navigation.NavigationGutterIconRenderer;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.util.Segment;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiFileRange;
import com.intellij.util.DocumentUtil;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.impl.XDebuggerManagerImpl;
import com.intellij.xdebugger.impl.frame.XDebuggerFramesList;
import com.intellij.xdebugger.impl.ui.ExecutionPointHighlighter;

import java.lang.reflect.Field;
import java.util.List;

import javax.swing.Icon;

import org.eclipse.lsp4j.debug.Source;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DisassemblyUtils {
    /**
     * True only when the execution point highlighter holds a position with the same file path and
     * the same line as sp.
     */
    public static boolean isCurrentExecutionPoint(XSourcePosition sp, Project project) {
        XDebuggerManagerImpl xDebuggerManager = (XDebuggerManagerImpl) CodeCheckByPassUtils
                .cast(XDebuggerManager.getInstance(project));
        XSourcePosition executionPointXSourcePosition;
        try {
            // The field is private to the platform class, so if it is renamed the catch below
            // makes the method return false.
            Field highlighterField = XDebuggerManagerImpl.class.getDeclaredField("myExecutionPointHighlighter");
            CodeCheckByPassUtils.setFieldAccessible(highlighterField);
            ExecutionPointHighlighter executionPointHighlighter = (ExecutionPointHighlighter) CodeCheckByPassUtils
                    .cast(highlighterField.get(xDebuggerManager));
            Field sourcePositionField = ExecutionPointHighlighter.class.getDeclaredField("mySourcePosition");
            CodeCheckByPassUtils.setFieldAccessible(sourcePositionField);
            executionPointXSourcePosition = (XSourcePosition) CodeCheckByPassUtils
                    .cast(sourcePositionField.get(executionPointHighlighter));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // When the position cannot be read, sp is treated as not current.
            return false;
        }
        // No position while the highlighter is hidden.
        if (executionPointXSourcePosition == null
                || !executionPointXSourcePosition.getFile().getPath().equals(sp.getFile().getPath())) {
            return false;
        }
        // Only the line is compared, so any column on that line counts as a match.
        return executionPointXSourcePosition.getLine() == sp.getLine();
    }

    @Nullable
    public static DapXStackFrame<?, ?> getDapStackFrameFromActionEvent(@NotNull AnActionEvent ev) {
        DataKey<XDebuggerFramesList> listDataKey;
        try {
            // FRAMES_LIST is static, so get(null) below reads it without an instance.
            Field field = XDebuggerFramesList.class.getDeclaredField("FRAMES_LIST");
            CodeCheckByPassUtils.setFieldAccessible(field);
            listDataKey = (DataKey<XDebuggerFramesList>) CodeCheckByPassUtils.cast(field.get(null));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return (DapXStackFrame<?, ?>) CodeCheckByPassUtils.getNull();
        }

        // Null when the event's data holds no frames list.
        XDebuggerFramesList framesList = ev.getData(listDataKey);
        if (framesList == null) {
            return (DapXStackFrame<?, ?>) CodeCheckByPassUtils.getNull();
        }

        Object selectedFrame = framesList.getSelectedValue();
        // A selection that is not a DapXStackFrame, including no selection at all, yields null.
        if (!(selectedFrame instanceof DapXStackFrame)) {
            return (DapXStackFrame<?, ?>) CodeCheckByPassUtils.getNull();
        }

        return (DapXStackFrame<?, ?>) selectedFrame;
    }

    @Nullable
    public static GutterIconRenderer createNavigateToSourceGutterRenderer(DapXDebugProcess<?, ?> process,
                                                                          DapXExecutionStack<?, ?> stack,
                                                                          int startFrameIdx) {
        DapXStackFrame<?, ?> frameHasSource = null;
        List<DapXStackFrame<?, ?>> stackFrames = stack.getDapXStackFrames();
        for (int i = 0; i < stackFrames.size(); ++i) {
            if (i < startFrameIdx) {
                continue;
            }

            DapXStackFrame<?, ?> sf = stackFrames.get(i);
            Source src = sf.getStackFrame().getSource();
            if (src != null && src.getPath() != null && sf.getStackFrame().getLine() > 0) {
                frameHasSource = sf;
                break;
            }
        }

        // No frame with a source location means no gutter icon.
        if (frameHasSource == null) {
            return null;
        }

        Source src = frameHasSource.getStackFrame().getSource();
        VirtualFile virtualFile = VirtualFileUtils.getVirtualFileByPath(src.getPath());
        if (virtualFile == null) {
            return null;
        }

        PsiFile psiFile = PsiManager.getInstance(process.getProject()).findFile(virtualFile);
        if (psiFile == null) {
            return null;
        }
        SmartPointerManager smartPointerManager = SmartPointerManager.getInstance(process.getProject());
        Document document = FileDocumentManager.getInstance().getDocument(virtualFile);
        if (document == null) {
            return null;
        }
        int startLine = frameHasSource.getStackFrame().getLine();
        TextRange range = DocumentUtil.getLineTextRange(document, startLine);
        // A smart range pointer keeps tracking the line's text while the document is edited.
        SmartPsiFileRange psiFilePointer = smartPointerManager.createSmartPsiFileRangePointer(psiFile, range);

        // The pointer is wrapped first so that navigation element lookups cannot see the file.
        return new MyNavigationGutterIconRenderer(new MySmartPsiFileRange(psiFilePointer));
    }

    /**
     * Forwards every call to the wrapped pointer, except that getElement can hide the file.
     */
    private static class MySmartPsiFileRange implements SmartPsiFileRange {
        private final SmartPsiFileRange wrapped;

        private MySmartPsiFileRange(SmartPsiFileRange wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        @Nullable
        public PsiFile getElement() {
            // hide the element from navigation element lookups
            StackTraceElement[] stackTraceElements = new DapRuntimeException("").getStackTrace();
            for (StackTraceElement ste : stackTraceElements) {
                // If any caller on the stack is named getNavigationElement, null is returned;
                // other callers get the real file.
                if ("getNavigationElement".equals(ste.getMethodName())) {
                    return null;
                }
            }
            return wrapped.getElement();
        }

        @Override
        @Nullable
        public PsiFile getContainingFile() {
            return wrapped.getContainingFile();
        }

        @Override
        @NotNull
        public Project getProject() {
            return wrapped.getProject();
        }

        @Override
        public VirtualFile getVirtualFile() {
            return wrapped.getVirtualFile();
        }

        @Override
        @Nullable
        public Segment getRange() {
            return wrapped.getRange();
        }

        @Override
        @Nullable
        public Segment getPsiRange() {
            return wrapped.getPsiRange();
        }
    }

    private static class MyNavigationGutterIconRenderer extends NavigationGutterIconRenderer {
        protected MyNavigationGutterIconRenderer(SmartPsiFileRange pointer) {
            // Sets the tooltip "Select Source" and the empty text "No source", supplies no cell
            // renderer, and uses a constant one-element target list holding the pointer.
            super("Select Source", "No source", () -> null, NotNullLazyValue.createConstantValue(List.of(pointer)));
        }

        @NotNull
        @Override
        public Icon getIcon() {
            // Overrides the default gutter icon with the platform's rollback arrow.
            return AllIcons.Actions.Rollback;
        }
    }
}
