/*
 * Finds PSI elements and files for a path or a line, and opens a file in the project's editor with
 * a range of lines selected. Every path-based method goes through getVirtualFile. It accepts an
 * absolute path or one relative to the project base directory, and refreshes the local file system
 * before the lookup. A blank or unresolvable path gives an empty Optional, which callers turn into
 * a null return or a logged early exit. openFile first checks the range against the file's
 * document, then gets the editor through openEditor, converts 1-based lines to 0-based, and sets
 * the caret, selection and scroll in that order.
 */
package com.huawei.tools.idea.codecheck.utils;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.editor.ScrollingModel;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.File;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EditorUtil {

    /**
     * Only static helpers are offered, so instances are not allowed.
     */
    private EditorUtil() {

    }

    private static final Logger LOG = Logger.getInstance(EditorUtil.class);

    /**
     * 获取指定行的elemnt
     *
     * @param file 待查询的文件
     * @param line 指定行数
     * @return 指定行的元素，找不到时为null
     */
    public static PsiElement getElementAtLine(@NotNull PsiFile file, int line) {
        // Stays null when the file has no document or the line lies outside it; line is used here
        // as a 0-based index, unlike the 1-based lines openFile takes.
        PsiElement element = null;
        Document document = PsiDocumentManager.getInstance(file.getProject()).getDocument(file);
        try {
            if (Objects.nonNull(document)) {
                // A line past the end of the document, or a negative one, makes this throw
                // IndexOutOfBoundsException, which is caught below so the method returns null.
                int offset = document.getLineStartOffset(line);
                element = file.getViewProvider().findElementAt(offset);
                if (Objects.nonNull(element)) {
                    // The leaf found at the line start can be a token such as whitespace that
                    // begins on an earlier line; in that case its next sibling is used instead,
                    // which is null when none exists.
                    if (document.getLineNumber(element.getTextOffset()) != line) {
                        element = element.getNextSibling();
                    }
                }
            }
        } catch (@NotNull IndexOutOfBoundsException ignore) {
            // When getLineStartOffset threw, element is still null here and that is what gets
            // returned.
            LOG.error("IndexOutOfBoundsException", ignore.getMessage());
        }
        return element;
    }

    /**
     * 获取元素对应的文件
     *
     * @param psiClass psi元素
     * @return 元素所在的文件，元素为null时返回null
     */
    @Nullable
    public static PsiFile getPsiFile(@Nullable PsiElement psiClass) {
        if (psiClass == null) {
            return null;
        }
        return psiClass.getContainingFile();
    }

    /**
     * 获取psi文件
     *
     * @param filePath 文件路径
     * @param project 项目对象
     * @return psi文件，找不到时为null
     */
    @Nullable
    public static PsiFile getPsiFile(String filePath, @NotNull Project project) {
        Optional<VirtualFile> virtualFileOptional = getVirtualFile(filePath, project);
        VirtualFile virtualFile = virtualFileOptional.orElse(null);
        if (Objects.isNull(virtualFile)) {
            return null;
        }
        // 在读操作中查找psi文件
        PsiManager psiManager = PsiManager.getInstance(project);
        // PSI lookups need a read action; findFile gives null when the virtual file has no PSI
        // file, and that null is passed through.
        return ApplicationManager.getApplication().runReadAction((Computable<PsiFile>) () -> psiManager.findFile(virtualFile));
    }

    /**
     * 跳转到文件指定行，并选中该行
     *
     * @param filePath  文件
     * @param startLine 开始行
     * @param endLine   结束行
     * @param project   项目对象
     */
    public static void openFile(String filePath, int startLine, int endLine, @NotNull Project project) {
        Optional<VirtualFile> virtualFileOptional = getVirtualFile(filePath, project);
        VirtualFile virtualFile = virtualFileOptional.orElse(null);
        if (Objects.isNull(virtualFile)) {
            LOG.warn("openFile: virtualFile is null");
            return;
        }

        Document document = FileDocumentManager.getInstance().getDocument(virtualFile);
        if (document == null) {
            LOG.warn("openFile: document is null");
            return;
        }

        // endLine is still 1-based at this point, so endLine equal to lineCount is accepted: for a
        // 10-line document, endLine 10 passes and becomes index 9 below.
        int lineCount = document.getLineCount();
        if (endLine > lineCount) {
            LOG.warn("openFile: invalid endLine = " + endLine);
            return;
        }

        // 打开文件所在的编辑器
        Editor editor = openEditor(filePath, project).orElse(null);
        if (editor == null) {
            LOG.warn("openFile: editor is null");
            return;
        }

        startLine = startLine > 0 ? startLine - 1 : 0; // getLineStartOffset 从0开始，也就是说，当前行需要减一
        endLine = endLine > 0 ? endLine - 1 : 0;

        int startOffset = editor.getDocument().getLineStartOffset(startLine);
        int endOffset = editor.getDocument().getLineEndOffset(endLine);

        // 选中文件指定行，并将文件置顶显示
        CaretModel caretModel = editor.getCaretModel();
        caretModel.removeCaret(caretModel.getCurrentCaret()); // 移除之前的插入符
        // The caret is placed at the start of the range so that the scroll below brings the first
        // selected line into view.
        caretModel.moveToOffset(startOffset);

        SelectionModel selectionModel = editor.getSelectionModel();
        selectionModel.removeSelection();
        selectionModel.setSelection(startOffset, endOffset);

        ScrollingModel scrollingModel = editor.getScrollingModel();
        // Must come after the caret move, because it scrolls to wherever the caret currently is.
        scrollingModel.scrollToCaret(ScrollType.CENTER_UP);
    }

    /**
     * 打开当前指定文件对应的编辑器
     *
     * @param filePath 文件
     * @param project  项目对象
     * @return 编辑器
     */
    private static Optional<Editor> openEditor(String filePath, @NotNull Project project) {
        Optional<VirtualFile> virtualFileOptional = getVirtualFile(filePath, project);
        VirtualFile virtualFile = virtualFileOptional.orElse(null);
        if (Objects.isNull(virtualFile)) {
            LOG.warn("openFile: virtualFile is null");
            return Optional.empty();
        }

        OpenFileDescriptor openFileDescriptor = new OpenFileDescriptor(project, virtualFile);
        // The false argument opens the editor without asking for focus; a null result from
        // openTextEditor becomes an empty Optional.
        return Optional.ofNullable(FileEditorManager.getInstance(project).openTextEditor(openFileDescriptor, false));
    }

    private static Optional<VirtualFile> getVirtualFile(String filePath, @NotNull Project project) {
        // Null, empty or whitespace-only paths stop here without touching the file system.
        if (StringUtil.isEmptyOrSpaces(filePath)) {
            LOG.warn("openFile: filePath is empty");
            return Optional.empty();
        }
        File file = new File(filePath);
        if (!file.isFile()) { // 判断是否存在

            // 参数filePath可能是一个相对路径，需要手动拼上项目的绝对路径
            file = new File(project.getBasePath() + File.separator + filePath);
            if (!file.isFile()) { // 再次判断是否存在
                LOG.warn(filePath + " is not a valid file");
                return Optional.empty();
            }
        }

        // Refreshing before the lookup lets files written to disk since the last refresh be found;
        // a null result becomes an empty Optional.
        return Optional.ofNullable(LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file));
    }
}
