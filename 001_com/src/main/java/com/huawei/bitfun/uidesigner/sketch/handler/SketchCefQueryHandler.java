/*
 * Bridges the embedded browser page of the Sketch conversion dialog and the project. onQuery
 * parses each JSON query into a type and value and dispatches it through messageMap. The expected
 * order is: ChooseSketchFile opens a file chooser, reads the chosen .sketch archive and passes its
 * preview, document and page JSON to window.parseSketchFiles; the page later sends
 * FinishParseSketch with the converted bundle. That step writes .visual and .ets files, registers
 * the page routes, extracts images from the archive, and closes the dialog. sketchFilePath, stored
 * by the first step and read by the second, plus isStageMode, fixed at construction, are the state
 * the handlers share.
 */
package com.huawei.bitfun.uidesigner.sketch.handler;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.huawei.bitfun.uidesigner.handler.router.MessageRouterHandler;
import com.huawei.bitfun.uidesigner.handler.router.MessageType;
import com.huawei.bitfun.uidesigner.manager.TraceManager;
import com.huawei.bitfun.uidesigner.manager.VisualProjectManager;
import com.huawei.bitfun.uidesigner.sketch.SketchConvertDialog;
import com.huawei.bitfun.uidesigner.sketch.entity.SketchBundle;
import com.huawei.bitfun.uidesigner.tools.ConfigProvider;
import com.huawei.bitfun.uidesigner.utils.FileChooseUtil;
import com.huawei.bitfun.uidesigner.utils.JsonUtil;
import com.huawei.bitfun.uidesigner.utils.PluginFileUtil;
import com.huawei.bitfun.uidesigner.utils.TemplateUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.UndoConfirmationPolicy;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.io.IOUtil;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefQueryCallback;
import org.cef.handler.CefMessageRouterHandlerAdapter;
import org.jetbrains.annotations.NotNull;

public class SketchCefQueryHandler extends CefMessageRouterHandlerAdapter {
    /**
     * Folder that replaces the ability name for pages in stage mode, under both src/main/ets and
     * src/main/supervisual.
     */
    private static final String STAGE_MODE_PATH = "pages";
    private static final String FILE_SEPARATOR = "/";
    private static final Logger LOGGER = Logger.getInstance(SketchCefQueryHandler.class);
    /**
     * Filled once by initMessageMap; onQuery rejects any type that has no entry here.
     */
    private final Map<String, HandlerImp> messageMap = new HashMap<>();
    private final Gson gson = new Gson();
    @NotNull
    private final Project project;
    @NotNull
    private SketchConvertDialog dialog;
    /**
     * Modality of the dialog's panel. Runnables queued with it can run while the modal dialog is
     * open.
     */
    private ModalityState dialogState;
    /**
     * Set only when the user picks a file; handleParsedResult reads it again to extract images.
     */
    private Path sketchFilePath;
    /**
     * True only when the default module's API type equals "stageMode"; false when there is no
     * default module.
     */
    private boolean isStageMode;

    public SketchCefQueryHandler(@NotNull Project project, SketchConvertDialog dialog) {
        this.project = project;
        this.dialog = dialog;
        initMessageMap();
        // Computed once, so later changes to the module model are not reflected.
        isStageMode = VisualProjectManager.getProvider(project.getBasePath()).getDefaultModel()
                .map(ModuleModel::getApiType)
                .map(api -> StringUtil.equals(api, "stageMode"))
                .orElse(Boolean.FALSE);
        dialogState = ModalityState.stateForComponent(dialog.getContentPanel());
    }

    private void initMessageMap() {
        // Only the GetDeviceType and GetVisualName handlers answer the callback; the others act
        // without replying.
        messageMap.put(HandlerImp.KEY.FINISH_PARSE_SKETCH, (data, callback) -> handleParsedResult(data));
        messageMap.put(HandlerImp.KEY.CHOOSE_SKETCH_FILE, (data, callback) -> getSketchContent());
        messageMap.put(HandlerImp.KEY.ON_CANCEL, (data, callback) -> ApplicationManager.getApplication().invokeLater(
                () -> dialog.doCancelAction(), dialogState));
        messageMap.put(HandlerImp.KEY.GET_DEVICE_TYPE, (data, callback) -> getDeviceType(callback));
        messageMap.put(HandlerImp.KEY.GET_VISUAL_NAME, (data, callback) -> getVisualFile(callback));
        messageMap.put(HandlerImp.KEY.EVENT_TRACK, (data, callback) -> trace(data));
    }

    /**
     * Requires an "actionTag" string. For example, {"actionTag":"open","x":1} sends trace "open"
     * with {"x":1,"codelessVersion":"1.0.0"}. Unparseable data or a missing tag sends nothing.
     */
    private void trace(String data) {
        final Optional<JsonObject> json = JsonUtil.toJsonObject(data);
        if (json.isEmpty()) {
            return;
        }
        final String actionName = json.map(jsonObject -> jsonObject.getAsJsonPrimitive("actionTag"))
                .map(JsonPrimitive::getAsString)
                .orElse("");
        if (actionName.isEmpty()) {
            return;
        }
        final JsonObject obj = json.get();
        obj.remove("actionTag");
        obj.addProperty("codelessVersion", "1.0.0");
        TraceManager.sendTrace(actionName, obj);
    }

    /**
     * Replies with the module's device types joined by commas, e.g. ["phone","tablet"] gives
     * "phone,tablet". Replies "default" when there is no module or no list.
     */
    private void getDeviceType(CefQueryCallback callback) {
        final Optional<String> deviceType = VisualProjectManager.getProvider(project.getBasePath())
                .getDefaultModel()
                .map(ModuleModel::getDeviceTypeList)
                .map(array -> StringUtils.join(array.iterator(), ","))
                .or(() -> Optional.of("default"));
        callback.success(deviceType.get());
    }

    /**
     * Replies with existing .ets names per folder, e.g.
     * {"CustomComponents":["card"],"MainAbility":["index","sub/detail"]}. Fails with code 1 when
     * no default module exists.
     */
    private void getVisualFile(CefQueryCallback callback) {
        Optional<ModuleModel> moduleModelOpt = VisualProjectManager.getProvider(project.getBasePath())
                .getDefaultModel();
        if (moduleModelOpt.isEmpty()) {
            callback.failure(1, "can not find project module model");
            return;
        }
        final ModuleModel moduleModel = moduleModelOpt.get();
        final List<String> abilities = VisualProjectManager.getProvider(project.getBasePath())
                .getDefaultModelAbilities();
        final List<String> customNames = getExistVisualFileName(Path.of(
                moduleModel.getModulePath() + "/src/main/ets/CustomComponents/"));
        final JsonArray customNamesArray = new JsonArray();
        customNames.forEach(customNamesArray::add);
        final JsonObject visualNameObject = new JsonObject();
        visualNameObject.add("CustomComponents", customNamesArray);
        // In stage mode, pages are listed from ets/pages but keyed under the first ability's name.
        if (isStageMode) {
            final List<String> pageNames = getExistVisualFileName(Paths.get(moduleModel.getModulePath(),
                    "src/main/ets", STAGE_MODE_PATH));
            final JsonArray pageNamesArray = new JsonArray();
            pageNames.forEach(pageNamesArray::add);
            visualNameObject.add(abilities.get(0), pageNamesArray);
        } else {
            for (String ability : abilities) {
                final List<String> pageNames = getExistVisualFileName(Paths.get(moduleModel.getModulePath(),
                        "src/main/ets", ability));
                final JsonArray pageNamesArray = new JsonArray();
                pageNames.forEach(pageNamesArray::add);
                visualNameObject.add(ability, pageNamesArray);
            }
        }
        callback.success(visualNameObject.toString());
    }

    /**
     * Recursively lists file names ending in "ets", lowercased and with the extension dropped.
     * Names in subfolders are prefixed with the folder name as is, so Sub/Detail.ets gives
     * "Sub/detail". A missing folder yields an empty list.
     */
    private List<String> getExistVisualFileName(Path path) {
        List<String> existNames = new ArrayList<>();
        File[] files = path.toFile()
                .listFiles();
        if (files == null) {
            return existNames;
        }
        for (File file : files) {
            final Path filePath = file.toPath();
            final String fileName = String.valueOf(filePath.getFileName());
            // A non-null listing means the entry is a directory.
            if (file.listFiles() != null) {
                List<String> childFileNames = getExistVisualFileName(filePath);
                for (String childFileName : childFileNames) {
                    existNames.add(fileName + FILE_SEPARATOR + childFileName);
                }
            }

            // The suffix test has no dot, so any regular file whose name ends in "ets" qualifies.
            if (Files.isRegularFile(filePath) && fileName.endsWith("ets")) {
                existNames.add(FileUtil.getNameWithoutExtension(fileName)
                        .toLowerCase(Locale.ROOT));
            }
        }
        return existNames;
    }

    /**
     * The chooser is UI, so it runs later on the event thread under the dialog's modality.
     * Cancelling the chooser leaves sketchFilePath unchanged and sends nothing.
     */
    private void getSketchContent() {
        ApplicationManager.getApplication().invokeLater(() -> {
            Optional<Path> pathOpt = FileChooseUtil.chooseSingleFile(project, "Choose Sketch File", null,
                    Set.of("sketch"));
            pathOpt.ifPresent(path -> {
                sketchFilePath = path;
                parseSketchFile(path.toAbsolutePath());
            });
        }, dialogState);
    }

    /**
     * Treats the .sketch file as a zip archive. Collects the preview as base64, document.json, and
     * page JSON files whose names match the pages/<UUID>.json pattern. Other JSON entries are
     * parsed and then dropped. An I/O error or malformed JSON shows a warning and sends nothing to
     * the page.
     */
    private void parseSketchFile(Path absolutePath) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(absolutePath.toFile());
            // 获取ZipFile中的所有文件列表
            final Enumeration<? extends ZipEntry> entries = zipFile.entries();
            final JsonObject sketchObject = new JsonObject();
            final JsonArray jsonArray = new JsonArray();
            // 遍历ZipFile中的所有文件
            while (entries.hasMoreElements()) {
                // 该方法用于从zip文件中获取一个目录或文件的结构体
                final ZipEntry entry = entries.nextElement();
                String entryFileName = entry.getName();
                final InputStream stream = zipFile.getInputStream(entry);
                if (StringUtil.equals(entryFileName, "previews/preview.png")) {
                    // Base64 output is ASCII, so decoding it with the default charset gives the
                    // same text.
                    byte[] encodedBytes = Base64.getEncoder().encode(stream.readAllBytes());
                    String base64Preview = new String(encodedBytes, Charset.defaultCharset());
                    sketchObject.add("previewImage", new JsonPrimitive(base64Preview));
                    continue;
                }
                // Non-JSON entries, such as images, are skipped here; parseSketchZipFile extracts
                // images later.
                if (!StringUtil.endsWith(entryFileName, "json")) {
                    continue;
                }
                String content = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
                final JsonObject contentAsObject = gson.fromJson(content, JsonObject.class);
                if (StringUtil.equals(entryFileName, "document.json")) {
                    sketchObject.add("document", contentAsObject);
                }
                // For example, "pages/0A1B2C3D-1111-2222-3333-444455556666.json" matches. \w also
                // accepts letters of any case and underscores.
                if (Pattern.matches("^pages/\\w{8}(-\\w{4}){3}-\\w{12}.json$", entryFileName)) {
                    jsonArray.add(contentAsObject);
                }
            }
            sketchObject.add("page", jsonArray);
            final JsonArray abilityArray = new JsonArray();
            final ConfigProvider provider = VisualProjectManager.getProvider(project.getBasePath());
            provider.getDefaultModelAbilities()
                    .forEach(abilityArray::add);
            final boolean isOhos = provider.isOhosProject();
            sketchObject.add("abilities", abilityArray);
            sketchObject.add("sketchFilePath", new JsonPrimitive(absolutePath.toString()));
            sketchObject.add("isStageMode", new JsonPrimitive(isStageMode));
            sketchObject.add("isOhos", new JsonPrimitive(isOhos));
            // 使用window.parseSketchFiles传递对象
            executeJavaScript("window.parseSketchFiles(" + sketchObject + ")");
        } catch (IOException | JsonSyntaxException e) {
            Messages.showWarningDialog("Sketch file illegal or sketch file is damaged", "Sketch File Illegal");
        } finally {
            // zipFile is still null if opening the archive failed.
            IOUtil.closeSafe(LOGGER, zipFile);
        }
    }

    /**
     * Empty content, or a bundle with no comps and no pages, just closes the dialog. A missing
     * module path returns and leaves the dialog open. File writes are queued with invokeLater, so
     * they finish after this method returns.
     */
    private void handleParsedResult(String jsonContent) {
        if (StringUtil.isEmpty(jsonContent)) {
            LOGGER.warn("parse sketch file content empty");
            hideDialog();
            return;
        }

        final SketchBundle sketchBundle = gson.fromJson(jsonContent, SketchBundle.class);
        final List<SketchBundle.Component> comps = Optional.ofNullable(sketchBundle.getComps()).orElse(List.of());
        final List<SketchBundle.Component> pages = Optional.ofNullable(sketchBundle.getPages()).orElse(List.of());
        if (isCollectionEmpty(comps) && isCollectionEmpty(pages)) {
            hideDialog();
            return;
        }
        final String modulePath = VisualProjectManager.getProvider(project.getBasePath())
                .getDefaultModel()
                .map(ModuleModel::getModulePath)
                .orElse("");
        if (StringUtil.isEmpty(modulePath)) {
            LOGGER.warn("module path failed");
            return;
        }
        // Sent only when there is something to write and the module path is known.
        TraceManager.sendTrace("addSketchFileCodeless", new JsonObject());

        // create page and component on this method
        pages.forEach(page -> persistFile(modulePath, page, true));
        comps.forEach(page -> persistFile(modulePath, page, false));

        // 这里就是修改对应文件的js array了
        final Optional<com.intellij.json.psi.JsonArray> jsArrayOpt = isStageMode ? TemplateUtil.getStageSrcArray(project)
                : TemplateUtil.getFaJsArray(project);
        jsArrayOpt.ifPresent(jsonArray -> pages.forEach(page -> {
            if (isStageMode) {
                TemplateUtil.addStagePagePath(jsonArray, project, "pages/" + page.getPagePath());
            } else {
                TemplateUtil.addFaPagePath(jsonArray, project, page.getAbility(), page.getPagePath());
            }
        }));
        // Relies on sketchFilePath having been set by an earlier ChooseSketchFile.
        parseSketchZipFile(sketchFilePath);
        hideDialog();
    }

    private void hideDialog() {
        ApplicationManager.getApplication().invokeLater(() -> dialog.onConfirm(), dialogState);
    }

    private boolean isCollectionEmpty(Collection coll) {
        return coll == null || coll.isEmpty();
    }

    /**
     * Pages in stage mode go under "pages"; components always go under their ability. For example,
     * module "entry" and stage page "Index" give pathStr
     * "/entry/src/main/supervisual/pages/Index". That writes
     * <modulePath>/src/main/supervisual/pages/Index.visual and
     * <modulePath>/src/main/ets/pages/Index.ets.
     */
    private void persistFile(String modulePath, SketchBundle.Component page, boolean isPage) {
        final String abilityName = page.getAbility();
        final String pagePath = page.getPagePath();
        final String moduleName = VisualProjectManager.getProvider(project.getBasePath())
                .getDefaultModel()
                .map(ModuleModel::getModuleName)
                .orElse("");
        // Backslashes are replaced so the embedded path uses "/" on Windows too.
        final String pathStr = "/" + Paths.get(moduleName, "src/main/supervisual",
                (isStageMode && isPage ? STAGE_MODE_PATH : abilityName), pagePath)
                .toString()
                .replace('\\', '/');
        // 保存时将&path占位符替换成真实的路径
        final String visualContent = page.getVisual()
                .replaceFirst("&path", pathStr);
        final Path visualPath = Paths.get(modulePath, "src/main/supervisual",
                (isStageMode && isPage ? STAGE_MODE_PATH : abilityName), pagePath + ".visual");
        final Path etsPath = Paths.get(modulePath, "src/main/ets", (isStageMode && isPage ? STAGE_MODE_PATH : abilityName), pagePath + ".ets");
        // A pagePath such as "../../x" resolves outside the source folders. In that case, neither
        // file is written.
        if (!isInsideDirectory(Paths.get(modulePath, "src/main/supervisual"), visualPath)
                || !isInsideDirectory(Paths.get(modulePath, "src/main/ets"), etsPath)) {
            LOGGER.warn("page path is outside of module source directory");
            return;
        }

        // write visual
        writeContentToFile(visualContent, visualPath);

        final String etsContent = page.getEts();

        // write ets
        writeContentToFile(etsContent, etsPath);
    }

    /**
     * normalize() removes "..", and Path.startsWith compares whole components, so "/m/ets2" is not
     * inside "/m/ets". The base folder itself is rejected.
     */
    private static boolean isInsideDirectory(Path baseDir, Path target) {
        final Path base = baseDir.toAbsolutePath().normalize();
        final Path resolved = target.toAbsolutePath().normalize();
        return resolved.startsWith(base) && !resolved.equals(base);
    }

    /**
     * Queued on the event thread inside a write action. The file is created if absent so the
     * virtual file system can find it. The document text is then replaced and saved.
     */
    private void writeContentToFile(@NotNull String content, @NotNull Path target) {
        ApplicationManager.getApplication().invokeLater(() -> ApplicationManager.getApplication().runWriteAction(() -> {
            FileUtil.createIfDoesntExist(new File(target.toUri()));
            VirtualFile visualFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(target.toFile());
            if (visualFile == null) {
                LOGGER.info("visual file not existed");
                return;
            }
            final Document visualDoc = FileDocumentManager.getInstance()
                    .getDocument(visualFile);
            if (visualDoc != null) {
                // Running the change as a command makes it undoable without a confirmation prompt.
                CommandProcessor.getInstance().executeCommand(project, () -> visualDoc.setText(content), null, null, UndoConfirmationPolicy.DO_NOT_REQUEST_CONFIRMATION, false);
                visualDoc.setText(content);
                FileDocumentManager.getInstance()
                        .saveDocumentAsIs(visualDoc);
            } else {
                LOGGER.info("write content to file failed");
            }
        }));
    }

    /**
     * Expects JSON such as {"type":"GetDeviceType","value":""}. An empty or unknown type fails
     * with code 1 and returns false. Malformed JSON fails but still returns true, marking the
     * query as handled.
     */
    @Override
    public boolean onQuery(CefBrowser browser, CefFrame frame, long queryId, String request, boolean persistent, CefQueryCallback callback) {
        try {
            final MessageType message = new Gson().fromJson(request, MessageType.class);
            final String type = message.getType();
            if (StringUtil.isEmpty(type) || !messageMap.containsKey(type)) {
                callback.failure(1, String.format(Locale.ROOT, "js query error, invalid message type : %s", type));
                return false;
            }
            final HandlerImp handlerImp = messageMap.get(type);
            handlerImp.handle(message.getValue(), callback);
        } catch (JsonSyntaxException exception) {
            callback.failure(1, "js query syntax invalid");
        }
        return true;
    }

    /**
     * A second pass over the same archive extracts entries under images/ whose extension is listed
     * in IMAGE_TYPES. I/O errors are only logged.
     */
    private void parseSketchZipFile(Path absolutePath) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(absolutePath.toFile());
            // 获取ZipFile中的所有文件列表
            final Enumeration<? extends ZipEntry> entries = zipFile.entries();
            // 遍历ZipFile中的所有文件
            while (entries.hasMoreElements()) {
                // 该方法用于从zip文件中获取一个目录或文件的结构体
                final ZipEntry entry = entries.nextElement();
                String filePath = entry.getName();
                // The extension comes without the dot, e.g. "images/a1.png" gives "png".
                final String extension = com.google.common.io.Files.getFileExtension(filePath);
                if (filePath.startsWith("images/")) {
                    if (MessageRouterHandler.IMAGE_TYPES.contains(extension)) {
                        final InputStream stream = zipFile.getInputStream(entry);
                        saveImage(entry, stream);
                    }
                }
            }
        } catch (IOException e) {
            LOGGER.error("parse sketch file failed");
        } finally {
            IOUtil.closeSafe(LOGGER, zipFile);
        }
    }

    /**
     * Keeps only the base name, so all images land flat in resources/base/media. Two entries with
     * the same name map to the same file. Nothing is written when there is no default module.
     */
    private void saveImage(@NotNull ZipEntry ze, InputStream stream) {
        String fileName = FilenameUtils.getName(ze.getName());
        VisualProjectManager.getProvider(project.getBasePath())
                .getDefaultModel()
                .map(ModuleModel::getModulePath)
                .map(module -> Paths.get(module, "/src/main/resources/base/media/", fileName)
                        .normalize())
                .ifPresent(path -> {
                    // createIfDoesntExist also succeeds when the file already exists.
                    if (!FileUtil.createIfDoesntExist(path.toFile())) {
                        LOGGER.error("Create file failed");
                        return;
                    }
                    PluginFileUtil.writeContent(stream, path.toFile());
                });
    }

    private void executeJavaScript(String javaScript) {
        final CefBrowser cefBrowser = dialog.getJbCefBrowser()
                .getCefBrowser();
        cefBrowser.executeJavaScript(javaScript, cefBrowser.getMainFrame()
                .getURL(), 0);
    }
}
