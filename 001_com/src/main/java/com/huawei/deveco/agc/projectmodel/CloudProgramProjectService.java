/*
 * Manages the cloud program folder inside an IDE project and the AGC calls it needs. ProjectUtil
 * finds the program folder, and the build, debug and function paths are built from that folder's
 * root. The class runs npm installs and parses each function's config into FunctionConfig objects
 * for debugging. Callers set a function combo box, the debug process handlers and a lazily cached
 * credential string, all kept as plain mutable fields. updateCloudDBSchema chains a schema-version
 * query, an object-type export and a rewrite of schema.json in the entry module's rawfile folder.
 * getAgcServerCredentialPara finds or creates a server credential client and then fetches its
 * config text. Remote failures surface as IllegalStateException; config problems raise
 * JavaScriptException after a user notification.
 */
package com.huawei.deveco.agc.projectmodel;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.huawei.deveco.build.ohos.util.CommonUtils;
import com.huawei.deveco.common.bean.LoginAccount;
import com.huawei.deveco.hos.login.service.HiAiLoginService;
import com.huawei.deveco.projectmgmt.agc.action.SessionExpiredNotification;
import com.huawei.deveco.projectmgmt.agc.exception.JavaScriptException;
import com.huawei.deveco.projectmgmt.agc.model.AgcCloudProject;
import com.huawei.deveco.projectmgmt.agc.model.ConnectRet;
import com.huawei.deveco.projectmgmt.agc.model.NewProjectManager;
import com.huawei.deveco.projectmgmt.agc.model.aps.AddClientRsp;
import com.huawei.deveco.projectmgmt.agc.model.aps.ClientInfo;
import com.huawei.deveco.projectmgmt.agc.model.aps.ClientListRsp;
import com.huawei.deveco.projectmgmt.agc.model.cpms.GetConfigFileRsp;
import com.huawei.deveco.projectmgmt.agc.util.Constant;
import com.huawei.deveco.projectmgmt.agc.util.EventLog;
import com.huawei.deveco.projectmgmt.agc.util.HttpUtil;
import com.huawei.deveco.projectmgmt.agc.util.JsonUtil;
import com.huawei.deveco.projectmgmt.agc.util.NotifyUtil;
import com.huawei.deveco.projectmgmt.agc.util.ProjectUtil;
import com.huawei.deveco.projectmgmt.agc.window.FunctionTriggerWindowFactory;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.notification.Notifications;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import javax.swing.JComboBox;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CloudProgramProjectService {
    private static final Logger LOG = Logger.getInstance(CloudProgramProjectService.class);

    /**
     * Used with DIMENSION_TO_PROJECT to recognise an existing server credential client in
     * isServerCredentialInfo; the type value is also stamped on newly created clients.
     */
    private static final int TYPE_CONNECT_API_TO_DEVELOPER = 1;
    private static final int DIMENSION_TO_PROJECT = 2;

    public static final String DEBUG_WRAPPER_FILE = "wrapper.js";

    private final Project project;

    /**
     * Stays null until setFunctionNameComboBox is called; addFunctionNameComboBox silently does
     * nothing while it is null.
     */
    private JComboBox<String> functionNameComboBox;

    /**
     * A non-null value is what isCloudFunctionsRunning reports as running; only
     * setDebugProcessHandler(null) clears it.
     */
    private OSProcessHandler processHandler;

    private ToolWindow toolWindow;

    private ProcessHandler debugAttachProcessHandler;

    /**
     * Filled on the first successful getAgcServerCredentialPara call and never refreshed
     * afterwards by this class.
     */
    private String agcServerCredentialPara;

    public CloudProgramProjectService(Project project) {
        this.project = project;
    }

    /**
     * get the cloud program cloudfunctions directory virtual file
     *
     * @return cloudfunctions directory Virtual File
     */
    private VirtualFile getCloudFunctions() {
        // Returns null both when the project has no cloud program and when the program has no
        // functions directory.
        VirtualFile cloudProgram = ProjectUtil.getCloudProgram(project);
        if (cloudProgram == null) {
            return null;
        }
        return cloudProgram.findChild(Constant.CLOUD_FUNCTIONS_DIR);
    }

    /**
     * get the cloud program cloudfunctions directory path
     *
     * @return the path of cloudfunctions directory
     */
    public String getCloudFunctionsPath() {
        VirtualFile cloudFunctions = getCloudFunctions();
        if (cloudFunctions == null) {
            return null;
        }
        return cloudFunctions.getPath();
    }

    /**
     * execute npm install on the cloud program and cloudfunctions on synchronous mode
     */
    public void execNpmInstall() {
        VirtualFile cloudProgram = ProjectUtil.getCloudProgram(project);
        if (cloudProgram == null) {
            return;
        }
        // Synchronous recursive refresh so that package.json files created on disk are visible to
        // the findChild calls below.
        cloudProgram.refresh(false, true);
        if (cloudProgram.findChild("package.json") != null) {
            // The root install runs to completion on the calling thread before any per-function
            // install starts.
            NpmInstallExecutor.installSync(project, cloudProgram.getCanonicalPath(),
                    Constant.CLOUD_PROJECT_DIR_NAME, new ArrayList<>());
        }
        VirtualFile cloudFunctions = cloudProgram.findChild(Constant.CLOUD_FUNCTIONS_DIR);
        if (cloudFunctions == null) {
            return;
        }
        List<CompletableFuture<Void>> futures = new ArrayList<>();
        // Only directories holding their own package.json are installed; each install runs on the
        // common pool in parallel with the others.
        for (VirtualFile function : cloudFunctions.getChildren()) {
            if (!function.isDirectory() || function.findChild("package.json") == null) {
                continue;
            }
            futures.add(CompletableFuture.runAsync(() -> NpmInstallExecutor
                    .installSync(project, function.getCanonicalPath(), function.getName(), new ArrayList<>())));
        }
        // Blocks until every function install finishes; if any task throws, join rethrows it
        // wrapped in a CompletionException.
        CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new)).join();
    }

    public void installTS() {
        VirtualFile cloudProgram = ProjectUtil.getCloudProgram(project);
        if (cloudProgram == null) {
            return;
        }
        // Both installs are skipped unless the program root has a package.json; @types/node goes
        // into the root, then TypeScript is installed globally.
        if (cloudProgram.findChild("package.json") != null) {
            installTypesNode();
            installTypeScript();
        }
    }

    public File getBuildDir() {
        String cloudProgramRootPath = getProgramRootPath();
        if (cloudProgramRootPath == null) {
            return null;
        }
        // Only builds the path <root>/build; the directory is not created here.
        return new File(Path.of(cloudProgramRootPath, "build").toString());
    }

    @Nullable
    public String getProgramRootPath() {
        VirtualFile cloudProgram = ProjectUtil.getCloudProgram(project);
        if (cloudProgram == null) {
            return null;
        }
        return cloudProgram.getCanonicalPath();
    }

    /**
     * Collects node_modules folders under the program root, skipping the top-level build folder.
     * For example, <root>/node_modules and <root>/cloudfunctions/f1/node_modules are both
     * returned, but nothing below <root>/build is scanned.
     */
    public List<File> getExcludeFolders() {
        List<File> files = new ArrayList<>();
        String programRootPath = getProgramRootPath();
        if (programRootPath == null) {
            return files;
        }
        File cloudProgram = new File(programRootPath);
        if (!cloudProgram.exists()) {
            return files;
        }
        File[] children = cloudProgram.listFiles();
        if (children == null) {
            return files;
        }

        for (File child : children) {
            if (!child.isDirectory()) {
                continue;
            }
            if (child.getName().equals("node_modules")) {
                files.add(child);
            } else if (!child.getName().equals("build")) {
                findNodeModules(files, child);
            }

        }
        return files;
    }

    /**
     * Recursion stops at a node_modules folder without entering it, so nested node_modules inside
     * one are not listed separately; build folders below the top level are searched.
     */
    private void findNodeModules(List<File> files, File parent) {
        File[] children = parent.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (!child.isDirectory()) {
                continue;
            }
            if (child.getName().equals("node_modules")) {
                files.add(child);
            } else {
                findNodeModules(files, child);
            }
        }
    }

    /**
     * true means current project is cloud project, other false
     *
     * @return boolean
     */
    public boolean isCloudProject() {
        VirtualFile cloudProgram = ProjectUtil.getCloudProgram(project);
        return cloudProgram != null;
    }

    /**
     * install types-node library
     */
    public void installTypesNode() {
        String programRootPath = getProgramRootPath();
        if (programRootPath == null) {
            return;
        }
        // Passes @types/node as the install argument, so npm installs that package locally into
        // the program root.
        NpmInstallExecutor.installSync(project, programRootPath, "@types/node",
            Lists.newArrayList("@types/node"));
    }


    private void installTypeScript() {
        String rootPath = getProgramRootPath();
        if (rootPath != null) {
            // The -g and --force arguments install TypeScript globally rather than into the
            // project.
            NpmInstallExecutor.installSync(project, rootPath,
                "typescript",
                Lists.newArrayList("-g", "typescript", "--force"));
        }
    }

    /**
     * get the function source file path
     *
     * @param functionName function name
     * @return function source file path
     */
    public String getFunctionSourcePath(String functionName) {
        String cloudProgramRootPath = getProgramRootPath();
        if (cloudProgramRootPath == null) {
            return null;
        }
        // For root /p/cp and function f1 this yields /p/cp/<CLOUD_FUNCTIONS_DIR>/f1.
        return Paths.get(cloudProgramRootPath, Constant.CLOUD_FUNCTIONS_DIR, functionName).toString();
    }

    /**
     * get function file dest path to transplant
     *
     * @param functionName function name
     * @return function file dest path
     */
    public String getFunctionDestPath(String functionName) {
        String debugWorkspace = getDebugWorkspace();
        if (debugWorkspace == null) {
            return null;
        }
        // Mirrors the source layout under the debug workspace, for example
        // <root>/build/debug/<CLOUD_FUNCTIONS_DIR>/f1.
        return Paths.get(debugWorkspace, Constant.CLOUD_FUNCTIONS_DIR, functionName).toString();
    }

    public String getDebugWorkspace() {
        String cloudProgramRootPath = getProgramRootPath();
        if (cloudProgramRootPath == null) {
            return null;
        }
        return Path.of(cloudProgramRootPath, "build", "debug").toString();
    }

    public String getCloudProgramRootPath() {
        return getProgramRootPath();
    }

    @NotNull
    public String getNodeCmd() {
        String nodeDir = CommonUtils.getNodeInterpreter(project.getBasePath());
        // Appends node.exe on Windows and node elsewhere to the configured interpreter directory.
        String nodeExe = Paths.get(nodeDir, SystemInfo.isWindows ? "node.exe" : "node").toString();
        // A missing executable is only logged and reported to the event log; the path is still
        // returned, so a later launch is what fails.
        if (!FileUtil.exists(nodeExe)) {
            String message = String.format(Locale.ENGLISH,
                    "Can not find Node.js at %s, please check. ", nodeDir);
            LOG.warn(message);
            EventLog.error(message);
        }
        LOG.info(String.format(Locale.ENGLISH, "Running Node using %s", nodeExe));
        return nodeExe;
    }

    /**
     * Builds the debug description of one function. It returns null when the source folder cannot
     * be found through the local file system; a missing or unreadable config, a missing handler or
     * a malformed handler throws.
     */
    public FunctionConfig parsingFunctionInfo(String functionName) {
        FunctionConfig functionConfig = new FunctionConfig();
        functionConfig.setSourcePath(getFunctionSourcePath(functionName));
        functionConfig.setDestPath(getFunctionDestPath(functionName));

        VirtualFile function = LocalFileSystem.getInstance().findFileByIoFile(new File(
                functionConfig.sourcePath));
        if (function == null) {
            return null;
        }

        // The config file must sit directly in the function folder; its absence triggers a user
        // notification followed by an exception.
        VirtualFile config = function.findChild(Constant.FUNCTION_CONFIG_FILE_NAME);
        if (config == null) {
            NotifyUtil.error("Please check function-config file.");
            throw new JavaScriptException("function-config file is missing!");
        }
        byte[] bytes;
        try {
            bytes = config.contentsToByteArray();
        } catch (IOException e) {
            throw new JavaScriptException("function-config error!", e);
        }

        JSONObject jsonObject = JSONObject.parseObject(new String(bytes, StandardCharsets.UTF_8));
        String handler = jsonObject.getString("handler");
        if (StringUtils.isEmpty(handler)) {
            NotifyUtil.error("Please check function config file, handler is missing.");
            throw new JavaScriptException("function handler id not found!");
        }

        // The handler must be exactly file.method. For example, "index.main" splits into
        // ["index","main"], while "a.b.c" gives three parts and is rejected.
        String[] functionHandler = handler.split("\\.");
        if (functionHandler.length != 2) {
            NotifyUtil.error("Please define the function handler correctly.");
            throw new JavaScriptException("function handler error");
        }

        functionConfig.setName(functionName);
        // The entry points into the debug copy, not the source. With destPath D and handler
        // index.main, entry is D/index.js and handler is main.
        functionConfig.setEntry(Paths.get(functionConfig.destPath, functionHandler[0] + ".js").toString());
        functionConfig.setHandler(functionHandler[1]);
        return functionConfig;
    }

    public List<FunctionConfig> parsingFunctionsConfig() {
        VirtualFile cloudFunctions = getCloudFunctions();
        List<FunctionConfig> configs = new ArrayList<>();
        if (cloudFunctions == null) {
            return configs;
        }
        // Every child of the functions directory is parsed in getChildren order; one failing
        // config throws and aborts the whole list.
        for (VirtualFile function : cloudFunctions.getChildren()) {
            configs.add(parsingFunctionInfo(function.getName()));
        }
        return configs;
    }

    public void cleanDebugWorkspace() {
        com.huawei.deveco.projectmgmt.agc.util.FileUtil.cleanDebugDirectory(null, getDebugWorkspace(), true);
    }

    public void setFunctionNameComboBox(JComboBox<String> functionNameComboBox) {
        this.functionNameComboBox = functionNameComboBox;
    }

    public void addFunctionNameComboBox(String functionName) {
        if (functionNameComboBox != null) {
            functionNameComboBox.addItem(functionName);
        }
    }

    public void setDebugProcessHandler(OSProcessHandler processHandler) {
        this.processHandler = processHandler;
    }

    public boolean isCloudFunctionsRunning() {
        return Objects.nonNull(this.processHandler);
    }

    public Optional<OSProcessHandler> getProcessHandler() {
        return Optional.ofNullable(this.processHandler);
    }

    /**
     * Makes the function trigger tool window available but hidden, auto-hiding and without a
     * stripe button. If the window is missing or already available the method returns early, so
     * repeated calls do not re-hide it.
     */
    public void setFunctionRequestWindowAvailable() {
        if (isCloudProject()) {
            LOG.warn("open cloud function requester tool windows!");
            toolWindow = ToolWindowManager.getInstance(project)
                .getToolWindow(FunctionTriggerWindowFactory.getToolWindowName());
            if (toolWindow == null || toolWindow.isAvailable()) {
                return;
            }
            // invokeAndWait blocks the caller until the UI changes have run on the event dispatch
            // thread.
            ApplicationManager.getApplication().invokeAndWait(() -> {
                toolWindow.setAvailable(true);
                toolWindow.setAutoHide(true);
                toolWindow.setShowStripeButton(false);
                toolWindow.hide();
            });
        }
    }

    public boolean isLogin() {
        // Returning false also posts a session-expired notification as a side effect.
        if (!HiAiLoginService.getLoginFlag()) {
            Notifications.Bus.notify(SessionExpiredNotification.newInstance(project), project);
            return false;
        }
        return true;
    }

    /**
     * Model for cloud function debugging
     */
    public static class FunctionConfig {
        private String sourcePath;
        private String destPath;
        private String name;
        private String entry;
        private String handler;
        private String entryForTemplate;

        public void setEntryForTemplate(String entryForTemplate) {
            this.entryForTemplate = entryForTemplate;
        }

        /**
         * Lazily doubles backslashes so the entry path can be embedded in a JavaScript string
         * literal; for example C:\a\index.js becomes C:\\a\\index.js. The value is computed once,
         * so a later setEntry does not change it, and entry must be non-null on the first call.
         */
        public String getEntryForTemplate() {
            if (entryForTemplate == null) {
                entryForTemplate = entry.replace("\\", "\\\\");
            }
            return entryForTemplate;
        }

        public String getSourcePath() {
            return sourcePath;
        }

        public void setSourcePath(String sourcePath) {
            this.sourcePath = sourcePath;
        }

        public String getDestPath() {
            return destPath;
        }

        public void setDestPath(String destPath) {
            this.destPath = destPath;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEntry() {
            return entry;
        }

        public void setEntry(String entry) {
            this.entry = entry;
        }

        public String getHandler() {
            return handler;
        }

        public void setHandler(String handler) {
            this.handler = handler;
        }
    }

    /**
     * The order of calls is required: the version selects which object types to export, and the
     * export result becomes the file content.
     */
    public void updateCloudDBSchema() {
        LOG.info("upload cloud db schema file.");
        String version = queryCloudDBSchemaVersion();
        String latestVersionObjectType = queryCloudDBObjectTypes(version);
        updateCloudDBSchemaFile(latestVersionObjectType);
    }

    private void updateCloudDBSchemaFile(String latestVersionObjectType) {
        String basePath = project.getBasePath();
        // An empty or null base path aborts before any file work; the two remote queries have
        // already run by then.
        if (basePath == null || basePath.length() == 0) {
            throw new IllegalStateException("get project base path failed!");
        }

        String rawFile = Path.of(basePath, "entry", "src", "main", "resources", "rawfile").toString();
        File rawFileDir = new File(rawFile);
        // A project without entry/src/main/resources/rawfile gets no schema file, and the method
        // returns without error.
        if (!rawFileDir.exists() || !rawFileDir.isDirectory()) {
            return;
        }

        String schemaPath = Path.of(rawFile, "schema.json").toString();
        File schema = new File(schemaPath);
        // The old file is deleted first because createFile fails when the target already exists.
        if (schema.exists()) {
            FileUtil.delete(schema);
        }

        createFile(schemaPath);
        writeFile(schemaPath, latestVersionObjectType);
    }

    private void writeFile(String schemaPath, String latestVersionObjectType) {
        try (FileWriter fileWriter = new FileWriter(schemaPath)) {
            // The response is pretty-printed before writing; FileWriter uses the platform default
            // charset.
            fileWriter.append(JsonUtil.prettyFormat(latestVersionObjectType));
        } catch (Exception e) {
            LOG.warn("upload cloud db schema file failed!", e);
            throw new IllegalStateException(e);
        }
    }

    /**
     * Throws IllegalStateException both when createNewFile reports the file already exists and
     * when it fails with an IOException.
     */
    public void createFile(String name) {
        File file = new File(name);
        try {
            if (!file.createNewFile()) {
                throw new IllegalStateException("Create file failed! " + name);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private String queryCloudDBSchemaVersion() {
        String querySchemaVersionUrl = ProjectUtil.getAgcRequestUrl("clouddb.query.schema.version");
        LOG.info("query cloud db schema version " + querySchemaVersionUrl);

        String uid = LoginAccount.getInstance().getUserId();
        AgcCloudProject cloudProjectInfo = NewProjectManager.getCloudProjectInfo(project);
        // Headers carry the team id and current user id, plus productId taken from the selected
        // app's project id.
        Map<String, String> header = HttpUtil.buildHeaderMap(cloudProjectInfo.getTeamId(), uid);
        header.put("productId", cloudProjectInfo.getAppSelected().getProjectId());

        String responseContent = HttpUtil.doGet(querySchemaVersionUrl, header, new HashMap<>());
        if (responseContent == null || responseContent.length() == 0) {
            LOG.warn("query cloud db schema version response is empty");
            throw new IllegalStateException("update cloud DB schema.json failed!");
        }

        LOG.info("query cloud db schema version response: " + responseContent);
        try {
            JSONObject object = JSONObject.parseObject(responseContent);
            // The last element of data is treated as the latest version; for example data
            // ["1","2","3"] yields "3". An empty array makes the index -1 lookup throw, which is
            // caught and rethrown as IllegalStateException.
            JSONArray array = (JSONArray) object.get("data");
            return (String) array.get(array.size() - 1);
        } catch (Exception e) {
            LOG.warn("parse query cloud db schema version response failed", e);
            throw new IllegalStateException("update cloud DB schema.json failed!");
        }
    }

    private String queryCloudDBObjectTypes(String version) {
        String exportObjectTypeUrl = ProjectUtil.getAgcRequestUrl("clouddb.export.object.type");
        LOG.info("query cloud db object type " + exportObjectTypeUrl);

        AgcCloudProject cloudProjectInfo = NewProjectManager.getCloudProjectInfo(project);
        String teamId = cloudProjectInfo.getTeamId();
        String uid = LoginAccount.getInstance().getUserId();
        Map<String, String> header = HttpUtil.buildHeaderMap(teamId, uid);
        header.put("productId", cloudProjectInfo.getAppSelected().getProjectId());

        Map<String, String> params = new HashMap<>();
        // The export is requested in JSON form for the chosen schema version, and the raw response
        // text is returned unparsed.
        params.put("schemaVersion", version);
        params.put("type", "json");

        String responseContent = HttpUtil.doGet(exportObjectTypeUrl, header, params);
        if (responseContent == null || responseContent.length() == 0) {
            LOG.warn("query cloud db object type response is empty");
            throw new IllegalStateException("query cloud db object type response is empty");
        }
        return responseContent;
    }

    /**
     * set process handler
     *
     * @param processHandler process handler
     */
    public void setDebugAttachProcessHandler(ProcessHandler processHandler) {
        this.debugAttachProcessHandler = processHandler;
    }

    /**
     * get process handler for debug
     *
     * @return process handler
     */
    public Optional<ProcessHandler> getDebugAttachProcessHandler() {
        return Optional.ofNullable(this.debugAttachProcessHandler);
    }

    /**
     * get AGC server credential para
     *
     * @param agcCloudProject agcCloudProject
     * @return AgcServerCredentialPara
     */
    public String getAgcServerCredentialPara(AgcCloudProject agcCloudProject) {
        // On a cache hit the agcCloudProject argument is ignored, so later calls get the first
        // value. A failure leaves the cache null, so the next call retries all requests.
        LOG.info("start get AgcServerCredentialPara");
        if (agcServerCredentialPara != null) {
            return agcServerCredentialPara;
        }
        // First finds or creates the credential client id, then fetches that client's config file
        // by clientId.
        String credentialId = getCredentialId(agcCloudProject);
        Map<String, String> header = HttpUtil.buildHeaderMap(agcCloudProject.getTeamId(), null);
        String getSvrCdtUrl = ProjectUtil.getAgcRequestUrl("agc.get.server.credential.url");
        Map<String, String> params = new HashMap<>();
        params.put("clientId", credentialId);
        String rst = HttpUtil.doGet(getSvrCdtUrl, header, params);
        checkRspContent(rst);
        GetConfigFileRsp configFileRsp = JsonUtil.stringToJavaObject(rst, GetConfigFileRsp.class);
        checkStatus(configFileRsp.getRet());
        agcServerCredentialPara = responseFormatToJavaJsonString(configFileRsp.getContent());
        return agcServerCredentialPara;
    }

    /**
     * Strips newlines and tabs and escapes double quotes. For example, {\n\t"a":1} becomes
     * {\"a\":1}, ready to embed in a quoted string.
     */
    private String responseFormatToJavaJsonString(String content) {
        return content.replace("\n", "")
            .replace("\t", "")
            .replace("\"", "\\\"");
    }

    /**
     * Lists the clients for the selected project and takes the first one that matches the server
     * credential test; if none matches, a new client is created.
     */
    private String getCredentialId(AgcCloudProject agcCloudProject) {
        String getSvrCdtIdUrl = ProjectUtil.getAgcRequestUrl("agc.get.server.credential.id.url");
        Map<String, String> header = HttpUtil.buildHeaderMap(agcCloudProject.getTeamId(), null);
        Map<String, String> params = new HashMap<>();
        params.put("productId", agcCloudProject.getAppSelected().getProjectId());
        String rst = HttpUtil.doGet(getSvrCdtIdUrl, header, params);
        checkRspContent(rst);
        ClientListRsp clientListRsp = JsonUtil.stringToJavaObject(rst, ClientListRsp.class);
        checkStatus(clientListRsp.getRet());
        String credentialId = null;
        for (ClientInfo clientInfo : clientListRsp.getClients()) {
            if (isServerCredentialInfo(clientInfo, agcCloudProject.getAppSelected().getProjectId())) {
                credentialId = clientInfo.getClientId();
                break;
            }
        }
        // StringUtil.isEmpty treats both null and empty as absent, so an empty client id also
        // triggers creation.
        return StringUtil.isEmpty(credentialId) ? createCredential(agcCloudProject) : credentialId;
    }

    /**
     * A client matches only if its type is 1, its dimension is 2 and its product list contains the
     * given project id.
     */
    private boolean isServerCredentialInfo(ClientInfo clientInfo, String productId) {
        return clientInfo.getType() == TYPE_CONNECT_API_TO_DEVELOPER
            && clientInfo.getDimension() == DIMENSION_TO_PROJECT
            && clientInfo.getProducts().contains(productId);
    }

    private String createCredential(AgcCloudProject agcCloudProject) {
        String createSvrCdtUrl = ProjectUtil.getAgcRequestUrl("agc.create.server.credential.url");
        Map<String, String> header = HttpUtil.buildHeaderMap(agcCloudProject.getTeamId(), null);
        // Posts the JSON client description; on a zero return code the new client's id is
        // returned.
        String responseContent = HttpUtil.doPostEntity(createSvrCdtUrl, header, buildByteArrayEntity(agcCloudProject));
        checkRspContent(responseContent);
        AddClientRsp addClientRsp = JsonUtil.stringToJavaObject(responseContent, AddClientRsp.class);
        checkStatus(addClientRsp.getRet());
        return addClientRsp.getClientId();
    }

    @NotNull
    private ByteArrayEntity buildByteArrayEntity(AgcCloudProject agcCloudProject) {
        ClientInfo clientInfo = getClientInfo(agcCloudProject);
        // Serialises the ClientInfo bean to a JSON object, which is sent as a UTF-8
        // application/json body.
        JSONObject params = (JSONObject) JSONObject.toJSON(clientInfo);
        ByteArrayEntity entity = new ByteArrayEntity(params.toJSONString().getBytes(StandardCharsets.UTF_8));
        entity.setContentType("application/json");
        return entity;
    }

    @NotNull
    private ClientInfo getClientInfo(AgcCloudProject agcCloudProject) {
        ClientInfo clientInfo = new ClientInfo();
        String clientName = "(API Client for Server SDK of "
            + agcCloudProject.getAppSelected().getProjectName()
            + ")";
        // The name is a 32-character dashless random UUID followed by "(API Client for Server SDK
        // of <projectName>)", so each created client gets a distinct name.
        clientInfo.setName(UUID.randomUUID().toString().replace("-", "") + clientName);
        clientInfo.setType(TYPE_CONNECT_API_TO_DEVELOPER);
        // Roles and products are added to the lists returned by the getters, so ClientInfo must
        // supply non-null lists.
        clientInfo.getRoles().add("com.huawei.connect.role.manager");
        clientInfo.getProducts().add(agcCloudProject.getAppSelected().getProjectId());
        return clientInfo;
    }

    private void checkRspContent(String content) {
        // Null and empty responses are both rejected before JSON parsing.
        if (StringUtil.isEmpty(content)) {
            throw new IllegalStateException("ResponseContent is Empty.");
        }
    }

    private void checkStatus(ConnectRet ret) {
        // A return code of 0 means success; any other code throws with the server's message as the
        // exception text.
        if (ret.getCode() != 0) {
            throw new IllegalStateException(ret.getMsg());
        }
    }
}
