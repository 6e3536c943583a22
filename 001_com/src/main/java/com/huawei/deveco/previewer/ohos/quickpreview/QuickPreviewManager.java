/*
 * Tracks quick preview state for one project and routes messages between the previewer server, the
 * build tool server and a QuickPreviewHandler. initialize subscribes to server commands, checks
 * the API level and provider type, picks a version controller for the file and replaces the
 * handler. When rollup is not available for the file's module, it also connects to the build tool
 * server on a pooled thread. Server messages toggle the multi-device and component mode flags and
 * replace the component constructor list, while build tool messages carrying an id and script go
 * to the handler. quickPreviewDisabled combines the flags with API level and hot reload mode, and
 * resolveComponentAttrChange checks it before sending.
 */
package com.huawei.deveco.previewer.ohos.quickpreview;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.build.ohos.service.HvigorService;
import com.huawei.deveco.previewer.ohos.core.PreviewProvider;
import com.huawei.deveco.previewer.ohos.data.ComponentTreeDataController;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.ets.CommonETSPreviewProvider;
import com.huawei.deveco.previewer.ohos.inspector.entity.ComponentConstructor;
import com.huawei.deveco.previewer.ohos.live.LivePreviewManager;
import com.huawei.deveco.previewer.ohos.server.BuildToolManager;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Obtained per project as a project service through getInstance; dispose runs disconnect.
 */
public class QuickPreviewManager implements Disposable {
    private static final Logger LOG = Logger.getInstance(QuickPreviewManager.class);
    private static final String ARG_DATA = "data";
    private static final String ACE_ARG_ID = "id";
    private static final String ACE_ARG_SCRIPT = "script";
    private static final String ACTION = "action";
    private static final String ACTION_COMPONENT_MODE = "componentMode";
    private static final String ACTION_MULTI_DEVICES = "multiDevices";
    private static final String ACTION_COMPONENT_CONSTRUCTORS = "componentConstructors";
    private static final String ACTION_REFRESH_RESULT = "refreshResult";
    private static final String ARG_IDENTIFIER = "identifier";
    private static final String ARG_CONSTRUCTORS = "constructors";
    private static final String STATUS = "status";
    private static final String SECTION = "section";
    private static final String SECTION_UI = "UI";
    private static final String SECTION_QUICK_PREVIEW = "quickPreview";
    /**
     * Projects whose API version is below 8 are turned away by initialize and always report
     * quickPreviewDisabled as true.
     */
    private static final int LOWEST_SUPPORTED_VERSION = 8;

    /**
     * Filled from the server's componentConstructors message and cleared on disconnect and at the
     * start of each refill. getComponentConstructors returns this same list, so callers see later
     * changes.
     */
    private final ArrayList<ComponentConstructor> componentConstructors;
    private boolean isInitialized;
    private boolean isComponentModeOn;
    private boolean isMultiDevicesOn;
    /**
     * Set only by initialize when a version controller was found; disconnect leaves it unchanged.
     */
    private boolean isVariableSupported;

    private QuickPreviewHandler quickPreviewHandler;

    private Project project;
    /**
     * Chosen per preview file in setVersionController; the one from an earlier call stays when no
     * new controller matches.
     */
    private QuickPreviewVersionController versionController;

    QuickPreviewManager(@NotNull Project project) {
        this.componentConstructors = new ArrayList<>();
        this.isInitialized = false;
        this.isComponentModeOn = false;
        this.isMultiDevicesOn = false;
        this.isVariableSupported = false;
        this.project = project;
    }

    /**
     * get single instance of quick preview manager
     *
     * @param project ohos project
     * @return quick preview manager
     */
    public static QuickPreviewManager getInstance(@NotNull Project project) {
        // Returns null for a disposed project, so callers must check the result before use.
        if (project.isDisposed()) {
            return null;
        }
        return project.getService(QuickPreviewManager.class);
    }

    @Override
    public void dispose() {
        disconnect();
    }

    /**
     * disconnect from preview server, reset service status include quick preview status
     */
    public void disconnect() {
        // Resets the mode flags and constructors but keeps isVariableSupported, the version
        // controller and the handler reference; the handler is only told to disconnect.
        isInitialized = false;
        isComponentModeOn = false;
        isMultiDevicesOn = false;
        componentConstructors.clear();
        if (quickPreviewHandler != null) {
            quickPreviewHandler.disconnect();
        }
        LOG.info("Disconnect to quick preview manager.");
    }

    public boolean isInitialized() {
        return this.isInitialized;
    }

    /**
     * initialize quick preview manager, quick preview function in this project should be loaded and connected
     *
     * @param project         preview project
     * @param provider        preview provider
     * @param previewFile     preview file
     */
    public void initialize(Project project, PreviewProvider provider, VirtualFile previewFile) {
        // The listener is subscribed before the support check, so serverMessage still updates the
        // mode flags for projects where quick preview is not supported.
        ServerManager.getInstance(project).ifPresent(serverManager ->
            serverManager.subScribeCommandListener(this::serverMessage));
        ProjectDataController projectDataController = ProjectDataController.getInstance(project);
        // Rejecting here returns before isInitialized is touched, so it keeps whatever value it
        // had before.
        if (projectDataController.getApiVersion() < LOWEST_SUPPORTED_VERSION
            || !(provider instanceof CommonETSPreviewProvider)) {
            LOG.info("Quick preview function not supported.");
            return;
        }

        setVersionController(previewFile);
        // disconnect sets isInitialized to false, so it must run before the flag is set to true
        // again; it also clears the flags and constructors left from the previous file.
        if (this.isInitialized) {
            disconnect();
        }
        this.isInitialized = true;
        if (versionController != null) {
            isVariableSupported = versionController.isSdkLaterThanVariableSupportedVersion(project);
            LOG.warn("variable supported:" + isVariableSupported);
        }
        this.project = project;
        // Any earlier handler is disconnected and then replaced by a new one bound to this
        // project.
        if (quickPreviewHandler != null) {
            quickPreviewHandler.disconnect();
        }
        quickPreviewHandler = new QuickPreviewHandler(project);

        // When no module model is found, the file counts as rollup-unavailable and the build tool
        // server path is taken.
        if (isRollupUnavailable(previewFile)) {
            LOG.info("QuickPreview connect to webpack node server.");
            connectToBuildToolServer();
        }
        LOG.info("Initialize quick preview manager finished.");
    }

    private boolean isRollupUnavailable(VirtualFile file) {
        OhosModuleModel moduleModel = PropertyUtil.getModuleModel(project, file);
        if (moduleModel == null) {
            return true;
        }
        return !HvigorService.isRollupAvailable(project,
            "ets", moduleModel);
    }

    private void connectToBuildToolServer() {
        // Runs on a pooled thread, so initialize returns before the socket is set up and before
        // buildToolMessage is subscribed.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            BuildToolManager.getInstance(project).ifPresent(buildToolManager -> {
                if (!buildToolManager.isConnected()) {
                    buildToolManager.initSocket(project);
                }
                if (buildToolManager.isConnected()) {
                    LOG.info("Connected to build tool compile server.");
                }
            });
            // The listener is subscribed whether or not the connection attempt succeeded.
            BuildToolManager.getInstance(project)
                .ifPresent(buildToolManager ->
                    buildToolManager.subScribeCommandListener(this::buildToolMessage)
                );
        });
    }

    /**
     * set version controller by current preview file
     *
     * @param previewFile current viewed file in editor
     */
    private void setVersionController(VirtualFile previewFile) {
        if (previewFile == null) {
            return;
        }

        // The first extension whose isAvailableController accepts the file wins; with no match, or
        // with a null file, the earlier controller is kept.
        for (QuickPreviewVersionController controller :
            QuickPreviewVersionController.PROJECT_EXTENSION_POINT_NAME.getExtensions(project)) {
            if (controller.isAvailableController(project, previewFile)) {
                versionController = controller;
                return;
            }
        }
    }

    private void buildToolMessage(JSONObject buildToolData) {
        // A data object with both a numeric id and a script is required, and messages missing any
        // of them are ignored; for example, data holding id 3 and a script string is passed on.
        if (buildToolData.getString(ARG_DATA) == null) {
            return;
        }
        JSONObject result = buildToolData.getJSONObject(ARG_DATA);
        if (result.getLong(ACE_ARG_ID) == null || result.getString(ACE_ARG_SCRIPT) == null) {
            return;
        }
        quickPreviewHandler.resolveCompileResult(result);
    }

    private void serverMessage(JSONObject serverData) {
        if (invalidMessageData(serverData)) {
            return;
        }
        // Routing order: a quickPreview section goes to resolveQuickPreviewEvent, a UI section
        // with multiDevices sets that flag, and a componentMode action sets component mode
        // whatever the section. For example, section UI, action componentMode and status true turn
        // component mode on.
        if (SECTION_QUICK_PREVIEW.equals(serverData.getString(SECTION))) {
            resolveQuickPreviewEvent(serverData);
            return;
        }
        if (SECTION_UI.equals(serverData.getString(SECTION)) && ACTION_MULTI_DEVICES.equals(serverData.getString(ACTION))) {
            this.isMultiDevicesOn = serverData.getBooleanValue(STATUS);
            return;
        }
        if (ACTION_COMPONENT_MODE.equals(serverData.getString(ACTION))) {
            this.isComponentModeOn = serverData.getBooleanValue(STATUS);
            return;
        }
    }

    /**
     * Section, action and status must all be present, so even quickPreview events without a status
     * are dropped.
     */
    private boolean invalidMessageData(JSONObject optionalData) {
        return optionalData == null
            || optionalData.getString(SECTION) == null
            || optionalData.getString(ACTION) == null
            || optionalData.get(STATUS) == null;
    }

    private void resolveQuickPreviewEvent(JSONObject serverData) {
        if (ACTION_COMPONENT_CONSTRUCTORS.equals(serverData.getString(ACTION))) {
            LOG.info("Receive component constructor data from server.");
            // A ClassCastException from reading the array or its entries is caught and logged with
            // the whole message. If it is thrown inside setComponentConstructors, the list may
            // already be cleared or partly refilled.
            try {
                JSONArray compConstructors = serverData.getJSONArray(STATUS);
                if (compConstructors == null) {
                    return;
                }
                setComponentConstructors(compConstructors.toJavaList(JSONObject.class));
            } catch (ClassCastException exception) {
                LOG.warn("Form object syntax error, form: " + serverData.toJSONString());
            }
            return;
        }
        if (ACTION_REFRESH_RESULT.equals(serverData.getString(ACTION))) {
            Object result = serverData.get(STATUS);
            if (!(result instanceof Boolean) || !Boolean.TRUE.equals(result)) {
                return;
            }
        }
    }

    /**
     * judge whether quick preview function could work now
     *
     * @return true if quick preview is not available in current project, otherwise false
     */
    public boolean quickPreviewDisabled() {
        ProjectDataController projectDataController = ProjectDataController.getInstance(project);
        // True when any of these holds: API below 8, hot reload mode off, multi-device view on, or
        // component mode on. For example, API 9 with hot reload on but component mode on gives
        // true.
        return projectDataController.getApiVersion() < LOWEST_SUPPORTED_VERSION
            || !isHotReloadModeOn()
            || this.isMultiDevicesOn
            || this.isComponentModeOn;
    }

    private boolean isHotReloadModeOn() {
        return LivePreviewManager.getInstance(project).getHotMode();
    }

    private void setComponentConstructors(List<JSONObject> compConstructors) throws ClassCastException {
        // Clearing first makes each message replace the list rather than add to it.
        componentConstructors.clear();
        ArrayList<String> componentNames = new ArrayList<>();
        for (JSONObject comp : compConstructors) {
            String identifier = comp.getString(ARG_IDENTIFIER);
            JSONArray constructors = comp.getJSONArray(ARG_CONSTRUCTORS);

            // Entries lacking an identifier or a constructors array are skipped and add neither a
            // constructor nor a name.
            if (identifier == null || constructors == null) {
                continue;
            }
            identifier = identifier.trim();
            componentConstructors.add(new ComponentConstructor(identifier, constructors));
            // Only identifiers ending in Interface produce a component name, cut at the last
            // Interface: ButtonInterface gives Button, while a plain Button entry is kept as a
            // constructor but not named.
            if (!identifier.endsWith("Interface")) {
                continue;
            }
            componentNames.add(identifier.substring(0, identifier.lastIndexOf("Interface")));
        }
        if (componentConstructors.size() == 0) {
            LOG.info("No valid component constructor data from server command.");
        }
        // Names are passed even when the list is empty; a null controller is skipped.
        Optional.ofNullable(ComponentTreeDataController.getInstance(project))
            .ifPresent(controller -> controller.setComponentNames(componentNames));
    }

    /**
     * send compile command to resolve component attribute change
     *
     * @param component     changed component
     * @param filePath      current file path
     * @param componentText changed component text
     * @return send result
     */
    public boolean resolveComponentAttrChange(PsiElement component, String filePath, String componentText) {
        // Returns false without sending when quick preview is disabled or initialize has not yet
        // created a handler; otherwise the handler's result is returned.
        if (quickPreviewDisabled() || quickPreviewHandler == null) {
            return false;
        }
        return quickPreviewHandler.resolveComponentAttrChange(component, filePath, componentText);
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public ArrayList<ComponentConstructor> getComponentConstructors() {
        return this.componentConstructors;
    }

    /**
     * send command to delete all temporary preview preferences, sync from client to UI render
     */
    public void sendClearTemporaryChangeCommandToUI() {
        if (quickPreviewHandler == null) {
            return;
        }

        // Passes false to the handler; does nothing before initialize has created a handler.
        quickPreviewHandler.sendTemporaryChangeCommandToUI(false);
    }

    /**
     * Value cached by the last initialize that found a version controller; false until then.
     */
    public boolean isSdkLaterThanVariableSupportedVersion() {
        return this.isVariableSupported;
    }
}
