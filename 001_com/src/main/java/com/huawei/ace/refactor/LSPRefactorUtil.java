/*
 * Decides which PSI elements (ArkUI source files, non-root directories, media files, and for moves
 * JavaScript-family elements) may be renamed, moved, deleted or searched. It also converts between
 * language-server positions and locations and IntelliJ document offsets and PSI elements, and
 * sends references, find-usages, definition and cancel requests to the language server. Each
 * request goes through a request manager and is awaited on a future with a timeout. Data flows
 * from a PSI element to request params, then to a future of Location values, which become
 * LspLocation, LSPPsiElement and finally PsiReference. For ETS find usages the server first
 * acknowledges the request, and the locations are then polled from a per-project
 * FindUsagesNotificationManager, whose stored result and cancel flag are shared with the code that
 * fills them. DotUtils.dot records the success or failure of each search.
 */
package com.huawei.ace.refactor;

import com.huawei.ace.language.AcePsiFileUtil;
import com.huawei.ace.language.JavaScriptLanguage;
import com.huawei.ace.language.psi.JavaScriptConstructorDeclaration;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptImportDeclaration;
import com.huawei.ace.language.psi.JavaScriptImportedBinding;
import com.huawei.ace.language.psi.JavaScriptNamedElement;
import com.huawei.ace.language.psi.JavaScriptPrimaryExpression;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.impl.JavaScriptPsiImplUtil;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptFileType;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptLanguage;
import com.huawei.ace.language.psi.lang.TypeScriptFileType;
import com.huawei.ace.language.psi.lang.TypeScriptLanguage;
import com.huawei.ace.lsp.extensions.FileOrDirReferenceParam;
import com.huawei.ace.lsp.extensions.client.AceEditorEventManager;
import com.huawei.ace.lsp.extensions.client.AceRequestManager;
import com.huawei.ace.lsp.extensions.client.FindUsagesNotificationManager;
import com.huawei.ace.lsp.extensions.client.LspLocation;
import com.huawei.ace.psi.CssFile;
import com.huawei.ace.psi.HmlFile;
import com.huawei.ace.psi.JavaScriptFile;
import com.huawei.ace.refactor.rename.ArkNamedPsiElement;
import com.huawei.ace.refactor.rename.ArkNamedReference;
import com.huawei.ace.thread.ArkUiDelayScheduledService;
import com.huawei.ace.utils.CloudProjectUtil;
import com.huawei.ace.utils.DotUtils;
import com.huawei.ace.utils.LanguageServerUtil;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.util.ProgressWindow;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.file.PsiDirectoryImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewUtil;
import com.intellij.util.DocumentUtil;
import com.intellij.util.PathUtil;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.ReferenceContext;
import org.eclipse.lsp4j.ReferenceParams;
import org.eclipse.lsp4j.TextDocumentIdentifier;
import org.eclipse.lsp4j.TextDocumentPositionParams;
import org.eclipse.lsp4j.jsonrpc.JsonRpcException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.contributors.psi.LSPPsiElement;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.requests.Timeout;
import org.wso2.lsp4intellij.requests.Timeouts;
import org.wso2.lsp4intellij.utils.ApplicationUtils;
import org.wso2.lsp4intellij.utils.DocumentUtils;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * Refactoring helpers backed by the language server.
 */
public class LSPRefactorUtil {
    /**
     * getDefinitionNamePsiElement stores the URI of the file where the rename started under this
     * key on the ArkNamedPsiElement it returns; the value is empty when that file has no virtual
     * file.
     */
    public static final Key<String> CONTAINING_FILE_PATH_KEY = Key.create("containing.file.path");

    /**
     * Milliseconds (five minutes) that getPsiReferences blocks while waiting for the file or
     * directory reference response.
     */
    public static final int FIND_USAGE_TIME_OUT = 300000;

    public static final int RENAME_TIME_OUT = 300000;

    /**
     * Milliseconds (two seconds) that cancelServerRenameProcess waits for the server to
     * acknowledge a rename cancel.
     */
    public static final int ARK_DEFAULT_TIME_OUT = 2000;

    /**
     * Delay handed to ArkUiDelayScheduledService for each poll in doWaitTaskResult; 3000 polls are
     * made at most, each after this delay.
     */
    public static final int DELAY = 100;

    /**
     * Value for the type field of FileOrDirReferenceParam when the element is a directory.
     */
    public static final String DIR = "Dir";

    /**
     * Value for the type field of FileOrDirReferenceParam for anything that is not a directory.
     */
    public static final String FILE = "File";

    private static final Logger LOG = Logger.getInstance(LogThreshold.getTag(LSPRefactorUtil.class));

    /**
     * Directories whose canonical path ends with any of these strings are refused by
     * isSrcMainPath. The test is a plain string suffix check, so "/p/entry/src/main" matches
     * "src/main".
     */
    private static final List<String> INVALID_DIR = List.of("src/ohosTest", "src/test", "src/main",
        "src/main/resources");

    /**
     * isSrcPath treats any directory path ending with this text as a source directory and refuses
     * it.
     */
    private static final String SRC = "src";

    private static final List<String> PROCESS_ARK_UI_FILE = List.of(".hml", ".css", ".js", ".ts", ".ets");

    private static final String COLON_CODE = "%3A";

    private static final String COLON = ":";

    /**
     * Exact texts of primary expressions that rename refuses; see
     * isSpecialElementUnsupportedRename.
     */
    private static final List<String> UNSUPPORTED_KEY_WORLD = List.of("this", "super");

    /**
     * canProcessElement
     *
     * @param element element
     * @return if rename
     */
    public static boolean canProcessElement(@NotNull PsiElement element) {
        // Same rule as the other file and directory checks: an ArkUI file, a directory that passes
        // isValidDir, or a media file.
        return canProcessBaseElement(element);
    }

    /**
     * canProcessFileOrDirectoryRename
     *
     * @param element element
     * @return if rename
     */
    public static boolean canProcessFileOrDirectoryRename(@NotNull PsiElement element) {
        return canProcessBaseElement(element);
    }

    /**
     * canProcessFileOrDirectoryFindUsage
     *
     * @param element element
     * @return if findUsage
     */
    public static boolean canProcessFileOrDirectoryFindUsage(@NotNull PsiElement element) {
        return canProcessBaseElement(element);
    }

    /**
     * canProcessFileOrDirectoryMove
     *
     * @param element element
     * @return if move
     */
    public static boolean canProcessFileOrDirectoryMove(@NotNull PsiElement element) {
        // Move accepts more than the other operations. Besides the base check, any element whose
        // language is JavaScript, TypeScript or extended TypeScript passes, including elements
        // that are not whole files or directories.
        if (canProcessBaseElement(element)) {
            return true;
        }
        Language language = element.getLanguage();
        return language instanceof JavaScriptLanguage || language instanceof TypeScriptLanguage ||
            language instanceof ExtendTypeScriptLanguage;
    }

    /**
     * canProcessElementDelete
     *
     * @param element element
     * @return if delete
     */
    public static boolean canProcessElementDelete(@NotNull PsiElement element) {
        return canProcessBaseElement(element);
    }

    private static boolean canProcessBaseElement(@NotNull PsiElement element) {
        // The three tests are tried in order and the first true one wins; media detection is left
        // to LSPMediaFileUtil.
        return isArkUIFile(element) || isValidDir(element) || LSPMediaFileUtil.isMediaFile(element);
    }

    private static boolean isArkUIFile(@NotNull PsiElement element) {
        // JavaScript files and HML/CSS files are recognised by their PSI class, TypeScript and
        // extended TypeScript by the PsiFile's file type. A PSI element inside one of these files
        // does not qualify.
        if (element instanceof JavaScriptFile || (element instanceof PsiFile
            && (((PsiFile) element).getFileType() instanceof TypeScriptFileType
            || ((PsiFile) element).getFileType() instanceof ExtendTypeScriptFileType))) {
            return true;
        }
        return element instanceof HmlFile || element instanceof CssFile;
    }

    /**
     * getAceElementName
     *
     * @param element element
     * @return file name
     */
    public static String getAceElementName(@NotNull PsiElement element) {
        // JavaScript, CSS and HML files take their name from the containing file's virtual file;
        // any other PsiFile or directory uses getName. Everything else, such as an identifier
        // inside a file, yields an empty string.
        if (element instanceof JavaScriptFile || element instanceof CssFile || element instanceof HmlFile) {
            return element.getContainingFile().getVirtualFile().getName();
        }
        if (element instanceof PsiFile) {
            return ((PsiFile) element).getName();
        }
        if (element instanceof PsiDirectory) {
            return ((PsiDirectory) element).getName();
        }
        return "";
    }

    /**
     * A directory qualifies only when it has a canonical path, its project has a base path, and it
     * belongs to a module. It must also be neither the project root nor the module root, and must
     * not be a source or main directory. Every refusal except the last is logged.
     */
    private static boolean isValidDir(@NotNull PsiElement element) {
        if (!(element instanceof PsiDirectory)) {
            return false;
        }
        PsiDirectory psiDirectory = (PsiDirectory) element;
        String dirPath = psiDirectory.getVirtualFile().getCanonicalPath();
        if (dirPath == null) {
            LOG.warn("refactor: psiDirectory get path is null.");
            return false;
        }
        String projectPath = psiDirectory.getProject().getBasePath();
        if (projectPath == null) {
            LOG.warn("refactor: psiDirectory get project path is null.");
            return false;
        }
        // Exact string equality of canonical paths, so a trailing separator or a different path
        // form would not match.
        if (dirPath.equals(projectPath)) {
            LOG.warn("refactor: projectPath in invalid.");
            return false;
        }
        // The path stays null when the directory belongs to no module, for example a folder
        // outside every module.
        String modulePath = Optional.ofNullable(ModuleUtil.findModuleForPsiElement(psiDirectory))
            .map(ModuleUtilCore::getModuleDirPath)
            .orElse(null);
        if (modulePath == null) {
            LOG.warn("refactor: psiDirectory get module path is null.");
            return false;
        }
        if (dirPath.equals(modulePath)) {
            LOG.warn("refactor: modulePath in invalid.");
            return false;
        }
        return !isSrcMainPath(psiDirectory, dirPath, modulePath);
    }

    /**
     * True for any INVALID_DIR suffix, otherwise defers to isSrcPath. Example: module /p/entry and
     * directory /p/entry/src/main matches "src/main" and is refused.
     */
    private static boolean isSrcMainPath(@NotNull PsiDirectory directory, @NotNull String dirPath,
        @NotNull String modulePath) {
        if (INVALID_DIR.stream().anyMatch(dirPath::endsWith)) {
            return true;
        }
        return isSrcPath(directory, dirPath, modulePath);
    }

    /**
     * True when the directory sits directly under the module root or its path ends with "src";
     * false when it has no parent. Example: /p/entry/libs has parent /p/entry, equal to the module
     * path, so it is refused. /p/entry/src/main/ets has parent /p/entry/src/main and does not end
     * with "src", so it passes.
     */
    private static boolean isSrcPath(@NotNull PsiDirectory directory, @NotNull String dirPath,
        @NotNull String modulePath) {
        String parentPath = Optional.ofNullable(directory.getParent())
            .map(PsiDirectory::getVirtualFile)
            .map(VirtualFile::getCanonicalPath)
            .orElse(null);
        return parentPath != null && (parentPath.equals(modulePath) || dirPath.endsWith(SRC));
    }

    /**
     * Convert LSP position to document offset
     *
     * @param document document
     * @param pos      pos
     * @return offset
     */
    public static int positionToOffset(Document document, Position pos) {
        return ApplicationUtils.computableReadAction(() -> {
            int line = Math.max(0, Math.min(pos.getLine(), document.getLineCount() - 1));
            String lineText = document.getText(DocumentUtil.getLineTextRange(document, line));
            int character = pos.getCharacter();
            // The character is added without clamping to the line, so a character past the line
            // end runs into the following lines. The warning below only reports this.
            int offset = document.getLineStartOffset(line) + character;
            if (character > lineText.length()) {
                LOG.warn("Pos character greater than line length : " + character + " > " + lineText.length());
            }
            // The offset is clamped to the document length.
            int docLength = document.getTextLength();
            if (offset > docLength) {
                LOG.warn("Offset greater than text length : " + offset + " > " + docLength);
            }
            // Example: line start 20, character 50 and document length 60 give 70, which is
            // returned as 60; a negative sum becomes 0.
            return Math.min(Math.max(offset, 0), docLength);
        });
    }

    /**
     * calculateTextRange
     * @param document document
     * @param usage usage
     * @param name name
     * @return text range
     */
    @Nullable
    public static TextRange calculateTextRange(Document document, UsageInfo usage, String name) {
        // Finds where name sits inside the usage element's text. It takes the first occurrence of
        // name itself, or else the last occurrence of the text's final path segment when name
        // contains that segment. Returns null when the element is gone or neither case matches.
        PsiElement psiElement = usage.getElement();
        if (psiElement == null) {
            return null;
        }
        TextRange range = psiElement.getTextRange();
        String text = document.getText(range);
        int startOffset = range.getStartOffset();
        String fileName = PathUtil.getFileName(text);
        // Example: element text "./pages/index" at offset 100 and name "pages" gives indexOf 2, so
        // the range is [102, 107).
        if (text.contains(name)) {
            startOffset += text.indexOf(name);
            int endOffset = startOffset + name.length();
            return new TextRange(startOffset, endOffset);
        }
        // Example: text "./pages/index" at offset 100 and name "index.ets". The name is not in the
        // text, but fileName "index" is in the name, and lastIndexOf is 8, so the range is [108,
        // 113).
        if (!fileName.isEmpty() && name.contains(fileName)) {
            startOffset += text.lastIndexOf(fileName);
            return new TextRange(startOffset, startOffset + fileName.length());
        }
        return null;
    }

    /**
     * isValidFileName
     *
     * @param fileName fileName
     * @return is valid fileName
     */
    public static boolean isValidFileName(String fileName) {
        // Names longer than 255 characters, or null, are refused before the pattern is tried.
        if (fileName == null || fileName.length() > 255) {
            return false;
        }
        // The first character may not be whitespace or any of \ / : * ? " < > |. Middle characters
        // follow the same rule but may be a plain space (0x20). The last character is also
        // forbidden to be a dot. So "a b.ets" passes, while "name." and "a\tb" fail.
        return fileName.matches("[^\\s\\\\/:\\*\\?\\\"<>\\|](\\x20|[^\\s\\\\/:\\*\\?\\\"<>\\|])*" +
            "[^\\s\\\\/:\\*\\?\\\"<>\\|\\.]$");
    }

    /**
     * getPsiReferences
     *
     * @param element element
     * @return references
     */
    @NotNull
    public static Collection<PsiReference> getPsiReferences(@NotNull PsiElement element) {
        // Find usages for a file or directory. An empty list results when there is no request
        // manager, no future, the wait fails or times out, or the server returns no locations.
        // Each location is turned into an LSPPsiElement and then into its reference.
        AceRequestManager aceRequestManager = getAceRequestManager(element);
        if (aceRequestManager == null) {
            return new ArrayList<>();
        }
        FileOrDirReferenceParam fileOrDirReferenceParam = getFileOrDirReferenceParam(element);
        CompletableFuture<Location[]> rsp = aceRequestManager.onFileOrDirReference(fileOrDirReferenceParam);
        Location[] locations = null;
        if (rsp == null) {
            return new ArrayList<>();
        } else {
            try {
                // Blocks the calling thread for up to FIND_USAGE_TIME_OUT; a failure leaves
                // locations null, which the check below turns into an empty result.
                locations = rsp.get(FIND_USAGE_TIME_OUT, TimeUnit.MILLISECONDS);
                DotUtils.dot(element, "ArkUiFindUsage", "true", "");
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                LOG.warn("Get file or dir reference error");
                DotUtils.dot(element, "ArkUiFindUsage", "false", "Get file or dir reference error");
            }
        }
        if (locations == null || locations.length == 0) {
            return new ArrayList<>();
        }
        List<PsiElement> elements = new ArrayList<>();
        for (Location loc : locations) {
            // False marks these as plain usages, so no definition filtering applies to them.
            elements.add(getLspElementFromLocation(element.getProject(),
                new LspLocation(loc.getUri(), loc.getRange(), false)));
        }
        return elements.stream().map(PsiElement::getReference).collect(Collectors.toList());
    }

    /**
     * references
     *
     * @param locations         locations
     * @param definitionElement definitionElement
     * @return references
     */
    @NotNull
    public static Collection<PsiReference> references(List<? extends LspLocation> locations, @NotNull
        PsiElement definitionElement) {
        // Builds references for a symbol from server locations. It skips locations flagged as
        // definitions that resolve to the definition's own start offset, so the declaration is not
        // listed as a usage. It also skips locations whose file cannot be found. A null or empty
        // input gives an empty list.
        if (locations == null || locations.size() == 0) {
            return new ArrayList<>();
        }
        List<PsiElement> elements = new ArrayList<>();
        for (LspLocation loc : locations) {
            if (loc.isDefinition() && isDefinitionLocation(loc, definitionElement)) {
                continue;
            }
            LSPPsiElement lspPsiElement = getLspElementFromLocationX(definitionElement, loc);
            if (lspPsiElement == null) {
                continue;
            }
            elements.add(lspPsiElement);
        }
        return elements.stream().map(PsiElement::getReference).collect(Collectors.toList());
    }

    /**
     * isDefinitionLocation
     *
     * @param loc               loc
     * @param definitionElement definitionElement
     * @return is definition
     */
    public static boolean isDefinitionLocation(@NotNull LspLocation loc, @NotNull PsiElement definitionElement) {
        // A location counts as the definition when its resolved start offset equals the definition
        // element's start offset; an unresolvable location never counts.
        LSPPsiElement psiElement = getLspElementFromLocationX(definitionElement, loc);
        return psiElement != null && psiElement.start == definitionElement.getTextRange().getStartOffset();
    }

    @Nullable
    private static ReferenceParams getReferenceParams(@NotNull PsiElement element) {
        // Runs under a read action and builds references params at the element's text offset in
        // its containing file's document; null when the file or document is missing.
        return ApplicationUtils.computableReadAction(() -> {
            PsiFile file = element.getContainingFile();
            if (file == null) {
                LOG.warn("getReferenceParams failed: document is null");
                return null;
            }
            Document document = PsiDocumentManager.getInstance(element.getProject()).getDocument(file);
            if (document == null) {
                LOG.warn("getReferenceParams failed: document is null");
                return null;
            }
            Position lspPos = DocumentUtils.offsetToLSPPos(document, element.getTextOffset());
            ReferenceParams params = new ReferenceParams();
            // Asking the server to include the declaration is why references() and
            // isDefinitionLocation later filter the definition location back out.
            params.setContext(new ReferenceContext(true));
            params.setPosition(lspPos);
            params.setTextDocument(new TextDocumentIdentifier(FileUtils.documentToUri(document)));
            return params;
        });
    }

    /**
     * getEditor
     *
     * @param element element
     * @return editor
     */
    @Nullable
    public static Editor getEditor(@NotNull PsiElement element) {
        // Null when the element has no containing file or virtual file. Editors are searched
        // across all open editors of the project.
        VirtualFile virtualFile = Optional.ofNullable(element.getContainingFile())
            .map(PsiFile::getVirtualFile)
            .orElse(null);
        if (virtualFile == null) {
            return null;
        }
        return Arrays.stream(FileEditorManager.getInstance(element.getProject()).getAllEditors())
            .filter(fileEditor -> isSameFile(virtualFile, fileEditor))
            .findFirst()
            .filter(fileEditor -> fileEditor instanceof TextEditor)
            .map(fileEditor -> (TextEditor) fileEditor)
            .map(TextEditor::getEditor)
            .orElse(null);
    }

    /**
     * An editor without a file is logged and treated as a different file.
     */
    private static boolean isSameFile(VirtualFile virtualFile, FileEditor fileEditor) {
        VirtualFile vf = fileEditor.getFile();
        if (vf == null) {
            LOG.warn("virtual file get from fileEditor is null");
            return false;
        }
        return vf.equals(virtualFile);
    }

    /**
     * getLspElementFromLocation
     *
     * @param project project
     * @param loc     loc
     * @return an lspPsiElement
     */
    @NotNull
    public static LSPPsiElement getLspElementFromLocation(@NotNull Project project, LspLocation loc) {
        // The location's URI text is handled as a path: it is turned into a URI, sanitized, and
        // the encoded colon is restored. When no virtual file is found, a placeholder element with
        // an empty name, range 0..0 and no file is returned.
        String uri = FileUtils.sanitizeURI(FileUtils.pathToUri(loc.getUri())).replace(COLON_CODE, COLON);
        VirtualFile file = FileUtils.virtualFileFromURI(uri);
        if (file == null) {
            LOG.warn("getLspElementFromLocation file(VirtualFile) is null.");
            return new LSPPsiElement("", project, 0, 0, null);
        }
        return getLspPsiElement(loc, file, project);
    }

    /**
     * getLspElementFromLocationX
     *
     * @param element element
     * @param loc     loc
     * @return an lspPsiElement
     */
    @Nullable
    public static LSPPsiElement getLspElementFromLocationX(@NotNull PsiElement element, LspLocation loc) {
        // Unlike getLspElementFromLocation, the URI text is parsed directly as a URI and mapped
        // through java.io.File. A malformed URI is logged and leads to null, as does a file that
        // the local file system cannot find.
        String uri = loc.getUri();
        uri = uri.replace(COLON_CODE, COLON);
        VirtualFile file = null;
        try {
            file = LocalFileSystem.getInstance().findFileByIoFile(new File(new URI(uri)));
        } catch (URISyntaxException e) {
            LOG.warn("Location uri get VirtualFile exception");
        }
        if (file == null) {
            LOG.warn("Location uri is invalid file path");
            return null;
        }
        return getLspPsiElement(loc, file, element.getProject());
    }

    /**
     * Runs under a read action. Both range ends go through positionToOffset, so out-of-range
     * positions are clamped to the document. The element's name is the document text between them.
     * Example: range (2,4)-(2,9) on a line starting at offset 30 gives offsets 34..39 and a
     * 5-character name. Null when the file has no document.
     */
    private static LSPPsiElement getLspPsiElement(@NotNull LspLocation loc, @NotNull VirtualFile file,
        @NotNull Project project) {
        return ReadAction.compute(() -> {
            Position start = loc.getRange().getStart();
            Position end = loc.getRange().getEnd();
            Document document = FileDocumentManager.getInstance().getDocument(file);
            if (document == null) {
                LOG.warn("Document is null");
                return null;
            }
            int logicalStart = positionToOffset(document, start);
            int logicalEnd = positionToOffset(document, end);
            String name = document.getText(new TextRange(logicalStart, logicalEnd));
            return new LSPPsiElement(name, project, logicalStart, logicalEnd,
                PsiDocumentManager.getInstance(project).getPsiFile(document));
        });
    }

    /**
     * getAceRequestManager
     *
     * @param element element
     * @return AceRequestManager
     */
    public static AceRequestManager getAceRequestManager(@NotNull PsiElement element) {
        // Wraps the project lookup in a read action; the Project overload below makes the same
        // lookup without one.
        return ReadAction.compute(() -> {
            Project project = element.getProject();
            return LanguageServerUtil.getAceRequestManager(project);
        });
    }

    /**
     * getAceRequestManager
     *
     * @param project project
     * @return AceRequestManager
     */
    public static AceRequestManager getAceRequestManager(@NotNull Project project) {
        return LanguageServerUtil.getAceRequestManager(project);
    }

    /**
     * onFindUsageJs
     *
     * @param element element
     * @return references
     */
    public static List<? extends LspLocation> onFindUsageJs(@NotNull PsiElement element) {
        // findReferences runs inside a read action. Success is recorded even when the list comes
        // back empty, because findReferences reports failures itself and returns an empty list.
        List<? extends org.eclipse.lsp4j.Location> locations = ReadAction.compute(() -> findReferences(element));
        DotUtils.dot(element, "ArkUiFindUsage", "true", "");
        return locationsToLspLocation(locations);
    }

    /**
     * Null becomes an empty list. Every location is flagged true, so references() checks each one
     * against the definition before listing it.
     */
    private static List<? extends LspLocation> locationsToLspLocation(List<? extends Location> locations) {
        if (locations == null) {
            return Collections.emptyList();
        }
        return locations.stream()
            .map(location -> new LspLocation(location.getUri(), location.getRange(), true))
            .collect(Collectors.toList());
    }

    /**
     * findReferences
     *
     * @param element element
     * @return references
     */
    public static List<? extends Location> findReferences(PsiElement element) {
        // Needs an open, undisposed editor on the element's file whose event manager is an
        // AceEditorEventManager. The standard references request goes through that manager's
        // request manager, using the lsp4intellij REFERENCES timeout. Every failure path returns
        // an empty list, so callers cannot tell failure from no references.
        Editor editor = LSPRefactorUtil.getEditor(element);
        if (editor == null || editor.isDisposed()) {
            return Collections.emptyList();
        }
        EditorEventManager manager = EditorEventManagerBase.forEditor(editor);
        if (!(manager instanceof AceEditorEventManager)) {
            return Collections.emptyList();
        }
        ReferenceParams params = getReferenceParams(element);
        if (params == null) {
            LOG.warn("findReferences failed: params is null");
            return Collections.emptyList();
        }
        // A null future falls through to the empty list at the end.
        CompletableFuture<List<? extends Location>> request = manager.getRequestManager().references(params);
        if (request != null) {
            try {
                return request.get(Timeout.getTimeout(Timeouts.REFERENCES), TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                LOG.warn("Find references timeout");
                DotUtils.dot(element, "ArkUiFindUsage", "false", "Find references timeout.");
            } catch (InterruptedException | JsonRpcException | ExecutionException e) {
                LOG.warn("Find references error");
                DotUtils.dot(element, "ArkUiFindUsage", "false", "Find references error.");
            }
        }
        return Collections.emptyList();
    }

    /**
     * onFindUsageEts
     *
     * @param element element
     * @return references
     */
    @Nullable
    public static List<? extends LspLocation> onFindUsageEts(@NotNull PsiElement element) {
        // Two phases. First, the find-usages request must be acknowledged within the CODEACTION
        // default timeout. Second, the locations themselves arrive through
        // FindUsagesNotificationManager and are polled by doWaitTaskResult. Null results from a
        // missing request manager or params, a null future, a timeout, an error, or a cancelled
        // search.
        long startTime = System.currentTimeMillis();
        AceRequestManager aceRequestManager = getAceRequestManager(element);
        if (aceRequestManager == null) {
            return null;
        }
        ReferenceParams params = getReferenceParams(element);
        if (params == null) {
            LOG.warn("onFindUsageEts failed: params is null");
            return null;
        }
        CompletableFuture<List<? extends LspLocation>> rsp = aceRequestManager.onFindUsages(params);
        if (rsp == null) {
            return null;
        }
        try {
            // The value of the future is discarded; only completion matters here, and the logged
            // duration covers this acknowledgement phase only.
            rsp.get(Timeouts.CODEACTION.getDefaultTimeout(), TimeUnit.MILLISECONDS);
            LOG.info(String.format(Locale.ROOT, "Request onFindUsages took %d ms",
                System.currentTimeMillis() - startTime));
        } catch (TimeoutException e) {
            LOG.warn("Find usages timeout");
            DotUtils.dot(element, "ArkUiFindUsage", "false", "Find usages timeout");
            return null;
        } catch (InterruptedException | ExecutionException e) {
            LOG.warn("Find usages error");
            DotUtils.dot(element, "ArkUiFindUsage", "false", "Find usages error.");
            return null;
        }
        return doWaitTaskResult(element);
    }

    @Nullable
    private static List<? extends LspLocation> doWaitTaskResult(@NotNull PsiElement element) {
        FindUsagesNotificationManager manager = FindUsagesNotificationManager.getInstance(element.getProject());
        // Polls the notification manager up to 3000 times, with each poll scheduled using
        // DELAY. The loop stops on the first non-null result, and returns null as soon as the
        // search is cancelled. No read action is held while waiting.
        int times = 3000;
        List<? extends LspLocation> locations = null;
        while (times > 0) {
            if (manager.isCancel()) {
                return null;
            }
            // Each schedule call runs work() after DELAY and returns its value, so this loop
            // blocks the calling thread for up to 3000 delays.
            locations = getArkUiDelayScheduledService(manager).schedule();
            if (locations != null) {
                DotUtils.dot(element, "ArkUiFindUsage", "true", "");
                break;
            }
            times--;
        }
        // times reaches 0 only when all 3000 polls returned null, because a break leaves it above
        // 0. For example, a result on the fifth poll leaves 2996. In the timeout case, locations
        // is still null and null is returned.
        if (times == 0) {
            DotUtils.dot(element, "ArkUiFindUsage", "false",
                "Find usages wait result timeOut.");
        }
        return locations;
    }

    @NotNull
    private static ArkUiDelayScheduledService<List<? extends LspLocation>>
        getArkUiDelayScheduledService(FindUsagesNotificationManager manager) {
        // The result stored in the notification manager is shared with whatever code fills it. It
        // is cleared once read, or when the search is cancelled, so a later poll or search does
        // not get the same list again.
        return new ArkUiDelayScheduledService<>(DELAY) {
            @Override
            public List<? extends LspLocation> work() {
                List<? extends LspLocation> list = manager.getFindUsagesResult();
                if (manager.isCancel() || list != null) {
                    manager.setFindUsagesResult(null);
                }
                return list;
            }
        };
    }


    /**
     * cancelServerSearchProcess
     *
     * @param element element
     */
    public static void cancelServerSearchProcess(@NotNull PsiElement element) {
        // Tells the server to stop the find-usages search at the element's position. It waits up
        // to the CODEACTION default timeout; errors and timeouts are only logged.
        AceRequestManager aceRequestManager = getAceRequestManager(element);
        if (aceRequestManager == null) {
            return;
        }
        TextDocumentPositionParams params = getTextDocumentPositionParams(element);
        CompletableFuture<Void> rsp = aceRequestManager.onFindUsagesCancel(params);
        try {
            rsp.get(Timeouts.CODEACTION.getDefaultTimeout(), TimeUnit.MILLISECONDS);
        } catch (ExecutionException | InterruptedException exception) {
            LOG.warn("Find usages error");
        } catch (TimeoutException exception) {
            LOG.warn("Find usages timeout");
        }
    }

    /**
     * cancelServerRenameProcess
     *
     * @param element element
     */
    public static void cancelServerRenameProcess(@NotNull PsiElement element) {
        // Same as cancelServerSearchProcess but for rename. A null future is logged and ignored,
        // and the wait is limited to ARK_DEFAULT_TIME_OUT (two seconds).
        AceRequestManager aceRequestManager = getAceRequestManager(element);
        if (aceRequestManager == null) {
            return;
        }
        TextDocumentPositionParams params = getTextDocumentPositionParams(element);
        CompletableFuture<Void> rsp = aceRequestManager.onRenameCancel(params);
        if (rsp == null) {
            LOG.warn("cancelServerRenameProcess rsp(CompletableFuture<Void>) is null.");
            return;
        }
        try {
            rsp.get(ARK_DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS);
        } catch (ExecutionException | InterruptedException exception) {
            LOG.warn("onRenameCancel error");
        } catch (TimeoutException exception) {
            LOG.warn("onRenameCancel timeout");
        }
    }

    /**
     * Runs without a read action of its own. When the file has no document, it returns an
     * identifier with an empty URI and a default Position instead of null.
     */
    private static TextDocumentPositionParams getTextDocumentPositionParams(@NotNull PsiElement element) {
        Project project = element.getProject();
        PsiFile file = element.getContainingFile();
        Document document = PsiDocumentManager.getInstance(project).getDocument(file);
        if (document == null) {
            LOG.warn("getTextDocumentPositionParams document is null.");
            return new TextDocumentPositionParams(new TextDocumentIdentifier(""), new Position());
        }
        Position lspPos = DocumentUtils.offsetToLSPPos(document, element.getTextOffset());
        return new TextDocumentPositionParams(new TextDocumentIdentifier(FileUtils.documentToUri(document)), lspPos);
    }

    /**
     * getDefinitionLoc
     *
     * @param element element
     * @return location
     */
    @Nullable
    public static Location getDefinitionLoc(@NotNull PsiElement element) {
        // The position sent is the editor's caret, not the element's offset; the element is only
        // passed along to requestDefinitions. Only the first definition is used. Null when there
        // is no editor, no AceEditorEventManager, or no definition.
        Editor editor = getEditor(element);
        if (editor == null) {
            LOG.debug("getDefinitionLoc editor is null.");
            return null;
        }
        EditorEventManager editorEventManager = EditorEventManagerBase.forEditor(editor);
        AceEditorEventManager activeEditor;
        if (editorEventManager instanceof AceEditorEventManager) {
            activeEditor = (AceEditorEventManager) editorEventManager;
        } else {
            return null;
        }
        Position serverPos = new Position();
        // The logical caret column counts a tab as several columns, so columnToLspPosition
        // converts it to the server's one-character-per-tab count.
        serverPos.setLine(editor.getCaretModel().getLogicalPosition().line);
        serverPos.setCharacter(columnToLspPosition(editor, serverPos.getLine(),
            editor.getCaretModel().getLogicalPosition().column));
        return activeEditor.requestDefinitions(serverPos, element).stream().findFirst().orElse(null);
    }

    /**
     * Get definition PsiElement
     * @param element element
     * @return definition element
     */
    @Nullable
    public static PsiElement getDefinitionElement(PsiElement element) {
        // Runs under a read action and resolves the definition location to the leaf at that
        // position. When that leaf is a lone "." or "#", its next sibling is returned, so a
        // location starting on that prefix lands on the name after it.
        return ApplicationUtils.computableReadAction(() -> {
            Location location = LSPRefactorUtil.getDefinitionLoc(element);
            if (location == null) {
                return null;
            }
            PsiElement psiElement = getElementByLocation(location, element.getProject());
            if (psiElement == null) {
                return null;
            }
            String text = psiElement.getText();
            if (".".equals(text) || "#".equals(text)) {
                return psiElement.getNextSibling();
            }
            return psiElement;
        });
    }

    /**
     * Returns PsiElement by location {@link Location}
     *
     * @param location {@link Location} to parse
     * @param project  project corresponding to the PsiElement
     * @return a PsiElement within a PsiDocument according to the position
     */
    @Nullable
    public static PsiElement getElementByLocation(@NotNull Location location, @NotNull Project project) {
        // Null when the URI has no virtual file, the PSI file is missing or invalid, or there is
        // no document.
        VirtualFile file = FileUtils.uriToVfs(location.getUri());
        if (file == null) {
            return null;
        }
        PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        if (psiFile == null || !psiFile.isValid()) {
            LOG.warn("getElementByLocation: can not get valid psiFile from virtualFile");
            return null;
        }
        Document document = PsiDocumentManager.getInstance(project).getDocument(psiFile);
        if (document == null) {
            LOG.warn("getElementByLocation: document is null");
            return null;
        }
        // A location past the last line of the document resolves to the whole file.
        if (LSPRefactorUtil.isOutOfFileMaxLineNum(document, location)) {
            return psiFile;
        }
        int offset = document.getLineStartOffset(location.getRange().getStart().getLine()) + location.getRange()
            .getStart().getCharacter();
        return psiFile.findElementAt(offset);
    }

    /**
     * isOutOfFileMaxLineNum
     *
     * @param document document
     * @param location location
     * @return true if the location starts past the last line of the document
     */
    public static boolean isOutOfFileMaxLineNum(@NotNull Document document, @NotNull Location location) {
        return location.getRange().getStart().getLine() >= document.getLineCount();
    }

    /**
     * columnToLspPosition
     *
     * @param editor editor
     * @param line   line
     * @param column editor column
     * @return LSP character
     */
    public static int columnToLspPosition(@NotNull Editor editor, int line, int column) {
        // Counts tabs among the first column characters of the line and removes tabSize - 1
        // columns for each one.
        Document doc = editor.getDocument();
        int newLine = Math.max(0, Math.min(line, doc.getLineCount()));
        String lineText = doc.getText(DocumentUtil.getLineTextRange(doc, newLine));
        // Each tab takes tabSize editor columns but counts as a single LSP character.
        String lineTextForPosition = !lineText.isEmpty() ? lineText.substring(0, Math.min(lineText.length(), column))
            : "";
        int tabs = StringUtil.countChars(lineTextForPosition, '\t');
        int tabSize = editor.getSettings().getTabSize(editor.getProject());
        // Example: line "\t\tfoo" with tab size 4 and editor column 9. The prefix holds 2 tabs, so
        // 9 - 8 + 2 = 3, which is the index of the first 'o'.
        return column - tabSize * tabs + tabs;
    }

    /**
     * Checks if psiElement type is IDENTIFIER
     *
     * @param element to check if is identifier
     * @return true if the element is a javascript identifier
     */
    public static boolean isIdentifier(@NotNull PsiElement element) {
        // Compares the element's own AST node type, so a composite element wrapping an identifier
        // does not count.
        return isTargetType(element, JavaScriptTypes.IDENTIFIER);
    }

    /**
     * Returns the uri of the provided file path.
     *
     * @param filePath provided file path
     * @return uri of file path
     */
    public static String getUriByFilePath(@NotNull String filePath) {
        // Runs under a read action; the file must already be known to the local file system for
        // the lookup to find it.
        return ApplicationUtils.computableReadAction(() -> FileUtils.VFSToURI(LocalFileSystem.getInstance()
            .findFileByIoFile(new File(filePath))));
    }

    /**
     * Returns the virtual file of the provided file path.
     *
     * @param filePath provided file path
     * @return virtual file of path
     */
    public static VirtualFile getVirtualFile(@NotNull String filePath) {
        // No read action is taken and no refresh is done; findFileByIoFile returns null for files
        // the local file system does not know.
        return LocalFileSystem.getInstance().findFileByIoFile(new File(filePath));
    }

    /**
     * getProgressWindow
     * @return progressWindow
     */
    @Nullable
    public static ProgressWindow getProgressWindow() {
        // Only the current thread's progress indicator is considered, and only when it is a
        // ProgressWindow; otherwise null.
        return Optional.of(ProgressManager.getInstance())
            .map(ProgressManager::getProgressIndicator)
            .filter(progressIndicator -> progressIndicator instanceof ProgressWindow)
            .map(progressIndicator -> (ProgressWindow) progressIndicator)
            .orElse(null);
    }

    /**
     * isTargetType
     *
     * @param psiElement psiElement
     * @param type type
     * @return is target type
     */
    public static boolean isTargetType(@NotNull PsiElement psiElement, @NotNull IElementType type) {
        // IElementType instances are compared by identity; an element without an AST node is never
        // the target type.
        return Optional.ofNullable(psiElement.getNode())
            .map(ASTNode::getElementType)
            .map(iElementType -> type == iElementType)
            .orElse(false);
    }

    /**
     * canProcessPsiElementRename
     *
     * @param psiElement psiElement
     * @return can rename
     */
    public static boolean canProcessPsiElementRename(@Nullable PsiElement psiElement) {
        // Rename is offered only for non-null elements in JS, TS or ETS files that are not under a
        // cloud project and not special cases, and only when the element is a named element or a
        // raw identifier token.
        if (psiElement == null || !AcePsiFileUtil.isInJsTsEtsFile(psiElement) ||
            CloudProjectUtil.isUnderCloudProject(psiElement) || isSpecialElementUnsupportedRename(psiElement)) {
            return false;
        }
        return psiElement instanceof JavaScriptNamedElement || isIdentifier(psiElement);
    }

    private static boolean isSpecialElementUnsupportedRename(@NotNull PsiElement psiElement) {
        // Constructors are always refused. Primary expressions are refused when their whole text
        // is exactly "this" or "super".
        if (psiElement instanceof JavaScriptConstructorDeclaration) {
            return true;
        }
        if (psiElement instanceof JavaScriptPrimaryExpression) {
            String text = psiElement.getText();
            return UNSUPPORTED_KEY_WORLD.contains(text);
        }
        return false;
    }

    /**
     * getDefinitionNamePsiElement
     *
     * @param element element
     * @return PsiElement
     */
    @NotNull
    public static PsiElement getDefinitionNamePsiElement(@NotNull PsiElement element) {
        // Resolves the definition through the server, falling back to the element itself when none
        // is found or when the definition is a physical element outside the project. It then
        // climbs to the enclosing JavaScriptNamedElement.
        PsiElement definition = getDefinitionElement(element);
        if (definition == null || isOutOfProject(definition)) {
            definition = element;
        }
        PsiElement targetDefinition = definition.getParent();
        // When the definition's parent is an identifier name, the search for the named element
        // starts above that parent; otherwise it starts above the definition. The search is
        // strict, so the start element itself is never returned.
        if (targetDefinition instanceof JavaScriptIdentifierName) {
            targetDefinition = PsiTreeUtil.getParentOfType(targetDefinition, JavaScriptNamedElement.class, true);
        } else {
            targetDefinition = PsiTreeUtil.getParentOfType(definition, JavaScriptNamedElement.class, true);
        }
        if (targetDefinition == null) {
            LOG.warn("cannot find definition of NamedElement type");
            targetDefinition = definition;
        }
        PsiElement referencedElement = element;
        // When the definition is in another file, the rename target becomes the matching import
        // binding in the current file if one exists. Unless the element itself sits in an import
        // binding, the referenced element is switched to that target as well.
        if (!inSameFile(element, targetDefinition)) {
            targetDefinition = getDefinitionInCurrentFile(element, targetDefinition);
            if (!isInImportBinding(element)) {
                referencedElement = targetDefinition;
            }
        }
        if (targetDefinition == null) {
            LOG.warn("getDefinitionAcrossFiles is null");
            return definition;
        }
        // Targets that are not named elements are returned unwrapped, so callers may receive
        // either a plain element or an ArkNamedPsiElement.
        if (!(targetDefinition instanceof JavaScriptNamedElement)) {
            LOG.warn("targetDefinition is not NamedElement type");
            return targetDefinition;
        }
        // The referenced element is held through a smart pointer, so it can still be found after
        // the PSI is reparsed.
        ArkNamedPsiElement arkNamedPsiElement = new ArkNamedPsiElement(new ArkNamedReference(
            (JavaScriptNamedElement) targetDefinition, SmartPointerManager.createPointer(referencedElement), ""));
        String filePath = Optional.ofNullable(element.getContainingFile())
            .map(PsiFile::getVirtualFile)
            .map(FileUtils::VFSToURI)
            .orElse("");
        arkNamedPsiElement.putUserData(CONTAINING_FILE_PATH_KEY, filePath);
        return arkNamedPsiElement;
    }

    /**
     * True when the element is directly inside an imported binding, or inside an identifier name
     * that is directly inside one.
     */
    private static boolean isInImportBinding(@NotNull PsiElement element) {
        PsiElement parent = element.getParent();
        if (parent instanceof JavaScriptImportedBinding) {
            return true;
        }
        if (parent instanceof JavaScriptIdentifierName) {
            return parent.getParent() instanceof JavaScriptImportedBinding;
        }
        return false;
    }

    /**
     * isOutOfProject
     *
     * @param psiElement psiElement
     * @return is out of project
     */
    public static boolean isOutOfProject(PsiElement psiElement) {
        // True only for physical elements outside the project's content; non-physical elements
        // always count as inside.
        if (!PsiManager.getInstance(psiElement.getProject()).isInProject(psiElement)) {
            return psiElement.isPhysical();
        }
        return false;
    }

    /**
     * isOutOfProject
     *
     * @param project    project
     * @param editor     editor
     * @param psiElement psiElement
     * @return is out of project
     */
    public static boolean isOutOfProject(@NotNull Project project, Editor editor, @NotNull PsiElement psiElement) {
        // Same test as the one-argument overload, but when it is true an error hint is shown in
        // the given editor, titled with the rename title and saying the element cannot be
        // refactored.
        if (!PsiManager.getInstance(project).isInProject(psiElement)) {
            if (psiElement.isPhysical()) {
                String message = RefactoringBundle.message("error.out.of.project.element",
                    UsageViewUtil.getType(psiElement));
                CommonRefactoringUtil.showErrorHint(project, editor,
                    RefactoringBundle.getCannotRefactorMessage(message),
                    RefactoringBundle.message("rename.title"), null);
                return true;
            }
        }
        return false;
    }

    /**
     * An element whose parent is an imported binding is returned as that binding. Otherwise the
     * element's name, or its text when it has none, is matched against the bindings of the file's
     * import declarations. The definition is kept when no binding matches.
     */
    private static PsiElement getDefinitionInCurrentFile(@NotNull PsiElement element,
        @NotNull PsiElement definition) {
        PsiElement parent = element.getParent();
        if (parent instanceof JavaScriptImportedBinding) {
            return parent;
        }
        String elementName = Optional.of(element)
            .filter(psiElement -> psiElement instanceof JavaScriptNamedElement)
            .map(psiElement -> (JavaScriptNamedElement) psiElement)
            .map(PsiNamedElement::getName)
            .orElse(element.getText());
        if (elementName == null) {
            return element;
        }
        // getChildrenOfType only looks at direct children of the file, so only top-level import
        // declarations are searched; a file without any yields the definition.
        return Arrays.stream(Optional.ofNullable(element.getContainingFile())
            .map(psiFile -> PsiTreeUtil.getChildrenOfType(psiFile,
                JavaScriptImportDeclaration.class))
            .orElse(new JavaScriptImportDeclaration[]{}))
            .map(JavaScriptPsiImplUtil::getImportedBindingList)
            .map(importedBindings -> getTargetImportBinding(importedBindings, elementName))
            .filter(Objects::nonNull)
            .collect(Collectors.toList())
            .stream()
            .findFirst()
            .orElse(definition);
    }

    /**
     * Whitespace nodes are ignored. A binding with three remaining children, such as a renamed
     * import, is matched on its last child, the local name. A binding with one child is matched on
     * that child, and any other shape never matches.
     */
    private static PsiElement getTargetImportBinding(List<JavaScriptImportedBinding> importBindings,
        String elementName) {
        return importBindings.stream()
            .filter(importBinding -> {
                ASTNode[] children = importBinding.getNode()
                    .getChildren(TokenSet.forAllMatching(type -> type != TokenType.WHITE_SPACE));
                if (children.length == 3) {
                    return StringUtil.equals(children[2].getText(), elementName);
                } else if (children.length == 1) {
                    return StringUtil.equals(children[0].getText(), elementName);
                }
                return false;
            })
            .findFirst()
            .orElse(null);
    }

    /**
     * False when the element has no containing file; otherwise the two containing PsiFile
     * instances are compared with equals.
     */
    private static boolean inSameFile(@NotNull PsiElement element, @NotNull PsiElement definition) {
        return Optional.ofNullable(element.getContainingFile())
            .filter(psiFile -> psiFile.equals(definition.getContainingFile()))
            .isPresent();
    }

    /**
     * getArkNamedReferenceParentElement
     *
     * @param element element
     * @return arkNamedReferenceParentElement
     */
    @Nullable
    public static PsiElement getArkNamedReferenceParentElement(@NotNull ArkNamedPsiElement element) {
        // Null when the element has no reference or its reference is not an ArkNamedReference.
        return Optional.ofNullable(element.getReference())
            .filter(reference -> reference instanceof ArkNamedReference)
            .map(reference -> (ArkNamedReference) reference)
            .map(ArkNamedReference::getParentElement)
            .orElse(null);
    }

    /**
     * get file or dir reference param
     *
     * @param element element
     * @return param
     */
    public static FileOrDirReferenceParam
        getFileOrDirReferenceParam(@NotNull PsiElement element) {
        // A directory sends DIR and its own canonical path. Anything else sends FILE and the
        // canonical path of its containing file, so an element inside a file is sent as that whole
        // file. The value stored as the URI is a file system path, for example
        // /p/entry/src/main/ets/pages.
        FileOrDirReferenceParam fileOrDirReferenceParam = new FileOrDirReferenceParam();
        if (element instanceof PsiDirectoryImpl) {
            fileOrDirReferenceParam.setType(DIR);
            fileOrDirReferenceParam.setUri(((PsiDirectoryImpl) element).getVirtualFile().getCanonicalPath());
        } else {
            fileOrDirReferenceParam.setType(FILE);
            fileOrDirReferenceParam.setUri(element.getContainingFile().getVirtualFile().getCanonicalPath());
        }
        return fileOrDirReferenceParam;
    }

}
