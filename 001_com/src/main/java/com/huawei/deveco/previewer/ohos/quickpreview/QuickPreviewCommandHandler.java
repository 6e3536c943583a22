/*
 * Turns an edited component into a compile request, sends it to a build tool, and on the compile
 * result pushes the produced script to the preview engine as memoryRefresh commands.
 * compileComponent gathers descriptors and variable info and builds one UpdateComponent object per
 * descriptor. A request is sent at once only while componentToUpdate is empty; later edits are
 * parked per component key, keeping just the newest text. Each sent request waits in
 * componentToUpdate under a time-based id until a matching result or a 2-second timer, and either
 * one releases the next parked request.
 */
package com.huawei.deveco.previewer.ohos.quickpreview;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.core.OhosPreviewProvider;
import com.huawei.deveco.previewer.ohos.core.PreviewManager;
import com.huawei.deveco.previewer.ohos.inspector.entity.ComponentDescriptor;
import com.huawei.deveco.previewer.ohos.server.BuildToolManager;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.huawei.deveco.previewer.ohos.toolchain.BuildService;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.previewer.ohos.util.PsiFileUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * The command handler of quick preview feature.
 */
public class QuickPreviewCommandHandler {
    private static final Logger LOG = Logger.getInstance(QuickPreviewCommandHandler.class);

    /**
     * Keys of the envelope sent over the hvigor watch channel; ARG_DATA also selects the payload
     * object from incoming results.
     */
    private static final String ARG_COMMAND = "command";
    private static final String ARG_DATA = "data";

    // The COLLISION_INTERVAL means the treating period between two messages with the same id
    // collision interval
    private static final int COLLISION_INTERVAL = 60000;

    // The waiting timeout of refreshing memory for control, 2 seconds.
    private static final int WAITING_UPPER_LIMIT = 2000;

    private final Project project;

    // (key) id of the compile message
    //    value: list<JSONObject {"type": "UpdateComponent", "parentID": "...", "id": "...", "viewID": "...", ...}>
    private final Map<Long, ArrayList<JSONObject>> componentToUpdate = new ConcurrentHashMap<>();

    /**
     * Ids of sent requests that came from the attribute table; a failed compile of such an id
     * makes resolveCompileResult save all documents.
     */
    private final List<Long> changeFromAttributeTable = Collections.synchronizedList(new ArrayList<>());

    // (key) identifier of a component, value: newest content of the component waiting to compile
    private final Map<String, String> newestContent = new ConcurrentHashMap<>();

    /**
     * Per component key, the fromAttrTable flag and UpdateComponent list of the parked request,
     * paired with its text in newestContent; both maps are filled and emptied together.
     */
    private final Map<String, Pair<Boolean, ArrayList<JSONObject>>> dataWaitingToCompile = new ConcurrentHashMap<>();

    /**
     * Order in which parked keys are released, oldest first; a key edited again is moved to the
     * end.
     */
    private final List<String> delayingList = Collections.synchronizedList(new ArrayList<>());

    // build service used for compiling when available.
    private final BuildService hvigorService;
    /**
     * True only when hvigorService was found; it makes sendCompileComponent use the watch channel
     * instead of BuildToolManager.
     */
    private boolean userHvigorServiceCompile = false;

    /**
     * default constructor
     *
     * @param project preview project
     */
    public QuickPreviewCommandHandler(Project project) {
        this.project = project;

        // try register callback, do nothing when no hvigor service in current environment.
        hvigorService = PreviewManager.getInstance(project)
            .map(PreviewManager::getMatchedPreviewProvider).map(provider -> {
                // Any other provider yields null, which leaves hvigorService null and the
                // BuildToolManager path in use.
                if (!(provider instanceof OhosPreviewProvider)) {
                    return null;
                }
                return ((OhosPreviewProvider) provider).getRunningBuildTool();
            }).orElse(null);
        if (hvigorService != null) {
            LOG.info("QuickPreview command handler register callback to hvigor service.");
            userHvigorServiceCompile = true;
            // Results arrive as a JSON string and only its "data" object is passed on, so
            // resolveCompileResult reads "id", "log" and "script" from that inner object.
            hvigorService.onWatchCompileResult(
                result -> resolveCompileResult(JSONObject.parseObject(result).getJSONObject(ARG_DATA)));
        }
    }

    /**
     * When the preview manager (un)installed.
     */
    public void clearCache() {
        // Drops pending and parked requests alike; a result arriving later for a cleared id is
        // ignored, since the id is no longer in componentToUpdate.
        componentToUpdate.clear();
        changeFromAttributeTable.clear();
        newestContent.clear();
        dataWaitingToCompile.clear();
        delayingList.clear();
        LOG.info("Clear cache finished.");
    }

    /**
     * Compile component, after completing, the refreshMemory command will be sent
     *
     * @param component component in the psi tree
     * @param filePath file path and used to find the all components in the same page
     * @param componentText component text
     * @param fromAttrTable flag if from the attribute table
     * @return boolean, if the compile message of the component is handled
     */
    public boolean compileComponent(
        PsiElement component, String filePath, String componentText, boolean fromAttrTable) {
        // Returning false without sending lets the caller tell that the edit was not handled.
        if (component == null || filePath == null || filePath.length() == 0) {
            LOG.debug("Invalid command input param.");
            return false;
        }

        ArrayList<ComponentDescriptor> components = ETSFileHelper.getComponentsInTree(component, filePath);
        if (components.size() == 0) {
            LOG.debug("No matching component node in the tree data.");
            return false;
        }
        ArrayList<JSONObject> globalVariables = ETSFileHelper.getGlobalVarAndFuncObj(component);
        // Property names are looked up within the nearest struct that encloses the component.
        ArrayList<String> propertyVariables = ETSFileHelper.getPropertyVariableNames(
            getComponentStructName(component), component);

        // True only means the request was handed on; sendCompileComponent can still drop it, for
        // example when no editor is selected.
        sendCompileMsg(componentText, components, globalVariables, propertyVariables, fromAttrTable);
        return true;
    }

    private String getComponentStructName(PsiElement component) {
        // PSI is read inside a read action; the walk starts at the parent and stops at the first
        // ETS struct declaration, leaving parent null if there is none.
        return ApplicationManager.getApplication().runReadAction((Computable<String>) () -> {
            PsiElement parent = component.getParent();
            while (parent != null && !PsiFileUtil.isETSStructDeclaration(parent)) {
                parent = parent.getParent();
            }
            return PsiFileUtil.getIdentifierOfStruct(parent);
        });
    }

    private String generateMapKey(ComponentDescriptor descriptor) {
        // Joins path, component id, start line and column with separators.
        return descriptor.getFilePath() + "|" + descriptor.getComponentID() + "|" + descriptor.getStartLine() + "|"
            + descriptor.getColumn();
    }

    private void sendCompileMsg(String content, ArrayList<ComponentDescriptor> components,
        ArrayList<JSONObject> globalVariables, ArrayList<String> propertyVariables, boolean fromAttrTable) {
        if (components.size() == 0) {
            return;
        }
        ArrayList<JSONObject> dataList = new ArrayList<>();
        // Each descriptor becomes one UpdateComponent object; all of them share the same
        // globalVariable and propertyVariable lists.
        for (ComponentDescriptor descriptor : components) {
            JSONObject offset = new JSONObject();
            offset.put("line", descriptor.getStartLine());
            offset.put("column", descriptor.getColumn());
            JSONObject data = new JSONObject();
            data.put("type", "UpdateComponent");
            data.put("parentID", descriptor.getParentID());
            data.put("id", descriptor.getComponentID());
            data.put("viewID", descriptor.getViewID());
            data.put("globalVariable", globalVariables);
            data.put("propertyVariable", propertyVariables);
            data.put("slot", descriptor.getSlot());
            data.put("offset", offset);
            dataList.add(data);
        }
        // Only the first descriptor names the queue key, and sendCompileComponent also takes
        // offset and viewID from the first object.
        ComponentDescriptor first = components.get(0);
        String key = generateMapKey(first);
        putCompileMsgInList(key, content, dataList, fromAttrTable);
    }

    private void putCompileMsgInList(String key, String content,
        ArrayList<JSONObject> dataList, boolean fromAttrTable) {

        // stats 0 means without compile message
        if (componentToUpdate.size() == 0) {
            // Sending directly only while nothing awaits a result keeps requests from piling up;
            // otherwise the edit waits until a result or timeout releases it.
            sendCompileComponent(dataList, content, fromAttrTable);
        } else {
            // keep only the newest content of each component while waiting
            newestContent.put(key, content);
            // Overwrites any older parked entry for this key with the latest flag and data.
            dataWaitingToCompile.put(key, new Pair<>(fromAttrTable, dataList));

            // make the previous KEY move back
            delayingList.remove(key);
            delayingList.add(key);
        }
    }

    private boolean isInvalidCompileMsgData(JSONObject data) {
        // Only the first object is checked; getString returns null when "offset" is absent.
        return data.getString("offset") == null || data.get("viewID") == null;
    }

    private void sendCompileComponent(ArrayList<JSONObject> message, String script, boolean fromAttrTable) {
        // A dropped message is never stored in componentToUpdate, so it gets no timer and releases
        // nothing.
        if (isProjectDisposed() || message.size() == 0 || isInvalidCompileMsgData(message.get(0))) {
            return;
        }
        // The id is what matches the incoming result back to this request.
        long id = getUniqueID();
        if (fromAttrTable) {
            changeFromAttributeTable.add(id);
        }
        JSONObject args = new JSONObject();
        JSONObject firstData = message.get(0);
        // The offset goes out as its JSON string form, taken from the first descriptor only.
        args.put("offset", firstData.getString("offset"));
        args.put("viewID", firstData.get("viewID"));
        args.put("globalVariable", firstData.get("globalVariable"));
        args.put("propertyVariable", firstData.get("propertyVariable"));
        args.put("id", id);
        args.put("script", script);

        // The file path sent is that of the currently selected editor, read under a read action,
        // not necessarily the file that held the component.
        Computable<PsiFile> computable = () ->
            Optional.ofNullable(PropertyUtil.getSelectedTextEditor(project))
                .map(Editor::getDocument)
                .map(document -> PsiDocumentManager.getInstance(project).getPsiFile(document))
                .orElse(null);
        PsiFile psiFile = ApplicationManager.getApplication().runReadAction(computable);
        if (psiFile == null) {
            LOG.info("cannot get current psi file, send compile message failed.");
            return;
        }

        args.put("filePath", psiFile.getVirtualFile().getCanonicalPath());
        if (userHvigorServiceCompile) {
            sendWatchData(args);
        } else {
            BuildToolManager.getInstance(project)
                .ifPresent(manager -> manager.sendCommand("compileComponent", args));
        }
        // From here the request counts as pending, so edits that follow are parked instead of
        // sent.
        componentToUpdate.put(id, message);
        // Starts the 2-second timeout for this id.
        removeWaitingResultIfTimeOut(id);
    }

    private void sendWatchData(@NotNull JSONObject data) {
        if (hvigorService == null) {
            return;
        }
        // Wraps args as {"command": "compileComponent", "data": args}.
        JSONObject message = new JSONObject();
        message.put(ARG_COMMAND, "compileComponent");
        message.put(ARG_DATA, data);
        hvigorService.sendWatchData(message);
    }

    /**
     * When no compile result arrives in time, stop waiting and send the next waiting message
     *
     * @param id id of the compile message
     */
    private void removeWaitingResultIfTimeOut(long id) {
        // Each request gets its own Timer thread, cancelled after its single run.
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // If no result has arrived yet, the next parked request is released before the id
                // is dropped; if it has, resolveCompileResult already released one.
                if (componentToUpdate.containsKey(id)) {
                    sendCompileMsgFromWaitingList();
                }
                componentToUpdate.remove(id);
                timer.cancel();
            }
        };
        timer.schedule(timerTask, WAITING_UPPER_LIMIT);
    }

    private long getUniqueID() {
        // Current time in milliseconds; on a clash it steps back 60000, e.g. 1,700,000 taken gives
        // 1,640,000, repeated until the id is free.
        long id = new Date().getTime();
        while (componentToUpdate.containsKey(id)) {
            // insert a non-conflict id
            id -= COLLISION_INTERVAL;
        }
        return id;
    }

    /**
     * Send the next compile message waiting to be compiled
     */
    private synchronized void sendCompileMsgFromWaitingList() {
        // Synchronized so the timer thread and the result callback run this one at a time; keys
        // missing content or data are discarded, and at most one request is sent per call.
        while (delayingList.size() > 0) {

            String key = delayingList.get(0);
            if (dataWaitingToCompile.containsKey(key) && newestContent.containsKey(key)) {
                Pair<Boolean, ArrayList<JSONObject>> data = dataWaitingToCompile.get(key);
                // If sendCompileComponent drops the message, the key is still removed below and
                // nothing else is sent in this call.
                sendCompileComponent(data.second, newestContent.get(key), data.first);

                delayingList.remove(key);
                newestContent.remove(key);
                dataWaitingToCompile.remove(key);

                // 1 time sending 1 compile message
                break;
            } else {
                delayingList.remove(key);
                newestContent.remove(key);
                dataWaitingToCompile.remove(key);
            }
        }
    }

    /**
     * Resolve compile result.
     *
     * @param result result
     */
    public void resolveCompileResult(JSONObject result) {
        if (result == null) {
            return;
        }
        Long id = result.getLong("id");
        // The next parked request is released first, for every result, even one whose id is
        // unknown or already timed out.
        sendCompileMsgFromWaitingList();
        if (!componentToUpdate.containsKey(id)) {
            return;
        }
        // A failed compile sends nothing to the engine.
        if (hasErrorLog(result)) {
            componentToUpdate.remove(id);
            // For attribute-table edits a failed compile saves all documents later on the UI
            // thread.
            if (changeFromAttributeTable.contains(id)) {
                changeFromAttributeTable.remove(id);

                ApplicationManager.getApplication()
                    .invokeLater(() -> FileDocumentManager.getInstance().saveAllDocuments());
            }
            return;
        }

        ArrayList<JSONObject> componentMsg = componentToUpdate.get(id);
        if (componentMsg == null) {
            return;
        }
        String compileResult = result.getString("script");
        // Every descriptor of the request gets the same compiled script as jsCode.
        for (JSONObject message : componentMsg) {
            message.put("jsCode", compileResult);
            sendMemoryRefreshToEngine(message);
        }

        componentToUpdate.remove(id);
    }

    private void sendMemoryRefreshToEngine(JSONObject args) {
        if (isProjectDisposed()) {
            LOG.info("Project disposed, not going to send refresh command.");
            return;
        }
        // Two memoryRefresh commands go out: first the component update with jsCode, then a
        // separate one saying whether the selected file has unsaved changes.
        ServerManager.getInstance(project).ifPresent(server -> server
            .sendCommand(ServerManager.decorateCommand("memoryRefresh", args)));

        JSONObject argsToUI = new JSONObject();
        argsToUI.put("hasTemporaryChange", isCurrentFileUnSaved());
        ServerManager.getInstance(project).ifPresent(server -> server
            .sendCommand(ServerManager.decorateCommand("memoryRefresh", argsToUI)));
    }

    private boolean isCurrentFileUnSaved() {
        if (project == null || project.isDisposed()) {
            return false;
        }
        VirtualFile virtualFile = Optional.ofNullable(PropertyUtil.getSelectedTextEditor(project))
            .map(Editor::getDocument)
            .map(document -> FileDocumentManager.getInstance().getFile(document))
            .orElse(null);
        // With no selected editor file this reports true.
        return virtualFile == null || FileDocumentManager.getInstance().isFileModified(virtualFile);
    }

    private boolean hasErrorLog(JSONObject compileResult) {
        try {
            // A non-empty "log" array marks a failed compile; a "log" that is not an array throws
            // ClassCastException and counts as no error.
            return compileResult.getJSONArray("log") != null
                && compileResult.getJSONArray("log").size() > 0;
        } catch (ClassCastException exception) {
            LOG.warn("Form object syntax error, form: " + compileResult.toJSONString());
            return false;
        }
    }

    private boolean isProjectDisposed() {
        return project == null || project.isDisposed();
    }
}
