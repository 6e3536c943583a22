/*
 * Maps between HML source positions and the previewer's inspector. In one direction it turns a
 * debug line such as "index:5" into the HML node element that starts on that line and highlights
 * it. In the other it turns a selected element into a "relativePath:startLine-endLine" string.
 * Lookups find the text at a line's start offset and climb the PSI parent chain to the nearest HML
 * node. When an element's tag matches a leading component definition with a src attribute, the
 * referenced child file is resolved and its first root element is reported instead. Reading and
 * editing attributes is delegated to HMLFileOperator.
 */
package com.huawei.deveco.previewer.ohos.js;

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
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Event handler for HML (JS) project
 *
 */
public class HMLEventHandler extends ACEEventHandler {
    private static final Logger LOG =
        Logger.getInstance(HMLEventHandler.class);

    /**
     * Used by calChildElementFilePath to peel off one parent-directory step at a time.
     */
    private static final String TOKEN_PARENT_DIRECTORY = "../";

    private static final String TOKEN_FILE_SEPARATOR = "/";

    private static final String EXTRA_FILE_EXTEND = ".hml";

    private static final String COLON = ":";

    private static final String JS_SDK_PATH = "jsSdkPath";
    private static final String INSPECTOR_SDK_FILES = "inspectorSdkFiles";

    /**
     * HML debug lines carry no column, so resolveColumnFromDebugLine always reports this value.
     */
    private static final String HML_DEBUGLINE_DEFAULT_COLUMN_NUMBER = "0";

    /**
     * Valid debugLine array's length.
     */
    private static final int VALID_DEBUG_LINE_LENGTH = 2;

    /**
     * Kept for document lookups and for the SDK and server lookups, which are all keyed by
     * project.
     */
    private final Project project;

    /**
     * @param project actual project
     */
    public HMLEventHandler(Project project) {
        super(project);
        this.project = project;
    }

    /**
     * Climbs from the caret element to the nearest HML node; a component definition element, or
     * reaching the root without a node, yields empty.
     */
    @Override
    public Optional<PsiElement> getSelectedElementAtCaret(PsiElement targetElement) {
        PsiElement element = targetElement;
        while (element != null && !PsiFileUtil.isHmlNodeElement(element)) {
            element = element.getParent();
        }
        if (element != null && !PsiFileUtil.isCompDefinitionElement(element)) {
            return Optional.of(element);
        }
        return Optional.empty();
    }

    @Override
    public void highlightComponentByFileAndLine(String filePath, String[] debugLine, boolean isOpenFile) {
        // Acts only for a non-empty path and exactly two debug parts (page, line); anything else
        // is ignored silently, without changing attribute editability.
        if (filePath.length() != 0 && debugLine.length == VALID_DEBUG_LINE_LENGTH) {
            // Open the file and select the component related to the special line of file.
            Optional<PsiFile> psiFile = findAndOpenInspectorFile(filePath, isOpenFile);
            if (psiFile.isEmpty()) {
                if (isOpenFile) {
                    LOG.info("Cannot open the file caused by the invalid file path.");
                }
                // With no file to inspect, the attribute panel is made non-editable rather than
                // left showing stale values.
                sendAllAttributesUnEditable();
                return;
            }

            // A line of "-1" means no position; the file stays open but nothing is highlighted and
            // editability is left unchanged.
            if ("-1".equals(debugLine[1])) {
                return;
            }

            int line;
            try {
                line = Integer.parseInt(debugLine[1]);
            } catch (NumberFormatException e) {
                LOG.warn("Parse element index error, failed to find correct element.");
                return;
            }

            Optional<PsiElement> elementOptional = getElementFromLine(psiFile.get(), line - 1);
            if (elementOptional.isEmpty()) {
                sendAllAttributesUnEditable();
                return;
            }

            // The original 1-based line is passed on, not the converted index.
            highlightComponentByLine(psiFile.get(), elementOptional.get(), isOpenFile, line);
        }
    }

    @Override
    public Optional<PsiElement> getComponentFromDebugLine(PsiFile psiFile, String[] debugLine) {
        // Unlike highlightComponentByFileAndLine, longer arrays are accepted here; only index 1 is
        // read.
        if (psiFile == null || debugLine.length < VALID_DEBUG_LINE_LENGTH) {
            return Optional.empty();
        }

        int line;
        try {
            line = Integer.parseInt(debugLine[1]);
        } catch (NumberFormatException e) {
            LOG.warn("Parse element index error, failed to find correct element.");
            return Optional.empty();
        }

        return getElementFromLine(psiFile, line - 1);
    }

    @Override
    public void editAttribute(EditAttributeInfo info) {
        // Invalid edit requests are dropped without feedback.
        if (info.invalid()) {
            return;
        }
        HMLFileOperator hmlFileParser = new HMLFileOperator();
        hmlFileParser.editAttributeInElement(info.getComponentElement(), info.getAttributeType(),
            info.getAttributeList());
    }

    @Override
    public String getExtraFileExtend() {
        return EXTRA_FILE_EXTEND;
    }

    @Override
    public String[] getPageInBundleAndDebugLine(String index) {
        // Splits on every colon, so "index:12" gives ["index", "12"]; a string with more colons
        // gives more parts, which highlightComponentByFileAndLine then ignores.
        if (index == null || "".equals(index)) {
            return new String[0];
        }
        return index.split(COLON);
    }

    private boolean isInvalidHMLDebugLine(String debugLine) {
        // Valid only when splitting on the colon yields exactly two parts.
        return debugLine == null || "".equals(debugLine) || debugLine.split(COLON).length != 2;
    }

    @Override
    public String resolveLineFromDebugLine(String debugLine) {
        if (isInvalidHMLDebugLine(debugLine)) {
            return "";
        }
        // For "index:12" this returns "12"; invalid input returns an empty string.
        return debugLine.split(COLON)[1];
    }

    @Override
    public String resolveColumnFromDebugLine(String debugLine) {
        return HML_DEBUGLINE_DEFAULT_COLUMN_NUMBER;
    }

    @Override
    public void sendInspectorSdkPaths() {
        // A missing SDK manager or provider collapses to an empty path, which is logged and
        // skipped below.
        String jsSdk = SdkManager.getInstance(project)
                .map(SdkManager::getSdkProvider)
                .map(SdkProvider::getJSPath)
            .orElse("");
        if (StringUtil.isEmpty(jsSdk)) {
            LOG.warn("Send inspector sdk path to server failed caused by path is empty.");
            return;
        }
        try {
            JSONObject args = new JSONObject();
            // Sends <jsSdk>/api/config under the jsSdkPath key; Path.of may throw
            // InvalidPathException for a malformed SDK path, and nothing is sent when no server
            // instance exists.
            args.put(JS_SDK_PATH, Path.of(jsSdk, "api", "config").toString());
            ServerManager.getInstance(project)
                    .ifPresent(server -> server.sendCommand(ServerManager.decorateCommand(INSPECTOR_SDK_FILES, args)));
        } catch (InvalidPathException exception) {
            LOG.warn("Send inspector sdk path to server failed caused by invalid path.");
        }
    }

    @Override
    public String getSrcPath() {
        return PropertyUtil.getEventSrcPath(project, "/src/main/js/");
    }

    /**
     * Runs as a read action because it reads the document and the PSI tree. The line is 0-based; a
     * negative or out-of-range line, or a file with no document, gives empty.
     */
    private Optional<PsiElement> getElementFromLine(PsiFile psiFile, int line) {
        return ApplicationManager.getApplication().runReadAction((Computable<Optional<PsiElement>>)() -> {
            Document document = PsiDocumentManager.getInstance(project).getDocument(psiFile);
            if (line < 0 || document == null || line >= document.getLineCount()) {
                return Optional.empty();
            }
            int offset = document.getLineStartOffset(line);
            PsiElement element = psiFile.findElementAt(offset);
            // The start offset of an indented line lands on whitespace, so the next sibling is
            // taken to reach the line's content before climbing to the HML node.
            if (element instanceof PsiWhiteSpace) {
                element = element.getNextSibling();
            }
            while (element != null && !PsiFileUtil.isHmlNodeElement(element)) {
                element = element.getParent();
            }
            return Optional.ofNullable(element);
        });
    }

    @Override
    public ArrayList<AttributeInfo> getAttributeInfo(@NotNull PsiElement element) {
        // Elements inside installed package directories are treated as read-only: attributes are
        // made non-editable and an empty list is returned.
        if (PsiFileUtil.isInInstalledPkgDirectory(project, element)) {
            sendAllAttributesUnEditable();
            return new ArrayList<>();
        }

        return new HMLFileOperator().getAttributeInfo(element);
    }

    @Override
    public boolean isMultiElementsInSameLine(PsiFile psiFile, PsiElement startElement, final int line) {
        Document document = PsiDocumentManager.getInstance(project).getDocument(psiFile);
        if (document == null) {
            return false;
        }

        if (line < 0 || line >= document.getLineCount()) {
            return false;
        }

        if (isPrevSiblingElementAtSameLine(psiFile, startElement, line)) {
            return true;
        }

        if (isNextSiblingElementAtSameLine(psiFile, startElement, line)) {
            return true;
        }

        if (isChildElementAtSameLine(psiFile, startElement, line)) {
            return true;
        }
        return isParentElementAtSameLine(psiFile, startElement, line);
    }

    private boolean isPrevSiblingElementAtSameLine(PsiFile psiFile, PsiElement element, final int line) {
        PsiElement prevSibling = element.getPrevSibling();
        // Skips non-node siblings so that only the nearest preceding HML node is compared.
        while (prevSibling != null && !PsiFileUtil.isHmlNodeElement(prevSibling)) {
            prevSibling = prevSibling.getPrevSibling();
        }

        if (prevSibling != null && PsiFileUtil.getStartLineOfElementInFile(psiFile, prevSibling) == line) {
            return true;
        }
        return false;
    }

    private boolean isNextSiblingElementAtSameLine(PsiFile psiFile, PsiElement element, final int line) {
        PsiElement nextSibling = element.getNextSibling();
        // Same as the previous-sibling check, but it walks forward to the nearest following HML
        // node.
        while (nextSibling != null && !PsiFileUtil.isHmlNodeElement(nextSibling)) {
            nextSibling = nextSibling.getNextSibling();
        }
        if (nextSibling != null && PsiFileUtil.getStartLineOfElementInFile(psiFile, nextSibling) == line) {
            return true;
        }
        return false;
    }

    private boolean isChildElementAtSameLine(PsiFile psiFile, PsiElement element, final int line) {
        // Only direct children are examined, not deeper descendants.
        PsiElement[] children = element.getChildren();
        for (PsiElement child : children) {
            if (PsiFileUtil.isHmlNodeElement(child) && PsiFileUtil.getStartLineOfElementInFile(psiFile, child) == line) {
                return true;
            }
        }
        return false;
    }

    private boolean isParentElementAtSameLine(PsiFile psiFile, PsiElement element, final int line) {
        // The parent is read inside a read action; only the immediate parent is compared, and a
        // non-node parent counts as false.
        PsiElement parent = ApplicationManager.getApplication().runReadAction((Computable<PsiElement>)element::getParent);
        if (parent == null || !PsiFileUtil.isHmlNodeElement(parent)) {
            return false;
        }
        return PsiFileUtil.getStartLineOfElementInFile(psiFile, parent) == line;
    }

    @Override
    public String calElementFilePathAndLine(PsiFile psiFile, PsiElement element) {
        // Null input yields an empty string, which callers treat as "no location".
        if (psiFile == null || element == null) {
            return "";
        }

        return calHMLFilePathOfElement(psiFile, element);
    }

    private String calHMLFilePathOfElement(@NotNull PsiFile psiFile,@NotNull PsiElement targetElement) {
        // With no matching component definition, the element's own range in this file is reported.
        Optional<PsiElement> elementOptional = getCompElementDefinition(psiFile, targetElement);
        if (elementOptional.isEmpty()) {
            return calHmlFilePathAndIndex(psiFile, targetElement);
        }
        PsiElement compDefinitionElement = elementOptional.get();
        PsiElement[] attributes = compDefinitionElement.getFirstChild().getChildren();
        for (PsiElement attribute : attributes) {
            String name = PsiFileUtil.getAttributeNameOfElement(attribute);
            // Only the src attribute of the definition matters; an empty src gives "", and a
            // definition without src falls through to the element's own range.
            if ("src".equals(name)) {
                String childElementPath = PsiFileUtil.getAttributeValueOfElement(attribute);
                if ("".equals(childElementPath)) {
                    return "";
                }
                // After splice and verification, get the path and line number information.
                String currentPath = psiFile.getVirtualFile().getCanonicalPath();
                if (currentPath == null) {
                    return "";
                }
                String childFilePath = calChildElementFilePath(currentPath, childElementPath);
                if ("".equals(childFilePath)) {
                    return "";
                }
                return calChildFileFirstElementPath(psiFile.getProject(), childFilePath);
            }
        }
        return calHmlFilePathAndIndex(psiFile, targetElement);
    }

    /**
     * The tag name is taken as the text of the next sibling of the element's first grandchild.
     * Definitions are searched only in the run of component definition elements at the top of the
     * file, because the loop stops at the first sibling that is not one. A match needs an
     * attribute called name whose value equals the tag name.
     */
    private Optional<PsiElement> getCompElementDefinition(@NotNull PsiFile psiFile, @NotNull PsiElement element) {
        if (psiFile.getFirstChild() == null || element.getFirstChild() == null
            || element.getFirstChild().getFirstChild() == null
            || element.getFirstChild().getFirstChild().getNextSibling() == null) {
            return Optional.empty();
        }

        String compName = element.getFirstChild().getFirstChild().getNextSibling().getText();
        PsiElement fileElement = psiFile.getFirstChild();
        while (PsiFileUtil.isCompDefinitionElement(fileElement)) {
            if (fileElement.getFirstChild() == null) {
                fileElement = fileElement.getNextSibling();
                continue;
            }
            PsiElement[] attributes = fileElement.getFirstChild().getChildren();
            for (PsiElement attribute : attributes) {
                String name = PsiFileUtil.getAttributeNameOfElement(attribute);
                String value = PsiFileUtil.getAttributeValueOfElement(attribute);
                if ("name".equals(name) && compName.equals(value)) {
                    return Optional.of(fileElement);
                }
            }
            fileElement = fileElement.getNextSibling();
        }
        return Optional.empty();
    }

    private String calChildFileFirstElementPath(@NotNull Project myProject,@NotNull String filePath) {
        // Candidates are found by bare file name across all scope and then filtered by exact
        // canonical path; no match gives "".
        String fileName = filePath.substring(filePath.lastIndexOf(TOKEN_FILE_SEPARATOR) + 1);
        Collection<VirtualFile> virtualFiles = FilenameIndex.getVirtualFilesByName(fileName,
            GlobalSearchScope.allScope(myProject));
        for (VirtualFile virtualFile : virtualFiles) {
            if (filePath.equals(virtualFile.getCanonicalPath())) {
                return getPathAndLineOfElementInFile(PsiManager.getInstance(myProject).findFile(virtualFile));
            }
        }
        return "";
    }

    private String calChildElementFilePath(@NotNull String currentPath,@NotNull String childRelativePath) {
        // A path without "../" is joined to the directory of the current file, dropping a leading "./".
        if (!childRelativePath.contains(TOKEN_PARENT_DIRECTORY)) {
            String samePath = childRelativePath.startsWith("./") ? childRelativePath.substring(2) : childRelativePath;
            return currentPath.substring(0, currentPath.lastIndexOf(TOKEN_FILE_SEPARATOR)
                + TOKEN_FILE_SEPARATOR.length()) + samePath;
        }

        // From here on, anything before the first "../" is discarded. Example: currentPath
        // "/p/pages/index/index.hml" and child "../../common/a.hml" give childPath
        // "../common/a.hml" and filePath "/p/pages/index".
        String childPath = childRelativePath.substring(childRelativePath.indexOf(TOKEN_PARENT_DIRECTORY)
            + TOKEN_PARENT_DIRECTORY.length());
        String filePath = currentPath.substring(0, currentPath.lastIndexOf(TOKEN_FILE_SEPARATOR));
        // Each remaining "../" drops one more directory; in the example filePath becomes
        // "/p/pages" and childPath "common/a.hml". Running out of separators is logged and gives
        // "".
        while (childPath.contains(TOKEN_PARENT_DIRECTORY)) {
            if (filePath.lastIndexOf(TOKEN_FILE_SEPARATOR) == -1) {
                LOG.warn("The file path of child element is invalid!");
                return "";
            }
            filePath = filePath.substring(0, filePath.lastIndexOf(TOKEN_FILE_SEPARATOR));
            childPath = childPath.substring(childPath.indexOf(TOKEN_PARENT_DIRECTORY) + TOKEN_PARENT_DIRECTORY.length());
        }
        // Cuts back to the last separator, keeping it, because the first "../" has not yet been
        // applied. In the example this gives "/p/" + "common/a.hml" = "/p/common/a.hml".
        filePath = filePath.substring(0, filePath.lastIndexOf(TOKEN_FILE_SEPARATOR) + TOKEN_FILE_SEPARATOR.length());
        return filePath + childPath;
    }

    private String getPathAndLineOfElementInFile(PsiFile file) {
        if (file == null) {
            return "";
        }
        PsiElement rootElement = file.getFirstChild();
        if (rootElement == null) {
            return "";
        }
        // Returns the range of the first top-level sibling that is neither whitespace nor a
        // component definition; a file with only those returns "".
        while (true) {
            if (!(rootElement instanceof PsiWhiteSpace) && !PsiFileUtil.isCompDefinitionElement(rootElement)) {
                return calHmlFilePathAndIndex(file, rootElement);
            }
            rootElement = rootElement.getNextSibling();
            if (rootElement == null) {
                return "";
            }
        }
    }

    /**
     * Builds "relativePath:startLine-endLine" such as "rel:3-7", where endLine is the start line
     * of the closing tag element. An empty relative path, a missing closing tag or a negative line
     * gives "".
     */
    private String calHmlFilePathAndIndex(@NotNull PsiFile psiFile,@NotNull PsiElement element) {
        String relativePath = PsiFileUtil.calRelativeFilePath(psiFile, getModulePath(), getSrcPath());
        if ("".equals(relativePath)) {
            return "";
        }

        Optional<PsiElement> rightCornerMark = getElementRightCornerTag(element);
        if (rightCornerMark.isEmpty()) {
            return "";
        }

        int startLine = PsiFileUtil.getStartLineOfElementInFile(psiFile, element);
        int endLine = PsiFileUtil.getStartLineOfElementInFile(psiFile, rightCornerMark.get());
        if (startLine < 0 || endLine < 0) {
            return "";
        }

        return relativePath + ":" + startLine + "-" + endLine;
    }

    private Optional<PsiElement> getElementRightCornerTag(PsiElement element) {
        if (element == null) {
            return Optional.empty();
        }
        // For a double-tag element the closing tag is taken as the last child of its first child;
        // for a single-tag element it is taken as the element's own last child.
        if (PsiFileUtil.isDoubleTagElement(element) && element.getFirstChild() != null
            && element.getFirstChild().getLastChild() != null) {
            return Optional.of(element.getFirstChild().getLastChild());
        }

        if (PsiFileUtil.isSingleTagElement(element) && element.getLastChild() != null) {
            return Optional.of(element.getLastChild());
        }
        return Optional.empty();
    }
}
