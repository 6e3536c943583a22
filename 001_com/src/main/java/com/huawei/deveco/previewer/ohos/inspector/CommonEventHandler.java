package com.huawei.deveco.previewer.ohos.inspector;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.inspector.entity.AttributeInfo;
import com.huawei.deveco.previewer.ohos.inspector.entity.ComponentDescriptor;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.huawei.deveco.previewer.ohos.trace.Trace;
import com.huawei.deveco.previewer.ohos.util.FAUtil;
import com.huawei.deveco.previewer.ohos.util.PsiFileUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.FoldRegion;
import com.intellij.openapi.editor.FoldingModel;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.editor.colors.CodeInsightColors;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.markup.HighlighterTargetArea;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * common event handler
 */
public abstract class CommonEventHandler {

    /**
     * all attribute ui not support to edit
     */
    public static final String ALL_ATTRIBUTES_NOT_EDITABLE = "allAttributeUneditable";
    private static final Logger LOG = Logger.getInstance(CommonEventHandler.class);
    private static final String ATTRIBUTE_INFO = "attributeInfo";
    private static final String DATA = "data";
    private static final String ACTION = "action";
    private static final String ARGS = "args";
    private static final String COMMAND = "command";
    private static final String COMMAND_ARG_INDEX = "index";
    private static final String MULTI_ELEMENTS_STATUS = "multiElementsStatus";
    private static final String SELECTED_ELEMENT = "selectedElement";
    private static final String STATUS = "status";
    private static final String TYPE = "type";
    private static final String INSPECTOR_EVENT = "inspectorEvent";
    private static final String INSPECTOR_MODE = "inspectorMode";
    /**
     * The scheme and the outline attributes are captured once at construction. Drawing and removal
     * both rely on these same instances.
     */
    private final EditorColorsScheme colorsScheme = EditorColorsManager.getInstance().getGlobalScheme();
    private final TextAttributes outLineTextAttributes = colorsScheme
        .getAttributes(CodeInsightColors.BLINKING_HIGHLIGHTS_ATTRIBUTES);
    private FileEditorManager fileEditorManager;
    private Project project;

    /**
     * Constructor
     *
     * @param project project
     */
    public CommonEventHandler(Project project) {
        this.project = project;
        // For an already disposed project, fileEditorManager stays null. Methods that check for
        // null simply do nothing in that case.
        if (!project.isDisposed()) {
            fileEditorManager = FileEditorManager.getInstance(project);
        }
    }

    /**
     * Provide element that currently caret in selected text editor
     *
     * @param file file
     * @param offset offset
     */
    public void highLightElementAtCaret(PsiFile file, int offset) {
        // The old outline is cleared first, so it also disappears when the caret is on whitespace
        // or no element is found.
        removeHighLighter();
        PsiElement elementAtCaret = file.findElementAt(offset);
        if (elementAtCaret == null || elementAtCaret instanceof PsiWhiteSpace) {
            return;
        }

        Optional<PsiElement> selectedElementAtCaretOptional = getSelectedElementAtCaret(elementAtCaret);
        if (selectedElementAtCaretOptional.isEmpty()) {
            return;
        }
        PsiElement selectedElementAtCaret = selectedElementAtCaretOptional.get();
        // The inspector is told about the selection before the outline is drawn in the editor.
        sendCaretElementToInspector(selectedElementAtCaret);
        highLightElement(selectedElementAtCaret, false);
    }

    /**
     * Find PsiElement from the inspector data object.
     * If index is empty, only make UI of attributes not editable.
     *
     * @param inspectorDataObj inspectorDataObj
     */
    public void findElementInEditor(JSONObject inspectorDataObj) {
        if (inspectorDataObj == null) {
            return;
        }
        String indexValue = inspectorDataObj.getString(COMMAND_ARG_INDEX);
        // An empty index means no component is selected. The attribute panel is made read-only and
        // the outline is cleared instead of delegating to highlightComponent.
        if (indexValue.length() == 0) {
            sendAllAttributesUnEditable();
            removeHighLighter();
            return;
        }
        highlightComponent(inspectorDataObj);
    }

    /**
     * Draw outline of component.
     *
     * @param element element
     * @param needToScroll need to scroll
     */
    public void highLightElement(PsiElement element, boolean needToScroll) {
        removeHighLighter();
        // invokeAndWait blocks the caller until the editor work has run on the event dispatch
        // thread.
        ApplicationManager.getApplication().invokeAndWait(() -> {
            if (fileEditorManager == null) {
                return;
            }
            Editor editor = fileEditorManager.getSelectedTextEditor();
            if (editor == null) {
                return;
            }
            drawHighLightOfElement(editor, element);
            if (needToScroll) {
                scrollToElement(editor, element);
            }
        });
    }

    private void scrollToElement(Editor editor, PsiElement element) {
        int lineValue = PsiFileUtil.getStartLineOfElementInFile(element.getContainingFile(), element);
        // The utility's line number is 1-based, and zero or less means no line was found.
        // LogicalPosition is 0-based, so line 12 scrolls to logical line 11.
        if (lineValue <= 0) {
            return;
        }
        editor.getScrollingModel().scrollTo(new LogicalPosition(lineValue - 1, 0), ScrollType.MAKE_VISIBLE);
    }

    private void drawHighLightOfElement(Editor editor, PsiElement element) {
        String selectedFilePath = Optional.ofNullable(fileEditorManager)
            .map(FileEditorManager::getSelectedEditor)
            .map(FileEditor::getFile)
            .map(VirtualFile::getCanonicalPath)
            .orElse(null);
        // The outline is drawn only when the element's file is the one open in the selected
        // editor, compared by canonical path. Otherwise the offsets would refer to a different
        // document.
        if (selectedFilePath == null
            || element == null
            || !selectedFilePath.equals(element.getContainingFile().getVirtualFile().getCanonicalPath())) {
            return;
        }
        FoldingModel foldingModel = editor.getFoldingModel();
        // A collapsed fold at the element's offset is removed so the outline is visible. Folding
        // changes are only allowed inside runBatchFoldingOperation.
        if (foldingModel.isOffsetCollapsed(element.getTextOffset())) {
            foldingModel.runBatchFoldingOperation(() -> {
                    FoldRegion collapsedFoldingRegion = foldingModel.getCollapsedRegionAtOffset(element.getTextOffset());
                    if (collapsedFoldingRegion == null) {
                        return;
                    }
                    foldingModel.removeFoldRegion(collapsedFoldingRegion);
                }
            );
        }
        TextRange rangeOfElement = element.getTextRange();
        int lengthOfText = editor.getDocument().getTextLength();
        // The end offset is clamped to the document length, so an element range of 10..120 in a
        // 100-character document is highlighted as 10..100. The start offset is not clamped.
        editor.getMarkupModel().addRangeHighlighter(rangeOfElement.getStartOffset(),
            Math.min(rangeOfElement.getEndOffset(), lengthOfText),
            5900,
            outLineTextAttributes,
            HighlighterTargetArea.EXACT_RANGE);
    }

    /**
     * Get selected element at caret
     *
     * @param elementAtCaret element at caret
     * @return Optional PsiElement
     */
    public abstract Optional<PsiElement> getSelectedElementAtCaret(PsiElement elementAtCaret);

    /**
     * highlight the selected element described by the inspector data
     *
     * @param inspectorDataObj inspectordata json object
     */
    public abstract void highlightComponent(JSONObject inspectorDataObj);

    /**
     * edit code
     *
     * @param inspectorDataObj inspectordata json object
     */
    public abstract void editCode(JSONObject inspectorDataObj);

    /**
     * Get file info from Element
     *
     * @param file current file
     * @param element element
     * @return String result
     */
    public abstract String calElementFilePathAndLine(PsiFile file, PsiElement element);

    /**
     * Check whether there are some different Psi Elements in the same line.
     *
     * @param file current file
     * @param element element
     * @param line line
     * @return boolean result
     */
    public abstract boolean isMultiElementsInSameLine(PsiFile file, PsiElement element, int line);

    /**
     * Get all attribute info from element
     *
     * @param element element
     * @return Array of AttributeInfo
     */
    public abstract ArrayList<AttributeInfo> getAttributeInfo(@NotNull PsiElement element);

    /**
     * Obtain the ComponentDescriptor based on the object in the inspector configuration file.
     *
     * @param componentObject componentObject
     * @return Optional ComponentDescriptor
     */
    public abstract Optional<ComponentDescriptor> convertComponentObject(JSONObject componentObject);

    /**
     * Obtain the inspector file path from the component object
     *
     * @param componentObject componentObject
     * @return inspector file path
     */
    public abstract String getInspectorFilePath(JSONObject componentObject);

    /**
     * send inspector SDK paths
     */
    public abstract void sendInspectorSdkPaths();

    /**
     * Return file type in inspector configuration.
     *
     * @param path file path
     * @return file type.
     */
    public abstract CommonInspectorProvider.InspectorFileType fileTypeInInspector(String path);

    /**
     * find inspector file and open it
     *
     * @param fileUrl file url
     * @param open open
     * @return PsiFile
     */
    public Optional<PsiFile> findAndOpenInspectorFile(String fileUrl, boolean open) {
        VirtualFile fileVirtual = LocalFileSystem.getInstance().findFileByPath(fileUrl);
        if (fileVirtual == null) {
            return Optional.empty();
        }
        PsiFile psiFile = FAUtil.fileVirtualToPsi(this.project, fileVirtual);
        if (psiFile == null) {
            return Optional.empty();
        }
        // The file is opened without requesting focus. If the project was disposed at
        // construction, the PsiFile is still returned but nothing is opened.
        if (open && fileEditorManager != null) {
            ApplicationManager.getApplication().invokeAndWait(() -> this.fileEditorManager.openFile(fileVirtual, false));
        }
        return Optional.of(psiFile);
    }

    /**
     * Mark all attributes as uneditable.
     */
    public void sendAllAttributesUnEditable() {
        // structure of the data field:
        // "{ALL_ATTRIBUTES_NOT_EDITABLE: true, "data": []}"
        JSONObject data = new JSONObject();
        data.put(ALL_ATTRIBUTES_NOT_EDITABLE, true);
        // The payload has the same shape as in findAttributesInfo, with an empty data list.
        data.put(DATA, new ArrayList<>());
        sendAttributesInfo(data.toString());
    }

    /**
     * Decorate message with INSPECTOR_EVENT flag and send it into the server manager.
     *
     * @param command message command
     * @param args message args
     */
    public void sendInspectorEventMessage(String command, String args) {
        JSONObject commandJson = new JSONObject();
        commandJson.put(COMMAND, command);
        commandJson.put(TYPE, ACTION);
        commandJson.put(ARGS, args);
        // If no server instance exists for the project, the message is dropped without notice.
        ServerManager.getInstance(this.project).ifPresent(server ->
            server.sendCommand(ServerManager.decorateCommand(INSPECTOR_EVENT, commandJson)));
    }

    /**
     * send attributes info
     *
     * @param attributeInfo attributeInfo
     */
    public void sendAttributesInfo(String attributeInfo) {
        sendInspectorEventMessage(ATTRIBUTE_INFO, attributeInfo);
    }

    /**
     * Collect and send the attribute information of the component that
     * PsiElement belongs to.
     *
     * @param element target component element
     */
    public void findAttributesInfo(PsiElement element) {
        // Elements inside the installed package directory are never edited. Only the read-only
        // marker is sent.
        if (PsiFileUtil.isInInstalledPkgDirectory(project, element)) {
            sendAllAttributesUnEditable();
            return;
        }
        // getAttributeInfo reads PSI, so it runs inside a read action.
        ArrayList<AttributeInfo> attributeInfos = ApplicationManager.getApplication()
            .runReadAction((Computable<ArrayList<AttributeInfo>>) () -> getAttributeInfo(element));
        JSONArray attributes = new JSONArray();
        // An empty result still sends the message, with an empty data array and editable set to
        // false.
        attributes.addAll(attributeInfos);
        JSONObject data = new JSONObject();
        data.put(ALL_ATTRIBUTES_NOT_EDITABLE, false);
        // the data field holds the list of attribute info of the element
        data.put(DATA, attributes);
        sendAttributesInfo(data.toString());
    }

    /**
     * Send status of whether there are multiple PSI Elements in the same line
     * to inspector UI
     *
     * @param status status
     */
    public void sendMultiElementsStatus(boolean status) {
        JSONObject statusObject = new JSONObject();
        statusObject.put(STATUS, status);
        sendInspectorEventMessage(MULTI_ELEMENTS_STATUS, statusObject.toJSONString());
    }

    /**
     * change the inspector mode in inspector UI
     *
     * @param status status
     */
    public void changeInspectorMode(boolean status) {
        JSONObject statusObject = new JSONObject();
        // The mode status is sent as the string "true" or "false", unlike the boolean sent in
        // sendMultiElementsStatus. It also goes out under INSPECTOR_MODE rather than wrapped as an
        // inspector event.
        statusObject.put(STATUS, status ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
        ServerManager.getInstance(this.project).ifPresent(
            server -> server.sendCommand(ServerManager.decorateCommand(INSPECTOR_MODE, statusObject)));
    }

    private void sendCaretElementToInspector(PsiElement element) {
        Optional<PsiFile> psiFileOptional =
            ApplicationManager.getApplication().runReadAction((Computable<Optional<PsiFile>>)
            () -> PsiFileUtil.getCurrentPsiFile(this.project));
        if (psiFileOptional.isEmpty()) {
            return;
        }
        PsiFile currentPsiFile = psiFileOptional.get();
        String index = calElementFilePathAndLine(currentPsiFile, element);
        // An empty index means the element could not be mapped to a file and line, so no
        // selection, status or attributes are sent.
        if ("".equals(index)) {
            LOG.warn("Failed to locate correct element in the editor.");
            return;
        }
        sendSelectedElement(index);
        // Messages go out in this order: selected element, then the multi-element status for its
        // start line, then its attributes.
        sendMultiElementsStatus(isMultiElementsInSameLine(element.getContainingFile(),
            element, PsiFileUtil.getStartLineOfElementInFile(element.getContainingFile(), element)));
        findAttributesInfo(element);
    }

    private void sendSelectedElement(String index) {
        // The dashes are stripped, giving a 32-character hex id. The same id is put in the action
        // data and sent with the trace event, so the two can be matched.
        String actionId = UUID.randomUUID().toString().replaceAll("-", "");
        JSONObject actionData = new JSONObject();
        actionData.put(ACTION, "HighlightPreviewedComponentUI");
        actionData.put("actionId", actionId);
        JSONObject args = new JSONObject();
        args.put(COMMAND_ARG_INDEX, index);
        args.put("actionData", actionData);
        sendInspectorEventMessage(SELECTED_ELEMENT, args.toJSONString());
        Trace.getInstance(this.project).ifPresent(
            trace -> trace.sendTrace("ClickInspectorComponentOnCode", actionId));
    }

    private void removeHighLighter() {
        ApplicationManager.getApplication().invokeAndWait(() -> {
            if (this.fileEditorManager == null) {
                return;
            }
            Editor editor = this.fileEditorManager.getSelectedTextEditor();
            if (editor == null) {
                return;
            }
            // Previous outlines are recognised only by their text attributes matching
            // outLineTextAttributes under the global scheme, so any other highlighter with equal
            // attributes is removed too. Changing the attributes used in drawHighLightOfElement
            // breaks this match.
            Arrays.stream(editor.getMarkupModel().getAllHighlighters())
                .filter(highlighter ->  Objects.equals(highlighter.getTextAttributes(colorsScheme), outLineTextAttributes))
                .forEach(highlighter -> editor.getMarkupModel().removeHighlighter(highlighter));
        });
    }
}
