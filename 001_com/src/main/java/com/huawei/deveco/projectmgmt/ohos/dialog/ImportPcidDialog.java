/*
 * Runs a browser-hosted dialog that imports PCID (.sc) files into the syscap.json of chosen
 * project modules. The page sends queries by route string, and the constructor maps each route to
 * an inner handler. The choose handler decodes the picked files and caches them in allSysCap. The
 * save handler looks those entries up again for tracing, then creates or appends each module's
 * src/main/syscap.json, opens and reformats those files, and starts a project sync. traceJson is
 * shared by the save handler and doCancelAction, so statistics gathered during a save stay in it
 * for any later trace.
 */
package com.huawei.deveco.projectmgmt.ohos.dialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.projectmgmt.ohos.cef.CancelDialogHandler;
import com.huawei.deveco.projectmgmt.ohos.cef.CefQueryHandler;
import com.huawei.deveco.projectmgmt.ohos.cef.HelpHandler;
import com.huawei.deveco.projectmgmt.ohos.cef.ThemeHandler;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.huawei.deveco.projectmgmt.ohos.utils.PCIDDecodeUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.TraceUtils;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.OhosSyncInvoker;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.util.ui.JBFont;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ImportPcidDialog extends JcefDialog {
    private static final Logger LOGGER = Logger.getInstance(ImportPcidDialog.class);

    private static final String SELECT_PCID_FILE = "/importPcid/selectPcidFile";
    private static final String LOAD_ALL_MODULES = "/importPcid/loadAllModules";
    private static final String SAVE_PCID_INFO = "/importPcid/savePcidInfo";

    private static final String KEY_DEVICES = "devices";
    private static final String KEY_GENERAL = "general";
    private static final String KEY_CUSTOM = "custom";
    private static final String KEY_MODULE_LIST = "moduleList";
    private static final String KEY_SYSCAP_OBJECT = "syscapObject";
    private static final String KEY_FILE_NAME = "fileName";

    private static final String PATH_SYSCAP_JSON = "/src/main/syscap.json";
    private static final String EXTENSION_SC = "sc";
    private static final String TREE_SELECT_ALL_KEY = "-1";

    private final Project project;
    private final OhosProjectModel projectModel;
    /**
     * Filled by ChoosePcidHandler and keyed by file name without the ".sc" suffix, for example
     * "phone.sc" becomes "phone". SavePcidInfoHandler looks up each key of the incoming
     * syscapObject here. Entries are never removed, so a later file with the same base name
     * replaces the earlier one.
     */
    private final Map<String, JSONObject> allSysCap = new HashMap<>();
    /**
     * Grows over the dialog's lifetime. trace adds projectCompileSDK. The save handler adds
     * fileCountImported and files, then puts targetModules after its own trace call, so that key
     * is reported only by a later trace such as doCancelAction.
     */
    private final JSONObject traceJson = new JSONObject();

    /**
     * Constructor
     *
     * @param project      Project
     * @param projectModel OhosProjectModel
     */
    public ImportPcidDialog(@Nullable Project project, @NotNull OhosProjectModel projectModel) {
        super("ImportPCID");
        // The font size is capped at 28, and each point above 9 adds 30 pixels of minimum width. A
        // label size of 13 gives (13-9)*30 = 120, so the width is 820. A size of 8 gives 700, and
        // a size of 40 is capped to 28, giving 1270.
        int fontSize = Math.min(28, JBFont.label().getSize());
        int startWithAdd = Math.max(0, fontSize - 9) * 30;
        this.rootPanel.setMinimumSize(new Dimension(700 + startWithAdd, 700));

        this.setTitle(ProjectMgmtBundle.message("pcid.import.action"));

        this.project = project;
        this.projectModel = projectModel;

        // Keys are the route strings the web page sends. project and projectModel are assigned
        // before initJCEF because the handlers read them.
        Map<String, CefQueryHandler> cefQueryHandlerMap = new HashMap<>();
        cefQueryHandlerMap.put(SELECT_PCID_FILE, new ChoosePcidHandler());
        cefQueryHandlerMap.put("ImportPCIDHelpLink",
                new HelpHandler(HelpUrlPathServiceImpl.getInstance().getOhosDocsUrl("ide.pcid.help.url")));
        cefQueryHandlerMap.put(LOAD_ALL_MODULES, new LoadModulesHandler());
        cefQueryHandlerMap.put(SAVE_PCID_INFO, new SavePcidInfoHandler());
        cefQueryHandlerMap.put("CancelDialog", new CancelDialogHandler(this, rootPanel));
        cefQueryHandlerMap.put("/common/getThemeData", new ThemeHandler());
        this.initJCEF(cefQueryHandlerMap);
    }

    @Override
    public void doCancelAction() {
        // Reports whatever trace data has built up so far, possibly including data from an earlier
        // save, before closing the dialog.
        trace(traceJson);
        super.doCancelAction();
    }

    /**
     * Mutates the object it is given; every call here passes the shared traceJson. Sends it under
     * the event name "importPCID".
     */
    private void trace(@NotNull JSONObject traceJson) {
        traceJson.put("projectCompileSDK", this.projectModel.getCompileSdkVersion());
        TraceUtils.trace("importPCID", traceJson);
    }

    /**
     * Choose one or more pcid files
     */
    private class ChoosePcidHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            // data is a JSON array of file names the page already lists. A new pick with an
            // identical name is rejected rather than decoded again.
            JSONArray fileNames = JSON.parseArray(data);
            Set<String> fileNameSet = new HashSet<>();
            for (int i = 0; i < fileNames.size(); i++) {
                fileNameSet.add(fileNames.getString(i));
            }

            // The file chooser must run on the UI thread, so it is queued with the dialog's
            // modality state, which lets it run while the modal dialog is open. The callback is
            // answered from inside this runnable.
            ApplicationManager.getApplication().invokeLater(() -> {
                String errorMessage = "";
                // The constructor flags allow files only (no folders or jars) and multiple
                // selection. The filter shows only files whose extension is exactly "sc".
                FileChooserDescriptor descriptor = new FileChooserDescriptor(true,
                        false,
                        false,
                        false,
                        false,
                        true).withFileFilter(file -> EXTENSION_SC.equals(file.getExtension()));
                descriptor.setTitle(ProjectMgmtBundle.message("pcid.select.file"));
                // A cancelled chooser yields an empty array, so the loop is skipped and the page
                // receives "[]".
                VirtualFile[] selectFiles = FileChooser.chooseFiles(descriptor, project, null);
                JSONArray sysCapArray = new JSONArray();
                for (VirtualFile virtualFile : selectFiles) {
                    String fileName = virtualFile.getName();
                    // The first duplicate or undecodable file stops the loop and the whole pick is
                    // reported as a failure. Files decoded before it stay in allSysCap.
                    if (fileNameSet.contains(fileName)) {
                        errorMessage = ProjectMgmtBundle.message("pcid.file.exists", fileName);
                        break;
                    }

                    JSONObject sysCapObject = PCIDDecodeUtil.decode(new File(virtualFile.getCanonicalPath()));
                    if (sysCapObject == null) {
                        errorMessage = ProjectMgmtBundle.message("pcid.file.format.invalid", fileName);
                        break;
                    }
                    sysCapObject.put(KEY_FILE_NAME, fileName);
                    sysCapArray.add(sysCapObject);

                    // lastIndexOf finds the "sc" of the extension, and subtracting 1 also drops
                    // the dot. For "phone.sc" the index is 6, so substring(0, 5) is "phone".
                    allSysCap.put(fileName.substring(0, fileName.lastIndexOf(EXTENSION_SC) - 1), sysCapObject);
                }
                if (errorMessage.isEmpty()) {
                    callback.success(sysCapArray.toJSONString());
                } else {
                    // The error code is always 0; the page relies only on the localized message.
                    callback.failure(0, errorMessage);
                }
            }, ModalityState.stateForComponent(rootPanel));
        }
    }

    private class LoadModulesHandler implements CefQueryHandler {

        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            // Ignores data and returns the module names in model order. These names are what the
            // page later sends back in moduleList.
            JSONArray response = new JSONArray();
            for (ModuleModel moduleModel : projectModel.getModuleModelList()) {
                response.add(moduleModel.getModuleName());
            }
            callback.success(response.toJSONString());
        }
    }

    private class SavePcidInfoHandler implements CefQueryHandler {

        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            // data is expected to carry a syscapObject, whose keys are allSysCap keys, and a
            // moduleList of module names.
            JSONObject jsonObject = JSONObject.parseObject(data);
            JSONObject syscapObject = jsonObject.getJSONObject(KEY_SYSCAP_OBJECT);

            // Trace records only each file's apiType, systemType and manufacturerId, not the
            // capability lists themselves.
            List<JSONObject> files = syscapObject.keySet().stream().map(key -> {
                JSONObject sysCapObject = allSysCap.get(key);
                JSONObject scFileInfo = new JSONObject();
                scFileInfo.put("apiType", sysCapObject.get("apiType"));
                scFileInfo.put("systemType", sysCapObject.get("systemType"));
                scFileInfo.put("manufacturerId", sysCapObject.get("manufacturerId"));
                return scFileInfo;
            }).collect(Collectors.toList());
            traceJson.put("fileCountImported", files.size());
            traceJson.put("files", files);

            trace(traceJson);

            try {
                // The set removes repeated names. The key "-1" is the tree's select-all node and
                // selects every module.
                Set<String> moduleIndexSet = new HashSet<>();
                JSONArray moduleList = jsonObject.getJSONArray(KEY_MODULE_LIST);
                for (int i = 0; i < moduleList.size(); i++) {
                    moduleIndexSet.add(moduleList.getString(i));
                }
                boolean isAllFlag = moduleIndexSet.contains(TREE_SELECT_ALL_KEY);
                traceJson.put("targetModules", isAllFlag ? "All" : moduleIndexSet);
                List<Path> fileToOpen = new ArrayList<>();
                // Names that match no module are ignored. An empty list, without "-1", touches no
                // module but still reports success and starts a sync.
                projectModel.getModuleModelList().stream()
                        .filter(moduleModel -> isAllFlag || moduleIndexSet.contains(moduleModel.getModuleName()))
                        .forEach(moduleModel -> {
                            // Built by string concatenation, so the module path is used exactly as
                            // the model returns it.
                            Path path = Path.of(moduleModel.getModulePath() + PATH_SYSCAP_JSON);
                            fileToOpen.add(path);
                            // Null means the file does not exist, so a
                            // new syscap.json is created. Otherwise the existing content is
                            // appended to.
                            String content = readString(path);
                            // readString returns null only when there is neither a cached editor
                            // document nor a file on disk.
                            if (content == null) {
                                createSyscap(moduleModel, syscapObject, path);
                            } else {
                                modifySysCap(moduleModel, syscapObject, path, content);
                            }
                        });
                // Success is sent before any write happens, because the writes are queued with
                // invokeLater. An IllegalArgumentException thrown while processing one module
                // skips the modules after it. Writes already queued for earlier modules still run.
                callback.success(ProjectMgmtBundle.message("pcid.import.success"));
                openAndReformatFile(fileToOpen);
                OhosSyncInvoker.getInstance().doSync(project, SyncRequest.IMPORT_PCID);
            } catch (IllegalArgumentException error) {
                LOGGER.warn("Import system capabilities failed: " + error.getMessage());
                callback.failure(0, error.getMessage());
            }
        }

        /**
         * Runs once the project is initialized. Editors open only after indexing ends, through
         * smartInvokeLater, while reformatFile is called directly inside the same runnable.
         */
        private void openAndReformatFile(List<Path> pathToOpen) {
            if (CollectionUtils.isEmpty(pathToOpen)) {
                return;
            }
            StartupManager.getInstance(project).runWhenProjectIsInitialized(() -> {
                List<File> fileToOpen = pathToOpen.stream()
                        .map(Path::toFile)
                        .collect(Collectors.toList());
                DumbService.getInstance(project)
                        .smartInvokeLater(() -> CommonProjectUtil.openEditors(project, fileToOpen));
                FileUtils.reformatFile(fileToOpen, project);
            });
        }
        /**
         * Parses with OrderedField so existing key order survives the rewrite. Empty content
         * parses to null and is replaced with a fresh ordered object.
         */
        private void modifySysCap(ModuleModel moduleModel, JSONObject syscapObject, Path path, String content) {
            try {
                JSONObject jsonObject = JSONObject.parseObject(content, Feature.OrderedField);
                if (jsonObject == null) {
                    jsonObject = new JSONObject(true);
                }
                JSONObject devicesObject = jsonObject.getJSONObject(KEY_DEVICES);
                if (devicesObject == null) {
                    devicesObject = new JSONObject(true);
                    jsonObject.put(KEY_DEVICES, devicesObject);
                }

                // An existing "general" entry is kept as is, and the module's device types are
                // used only when the key is absent.
                if (!devicesObject.containsKey(KEY_GENERAL)) {
                    devicesObject.put(KEY_GENERAL, moduleModel.getDeviceTypeList());
                }

                JSONArray syscapArrayOld = devicesObject.getJSONArray(KEY_CUSTOM);
                if (syscapArrayOld == null) {
                    syscapArrayOld = new JSONArray();
                    devicesObject.put(KEY_CUSTOM, syscapArrayOld);
                }
                // Each capability becomes its own single-key object appended to "custom", and
                // existing entries are not checked. For example, {"phone":{...},"watch":{...}}
                // appends {"phone":{...}} and {"watch":{...}}, and importing "phone" again adds a
                // second {"phone":...}.
                for (Map.Entry<String, Object> entry : syscapObject.entrySet()) {
                    JSONObject singleSysObject = new JSONObject();
                    singleSysObject.put(entry.getKey(), entry.getValue());
                    syscapArrayOld.add(singleSysObject);
                }
                // PrettyFormat indents with tabs, which are replaced by two spaces.
                String newContent = JSON.toJSONString(jsonObject, SerializerFeature.PrettyFormat).replace("\t", "  ");
                ApplicationManager.getApplication().invokeLater(() -> {
                    FileUtils.writeTextToFile(path.toFile(), newContent);
                });
            } catch (JSONException | ClassCastException e) {
                throw new IllegalArgumentException(ProjectMgmtBundle.message("pcid.content.append.fail", path));
            }
        }

        private void createSyscap(ModuleModel moduleModel, JSONObject syscapObject, Path path) {
            // Ordered objects keep the output order devices, general, custom.
            JSONObject jsonObject = new JSONObject(true);
            JSONObject devicesObject = new JSONObject(true);
            jsonObject.put(KEY_DEVICES, devicesObject);
            devicesObject.put(KEY_GENERAL, moduleModel.getDeviceTypeList());
            JSONArray syscapArray = new JSONArray();
            for (Map.Entry<String, Object> entry : syscapObject.entrySet()) {
                JSONObject singleSysObject = new JSONObject();
                singleSysObject.put(entry.getKey(), entry.getValue());
                syscapArray.add(singleSysObject);
            }
            devicesObject.put(KEY_CUSTOM, syscapArray);
            String content = JSON.toJSONString(jsonObject, SerializerFeature.PrettyFormat).replace("\t", "  ");
            // The write is queued on the UI thread, like the write in modifySysCap.
            ApplicationManager.getApplication().invokeLater(() -> FileUtils.writeTextToFile(path.toFile(), content));
        }

        /**
         * Prefers the cached editor document, so unsaved edits in an open syscap.json are included
         * in what gets appended. Otherwise it falls back to the file on disk.
         */
        private String readString(Path path) {
            String content = null;
            VirtualFile virtualFile = VirtualFileManager.getInstance().findFileByNioPath(path);
            Document document = virtualFile != null && virtualFile.exists()
                    ? FileDocumentManager.getInstance().getCachedDocument(virtualFile) : null;
            if (document != null) {
                content = document.getText();
            } else if (Files.exists(path)) {
                try {
                    content = Files.readString(path, StandardCharsets.UTF_8);
                } catch (IOException e) {
                    // A read error becomes an IllegalArgumentException so the save handler's catch
                    // can report it to the page.
                    throw new IllegalArgumentException(
                            ProjectMgmtBundle.message("pcid.file.read.fail", path.toAbsolutePath()));
                }
            }
            return content;
        }
    }
}
