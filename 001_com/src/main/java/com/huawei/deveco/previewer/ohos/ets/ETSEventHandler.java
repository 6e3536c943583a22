/*
 * Links the editor's .ets sources with the previewer inspector in both directions: inspector debug
 * lines such as "path(row:col)" are split into path, row and column, resolved to a file, and then
 * to the nearest enclosing component element, which is highlighted or has its attributes read or
 * edited. In the other direction, an element is turned into a
 * "relativePath:startLine-endLine:startCol-endCol" string. PSI and document reads run inside
 * IntelliJ read actions. Attribute reads and edits go to a new ETSFileOperator on each call. SDK
 * component declaration file paths are collected from disk and sent to the server as one command.
 */
package com.huawei.deveco.previewer.ohos.ets;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.inspector.ACEEventHandler;
import com.huawei.deveco.previewer.ohos.inspector.entity.AttributeInfo;
import com.huawei.deveco.previewer.ohos.sdk.SdkManager;
import com.huawei.deveco.previewer.ohos.sdk.SdkProvider;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.previewer.ohos.util.PsiFileUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;

import java.io.File;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Event handler for processing the operations that happen from source code edit to inspector if .ets file is opened.
 *
 */

public class ETSEventHandler extends ACEEventHandler {
    private static final Logger LOG = Logger.getInstance(ETSEventHandler.class);
    /**
     * Attribute type whose edits go to the constructor-parameter editor rather than the
     * chained-attribute editor.
     */
    private static final String ATTRIBUTE_TYPE_CONSTRUCTOR_PARAM = "constructorParam";
    private static final String ETS_SDK_PATH = "etsSdkPath";
    private static final String FILE_PATHS = "filePaths";
    private static final String INSPECTOR_SDK_FILES = "inspectorSdkFiles";
    /**
     * Empty string returned by getExtraFileExtend, so no extra suffix is added for .ets files.
     */
    private static final String EXTRA_FILE_EXTEND = "";
    private static final String OPEN_PARENTHESIS = "(";
    private static final String COLON = ":";
    private static final String HYPHEN = "-";
    /**
     * A parsed debug line must have at least page, row and column entries, as produced by
     * getPageInBundleAndDebugLine.
     */
    private static final int VALID_DEBUG_LINE_LENGTH = 3;
    /**
     * Indices of row and column within the array returned by getPageInBundleAndDebugLine.
     */
    private static final int INDEX_FIRST = 1;
    private static final int INDEX_SECOND = 2;
    /**
     * Shifts 0-based document offsets to the 1-based column numbers used in the path-and-line
     * string.
     */
    private static final int NUMBER_OFFSET = 1;

    private final Project project;

    public ETSEventHandler(Project project) {
        super(project);
        this.project = project;
    }

    @Override
    public Optional<PsiElement> getSelectedElementAtCaret(PsiElement element) {
        PsiElement psiElement = element;

        while (psiElement != null && !PsiFileUtil.isETSComponentElement(psiElement) &&
            !PsiFileUtil.isETSComponentElement(psiElement)) {
            psiElement = psiElement.getParent();
        }

        if (psiElement == null) {
            return Optional.empty();
        }

        return Optional.of(psiElement);
    }

    @Override
    public void highlightComponentByFileAndLine(String componentFile, String[] debugLine, boolean isOpenFile) {
        if (StringUtil.isEmpty(componentFile) || debugLine == null || debugLine.length < VALID_DEBUG_LINE_LENGTH) {
            sendAllAttributesUnEditable();
            return;
        }

        // With isOpenFile set the file is also opened in the editor, which is why a missing file
        // is logged only in that case.
        Optional<PsiFile> file = findAndOpenInspectorFile(componentFile, isOpenFile);
        if (!file.isPresent()) {
            if (isOpenFile) {
                LOG.info("Open file failed caused by the invalid file path.");
            }
            sendAllAttributesUnEditable();
            return;
        }

        int lineNumber;
        int columnNumber;
        try {
            lineNumber = Integer.parseInt(debugLine[INDEX_FIRST]);
            columnNumber = Integer.parseInt(debugLine[INDEX_SECOND]);
        } catch (NumberFormatException e) {
            LOG.warn("Parse element index error, failed to find correct element.");
            return;
        }

        // Debug rows are 1-based while document lines are 0-based, so row 12 becomes line index
        // 11; the column is passed through as an offset from the line start.
        Optional<PsiElement> element = getElementFromLine(file.get(), lineNumber - 1, columnNumber);
        if (!element.isPresent()) {
            sendAllAttributesUnEditable();
            return;
        }
        highlightComponentByLine(file.get(), element.get(), isOpenFile, lineNumber);
    }

    @Override
    public Optional<PsiElement> getComponentFromDebugLine(PsiFile componentFile, String[] debugLine) {
        if (componentFile == null || debugLine == null || debugLine.length < VALID_DEBUG_LINE_LENGTH) {
            return Optional.empty();
        }

        int lineNumber;
        int columnNumber;
        try {
            lineNumber = Integer.parseInt(debugLine[INDEX_FIRST]);
            columnNumber = Integer.parseInt(debugLine[INDEX_SECOND]);
        } catch (NumberFormatException e) {
            LOG.warn("Parse element index error, failed to find correct element.");
            return Optional.empty();
        }

        return getElementFromLine(componentFile, lineNumber - 1, columnNumber);
    }

    @Override
    public String getExtraFileExtend() {
        return EXTRA_FILE_EXTEND;
    }

    @Override
    public void editAttribute(EditAttributeInfo editAttributeInfo) {
        if (editAttributeInfo.invalid()) {
            return;
        }
        ETSFileOperator fileParser = new ETSFileOperator(project);
        if (ATTRIBUTE_TYPE_CONSTRUCTOR_PARAM.endsWith(editAttributeInfo.getAttributeType())) {
            fileParser.editConstructorParam(editAttributeInfo.getComponentElement(),
                editAttributeInfo.getAttributeList(), editAttributeInfo.isChangeSourceFile());
        } else {
            fileParser.editAttributeInElement(editAttributeInfo.getComponentElement(),
                editAttributeInfo.getAttributeList(), editAttributeInfo.isChangeSourceFile());
        }
    }

    @Override
    public String[] getPageInBundleAndDebugLine(String pageInBundleAndDebugLine) {
        if (pageInBundleAndDebugLine == null || "".equals(pageInBundleAndDebugLine)) {
            return new String[] {};
        }
        // Input that lacks either delimiter, has "(" after the last ":", or ends in ":" is
        // returned whole as a one-element array, which callers treat as having no debug line.
        if (!(pageInBundleAndDebugLine.contains(COLON) && pageInBundleAndDebugLine.contains(OPEN_PARENTHESIS))
            || pageInBundleAndDebugLine.lastIndexOf(OPEN_PARENTHESIS) >= pageInBundleAndDebugLine.lastIndexOf(COLON)
            || pageInBundleAndDebugLine.lastIndexOf(COLON) == pageInBundleAndDebugLine.length() - 1) {
            return new String[] {pageInBundleAndDebugLine};
        }
        String column = pageInBundleAndDebugLine.substring(pageInBundleAndDebugLine.lastIndexOf(COLON) + 1,
            pageInBundleAndDebugLine.length() - 1);
        String row = pageInBundleAndDebugLine.substring(pageInBundleAndDebugLine.lastIndexOf(OPEN_PARENTHESIS) + 1,
            pageInBundleAndDebugLine.lastIndexOf(COLON));
        String pageInBundle = pageInBundleAndDebugLine.substring(0, pageInBundleAndDebugLine.lastIndexOf("("));
        return new String[] {pageInBundle, row, column};
    }

    /**
     * Uses the same format checks as getPageInBundleAndDebugLine, so the two resolve methods below
     * accept exactly the strings that method would split.
     */
    private boolean isInvalidETSDebugLine(String debugLine) {
        return debugLine == null || "".equals(debugLine) || !debugLine.contains(COLON)
            || !debugLine.contains(OPEN_PARENTHESIS) || debugLine.lastIndexOf(OPEN_PARENTHESIS) >= debugLine.lastIndexOf(COLON)
            || debugLine.lastIndexOf(COLON) == debugLine.length() - 1;
    }

    @Override
    public String resolveLineFromDebugLine(String debugLine) {
        if (isInvalidETSDebugLine(debugLine)) {
            return "";
        }
        return debugLine.substring(debugLine.lastIndexOf(OPEN_PARENTHESIS) + 1, debugLine.lastIndexOf(COLON));
    }

    @Override
    public String resolveColumnFromDebugLine(String debugLine) {
        if (isInvalidETSDebugLine(debugLine)) {
            return "";
        }
        return debugLine.substring(debugLine.lastIndexOf(COLON) + 1, debugLine.length() - 1);
    }

    @Override
    public String getSrcPath() {
        return PropertyUtil.getEventSrcPath(project, "/src/main/ets/");
    }

    /**
     * Find the ets component element at the given line and column in the file.
     *
     * @param psiFile ets file where look for an element
     * @param line line index of the element
     * @param column column index of the element
     * @return the component element enclosing the target line and column, or empty if none
     */
    public Optional<PsiElement> getElementFromLine(PsiFile psiFile, int line, int column) {
        if (psiFile == null) {
            return Optional.empty();
        }

        // Document and PSI access must happen under a read action, so the whole lookup runs in
        // one.
        return ApplicationManager.getApplication().runReadAction((Computable<Optional<PsiElement>>) () -> {
            Document document = PsiDocumentManager.getInstance(project).
                getDocument(psiFile);
            // An out-of-range line index or a file with no document yields empty rather than an
            // exception from getLineStartOffset.
            if (line < 0 || document == null || line >= document.getLineCount()) {
                return Optional.empty();
            }

            int startOffset = document.getLineStartOffset(line);
            // Target offset is the line start plus the column, e.g. line start 200 and column 4
            // look at offset 204.
            PsiElement element = psiFile.findElementAt(startOffset + column);

            // When the column lands on whitespace, the following sibling is used so indentation
            // still resolves to the component that follows it.
            if (element instanceof PsiWhiteSpace) {
                element = element.getNextSibling();
            }

            // Climbs to the nearest enclosing component element; empty if there is none up to the
            // file root.
            while (element != null && !PsiFileUtil.isETSComponentElement(element)) {
                element = element.getParent();
            }
            return Optional.ofNullable(element);
        });
    }

    @Override
    public String calElementFilePathAndLine(PsiFile psiFile, PsiElement element) {
        if (psiFile == null || element == null) {
            return "";
        }

        // An empty result means the file is outside the module source path or its lines could not
        // be found, and that is passed on unchanged.
        String elementInFilePath = calETSFilePathAndIndex(psiFile, element);
        if ("".equals(elementInFilePath)) {
            return elementInFilePath;
        }

        Document document =  ApplicationManager.getApplication().
            runReadAction((Computable<Document>)() -> PsiDocumentManager.getInstance(
                psiFile.getProject()).getDocument(psiFile));

        // Columns are measured on the line that holds the element's text offset, not on its last
        // line.
        int startLineNumber = document.getLineNumber(element.getTextOffset());
        int startLineStart = document.getLineStartOffset(startLineNumber);
        int endLineEnd = document.getLineEndOffset(startLineNumber);

        int finalStartIndex;
        int finalEndIndex;
        // For example, with text offset 104 and line start 100 the start column is 104 - 100 + 1 =
        // 5.
        finalStartIndex = element.getTextOffset() - startLineStart + NUMBER_OFFSET;
        // If the element ends before the line end, the end column is computed the same way as the
        // start column; otherwise it becomes the line length plus one, e.g. line end 130 gives 31.
        if (endLineEnd > element.getTextOffset() + element.getTextLength()) {
            finalEndIndex = element.getTextOffset() - startLineStart + NUMBER_OFFSET;
        } else {
            finalEndIndex = endLineEnd - startLineStart + NUMBER_OFFSET;
        }
        return elementInFilePath + COLON + finalStartIndex + HYPHEN + finalEndIndex;
    }

    @Override
    public ArrayList<AttributeInfo> getAttributeInfo(@NotNull PsiElement element) {
        if (PsiFileUtil.isInInstalledPkgDirectory(project, element)) {
            sendAllAttributesUnEditable();
            return new ArrayList<>();
        }

        ETSFileOperator fileUtil = new ETSFileOperator(project);
        return  ApplicationManager.getApplication().runReadAction(
            (Computable<ArrayList<AttributeInfo>>)() -> fileUtil.getAttributesInfo(element));
    }

    public ArrayList<String> getUnEditableAttributes(@NotNull PsiElement element) {
        // Returns the single marker "allAttributeUneditable" for package elements instead of
        // listing each attribute.
        if (PsiFileUtil.isInInstalledPkgDirectory(project, element)) {
            ArrayList<String> attributes = new ArrayList<>();
            attributes.add("allAttributeUneditable");
            return attributes;
        }

        ETSFileOperator fileUtil = new ETSFileOperator(project);
        return  ApplicationManager.getApplication().runReadAction(
            (Computable<ArrayList<String>>)() -> fileUtil.getUnEditableAttributes(element));
    }

    @Override
    public boolean isMultiElementsInSameLine(PsiFile componentFile, PsiElement element, int lineNumber) {
        return false;
    }

    @Override
    public void sendInspectorSdkPaths() {
        String eTSPath = SdkManager.getInstance(project).map(SdkManager::getSdkProvider).
            map(SdkProvider::getETSPath).orElse("");
        if (StringUtil.isEmpty(eTSPath)) {
            LOG.warn("Send inspector sdk path to server failed caused by ArkTs path is empty.");
            return;
        }

        try {
            // Path.of can throw InvalidPathException for malformed SDK paths, and that is caught
            // below.
            Path directory = Path.of(eTSPath, "component");

            JSONObject args = new JSONObject();
            args.put(ETS_SDK_PATH, directory.toString());
            ArrayList<String> filePaths = getAllFilesInDirectory(directory.toString());
            args.put(FILE_PATHS, filePaths.toArray(new String[0]));
            // If no server instance exists for the project, nothing is sent.
            ServerManager.getInstance(project).ifPresent(
                server -> server.sendCommand(
                    ServerManager.decorateCommand(INSPECTOR_SDK_FILES, args)));
        } catch (InvalidPathException exception) {
            LOG.warn("Send inspector sdk path to server failed caused by invalid path.");
        }
    }

    /**
     * Lists the canonical paths of the regular files directly inside the directory, without
     * recursion. Null, missing or unreadable directories give an empty list.
     */
    public static ArrayList<String> getAllFilesInDirectory(String path) {
        ArrayList<String> filesInDirectory = new ArrayList<>();

        if (path == null) {
            return filesInDirectory;
        }

        File file = new File(path);

        if (!file.exists()) {
            LOG.info("Get ArkTS declaration file in the SDK failed.");
            return filesInDirectory;
        }

        // listFiles returns null when the path is not a directory or cannot be read.
        File[] fileList = file.listFiles();
        if (fileList == null) {
            return filesInDirectory;
        }

        for (File f : fileList) {
            if (f.isFile()) {
                try {
                    // A file whose canonical path throws is logged and skipped, and the remaining
                    // files are still collected.
                    filesInDirectory.add(f.getCanonicalPath());
                } catch (IOException e) {
                    LOG.warn("IOException happens when getting ArkTS declaration file path.");
                }
            }
        }

        return filesInDirectory;
    }

    /**
     * Calculate the source file path and element start line index and end line index.
     *
     * @param psiFile ets file of the element
     * @param element to calculate path of source file and element start line index and end line index.
     * @return the source file path and element start line index and end line index.
     */
    private String calETSFilePathAndIndex(@NotNull PsiFile psiFile, @NotNull PsiElement element) {
        String relativePath = PsiFileUtil.calRelativeFilePath(psiFile, getModulePath(), getSrcPath());
        if ("".equals(relativePath)) {
            return relativePath;
        }

        int lineOfStart = PsiFileUtil.getStartLineOfElementInFile(psiFile, element);
        // The end line is taken from the start of the element's last child, giving a
        // "relativePath:startLine-endLine" range; a negative line from either lookup makes the
        // whole result empty.
        int lineOfEnd = PsiFileUtil.getStartLineOfElementInFile(psiFile, element.getLastChild());
        if (lineOfStart < 0 || lineOfEnd < 0) {
            return "";
        }
        return relativePath + COLON + lineOfStart + HYPHEN + lineOfEnd;
    }
}
