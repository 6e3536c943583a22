/*
 * Answers the JSON queries that a JCEF page sends about one visual file. onQuery moves each query
 * to the UI thread inside a write action, loads the file's Document, parses the request with Gson
 * into a MessageType and passes it to messageHandler, which looks up the type in messageMap. Each
 * map entry is a MessageOperator lambda that reads settings from the project's ConfigProvider,
 * rewrites or saves the Document, opens dialogs or feeds the TrackHandler, and replies through the
 * CefQueryCallback with a string or an error code. Project, file, browser, domain and the ohos
 * flag are fixed at construction; lastDocText carries state from one writeVisualFile call to the
 * next. Protected helpers turn image files into resource references, let the user pick an image
 * and show form code in a dialog.
 */
package com.huawei.bitfun.uidesigner.handler.router;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.huawei.ace.language.CssFileType;
import com.huawei.ace.language.HmlFileType;
import com.huawei.bitfun.uidesigner.dialog.ShowCodeDialog;
import com.huawei.bitfun.uidesigner.handler.request.URLConstants;
import com.huawei.bitfun.uidesigner.manager.CloudQueryManager;
import com.huawei.bitfun.uidesigner.manager.CompatibilityManager;
import com.huawei.bitfun.uidesigner.manager.ReloadManager;
import com.huawei.bitfun.uidesigner.manager.TraceManager;
import com.huawei.bitfun.uidesigner.manager.VisualProjectManager;
import com.huawei.bitfun.uidesigner.tools.Clipboard;
import com.huawei.bitfun.uidesigner.tools.ConfigProvider;
import com.huawei.bitfun.uidesigner.ui.CodePanel;
import com.huawei.bitfun.uidesigner.utils.FileChooseUtil;
import com.huawei.bitfun.uidesigner.utils.JsonUtil;
import com.huawei.bitfun.uidesigner.utils.NotificationUtil;
import com.huawei.bitfun.uidesigner.utils.PluginFileUtil;
import com.huawei.bitfun.uidesigner.utils.ResourceUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.intellij.json.JsonFileType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.UndoConfirmationPolicy;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogBuilder;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.VerticalFlowLayout;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.jcef.JBCefBrowser;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefQueryCallback;
import org.cef.handler.CefMessageRouterHandlerAdapter;
import org.jetbrains.annotations.NotNull;

/**
 * Handle all frontend messages
 *
 */
public class MessageRouterHandler extends CefMessageRouterHandlerAdapter {
    /**
     * set of image type
     */
    public static final Set<String> IMAGE_TYPES = Stream
        .of("png", "jpg", "jpeg", "svg", "gif", "bmp", "webp")
        .collect(Collectors.toSet());
    private static final Logger logger = Logger.getInstance(MessageRouterHandler.class);
    private static final int DEFAULT_MAP_SIZE = 16;
    /**
     * Dispatch table from the message type string to its handler; initMessageMap fills it once and
     * messageHandler reads it for every query.
     */
    Map<String, MessageOperator> messageMap;
    @NotNull
    Project project;
    @NotNull
    VirtualFile file;
    JBCefBrowser browser;
    @NotNull
    ConfigProvider configProvider;
    /**
     * File domain read once from CompatibilityManager. The value 2 selects the ets device list in
     * getDeviceType and adds the extra resource folders in getResourcesImagePath.
     */
    int domain;
    /**
     * Cached at construction and used by getDeviceType, while the isOhosProject message asks
     * configProvider again on each call.
     */
    boolean isOhosProject;
    /**
     * Document text as it was just before the last write by writeVisualFile. It is null until the
     * first write, so that first write always passes the update check.
     */
    String lastDocText;
    @NotNull
    private TrackHandler trackHandler;

    /**
     * constructor
     *
     * @param project project
     * @param browser browser
     * @param file file
     */
    MessageRouterHandler(@NotNull Project project, @NotNull JBCefBrowser browser, @NotNull VirtualFile file) {
        // The provider is fetched first because isOhosProject below reads from it; initMessageMap
        // runs last, after project and file, which it passes on, are set.
        configProvider = VisualProjectManager.getProvider(project.getBasePath());
        this.browser = browser;
        this.project = project;
        this.file = file;
        this.domain = CompatibilityManager.getFileDomain(file);
        this.isOhosProject = configProvider.isOhosProject();
        this.trackHandler = new TrackHandler();
        initMessageMap();
    }

    /**
     * initMessageMap
     */
    final void initMessageMap() {
        messageMap = new HashMap<>(DEFAULT_MAP_SIZE);

        // After the page pushes a new model the document is written, then a codegenTimeCodeless
        // event with an empty JSON body goes to the track handler whether or not a write happened.
        messageMap.put("visualModel", (message, callback, currentDoc) -> {
            writeVisualFile(message, callback, currentDoc);
            trackHandler.handle("codegenTimeCodeless", new JsonObject());
        });
        messageMap.put("visualPath", (message, callback, currentDoc) -> getVisualPath(callback));
        messageMap.put("readVisualFile",
                (message, callback, currentDoc) -> getVisualFileContent(callback, currentDoc));
        // A negative design width from the config falls back to 720, so -1 is sent as "720" and
        // 360 as "360".
        messageMap.put("getDesignWidth", (message, callback, currentDoc) -> {
            int designWidth = configProvider.getDesignWidth(file);
            String value = String.valueOf(designWidth >= 0 ? designWidth : 720);
            callback.success(value);
        });
        messageMap.put("supportDimensions",
                (message, callback, currentDoc) -> getAndSendSupportDimensions(callback));
        // eventTrack, openDevTools, loadInputUrl, schemaValidate, storeClipboard and
        // showNotification never answer the callback.
        messageMap.put("eventTrack", (message, callback, currentDoc) -> {
            eventTrackHandler(message.getValue());
        });
        messageMap.put("getCompiledVersion", (message, callback, currentDoc) -> getCompiledVersion(callback));
        messageMap.put("openDevTools", (message, callback, currentDoc) -> openDevTools());
        messageMap.put("loadInputUrl", (message, callback, currentDoc) -> loadInputUrl(message.getValue()));
        // Replies only when the provider returns an ability name; otherwise the query gets no
        // answer.
        messageMap.put("getAbilityName",
            (message, callback, currentDoc) -> configProvider.getAbilityName(file).ifPresent(callback::success));
        messageMap.put("load", (message, callback, currentDoc) -> getAutoDesignWidth(callback));
        messageMap.put("deviceType", (message, callback, currentDoc) -> getDeviceType(callback));
        // The message value becomes the error text of the damaged-file dialog.
        messageMap.put("schemaValidate", (message, callback, currentDoc) -> promptAlertWindow(message.getValue()));
        messageMap.put("getSDKVersion", (message, callback, currentDoc) -> callback.success(String.valueOf(
                configProvider.getSDKVersion(file))));
        messageMap.put("isOhosProject",
                (message, callback, currentDoc) -> callback.success(String.valueOf(configProvider.isOhosProject())));
        messageMap.put("isFileWritable",
                (message, callback, currentDoc) -> callback.success(String.valueOf(file.isWritable())));
        messageMap.put("isThemeDark",
                (message, callback, currentDoc) -> callback.success(String.valueOf(UIUtil.isUnderDarcula())));
        // storeClipboard hands the raw value to the shared Clipboard; getStoreClipboard passes its
        // value to getStoreContent and sends back the result.
        messageMap.put("storeClipboard", (message, callback, currentDoc) -> Clipboard.getInstance().storeContent(message.getValue()));
        messageMap.put("getStoreClipboard", (message, callback, currentDoc) -> callback.success(
            Clipboard.getInstance().getStoreContent(message.getValue())));
        messageMap.put("showNotification", (message, callback, currentDoc) -> {
            NotificationUtil.show(message.getValue(), project);
        });

        // The filled map is handed to CloudQueryManager along with project and file after all
        // built-in entries exist.
        CloudQueryManager.initMessageHandler(messageMap, project, file);
    }

    /**
     * send the content of the visual file to the web
     * @param callback callback
     * @param currentDoc current doc
     */
    void getVisualFileContent(CefQueryCallback callback, Document currentDoc) {
        String fileContent = currentDoc.getText();

        // Empty document text gives failure 6 instead of sending an empty string.
        if (StringUtil.isEmpty(fileContent)) {
            callback.failure(6, "no content in visualFile");
        } else {
            callback.success(fileContent);
        }
    }

    /**
     * operation message from web
     *
     * @param message message
     * @param callback callback
     * @param currentDoc currentDoc
     */
    void messageHandler(MessageType message, CefQueryCallback callback, Document currentDoc) {
        // A request without a type, an unknown type and a disposed project all give failure 3 with
        // the same text, so the page cannot tell them apart.
        if (message.getType() == null) {
            callback.failure(3, "no message type");
            return;
        }

        MessageOperator messageOperator = messageMap.get(message.getType());
        if (messageOperator != null && !project.isDisposed()) {
            messageOperator.operation(message, callback, currentDoc);
        } else {
            callback.failure(3, "no message type");
        }
    }

    /**
     * write web output to file
     *
     * @param message message
     * @param callback callback
     * @param currentDoc currentDoc
     */
    void writeVisualFile(MessageType message, CefQueryCallback callback, Document currentDoc) {
        // reject read-only documents
        if (!currentDoc.isWritable()) {
            callback.failure(2, "trying to write content into a read-only visual file");
            return;
        }

        FileDocumentManager documentManager = FileDocumentManager.getInstance();
        VirtualFile docFile = documentManager.getFile(currentDoc);
        String currentDocText = currentDoc.getText();
        // Writes when the page sent different text or the document changed since the last write.
        // For example, doc "A", message "A" and lastDocText "A" skip the write, while lastDocText
        // "B" forces it.
        boolean isDocNeedUpdate = !StringUtil.equals(currentDocText, message.value)
            || !StringUtil.equals(lastDocText, currentDocText);
        // Only the read-only path and the bad module dir path answer the callback; a write that
        // succeeds or is skipped sends no reply.
        if (isDocNeedUpdate && docFile != null && docFile.exists()) {
            // setText runs inside a command so it forms one undoable step with no confirmation
            // prompt; the document is then saved to disk as is.
            CommandProcessor.getInstance().executeCommand(project, () -> currentDoc.setText(message.value), null, null,
                UndoConfirmationPolicy.DO_NOT_REQUEST_CONFIRMATION, false);
            FileDocumentManager.getInstance().saveDocumentAsIs(currentDoc);
            // Stores the text from before this write, not message.value, so the next call compares
            // against what the document held before it was replaced.
            lastDocText = currentDocText;

            // set ArkTS file timestamp
            Optional<String> relativePathOpt = getTargetFilePathWithDot("ets");
            // By this point the visual file is already saved, so failure 1 here only skips the
            // timestamp step.
            if (relativePathOpt.isEmpty()) {
                callback.failure(1, "Current module dir invalid");
                return;
            }
            // The path comes back ending in a dot and gets the extension appended, so a path like
            // pages/index. becomes pages/index.ets.
            String filePathWithoutExt = relativePathOpt.get();
            String etsFilePath = FileUtil.normalize(filePathWithoutExt.concat("ets"));
            File targetFile = new File(FileUtil.normalize(etsFilePath));
            try {
                Date currentTime = new Date();
                // Bumps the modified time, updates the content timestamp through PluginFileUtil
                // and refreshes the VFS for just this file, without recursion, so the IDE sees the
                // .ets change. A refused setLastModified only logs a warning and the steps go on.
                if (!targetFile.setLastModified(currentTime.getTime())) {
                    logger.warn("invalid ArkTS file");
                }
                PluginFileUtil.updateEtsContentTimestamp(targetFile);
                VfsUtil.markDirtyAndRefresh(false, false, false, targetFile);
            } catch (IllegalArgumentException | IOException e) {
                logger.warn("get wrong date time when sync ArkTS file");
            }
        }
    }

    /**
     * show schema validate error dialog
     *
     * @param alertMsg alert message
     */
    void promptAlertWindow(String alertMsg) {
        // The dialog is built and shown later on the UI thread rather than inside the running
        // write action. Leaving it with OK or closing its window both close the visual file.
        ApplicationManager.getApplication().invokeLater(() -> {
            JPanel contentPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.MIDDLE));
            JLabel tipInfoLabel = new JLabel();
            tipInfoLabel.setText("JSON schema validation error:");
            contentPanel.add(tipInfoLabel);

            JLabel label = new JLabel(alertMsg);
            label.setLabelFor(null);
            Border border = label.getBorder();
            Border margin = JBUI.Borders.emptyBottom(20);
            // Keeps the label's own border and adds 20 pixels of empty space below the error text,
            // setting it apart from the advice line.
            label.setBorder(new CompoundBorder(border, margin));
            contentPanel.add(label);

            JLabel adviseLabel = new JLabel();
            adviseLabel.setText("You must fix the errors before further action");
            contentPanel.add(adviseLabel);

            DialogBuilder dialogBuilder = new DialogBuilder(project).centerPanel(contentPanel);
            dialogBuilder.addCloseButton();
            dialogBuilder.setTitle("Visual file damaged");
            // Closing the window from its frame also closes the visual file, like the OK path
            // below.
            dialogBuilder.getWindow().addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent event) {
                    closeVisualFile();
                }

            });

            if (dialogBuilder.show() == DialogWrapper.OK_EXIT_CODE) {
                closeVisualFile();
            }
        });
    }

    /**
     * close visual file
     */
    void closeVisualFile() {
        // Closes this handler's file in the project's editors, which also ends this designer view.
        FileEditorManager fileEditorManager = FileEditorManager.getInstance(project);
        fileEditorManager.closeFile(file);
    }

    /**
     * ask for current version of compiled web
     *
     * @param callback callback
     */
    void getCompiledVersion(CefQueryCallback callback) {
        JsonObject jsonObject = new JsonObject();
        InputStream in = null;
        try {
            in = MessageRouterHandler.class.getResourceAsStream("/config.properties");
            Properties properties = new Properties();
            properties.load(in);
            jsonObject.addProperty("buildType", properties.getProperty("buildType"));
            jsonObject.addProperty("codelessVersion", properties.getProperty("codelessVersion"));
            callback.success(jsonObject.toString());
        } catch (IOException e) {
            callback.failure(2, "didn't find buildType");
            return;
        } finally {
            PluginFileUtil.closeIo(in);
        }
    }

    /**
     * open dev tools
     */
    void openDevTools() {
        // Opens the developer tools of the embedded JCEF browser that hosts the page.
        browser.openDevtools();
    }

    /**
     * load the given url in the browser
     *
     * @param inputUrl inputUrl
     */
    private void loadInputUrl(String inputUrl) {
        // Navigates the same browser view to whatever URL string the page sent.
        browser.loadURL(inputUrl);
    }

    /**
     * getAutoDesignWidth
     *
     * @param callback callback
     */
    void getAutoDesignWidth(CefQueryCallback callback) {
        // Sends the provider's flag as "true" or "false".
        boolean isAutoDesignWidth = configProvider.getAutoDesignWidth(file);
        callback.success(String.valueOf(isAutoDesignWidth));
    }

    /**
     * Sends the module's device types that the current setup supports, joined by commas in module
     * order. Domain 2 uses the ets list; any other domain uses the FA list, which also depends on
     * the SDK version; a HAR library also accepts default and phone. For example, module [phone,
     * tablet, wearable] with supported {phone, wearable} gives "phone,wearable".
     */
    void getDeviceType(CefQueryCallback callback) {
        boolean hasHosRuntime = configProvider.hasHosRuntime(file);
        int sdkVersion = configProvider.getSDKVersion(file);
        Set<String> supportedDevices;
        if (domain == 2) {
            supportedDevices = configProvider.getETSSupportedDevices(isOhosProject, hasHosRuntime);
        } else {
            supportedDevices = configProvider.getFASupportedDevices(isOhosProject, sdkVersion, hasHosRuntime);
        }
        // getModuleModel is asked twice; an absent model counts as not a HAR library and gives an
        // empty device list, so the reply is "".
        boolean isHarLibrary = configProvider.getModuleModel(file)
            .map(ModuleModel::isHarLibrary)
            .orElse(false);
        if (isHarLibrary) {
            supportedDevices = Stream.concat(supportedDevices.stream(), Stream.of("default", "phone"))
                .collect(Collectors.toSet());
        }
        List<String> deviceList = configProvider.getModuleModel(file)
                .map(ModuleModel::getDeviceTypeList)
                .orElse(Collections.emptyList());
        String filteredDevice = deviceList.stream()
                .filter(supportedDevices::contains)
                .collect(Collectors.joining(","));
        callback.success(filteredDevice);
    }

    /**
     * get relative visual path without extension
     *
     * @param callback callback
     */
    void getVisualPath(CefQueryCallback callback) {
        // The provider builds the path relative to the project base, and the trailing extension is
        // then stripped before it is sent.
        String filePath = file.getPath();
        String basePath = project.getBasePath();
        String relativePath = configProvider.getRelativeVisualPath(basePath, filePath);
        String relativePathWithoutExt = FileUtil.getNameWithoutExtension(relativePath);
        callback.success(relativePathWithoutExt);
    }

    /**
     * process event track message
     *
     * @param raw raw
     */
    void eventTrackHandler(String raw) {
        // Malformed JSON or a missing or empty actionTag drops the event silently. Otherwise the
        // whole parsed object goes to the track handler under that tag, so {"actionTag":"drag"} is
        // handled as action drag.
        Optional<JsonObject> json = JsonUtil.toJsonObject(raw);
        if (json.isEmpty()) {
            return;
        }
        JsonObject eventTrackJson = json.get();
        String actionName = json.map(jsonObject -> jsonObject.getAsJsonPrimitive("actionTag"))
                .map(JsonPrimitive::getAsString)
                .orElse("");
        if (actionName.isEmpty()) {
            return;
        }
        trackHandler.handle(actionName, eventTrackJson);
    }

    /**
     * get the relative path of file with '.'
     */
    Optional<String> getTargetFilePathWithDot(@NotNull String pathType) {
        // Delegates to the provider with this handler's file; writeVisualFile appends the
        // extension to the returned dot-terminated path.
        return configProvider.getOriginFilePathWithDot(pathType, file);
    }

    /**
     * Sends an escapeCodeless trace whose fileType field holds the visual file type from
     * TraceManager.
     */
    void sendEscapeTrace() {
        JsonObject escapeJson = new JsonObject();
        String visualFileType = TraceManager.getVisualFileType();
        escapeJson.addProperty("fileType", visualFileType);
        TraceManager.sendTrace("escapeCodeless", escapeJson);
    }

    /**
     * received message from front end
     *
     * @param browser browser
     * @param frame frame
     * @param queryId queryId
     * @param request request
     * @param isPersistent isPersistent
     * @param callback callback
     * @return true
     */
    @Override
    public boolean onQuery(CefBrowser browser, CefFrame frame, long queryId, String request, boolean isPersistent,
            CefQueryCallback callback) {
        // Work is queued on the UI thread and run in a write action, since handlers replace and
        // save the Document. Returning true at once tells CEF the query is taken; its callback is
        // answered later, or never for handlers that send no reply.
        ApplicationManager.getApplication().invokeLater(() -> {
            ApplicationManager.getApplication().runWriteAction(() -> {
                // Looked up on every query, so a file whose Document cannot be loaded gives
                // failure 1 before the request is parsed.
                Document currentDoc = FileDocumentManager.getInstance().getDocument(file);
                if (currentDoc == null) {
                    callback.failure(1, "no document");
                    return;
                }

                Gson gson = new Gson();
                try {
                    // Gson turns empty request text into null and throws on malformed JSON; both
                    // give failure 2.
                    MessageType message = gson.fromJson(request, MessageType.class);
                    if (message == null) {
                        callback.failure(2, "no message");
                        return;
                    }

                    messageHandler(message, callback, currentDoc);
                } catch (JsonSyntaxException e) {
                    callback.failure(2, "no message");
                }
            });
        });

        return true;
    }

    /**
     * get default show path
     *
     * @param pageDirPath page path
     * @return default show path set
     */
    protected Set<Path> getResourcesImagePath(String pageDirPath) {
        // Starting folders for the image chooser: always the page folder, plus the module's
        // base/media and rawfile resource folders when the domain is 2 and the module path is
        // known.
        Set<Path> paths = Stream.of(Paths.get(pageDirPath)).collect(Collectors.toSet());
        boolean isEts = domain == 2;
        Optional<String> modulePathOpt = configProvider.getModulePath(file);

        if (isEts && modulePathOpt.isPresent()) {
            String mediaPath = FileUtil.normalize(modulePathOpt.get() + "/src/main/resources/base/media/");
            String rawfilePath = FileUtil.normalize(modulePathOpt.get() + "/src/main/resources/rawfile/");
            paths.add(Paths.get(mediaPath));
            paths.add(Paths.get(rawfilePath));
        }
        return paths;
    }

    /**
     * get relative path
     *
     * @param basePath base path
     * @param filePath file path
     * @return relative path, or empty if none
     */
    protected Optional<String> getRelativePath(String basePath, String filePath) {
        // FileUtil.getRelativePath gives null when no relative path can be built, which becomes an
        // empty Optional; a found path is passed through FileUtil.normalize.
        return Optional.ofNullable(FileUtil.getRelativePath(new File(basePath), new File(filePath)))
            .map(FileUtil::normalize);
    }

    /**
     * get imageRelativePath
     *
     * @param path path
     * @param modulePath modulePath
     * @param imageFullPath imageFullPath
     * @param pageDirPath pageDirPath
     * @return imageRelativePath
     */
    protected String getImageRelativePath(Path path, String modulePath, String imageFullPath, String pageDirPath) {
        // Picks the reference form by where the image sits, tested with contains. With module
        // /p/entry, /p/entry/src/main/resources/base/media/icon.png gives $r('app.media.icon') and
        // /p/entry/src/main/resources/rawfile/img/a.png gives $rawfile('img/a.png'). With page
        // folder /p/pages, /p/pages/img/b.png gives the separator plus img/b.png. A path that
        // cannot be made relative gives an empty string.
        String imageRelativePath = "";
        String fullName = FileUtil.normalize(imageFullPath);
        String mediaPath = FileUtil.normalize(modulePath + "/src/main/resources/base/media/");
        String rawfilePath = FileUtil.normalize(modulePath + "/src/main/resources/rawfile/");
        if (fullName.contains(mediaPath)) {
            String fileName = FileUtil.getNameWithoutExtension(new File(fullName));
            imageRelativePath = String.format("$r('app.media.%s')", fileName);
        } else if (fullName.contains(rawfilePath)) {
            Optional<String> relativePath = getRelativePath(rawfilePath, fullName);
            imageRelativePath = relativePath
                .map(relative -> String.format("$rawfile('%s')", relative))
                .orElse("");
        } else {
            Optional<String> relativePath = getRelativePath(pageDirPath, fullName);
            imageRelativePath = relativePath
                .map(relative -> File.separator + relative)
                .orElse("");
        }
        // Turns backslashes from a Windows separator into forward slashes, so \img\b.png is sent
        // as /img/b.png.
        return imageRelativePath.replaceAll("\\\\", "/");
    }

    /**
     * show image select dialog
     *
     * @param callback callback
     * @param domainInfo domainInfo
     */
    protected void showImageSelectDialog(CefQueryCallback callback, String domainInfo) {
        // The page folder comes from the file's path under supervisual. In stage mode, a file with
        // no folder level below supervisual falls back to the component pattern. Without a module
        // path or folder name, the method returns and the page gets no answer.
        Optional<String> modulePathOpt = configProvider.getModulePath(file);
        Optional<String> pageDirNameOpt = getPageDirName();
        if (pageDirNameOpt.isEmpty() && configProvider.isStageMode(file)) {
            pageDirNameOpt = getCompDirName();
        }
        if (modulePathOpt.isEmpty() || pageDirNameOpt.isEmpty()) {
            return;
        }
        // Joined without added separators: module path, then domainInfo, then the folder name,
        // which always starts with a slash from the regex group.
        String pageDirPath = FileUtil.normalize(modulePathOpt.get() + domainInfo + pageDirNameOpt.get());

        // The chooser runs later through invokeLaterOnWriteThread. Cancelling leaves the callback
        // unanswered; a chosen image is sent as JSON with the project base dir, its absolute path
        // and the reference from getImageRelativePath.
        ApplicationManager.getApplication().invokeLaterOnWriteThread(() -> {
            Set<Path> paths = getResourcesImagePath(pageDirPath);
            Optional<Path> pathOpt = FileChooseUtil.chooseSingleFile(project, "Select an image", paths, IMAGE_TYPES);
            pathOpt.ifPresent(path -> {
                String imageFullPath = path.toAbsolutePath().toString();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("baseDir", project.getBasePath());
                jsonObject.addProperty("imageFullPath", imageFullPath);
                String imageRelativePath = getImageRelativePath(path, modulePathOpt.get(), imageFullPath, pageDirPath);
                jsonObject.addProperty("imageRelativePath", imageRelativePath);
                callback.success(jsonObject.toString());
            });
        });
    }

    /**
     * get supported dir name
     *
     * @param name name
     * @return if stageMode return first char of name else return name
     */
    protected String getPageDirName(String name) {
        // Stage mode keeps only the first character, which for the groups from getRootDirName is
        // always the leading slash, so /pages/ becomes /.
        boolean isStage = configProvider.isStageMode(file);
        if (isStage && !name.isEmpty()) {
            return name.substring(0, 1);
        }
        return name;
    }

    /**
     * get supported dir name
     *
     * @return supported dir name
     */
    Optional<String> getPageDirName() {
        return getDirName(file);
    }

    /**
     * get supported dir name
     *
     * @return supported dir name
     */
    Optional<String> getCompDirName() {
        return getCompDirName(file);
    }

    /**
     * get pageDirName from VirtualFile
     *
     * @param targetFile targetFile
     * @return $pageDirName
     */
    Optional<String> getPageDirName(VirtualFile targetFile) {
        return getDirName(targetFile);
    }

    private Optional<String> getRootDirName(VirtualFile targetFile, String pattern) {
        String path = targetFile.getPath();
        Matcher matcher = Pattern.compile(pattern).matcher(path);
        if (matcher.find()) {
            return Optional.ofNullable(matcher.group(2))
                .map(this::getPageDirName);
        } else {
            return Optional.empty();
        }
    }

    private Optional<String> getDirName(VirtualFile targetFile) {
        // Needs one folder level after supervisual:
        // /p/entry/src/main/supervisual/pages/index.visual gives /pages/, while a file directly
        // inside supervisual does not match.
        String pattern = "(.*/src/main/)supervisual(/[^\\/]*/)";
        return getRootDirName(targetFile, pattern);
    }

    private Optional<String> getCompDirName(VirtualFile targetFile) {
        // Takes everything after supervisual, so the same file gives /pages/index.visual, and a
        // file directly inside gives /index.visual; stage mode cuts either one to /.
        String pattern = "(.*/src/main/)supervisual(/.*)";
        return getRootDirName(targetFile, pattern);
    }

    /**
     * convert image relative path to absolute path
     *
     * @param message message
     * @param callback callback
     * @param domainInfo imageDir
     */
    protected void convertRelativePath(String message, CefQueryCallback callback, String domainInfo) {
        // Invalid JSON gives failure 4; a missing base file or an empty imgPath returns with no
        // reply. A path containing a colon, such as one with a scheme or a drive letter, is echoed
        // unchanged. Otherwise the resolved absolute path is registered with ReloadManager for
        // this file and sent back as a URL; an unresolved path gives failure 5.
        Optional<JsonObject> jsonObjectOpt = JsonUtil.toJsonObject(message);
        if (jsonObjectOpt.isEmpty()) {
            callback.failure(4, "Json format invalid");
            return;
        }
        // receive image file base dir sent by front end
        VirtualFile baseFile = ResourceUtil.getImgBaseFile(jsonObjectOpt.get(), file);
        // receive relative img address
        String relativePath = jsonObjectOpt.get().get("imgPath").getAsString();
        if (baseFile == null || StringUtil.isEmpty(relativePath)) {
            return;
        }
        if (relativePath.contains(":")) {
            callback.success(relativePath);
            return;
        }
        boolean isStage = configProvider.isStageMode(file);
        Optional<String> absPath = ResourceUtil.parseSrcPath(baseFile, relativePath, domainInfo, isStage);
        if (absPath.isPresent()) {
            ReloadManager.registerFile(file, new File(absPath.get()));
            callback.success(URLConstants.imgPath2URL(absPath.get()));
        } else {
            callback.failure(5, "visual file not match regexp: .*/src/main/supervisual/[^\\/]*");
        }
    }

    /**
     * getAndSendSupportDimensions
     *
     * @param callback callback
     */
    protected void getAndSendSupportDimensions(CefQueryCallback callback) {
        // Uses the provider's list when it is non-empty, otherwise the five defaults. Both are
        // sent in List.toString form, for example "[1*2, 2*1, 2*2, 2*4, 4*4]".
        List<String> dimenList = configProvider.getSupportDimensions(file);
        List<String> defaultDimensions = List.of("1*2", "2*1", "2*2", "2*4", "4*4");
        callback.success(dimenList.isEmpty() ? defaultDimensions.toString() : dimenList.toString());
    }

    /**
     * True only when visualType is present and equals FORM ignoring case; Locale.ENGLISH keeps the
     * upper-casing independent of the default locale. A missing key or an empty Optional gives
     * false.
     */
    protected Boolean isFormType(Optional<JsonObject> jsonObjectOpt) {
        return jsonObjectOpt
            .map(obj -> obj.get("visualType"))
            .map(JsonElement::getAsString)
            .map(type -> "FORM".equals(type.toUpperCase(Locale.ENGLISH)))
            .orElse(false);
    }

    /**
     * Missing hml, css or json keys show as empty editors. The three CodePanels are built on the
     * calling thread, and ShowCodeDialog is opened later on the UI thread.
     */
    protected void formEscapeStrategy(@NotNull JsonObject contentObject) {
        String hmlFileContent = Optional.of(contentObject)
            .map(obj -> obj.getAsJsonPrimitive("hml"))
            .map(JsonPrimitive::getAsString)
            .orElse("");
        String cssFileContent = Optional.of(contentObject)
            .map(obj -> obj.getAsJsonPrimitive("css"))
            .map(JsonPrimitive::getAsString)
            .orElse("");
        String jsonFileContent = Optional.of(contentObject)
            .map(obj -> obj.getAsJsonPrimitive("json"))
            .map(JsonPrimitive::getAsString)
            .orElse("");

        CodePanel hmlPanel = new CodePanel(project, HmlFileType.INSTANCE, hmlFileContent);
        CodePanel cssPanel = new CodePanel(project, CssFileType.INSTANCE, cssFileContent);
        CodePanel jsonPanel = new CodePanel(project, JsonFileType.INSTANCE, jsonFileContent);

        ApplicationManager.getApplication().invokeLater(() -> {
            new ShowCodeDialog(project, file, hmlPanel, cssPanel, jsonPanel).show();
        });
    }
}
