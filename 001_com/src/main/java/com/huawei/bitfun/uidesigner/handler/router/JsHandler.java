/*
 * Routes JSON messages from an embedded JCEF web view to IntelliJ project actions. The constructor
 * registers one lambda per message type in the inherited messageMap; every lambda ignores the
 * document argument. Some handlers answer through the CefQueryCallback, while "escape" and
 * "writeConvertedFiles" never reply. Reading and writing target the js file paired with the open
 * visual file. Dependency injection is followed by a project sync. checkFilesCompatibility fills
 * the shared fileList, and writeConvertedFiles only writes paths in that list, so a check must run
 * before converted content can be saved; both use the same path/content object shape.
 */
package com.huawei.bitfun.uidesigner.handler.router;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.huawei.ace.language.CssFileType;
import com.huawei.ace.language.HmlFileType;
import com.huawei.bitfun.uidesigner.dialog.ShowCodeDialog;
import com.huawei.bitfun.uidesigner.manager.CompatibilityManager;
import com.huawei.bitfun.uidesigner.manager.ReloadManager;
import com.huawei.bitfun.uidesigner.ui.CodePanel;
import com.huawei.bitfun.uidesigner.utils.FileChooseUtil;
import com.huawei.bitfun.uidesigner.utils.JsonUtil;
import com.huawei.bitfun.uidesigner.utils.NumUtil;
import com.huawei.bitfun.uidesigner.utils.TemplateUtil;
import com.huawei.deveco.projectmodel.ohos.sync.OhosSyncInvoker;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.UndoConfirmationPolicy;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogBuilder;
import com.intellij.openapi.ui.VerticalFlowLayout;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.ui.components.JBPanel;
import com.intellij.ui.jcef.JBCefBrowser;

import java.awt.Font;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JLabel;
import javax.swing.JTextPane;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * Js message handler for web view.
 *
 */
public class JsHandler extends MessageRouterHandler {
    private static final Logger logger = Logger.getInstance(JsHandler.class);
    /**
     * Extension set passed to the file chooser in showVideoSelectDialog.
     */
    private static final Set<String> VIDEO_TYPES =
            Stream.of("3gp", "mp4", "webm", "mkv").collect(Collectors.toSet());
    /**
     * Appended to the module path to reach the js sources, both for image selection and for the
     * video chooser's start directory.
     */
    private static final String SRC_JS = "/src/main/js";
    private static final String JS = "js";
    /**
     * Visual files found under src/main/supervisual by the latest compatibility check; it is
     * cleared and refilled on each check and acts as an allow-list for writeConvertedFiles.
     */
    private final List<VirtualFile> fileList = new ArrayList<>();
    private final BusinessComponentHandler businessComponentHandler;
    private final DependencyHandler dependencyHandler;

    /**
     * Construct js message handler instance.
     *
     * @param project    current project
     * @param browser    current browser
     * @param visualFile current visual file
     */
    public JsHandler(@NotNull Project project, @NotNull JBCefBrowser browser, @NotNull VirtualFile visualFile) {
        super(project, browser, visualFile);
        // Keys are the message "type" strings sent by the web view; the lambdas pass only the
        // message value and callback through.
        messageMap.put("addBusinessComp",
                (message, callback, currentDoc) -> addBusinessComp(message.getValue(), callback));
        messageMap.put("jsFilePath",
                (message, callback, currentDoc) -> readJsFile(message.getValue(), callback));
        messageMap.put("writeJsFile",
                (message, callback, currentDoc) -> writeJsFile(message.getValue(), callback));
        messageMap.put("escape",
                (message, callback, currentDoc) -> showConvertCode(message.getValue()));
        messageMap.put("selectImage",
                (message, callback, currentDoc) -> showImageSelectDialogJs(callback));
        messageMap.put("selectVideo",
                (message, callback, currentDoc) -> showVideoSelectDialog(callback));
        messageMap.put("src",
                (message, callback, currentDoc) -> convertRelativePathFa(message.getValue(), callback));
        messageMap.put("checkFilesCompatibility",
                (message, callback, currentDoc) -> checkFilesCompatibility(callback));
        messageMap.put("writeConvertedFiles",
                (message, callback, currentDoc) -> writeConvertedFiles(message.getValue()));
        // Falls back to an empty module name when none is configured, so both helpers are still
        // created.
        String moduleName = configProvider.getModuleName(visualFile).orElse("");
        businessComponentHandler = new BusinessComponentHandler(project, moduleName);
        dependencyHandler = new DependencyHandler(project, moduleName);
    }

    /**
     * Add business component function.
     *
     * @param content  business component type
     * @param callback jcef callback
     */
    private void addBusinessComp(String content, CefQueryCallback callback) {
        // Stays false for any content that matches neither component type, yet the sync and reply
        // below still run.
        boolean isSuccess = false;

        // handler pay component
        if (BusinessComponentType.PAY.getType().equals(content)) {
            // The && chain short-circuits in order: if the npm step fails, the gradle and Java
            // steps are skipped and the result is false.
            isSuccess = dependencyHandler.injectNpmDependency(BusinessComponentType.PAY) &&
                    dependencyHandler.injectProjectGradleDependency() &&
                    dependencyHandler.injectEntryGradleDependency(BusinessComponentType.PAY) &&
                    businessComponentHandler.injectJavaCode();
        }

        // handler login component
        if (BusinessComponentType.LOGIN.getType().equals(content)) {
            // Login uses the same dependency steps as pay but has no Java code injection.
            isSuccess = dependencyHandler.injectNpmDependency(BusinessComponentType.LOGIN) &&
                    dependencyHandler.injectProjectGradleDependency() &&
                    dependencyHandler.injectEntryGradleDependency(BusinessComponentType.LOGIN);
        }

        // sync code with dependency
        OhosSyncInvoker.getInstance().doSync(project, SyncRequest.MODIFY_DEPENDENCY);
        OhosSyncInvoker.getInstance().doSync(project, SyncRequest.ACTIVE_TRIGGERING);
        // The reply is always success; the outcome is only visible as the boolean at the end of
        // the text.
        callback.success("codegen java and dependencies code result: " + isSuccess);
    }

    /**
     * Read js file.
     *
     * @param path     js path relative to the js directory; if "" we will read js which has same name with hml;
     * @param callback jcef callback
     */
    private void readJsFile(String path, CefQueryCallback callback) {
        // A null path is an error, while an empty path selects the js file paired with the visual
        // file.
        if (path == null) {
            callback.failure(1, "path is null");
            return;
        }

        // The configured path is completed by appending "js" to it to form the paired js file
        // path.
        Optional<String> filePath = configProvider.getOriginFilePathWithDot(JS, file);
        String jsPathOpt = filePath.map(jsPath -> jsPath.concat(JS)).orElse("");
        File targetJsFile = new File(FileUtil.normalize(jsPathOpt));
        VirtualFile currentJsFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(targetJsFile);

        if (currentJsFile == null) {
            callback.failure(1, "can not find valid js path");
            return;
        }

        // The ".." step moves from the paired js file to its directory. For example, path
        // "common/a.js" with paired file "pages/index/index.js" resolves to
        // "pages/index/common/a.js".
        VirtualFile jsFile = StringUtil.isEmpty(path) ? currentJsFile :
                currentJsFile.findFileByRelativePath(FileUtil.normalize(".." + File.separator + path));

        if (jsFile == null) {
            callback.failure(1, "can not find valid js path");
            return;
        }

        // Register the js file with the reload manager
        ReloadManager.registerFile(file, jsFile);

        Document currentJsDoc = FileDocumentManager.getInstance().getDocument(jsFile);
        if (currentJsDoc == null) {
            callback.failure(1, "no js document");
            return;
        }

        // Returns the in-memory document text, which includes unsaved editor changes.
        callback.success(currentJsDoc.getText());
    }

    /**
     * Write js file.
     *
     * @param content  js document text.
     * @param callback jcef callback.
     */
    private void writeJsFile(String content, CefQueryCallback callback) {
        // Unlike readJsFile, there is no relative path here; only the js file paired with the
        // visual file can be written.
        Optional<String> filePath = configProvider.getOriginFilePathWithDot(JS, file);
        Optional<String> jsPathOpt = filePath.map(jsPath -> jsPath.concat(JS));
        if (jsPathOpt.isEmpty()) {
            callback.failure(1, "no js document");
            return;
        }

        // Checked on disk first, so a missing file fails before any virtual file lookup.
        if (!FileUtil.exists(jsPathOpt.get())) {
            callback.failure(1, "no js document");
            return;
        }

        File targetFile = new File(FileUtil.normalize(jsPathOpt.get()));
        FileDocumentManager fileDocumentManager = FileDocumentManager.getInstance();
        PsiDocumentManager psiDocumentManager = PsiDocumentManager.getInstance(project);

        // If the virtual file or its document is not found, the optional is empty, the write
        // action body is skipped and neither success nor failure is sent.
        Optional<Document> document = Optional.of(targetFile)
                .map(LocalFileSystem.getInstance()::refreshAndFindFileByIoFile)
                .map(fileDocumentManager::getDocument);
        Optional<PsiFile> psiFile = document.map(psiDocumentManager::getPsiFile);

        // Document edits must run inside a write command, which also makes the whole
        // replace-and-reformat one undoable step.
        WriteCommandAction.runWriteCommandAction(project, () ->
                document.ifPresent(doc -> {
                    doc.setText(content);
                    // The commit brings the PSI in line with the new text before reformatting.
                    // Afterwards, doPostponedOperationsAndUnblockDocument applies the PSI changes
                    // back to the document and unblocks it for later edits.
                    psiDocumentManager.commitDocument(doc);
                    psiFile.ifPresent(psi -> CodeStyleManager.getInstance(project).reformat(psi));
                    psiDocumentManager.doPostponedOperationsAndUnblockDocument(doc);
                    callback.success("");
                }));
    }

    /**
     * Each element must be an object with string "path" and "content". A non-object element or a
     * missing key throws a non-syntax exception, which the caller does not catch, so the remaining
     * elements are not written.
     */
    private void saveConvertContent(Iterator<JsonElement> iter) {
        while (iter.hasNext()) {
            JsonObject jsonObj = iter.next().getAsJsonObject();
            String path = jsonObj.get("path").getAsString();
            String content = jsonObj.get("content").getAsString();
            Optional<VirtualFile> virtualFile = Optional.ofNullable(LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(path)));
            FileDocumentManager documentManager = FileDocumentManager.getInstance();
            Optional<Document> document = virtualFile.map(documentManager::getDocument);
            // The virtualFile.get() calls are reached only when a document was found, which
            // implies the file was present. Paths not collected by the latest compatibility check
            // are skipped.
            if (document.isEmpty() || !virtualFile.get().exists() || !fileList.contains(virtualFile.get())) {
                continue;
            }
            // Runs the text replacement as a command with no name or group and no undo
            // confirmation.
            CommandProcessor.getInstance().executeCommand(
                    project,
                    () -> document.get().setText(content),
                    null,
                    null,
                    UndoConfirmationPolicy.DO_NOT_REQUEST_CONFIRMATION,
                    false);
            // Saves immediately so the converted content reaches disk, not just the open document.
            documentManager.saveDocument(document.get());
        }
    }

    /**
     * Expects {"files":[{"path":...,"content":...}]}; a null or empty value, or a missing "files"
     * key, writes nothing.
     */
    private void writeConvertedFiles(String value) {
        if (StringUtil.isEmpty(value)) {
            return;
        }
        try {
            JsonObject jsonObject = new Gson().fromJson(value, JsonObject.class);
            Optional.ofNullable(jsonObject)
                    .map(obj -> obj.get("files"))
                    .map(JsonElement::getAsJsonArray)
                    .ifPresent(array -> {
                        Iterator<JsonElement> iter = array.iterator();
                        saveConvertContent(iter);
                    });
        } catch (JsonSyntaxException e) {
            // Only syntax errors are caught and logged; no reply is sent to the web view either
            // way.
            logger.error("writeConvertedFiles failed, json format incorrect");
        }
    }

    /**
     * Traverse subdirectories and find all visual files.
     * Iterate through all directories and assign all visual files to fileList.
     *
     * @param virtualFile target directory
     */
    protected void findAllVisualFiles(VirtualFile virtualFile) {
        // Accepts the nullable result of a virtual file lookup, so a missing supervisual directory
        // yields an empty list.
        if (virtualFile == null || !virtualFile.exists()) {
            return;
        }
        // Depth-first recursion appends matches without clearing, so callers must clear fileList
        // first to avoid duplicates.
        if (virtualFile.isDirectory()) {
            VirtualFile[] children = virtualFile.getChildren();
            for (VirtualFile child : children) {
                findAllVisualFiles(child);
            }
        } else {
            // Matching is by the registered file type name, not by extension.
            if ("visual".equals(virtualFile.getFileType().getName())) {
                fileList.add(virtualFile);
            }
        }
    }

    /**
     * Check the conformance of visual and sdk.
     * Finding new version visual files when sdk is lower than or equal to 6, and old version visual files
     * when sdk is higher than or equal to 7.
     * Check fails, show notice to convert types.
     *
     * @param callback JCEF callback function
     */
    private void checkFilesCompatibility(CefQueryCallback callback) {
        // The subpath is appended without a separator, so this relies on the module path ending
        // with one.
        String modulePath = configProvider.getModulePath(file).orElse("");
        modulePath = FileUtil.normalize(modulePath)
                .concat("src/main/supervisual");
        File targetFile = new File(modulePath);
        VirtualFile fileByIoFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(targetFile);

        // Clearing before the scan keeps fileList limited to this check, which also narrows what
        // writeConvertedFiles will accept.
        fileList.clear();
        findAllVisualFiles(fileByIoFile);

        List<VirtualFile> oldVersionFiles = new ArrayList<>();
        List<VirtualFile> newVersionFiles = new ArrayList<>();

        // Only types -1 (old) and 1 (new) are collected; files of any other type are not reported.
        groupVisualFiles(oldVersionFiles, newVersionFiles);
        int sdkVersion = configProvider.getSDKVersion(file);
        StringBuilder tip = new StringBuilder();
        String basePath = Optional.ofNullable(project.getBasePath()).orElse("");

        // With SDK 6 and the open file itself in the old group, the method returns before any
        // new-version files are examined, with no dialog and no callback reply.
        if (sdkVersion == 6 && oldVersionFiles.size() > 0 &&
                oldVersionFiles.contains(file)) {
            return;
        }

        // 0 means no conversion, -1 means downgrade the new files (SDK at most 6), and 1 means
        // upgrade the old files (SDK at least 7). The two ranges never overlap. Example: SDK 8
        // with two old files gives 1, and the tip lists both paths.
        int convertType = 0;
        if (sdkVersion <= 6 && newVersionFiles.size() > 0) {
            convertType = -1;
            for (VirtualFile newFile : newVersionFiles) {
                // Strips the project base path so the tip shows project-relative paths, one per
                // line.
                tip.append(newFile.getPath().replace(basePath, "")).append(System.lineSeparator());
            }
        }

        if (sdkVersion >= 7 && oldVersionFiles.size() > 0) {
            convertType = 1;
            for (VirtualFile oldFile : oldVersionFiles) {
                tip.append(oldFile.getPath().replace(basePath, "")).append(System.lineSeparator());
            }
        }

        // Check SDK version inconsistency
        if (convertType == 0) {
            return;
        }

        // Example: SDK 7 produces "...SDK version: 7, and need to be upgrade".
        StringBuilder mainTitle = updateMainTitle(sdkVersion);
        mainTitle.append(convertType == -1 ?
                "downgrade" :
                "upgrade");

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("convertType", convertType);
        // The payload is built before the dialog, from each file's current document text, in the
        // same path/content shape that writeConvertedFiles accepts.
        jsonObject.add("files", getFileJsonArray(
                convertType == 1 ?
                        oldVersionFiles : newVersionFiles));

        // The dialog runs later on the UI thread. Confirm (exit code 0) sends the payload; cancel
        // closes the visual file without answering the callback.
        ApplicationManager.getApplication().invokeLater(() -> {
            // 0 confirm convert, otherwise cancel convert
            int result = showCompatibilityConvertDialog(mainTitle.toString(), tip.toString());
            if (result == 0) {
                callback.success(jsonObject.toString());
            } else {
                closeVisualFile();
            }
        });
    }

    /**
     * Grouping visual files by compatibility type.
     *
     * @param oldFiles <code>fileList</code> files of the old version
     * @param newFiles <code>fileList</code> files of the new version
     */
    private void groupVisualFiles(@NotNull List<VirtualFile> oldFiles, @NotNull List<VirtualFile> newFiles) {
        // A file whose type is neither -1 nor 1 is added to neither list.
        for (VirtualFile virtualFile : fileList) {
            int type = CompatibilityManager.getFileCompatibilityType(virtualFile);
            if (type == -1) {
                oldFiles.add(virtualFile);
            }
            if (type == 1) {
                newFiles.add(virtualFile);
            }
        }
    }

    /**
     * Returns the builder open-ended so the caller can append "upgrade" or "downgrade".
     */
    private StringBuilder updateMainTitle(int sdkVersion) {
        StringBuilder mainTitle = new StringBuilder();
        mainTitle.append("Version of flowing visual files is incompatible with SDK version: ");
        mainTitle.append(sdkVersion);
        mainTitle.append(", and need to be ");
        return mainTitle;
    }

    /**
     * Returns the DialogBuilder exit code, where the OK action gives 0 and cancel or closing gives
     * a non-zero code.
     */
    private int showCompatibilityConvertDialog(String title, String tip) {
        JBPanel contentPanel = new JBPanel(new VerticalFlowLayout(1));
        JLabel titleLabel = new JLabel(title);
        titleLabel.setLabelFor(null);
        titleLabel.setFont(new Font("heiti", Font.BOLD, 13));
        JLabel warnLabel = new JLabel("Warning: Downgrade or Upgrade may cause compatibility problems !");
        warnLabel.setLabelFor(null);
        warnLabel.setFont(new Font("heiti", Font.BOLD, 12));
        JTextPane tipText = new JTextPane();
        tipText.setEditable(false);
        tipText.setText(tip);
        contentPanel.add(titleLabel);
        contentPanel.add(warnLabel);
        contentPanel.add(tipText);

        DialogBuilder dialogBuilder = new DialogBuilder(project)
                .centerPanel(contentPanel);
        dialogBuilder.setTitle("Visual File And Sdk Incompatible");
        dialogBuilder.addOkAction().setText("Confirm");
        dialogBuilder.addCancelAction().setText("Cancel");
        // 0 confirm convert, otherwise cancel convert
        return dialogBuilder.show();
    }

    /**
     * Files with no obtainable document are skipped, so the array can be shorter than the input.
     */
    private JsonArray getFileJsonArray(Collection<VirtualFile> files) {
        if (files == null || files.isEmpty()) {
            return new JsonArray();
        }
        JsonArray array = new JsonArray();
        for (VirtualFile newFile : files) {
            Optional<Document> document = Optional.ofNullable(FileDocumentManager.getInstance().getDocument(newFile));
            if (document.isEmpty()) {
                continue;
            }
            String text = document.get().getText();
            JsonObject obj = new JsonObject();
            obj.addProperty("path", newFile.getPath());
            obj.addProperty("content", text);
            array.add(obj);
        }
        return array;
    }

    /**
     * Delegates to the shared image dialog, rooted at the js source directory.
     */
    private void showImageSelectDialogJs(CefQueryCallback callback) {
        super.showImageSelectDialog(callback, SRC_JS);
    }

    /**
     * If the module path or page directory is unknown, the method returns silently with no
     * callback reply.
     */
    private void showVideoSelectDialog(CefQueryCallback callback) {
        Optional<String> modulePathOpt = configProvider.getModulePath(file);
        Optional<String> pageDirNameOpt = getPageDirName();
        if (modulePathOpt.isEmpty() || pageDirNameOpt.isEmpty()) {
            return;
        }
        // Run on the write thread.
        ApplicationManager.getApplication().invokeLaterOnWriteThread(() -> {
            String jsDirPath = FileUtil.normalize(modulePathOpt.get() + SRC_JS + pageDirNameOpt.get());
            Optional<Path> pathOpt = FileChooseUtil.chooseSingleFile(project, "Select a video",
                    Stream.of(Paths.get(jsDirPath)).collect(Collectors.toSet()), VIDEO_TYPES);
            pathOpt.ifPresent(path -> {
                String videoFullPath = path.toAbsolutePath().toString();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("baseDir", project.getBasePath());
                jsonObject.addProperty("videoFullPath", videoFullPath);

                // startIndex is the index of jsDirPath's last character, so the relative path
                // keeps that character. Example: jsDirPath "/a/" (length 3) gives startIndex 2,
                // and video "/a/v.mp4" yields "/v.mp4".
                int startIndex = jsDirPath.length() - 1;
                // Guards the substring start against the absolute path's length; if the start is
                // out of range, the reply is failure 404.
                if (NumUtil.isOutOfRange(startIndex, 0, videoFullPath.length() - 1)) {
                    logger.error("cannot find video relative path");
                    callback.failure(404, "cannot find video relative path");
                    return;
                }

                // The regex "\\\\" matches a single backslash, so Windows separators become "/".
                String videoRelativePath =
                        path.toString().substring(startIndex, videoFullPath.length()).replaceAll("\\\\", "/");
                jsonObject.addProperty("videoRelativePath", videoRelativePath);
                callback.success(jsonObject.toString());
            });
        });
    }

    /**
     * Delegates to the shared converter with "js" as the file kind.
     */
    private void convertRelativePathFa(String relativePath, CefQueryCallback callback) {
        super.convertRelativePath(relativePath, callback, JS);
    }

    /**
     * Handles "escape". Invalid JSON shows a warning dialog, and no reply is ever sent through the
     * callback.
     */
    private void showConvertCode(String message) {
        Optional<JsonObject> jsonObjectOpt = JsonUtil.toJsonObject(message);
        // If json is invalid, content will not display.
        if (jsonObjectOpt.isEmpty()) {
            TemplateUtil.promptDialog("Invalid json format", "Warning");
            return;
        }

        // The trace is sent only for valid JSON, before the form or js strategy is chosen.
        sendEscapeTrace();

        if (isFormType(jsonObjectOpt)) {
            formEscapeStrategy(jsonObjectOpt.get());
        } else {
            jsPerformEscapeStrategy(jsonObjectOpt.get());
        }
    }

    private void jsPerformEscapeStrategy(@NotNull JsonObject contentObject) {
        // Only whether a target js path exists is checked; if none exists, a warning is shown and
        // no panel is built.
        Optional<String> relativePathOpt = getTargetFilePathWithDot(JS);
        if (relativePathOpt.isEmpty()) {
            TemplateUtil.promptDialog("Current module dir invalid", "Warning");
            return;
        }

        // Both "hml" and "css" must be present; a missing key returns null here and the
        // getAsString call throws.
        String hmlFileContent = contentObject.getAsJsonPrimitive("hml").getAsString();
        String cssFileContent = contentObject.getAsJsonPrimitive("css").getAsString();

        CodePanel hmlPanel = new CodePanel(project, HmlFileType.INSTANCE, hmlFileContent);
        CodePanel cssPanel = new CodePanel(project, CssFileType.INSTANCE, cssFileContent);

        // The panels are built on the calling thread, while the dialog is shown later on the UI
        // thread.
        ApplicationManager.getApplication().invokeLater(() ->
                new ShowCodeDialog(project, file, hmlPanel, cssPanel).show());
    }
}
