/*
 * Keeps the latest component tree the connected previewer reports, for one project. After
 * initialize() subscribes to the server's command listener, each incoming JSON message is checked,
 * filtered down to inspector events carrying the componentDescriptions command, and its args
 * entries are converted through the current CommonInspectorProvider's event handler. The converted
 * descriptors and their file paths replace the stored lists together, and readers get copies of
 * them. Declared component names are set from outside and are not touched by the message path.
 */
package com.huawei.deveco.previewer.ohos.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.core.PreviewManager;
import com.huawei.deveco.previewer.ohos.inspector.CommonEventHandler;
import com.huawei.deveco.previewer.ohos.inspector.CommonInspectorProvider;
import com.huawei.deveco.previewer.ohos.inspector.InspectorProvider;
import com.huawei.deveco.previewer.ohos.inspector.entity.ComponentDescriptor;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Component Tree Data Management Class
 */
public class ComponentTreeDataController {
    private static final Logger LOG = Logger.getInstance(ComponentTreeDataController.class);

    private static final String ACTION = "action";
    private static final String ACTION_COMPONENT_DESCRIPTIONS = "componentDescriptions";
    private static final String ARGS = "args";
    private static final String COMMAND = "command";
    private static final String STATUS = "status";
    private static final String SECTION = "section";
    private static final String SECTION_INSPECTOR_EVENT = "inspectorEvent";

    private ArrayList<ComponentDescriptor> componentList;
    private ArrayList<String> currentPreviewPaths;
    private ArrayList<String> componentNames;
    private Project project;

    private ComponentTreeDataController(@NotNull Project project) {
        componentList = new ArrayList<>();
        currentPreviewPaths = new ArrayList<>();
        componentNames = new ArrayList<>();
        this.project = project;
    }

    /**
     * Gets the component tree data controller instance for the specified project.
     *
     * @param project the project
     * @return the component tree data controller instance
     */
    public static ComponentTreeDataController getInstance(@NotNull Project project) {
        // Returns null, not a service, once the project is disposed, so callers must check for
        // null.
        if (project.isDisposed()) {
            return null;
        }
        return project.getService(ComponentTreeDataController.class);
    }

    /**
     * Initialize data controller. Subscribe to messages from the remote and start parsing events.
     */
    public void initialize() {
        LOG.info("initialize data controller.");
        // Nothing is subscribed when no ServerManager is present; calling this twice would
        // register the listener twice.
        ServerManager.getInstance(project).ifPresent(manager -> manager.subScribeCommandListener(this::resolveInspectorEvent));
    }

    /**
     * The action key must be present, but its value is not read further; the command that is acted
     * on comes from the nested status object.
     */
    private boolean isInvalidMessageData(JSONObject jsonObject) {
        return jsonObject == null
                || jsonObject.getString(SECTION) == null
                || jsonObject.getString(ACTION) == null
                || jsonObject.get(STATUS) == null;
    }

    private void resolveInspectorEvent(JSONObject jsonObject) {
        if (isInvalidMessageData(jsonObject)) {
            return;
        }
        // Messages from other sections are ignored silently, e.g. a message whose section is not
        // inspectorEvent leaves both lists as they were.
        if (SECTION_INSPECTOR_EVENT.equals(jsonObject.getString(SECTION))) {
            JSONObject jsonData = jsonObject.getJSONObject(STATUS);
            resolveInspectorDataEvent(jsonData);
        }
    }

    private void resolveInspectorDataEvent(JSONObject jsonData) {
        // Expected shape: status = {"command":"componentDescriptions","args":[{...},{...}]}; any
        // other command is ignored.
        if (ACTION_COMPONENT_DESCRIPTIONS.equals(jsonData.getString(COMMAND))) {
            try {
                JSONArray compDescriptions = jsonData.getJSONArray(ARGS);
                if (compDescriptions != null) {
                    updateComponentList(compDescriptions.toJavaList(JSONObject.class));
                    return;
                }
                LOG.info("message data lack of args.");
                return;
            } catch (ClassCastException e) {
                LOG.warn("Form object syntax error, form: " + jsonData.toJSONString());
                return;
            }
        }
    }

    private void updateComponentList(List<JSONObject> components) {
        if (components == null) {
            return;
        }
        InspectorProvider provider = PreviewManager.getInstance(project)
                .map(PreviewManager::getInspectorProvider)
                .orElse(null);
        // Without a CommonInspectorProvider the message is discarded and the old lists stay in
        // place.
        if (!(provider instanceof CommonInspectorProvider)) {
            return;
        }
        CommonEventHandler eventHandler = ((CommonInspectorProvider) provider).getMatchedEventHandler(project);
        ArrayList<ComponentDescriptor> updateComponents = new ArrayList<>();
        ArrayList<String> updatePaths = new ArrayList<>();
        // Entries the handler cannot convert are skipped, so with two entries of which one
        // converts, both lists end up with one element.
        for (JSONObject comp : components) {
            Optional<ComponentDescriptor> component = eventHandler.convertComponentObject(comp);
            component.ifPresent(componentDescriptor -> {
                updateComponents.add(componentDescriptor);
                updatePaths.add(componentDescriptor.getFilePath());
            });
        }
        // New lists are assigned rather than the old ones being edited, so copies handed out
        // earlier do not change; index i of the paths list is the file of component i.
        componentList = updateComponents;
        currentPreviewPaths = updatePaths;
        if (updateComponents.size() == 0) {
            LOG.info("No valid component node in tree data.");
        }
    }

    /**
     * Gets a new list of component tree view.
     *
     * @return a new list of component tree view.
     */
    public ArrayList<ComponentDescriptor> getComponentList() {
        // A copy, so callers cannot alter the stored list.
        return new ArrayList<>(componentList);
    }

    /**
     * Clear the existing component views.
     */
    public void clearComponentList() {
        // Empties only the component list in place; the preview paths stay until the next update
        // replaces them.
        componentList.clear();
    }

    /**
     * Gets the current preview paths.
     *
     * @return the current preview paths.
     */
    public ArrayList<String> getCurrentPreviewPaths() {
        return new ArrayList<>(currentPreviewPaths);
    }

    /**
     * Gets the declared component name list.
     *
     * @return the declared component name list.
     */
    public ArrayList<String> getDeclaredComponentNames() {
        // Returns the stored list itself, so changes made by the caller are seen here.
        return componentNames;
    }

    /**
     * Sets up the component names.
     *
     * @param componentNames the component names
     */
    public void setComponentNames(ArrayList<String> componentNames) {
        // An empty list is only logged; it is still stored.
        if (componentNames.size() == 0) {
            LOG.info("Declared component name list is empty");
        }
        this.componentNames = componentNames;
    }
}
