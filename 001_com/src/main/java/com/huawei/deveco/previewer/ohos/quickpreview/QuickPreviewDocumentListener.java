/*
 * Watches document edits and, for files among the current preview paths, records the user's typing
 * or deleting in an EditEventDataBean: edit type, offset, accumulated text and the start line of
 * the nearby component. Keystrokes at adjacent offsets merge into one text run, while a jump in
 * offset starts a new run. An edit in the selected .ets editor that is not a preview path, while
 * some preview path exists, instead sends a notPreviewPage memoryRefresh. Other code reads a copy
 * through getEditEventData and later hands it to clearCache to reset the record.
 */
package com.huawei.deveco.previewer.ohos.quickpreview;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.data.ComponentTreeDataController;
import com.huawei.deveco.previewer.ohos.quickpreview.entity.EditEventDataBean;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.previewer.ohos.util.PsiFileUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Document listener is used for identifying document change.
 */
public class QuickPreviewDocumentListener implements DocumentListener {
    private static final Logger LOG = Logger.getInstance(QuickPreviewDocumentListener.class);

    /**
     * Argument key of the memoryRefresh sent for edits outside the preview paths.
     */
    private static final String COMMAND_NOT_PREVIEW_PAGE = "notPreviewPage";
    /**
     * File name excluded from notPreviewPage messages even though it has the ets extension.
     */
    private static final String FILE_APP_ETS = "app.ets";

    private final Project project;
    /**
     * Mutated in place on each supported edit and replaced with a fresh bean by clearCache.
     */
    private EditEventDataBean editEventData;

    /**
     * default constructor
     *
     * @param project preview project
     */
    public QuickPreviewDocumentListener(Project project) {
        this.project = project;
        editEventData = new EditEventDataBean();
    }

    @Override
    public void documentChanged(@NotNull DocumentEvent event) {
        if (isProjectDisposed()) {
            return;
        }
        QuickPreviewManager quickPreviewManager = QuickPreviewManager.getInstance(project);
        // A null manager does not stop handling.
        if (quickPreviewManager != null && quickPreviewManager.quickPreviewDisabled()) {
            return;
        }

        PsiFile psiFile = PsiDocumentManager.getInstance(project).getPsiFile(event.getDocument());
        if (!isQuickPreviewSupported(psiFile)) {
            if (psiFile == null) {
                return;
            }
            // Only edits in the selected editor's document, in an .ets file other than app.ets,
            // and while some preview path exists, trigger notPreviewPage.
            if (isDocumentEqual(event) && isPreviewPathExist() && isSupportMemoryRefreshMsg(psiFile)) {
                sendEditFileNotQuickPreviewSupported(true);
            }
            return;
        }
        LOG.debug("Document change detected.");
        String oldText = event.getOldFragment().toString();
        String newText = event.getNewFragment().toString();
        String cachedText;
        // An empty old fragment is a pure insertion; anything else, a replacement included, is
        // recorded as a deletion of the old text.
        if (oldText.length() == 0) {
            editEventData.updateEditType(Constant.EditType.ADD);
            cachedText = newText;
        } else {
            editEventData.updateEditType(Constant.EditType.DELETE);
            cachedText = oldText;
        }
        int startOffset = event.getOffset();
        // The edit type is set before handleEditEvent, so its checks compare the new type with the
        // offset left by the previous event.
        updateEditPosition(psiFile, startOffset);
        handleEditEvent(startOffset, cachedText);
    }

    private Optional<PsiElement> findEditComponentAtOffset(PsiFile psiFile, int offset) {
        // preComponent and nextComponent come from getComponentAtOffset with the flag true and
        // false.
        PsiElement preComponent = ETSFileHelper.getComponentAtOffset(psiFile, offset, true);
        PsiElement nextComponent = ETSFileHelper.getComponentAtOffset(psiFile, offset, false);
        Document document = Optional.of(psiFile.getVirtualFile())
            .map(vf -> FileDocumentManager.getInstance().getDocument(vf))
            .orElse(null);
        if (document == null) {
            return Optional.empty();
        }
        try {
            // A component counts only if it starts on the edit's line, and preComponent wins when
            // both do; an offset past the document throws IndexOutOfBoundsException and yields
            // empty.
            int startLine = document.getLineNumber(offset);
            if (preComponent == null) {
                if (nextComponent == null) {
                    return Optional.empty();
                }
                if (startLine == document.getLineNumber(nextComponent.getTextOffset())) {
                    return Optional.of(nextComponent);
                }
            }
            if (nextComponent == null && startLine == document.getLineNumber(preComponent.getTextOffset())) {
                return Optional.of(preComponent);
            }
            if (preComponent != null && startLine == document.getLineNumber(preComponent.getTextOffset())) {
                return Optional.of(preComponent);
            }
            if (nextComponent != null && startLine == document.getLineNumber(nextComponent.getTextOffset())) {
                return Optional.of(nextComponent);
            }
        } catch (IndexOutOfBoundsException exception) {
            LOG.warn(exception.getMessage());
        }
        return Optional.empty();
    }

    private void updateEditPosition(PsiFile psiFile, int offset) {
        Optional<PsiElement> compOptional = findEditComponentAtOffset(psiFile, offset);
        // Without a matching component the start line from the previous event is kept.
        if (compOptional.isEmpty()) {
            return;
        }
        PsiElement component = compOptional.get();
        editEventData.setComponentStartLine(PsiFileUtil.getStartLineOfElementInFile(psiFile, component));
    }

    private void handleEditEvent(int startOffset, String cachedText) {
        // A new run replaces the text, e.g. typing "a" at 10 then "b" at 20 leaves "b"; otherwise
        // the text grows below.
        if (isAddInputEvent(startOffset) || isDeleteInputEvent(startOffset, cachedText)) {
            editEventData.updateEditText(cachedText);
            editEventData.updateEditOffset(startOffset);
            return;
        }
        editEventData.updateEditOffset(startOffset);
        if (editEventData.getEditType() == Constant.EditType.ADD) {
            // Typed text is appended: "a" at offset 10 then "b" at 11 gives "ab".
            editEventData.updateEditText(editEventData.getEditText() + cachedText);
        } else if (editEventData.getEditType() == Constant.EditType.DELETE) {
            // Deleted text is prepended as backspacing moves left: removing "y" at 11 then "x" at
            // 10 gives "xy".
            editEventData.updateEditText(cachedText + editEventData.getEditText());
        }
    }

    /**
     * is add input event.
     *
     * @param startOffset start offset
     * @return true: added input event; false: not add input event
     */
    private boolean isAddInputEvent(int startOffset) {
        // Starts a new add run unless this offset is exactly one past the stored one.
        return editEventData.getEditType() == Constant.EditType.ADD &&
            editEventData.getEditOffset() + 1 != startOffset;
    }

    /**
     * is delete input event.
     *
     * @param startOffset start offset
     * @param cachedText  cached text
     * @return true: delete input event; false: not delete input event
     */
    private boolean isDeleteInputEvent(int startOffset, String cachedText) {
        // Continues a delete run only when the new start equals the stored offset minus the
        // deleted length, e.g. stored 11, length 1, new start 10.
        return editEventData.getEditType() == Constant.EditType.DELETE &&
            editEventData.getEditOffset() - cachedText.length() != startOffset;
    }

    private boolean isQuickPreviewSupported(PsiFile psiFile) {
        ComponentTreeDataController dataController = ComponentTreeDataController.getInstance(project);
        if (psiFile == null || dataController == null || psiFile.getVirtualFile() == null) {
            return false;
        }
        try {
            // The canonical path is passed through Path before the lookup; a path Path cannot
            // parse counts as unsupported.
            return dataController.getCurrentPreviewPaths()
                .contains(Path.of(psiFile.getVirtualFile().getCanonicalPath()).toString());
        } catch (InvalidPathException exception) {
            LOG.warn("Query current preview file path failed caused by invalid file path.");
            return false;
        }
    }

    private boolean isDocumentEqual(@NotNull DocumentEvent event) {
        if (isProjectDisposed()) {
            return false;
        }
        Editor editor = PropertyUtil.getSelectedTextEditor(project);
        return editor != null && editor.getDocument().equals(event.getDocument());
    }

    private boolean isPreviewPathExist() {
        ComponentTreeDataController dataController = ComponentTreeDataController.getInstance(project);
        if (dataController == null) {
            return false;
        }
        return dataController.getCurrentPreviewPaths().size() > 0;
    }

    private boolean isSupportMemoryRefreshMsg(@NotNull PsiFile psiFile) {
        VirtualFile virtualFile = psiFile.getVirtualFile();
        if (virtualFile == null) {
            return false;
        }
        return "ets".equals(virtualFile.getExtension()) && !virtualFile.getName().equals(FILE_APP_ETS);
    }

    private void sendEditFileNotQuickPreviewSupported(boolean isOutOfRoutePage) {
        if (isProjectDisposed()) {
            return;
        }
        JSONObject args = new JSONObject();
        args.put(COMMAND_NOT_PREVIEW_PAGE, isOutOfRoutePage);
        ServerManager.getInstance(project).ifPresent(server -> server
            .sendCommand(ServerManager.decorateCommand("memoryRefresh", args)));
    }

    private boolean isProjectDisposed() {
        return project == null || project.isDisposed();
    }

    /**
     * Returns a copy so later edits do not change the snapshot the caller works with.
     */
    public EditEventDataBean getEditEventData() {
        EditEventDataBean dataBean = new EditEventDataBean();
        dataBean.setComponentStartLine(editEventData.getComponentStartLine());
        dataBean.updateEditText(editEventData.getEditText());
        dataBean.updateEditOffset(editEventData.getEditOffset());
        dataBean.updateEditType(editEventData.getEditType());
        LOG.debug(dataBean.toString());
        return dataBean;
    }

    public void clearCache(EditEventDataBean dataToClear) {
        // Resets only if sameWithAnother finds the record unchanged since the snapshot, so a run
        // that went on meanwhile is kept.
        if (editEventData.sameWithAnother(dataToClear)) {
            LOG.debug(String.format(Locale.ENGLISH,
                "Edit event has been processed, clear document listener data cache:%s", dataToClear));
            editEventData = new EditEventDataBean();
        }
    }
}
