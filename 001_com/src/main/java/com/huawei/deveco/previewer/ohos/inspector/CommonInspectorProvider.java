/*
 * Tracks the preview engines running for a project and the inspector's on/off state, and connects
 * messages from the preview server to the code editor. init gets an event handler from the
 * subclass and subscribes handleEvent to the server's command stream. Each JSON message is
 * validated and then routed by its section field to engine, inspector or UI handling.
 * Engine-initialized and disconnect messages keep pidOfDevices and deviceList in step, and UI
 * messages set the multi-device and lite flags; together these decide isInspectorEnable.
 * openInspector puts the handler in inspector mode and attaches an editor listener that highlights
 * components from clicks and replays the last selection, and closeInspector and exitInspector undo
 * this.
 */
package com.huawei.deveco.previewer.ohos.inspector;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.card.CardPreviewProvider;
import com.huawei.deveco.previewer.ohos.core.PreviewManager;
import com.huawei.deveco.previewer.ohos.core.PreviewProvider;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.huawei.deveco.previewer.ohos.trace.Trace;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.previewer.ohos.util.PsiFileUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.event.EditorMouseEvent;
import com.intellij.openapi.editor.event.EditorMouseListener;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerEvent;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.util.messages.MessageBusConnection;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * 功能描述
 * 预览器检查器编辑态主类
 *
 */
public abstract class CommonInspectorProvider implements InspectorProvider {
    private static final Logger LOG = Logger.getInstance(CommonInspectorProvider.class);

    /**
     * Keys and values of the JSON messages exchanged with the preview server; section, status,
     * action and command decide which handling path a message takes.
     */
    private static final String ARGS = "args";
    private static final String ARG_PROFILE_ID = "profileID";
    private static final String ARG_PID = "pid";

    private static final String COMMAND = "command";
    private static final String STATUS = "status";
    private static final String STATUS_COMPLETED = "completed";
    private static final String SECTION = "section";
    private static final String SECTION_ENGINE = "engine";
    private static final String SECTION_UI = "UI";
    private static final String ACTION = "action";

    private static final String ACTION_DISCONNECT = "disconnect";
    private static final String ACTION_MULTI_DEVICES = "multiDevices";
    private static final String ACTION_LITE_DEVICE = "liteDevice";

    private static final String COMMAND_SELECT_ELEMENT = "selectedElement";
    private static final String COMMAND_EDIT_ATTRIBUTE = "editAttribute";
    private static final String COMMAND_ENGINE_INITIALIZED = "engineInitialized";
    private static final String COMMAND_INSPECTOR_FILE_PATHS = "inspectorFilePaths";

    private static final String INSPECTOR_EVENT = "inspectorEvent";

    private static final String COMMAND_ARG_INDEX = "index";
    private static final String COMMAND_ARG_PAGE = "page";
    private static final String COMMAND_ARG_FILES = "files";
    private static final String COMMAND_ARG_CHANGE_CODE = "isChangeCode";
    private static final String COMMAND_ARG_OPEN_FILE = "isNeedOpenFile";
    private static final String COMMAND_ARG_PROPERTY = "property";
    private static final String COMMAND_ARG_ATTRIBUTES = "attributes";
    private static final String COMMAND_ARG_CONSTRUCTOR_PARAMS = "constructorParams";

    /**
     * isInspectorEnable requires exactly this many registered devices, so the inspector is
     * disabled with no engine and with two engines alike.
     */
    private static final int INSPECTOR_SUPPORTED_DEVICE_NUMBER = 1;
    /**
     * Compared with the project API version in isInspectorSupported: version 4 is refused, while 5
     * and above pass.
     */
    private static final int MIN_SUPPORTED_VERSION = 5; // 最低支持的API版本号

    protected Project project;
    /**
     * Maps each engine process id to the profile id it runs; a concurrent map and synchronized
     * lists let more than one thread read and write these collections.
     */
    private Map<Integer, String> pidOfDevices = new ConcurrentHashMap<>();
    /**
     * Profile ids of connected engines, appended in addDevice and removed in removeDevice; its
     * size drives isInspectorEnable.
     */
    private List<String> deviceList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Filled from inspectorFilePaths commands only when the handler is an ACEEventHandler, and
     * emptied whenever the inspector exits.
     */
    private List<Path> inspectorFilePath = Collections.synchronizedList(new ArrayList<>());
    private CommonEventHandler eventHandler;
    private InspectorEditorListener editorListener;
    /**
     * Args of the most recent selectedElement command, replayed by the editor listener when its
     * file is selected or opened; null until the first selection arrives.
     */
    private JSONObject lastSelectedElement;

    private boolean isInspectorOpened = false;
    private boolean isMultiDevices = false; // 多设备预览模式
    private boolean isLiteDevice = false; // 轻量设备

    @Override
    public void init(@NotNull Project project) {
        // The project is stored before the handler is created because the subclass factory and the
        // editor listener both read it.
        this.project = project;
        editorListener = new InspectorEditorListener();
        eventHandler = getMatchedEventHandler(this.project);
        // init must run before the other methods; most of them return early or do nothing while
        // eventHandler is null.
        eventHandler.sendInspectorSdkPaths();

        // Server messages reach handleEvent only when a ServerManager exists for the project at
        // init time.
        if (ServerManager.getInstance(project).isPresent()) {
            ServerManager.getInstance(project).get().subScribeCommandListener(this::handleEvent);
        }
    }

    /**
     * Subclasses supply the handler that does the editor-side work; it is called once, in init.
     */
    public abstract CommonEventHandler getMatchedEventHandler(@NotNull Project project);

    @Override
    public void dispose() {
        // Closing first turns inspector mode off and detaches the listener, then the device
        // bookkeeping is reset.
        closeInspector();
        deviceList.clear();
        pidOfDevices.clear();
    }

    @Override
    public void handleEvent(JSONObject jsonObject) {
        // validMessage has already guaranteed that section and status are present when routing
        // starts.
        if (!validMessage(jsonObject) || eventHandler == null) {
            return;
        }
        if (SECTION_ENGINE.equals(jsonObject.getString(SECTION))) {
            resolveEngineEvent(jsonObject);
        } else if (INSPECTOR_EVENT.equals(jsonObject.get(SECTION).toString())) {
            // For inspector events the status field carries a nested object with command and args,
            // which validMessage checked.
            JSONObject jsonData = jsonObject.getJSONObject(STATUS);
            resolveInspectorEvent(jsonData);
        } else if (SECTION_UI.equals(jsonObject.getString(SECTION))) {
            resolveUIEvent(jsonObject);
        }
    }

    // 处理UI事件：多设备预览与轻量设备状态
    private void resolveUIEvent(JSONObject jsonObject) {
        if (ACTION_MULTI_DEVICES.equals(jsonObject.getString(ACTION))) {
            // 多设备预览状态变化时保存所有文档
            if (isMultiDevices != jsonObject.getBooleanValue(STATUS)) {
                ApplicationManager.getApplication()
                        .invokeLater(() -> FileDocumentManager.getInstance().saveAllDocuments());
            }
            // Assigned after the comparison so that the comparison sees the old value.
            isMultiDevices = jsonObject.getBooleanValue(STATUS);
            return;
        }

        // Any other UI action is ignored.
        if (ACTION_LITE_DEVICE.equals(jsonObject.getString(ACTION))) {
            isLiteDevice = jsonObject.getBooleanValue(STATUS);
        }
    }

    private void resolveEngineEvent(JSONObject jsonObject) {
        // Only a disconnect action whose status is "completed" removes a device; other engine
        // messages do nothing.
        if (isEngineClosedByServer(jsonObject)) {
            removeDevice(jsonObject);
        }
    }

    /**
     * Runs for engineInitialized commands, whose profileID and pid validInspectorMessageFormat has
     * checked. put returns the id previously mapped to this pid, and the profile is appended
     * unless that was the same id: a repeated message for pid 7 with profile "a" adds "a" to
     * deviceList only once.
     */
    private void addDevice(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String id = jsonObject.getString(ARG_PROFILE_ID);
        Integer pid = jsonObject.getInteger(ARG_PID);
        String previousId = pidOfDevices.put(pid, id);
        if (!id.equals(previousId)) {
            deviceList.add(id);
        }
        LOG.info(String.format(Locale.ENGLISH, "Initialize engine - %s-%d.", id, pid));
    }

    /**
     * A device is removed only when its pid is mapped and its profile id is listed;
     * List.remove(Object) drops just the first matching entry.
     */
    private void removeDevice(JSONObject jsonObject) {
        if (jsonObject == null || jsonObject.getString(ARG_PROFILE_ID) == null
                || jsonObject.getInteger(ARG_PID) == null) {
            return;
        }
        String id = jsonObject.getString(ARG_PROFILE_ID);
        Integer pid = jsonObject.getInteger(ARG_PID);
        LOG.info(String.format(Locale.ENGLISH, "Engine - %d is closed by server.", pid));
        if (pidOfDevices.containsKey(pid) && deviceList.contains(id)) {
            deviceList.remove(id);
            pidOfDevices.remove(pid);
            LOG.info(String.format(Locale.ENGLISH, "Profile - %s is closed by server.", id));
        }
    }

    private boolean isEngineClosedByServer(JSONObject jsonObject) {
        return ACTION_DISCONNECT.equals(jsonObject.getString(ACTION))
                && STATUS_COMPLETED.equals(jsonObject.getString(STATUS));
    }

    /**
     * Rejects null messages, messages without section or status, engine and UI messages without an
     * action, and inspector messages whose status lacks command or args. Messages with any other
     * section pass and are then ignored by handleEvent.
     */
    private boolean validMessage(JSONObject message) {
        if (message == null) {
            LOG.warn("Message is null.");
            return false;
        }
        if (message.get(SECTION) == null || message.get(STATUS) == null) {
            LOG.warn("Message type is not defined");
            return false;
        }
        if (SECTION_ENGINE.equals(message.getString(SECTION))
                && message.getString(ACTION) == null) {
            LOG.warn("Message type is not defined");
            return false;
        }
        if (SECTION_UI.equals(message.getString(SECTION))
                && message.getString(ACTION) == null) {
            LOG.warn("Message type is not defined");
            return false;
        }
        if (INSPECTOR_EVENT.equals(message.getString(SECTION))) {
            JSONObject data = message.getJSONObject(STATUS);
            if (data == null || data.get(COMMAND) == null || data.get(ARGS) == null) {
                LOG.warn("Message type is not defined");
                return false;
            }
        }
        return true;
    }

    /**
     * 通过检查器正确的消息格式
     *
     * @param type 命令名称
     * @param data 命令要操作的数据
     * @return 通过检查器正确的消息格式
     */
    public boolean validInspectorMessageFormat(String type, JSONObject data) {
        // Only the four known commands can pass, and each only with its required args; anything
        // else returns false and resolveInspectorEvent drops it.
        if (data == null) {
            return false;
        }
        // 通过具体的消息格式，筛选出来不同的功能模块
        if (COMMAND_EDIT_ATTRIBUTE.equals(type)) {
            return isStringNotEmpty(data) && isValueNotEmpty(data);
        } else if (COMMAND_SELECT_ELEMENT.equals(type)) {
            // getBoolean yields null when the key is absent, so isNeedOpenFile must be present,
            // though it may be false.
            return data.getString(COMMAND_ARG_INDEX) != null
                    && data.getString(COMMAND_ARG_PAGE) != null
                    && data.getBoolean(COMMAND_ARG_OPEN_FILE) != null;
        } else if (COMMAND_INSPECTOR_FILE_PATHS.equals(type)) {
            return data.getString(COMMAND_ARG_PAGE) != null
                    && data.getString(COMMAND_ARG_FILES) != null;
        } else if (COMMAND_ENGINE_INITIALIZED.equals(type)) {
            return data.getString(ARG_PROFILE_ID) != null && data.getInteger(ARG_PID) != null;
        } else {
            return false;
        }
    }

    /**
     * editAttribute needs index, page and property readable as strings.
     */
    private boolean isStringNotEmpty(JSONObject args) {
        return args.getString(COMMAND_ARG_INDEX) != null && args
                .getString(COMMAND_ARG_PAGE) != null && args
                .getString(COMMAND_ARG_PROPERTY) != null;
    }

    /**
     * It also needs attributes, constructorParams and isChangeCode present, in any form except
     * null.
     */
    private boolean isValueNotEmpty(JSONObject args) {
        return args.get(COMMAND_ARG_ATTRIBUTES) != null && args
                .get(COMMAND_ARG_CONSTRUCTOR_PARAMS) != null && args
                .getBoolean(COMMAND_ARG_CHANGE_CODE) != null;
    }

    private void setInspectorFilePaths(JSONObject jsonObject) {
        if (eventHandler instanceof ACEEventHandler) {
            // The list is cleared before parsing, so if the handler throws a JSONException it
            // stays empty instead of keeping the previous paths.
            inspectorFilePath.clear();
            try {
                inspectorFilePath.addAll(((ACEEventHandler) eventHandler).setInspectorFilePaths(jsonObject));
            } catch (JSONException e) {
                LOG.warn("Parsing json error, exception: " + e.getMessage());
            }
        }
    }

    private void resolveInspectorEvent(JSONObject data) {
        String command = data.getString(COMMAND);
        JSONObject args = null;
        // Args are used only when they are a JSON object; any other shape leaves null, which the
        // format check rejects.
        Object object = data.get(ARGS);
        if (object instanceof JSONObject) {
            args = (JSONObject) object;
        }
        if (!validInspectorMessageFormat(command, args)) {
            return;
        }
        // A command equals at most one constant, so at most one branch below runs.
        if (COMMAND_SELECT_ELEMENT.equals(command)) {
            // Stored before the handler call so later editor switches can replay this selection.
            lastSelectedElement = args;
            eventHandler.findElementInEditor(args);
            sendTraceMsg(data);
        }
        if (COMMAND_EDIT_ATTRIBUTE.equals(command)) {
            editCode(args);
        }
        if (COMMAND_INSPECTOR_FILE_PATHS.equals(command)) {
            setInspectorFilePaths(args);
        }
        if (COMMAND_ENGINE_INITIALIZED.equals(command)) {
            addDevice(args);
        }
    }

    /**
     * Reads args again from the inspector payload. When actionData exists, its action and actionId
     * are traced; otherwise a fixed default event with a null id is sent. Nothing is sent when no
     * Trace service exists.
     */
    private void sendTraceMsg(JSONObject data) {
        JSONObject args = data.getJSONObject(ARGS);
        if (args == null) {
            return;
        }
        JSONObject actionData = args.getJSONObject("actionData");
        if (actionData != null) {
            String action = actionData.getString("action");
            String actionId = actionData.getString("actionId");
            Trace.getInstance(project).ifPresent(trace -> trace.sendTrace(action, actionId));
        } else {
            // 没有actionData字段时发送默认的追踪事件
            Trace.getInstance(project).ifPresent(trace -> trace.sendTrace("HighlightPreviewedCode", null));
        }
    }

    /**
     * 获取当前Api版本号
     *
     * @param project 当前项目
     * @return 当前Api版本号
     */
    public int getApiVersion(Project project) {
        return ProjectDataController.getInstance(project).getApiVersion();
    }

    @Override
    public boolean isInspectorSupported(@NotNull Project project, @NotNull VirtualFile virtualFile) {
        // With no PreviewManager the provider is null and the instanceof test is false, so only
        // the API version decides.
        PreviewProvider previewProvider = PreviewManager.getInstance(project)
                .map(PreviewManager::getMatchedPreviewProvider).orElse(null);
        boolean isCardPreview = previewProvider instanceof CardPreviewProvider;
        return !isCardPreview && getApiVersion(project) >= MIN_SUPPORTED_VERSION;
    }

    @Override
    public boolean isInspectorEnable() {
        // One device with neither flag set gives true; a lite device, multi-device mode, or zero
        // or two devices gives false.
        return !isLiteDevice && !isMultiDevices && deviceList.size() == INSPECTOR_SUPPORTED_DEVICE_NUMBER;
    }

    @Override
    public boolean isInspectorOpened() {
        return isInspectorOpened;
    }

    @Override
    public void openInspector() {
        // Without a handler the inspector stays closed and no listener is attached.
        if (eventHandler == null) {
            return;
        }
        eventHandler.changeInspectorMode(true);
        isInspectorOpened = true;
        editorListener.connect();
    }

    @Override
    public void closeInspector() {
        // The handler is told to leave inspector mode on every call, but teardown runs only when
        // the inspector was open, so a repeated close does not disconnect twice.
        if (eventHandler != null) {
            eventHandler.changeInspectorMode(false);
        }
        if (isInspectorOpened) {
            exitInspector();
        }
    }

    /**
     * 退出检查器
     */
    public void exitInspector() {
        // Clears the file paths collected during this inspector session.
        isInspectorOpened = false;
        inspectorFilePath.clear();
        editorListener.disconnect();
    }

    /**
     * inspector editor listener
     *
     */
    public class InspectorEditorListener implements FileEditorManagerListener, EditorMouseListener {
        /**
         * The one editor carrying this mouse listener; selectionChanged detaches it before
         * attaching to another editor.
         */
        private Editor myCurrentEditor;
        private MessageBusConnection myMessageBus;

        @Override
        public void mouseClicked(@NotNull EditorMouseEvent event) {
            // The PSI file is looked up inside a read action; clicks are ignored when there is no
            // file, no handler, or the file is not part of the preview.
            Optional<PsiFile> psiFileOptional = ApplicationManager.getApplication()
                    .runReadAction((Computable<Optional<PsiFile>>) () -> PsiFileUtil.getCurrentPsiFile(project));
            if (psiFileOptional.isEmpty() || eventHandler == null) {
                return;
            }
            PsiFile currentEditorPsi = psiFileOptional.get();
            if (eventHandler.fileTypeInInspector(currentEditorPsi.getVirtualFile().getCanonicalPath())
                    == InspectorFileType.NOT_PREVIEW_FILE) {
                return;
            }
            Editor editor = event.getEditor();
            // 根据光标位置高亮对应组件
            eventHandler.highLightElementAtCaret(currentEditorPsi, editor.getCaretModel().getOffset());
        }

        public void connect() {
            if (project == null) {
                return;
            }
            // Passing the project as parent ties the connection to its lifetime, so it is released
            // with the project even without disconnect.
            myMessageBus = project.getMessageBus().connect(project);
            myMessageBus.subscribe(FILE_EDITOR_MANAGER, this);
            // The editor already selected gets the mouse listener at once, whatever its file;
            // later switches go through selectionChanged.
            myCurrentEditor = PropertyUtil.getSelectedTextEditor(project);
            if (myCurrentEditor != null) {
                myCurrentEditor.addEditorMouseListener(this);
            }
        }

        public void disconnect() {
            // removeHighLighter blocks until the selected editor's highlighters are cleared on the
            // UI thread.
            removeHighLighter();
            if (myMessageBus != null) {
                myMessageBus.disconnect();
                myMessageBus = null;
            }
            // A disposed editor is skipped because its listeners no longer need removing.
            if (myCurrentEditor != null && !myCurrentEditor.isDisposed()) {
                myCurrentEditor.removeEditorMouseListener(this);
            }
        }

        @Override
        public void selectionChanged(@NotNull FileEditorManagerEvent event) {
            // The listener is detached from the previous editor first, so it never sits on two
            // editors.
            if (myCurrentEditor != null) {
                myCurrentEditor.removeEditorMouseListener(this);
                myCurrentEditor = null;
            }
            // Highlights left in the editor that lost focus are cleared.
            FileEditor fileEditor = event.getOldEditor();
            if (fileEditor instanceof TextEditor && ((TextEditor) fileEditor).getEditor().getMarkupModel()
                    .getAllHighlighters().length != 0) {
                ((TextEditor) fileEditor).getEditor().getMarkupModel().removeAllHighlighters();
            }
            // Stops when the new selection has no file or is not a text editor.
            if (event.getNewFile() == null || event.getManager().getSelectedTextEditor() == null) {
                return;
            }
            Editor newEditor = event.getManager().getSelectedTextEditor();

            InspectorFileType fileType = eventHandler
                    .fileTypeInInspector(Optional.ofNullable(event.getNewFile()).map(VirtualFile::getCanonicalPath)
                            .orElse(null));
            // For non-preview files highlights are cleared and no listener is attached, so clicks
            // there have no effect.
            if (fileType == InspectorFileType.NOT_PREVIEW_FILE) {
                newEditor.getMarkupModel().removeAllHighlighters();
                return;
            }

            myCurrentEditor = newEditor;
            myCurrentEditor.addEditorMouseListener(this);
            // Only the last selected preview file replays the stored selection; a file inside the
            // preview page just gets the click listener.
            if (fileType == InspectorFileType.LAST_SELECTED_PREVIEW_FILE) {
                eventHandler.findElementInEditor(lastSelectedElement);
            }
        }

        @Override
        public void fileOpened(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
            // Opening the file that holds the last selection highlights that element again.
            if (eventHandler.fileTypeInInspector(file.getCanonicalPath())
                    == InspectorFileType.LAST_SELECTED_PREVIEW_FILE) {
                eventHandler.findElementInEditor(lastSelectedElement);
            }
        }
    }

    /**
     * 移除高亮
     */
    public void removeHighLighter() {
        // invokeAndWait makes the caller wait until the UI thread has removed the highlighters.
        ApplicationManager.getApplication().invokeAndWait(() -> {
            if (project == null) {
                return;
            }
            Editor editor = PropertyUtil.getSelectedTextEditor(project);
            if (editor != null) {
                editor.getMarkupModel().removeAllHighlighters();
            }
        });
    }

    private void editCode(JSONObject message) {
        // Editing source code from an attribute change is delegated entirely to the handler.
        eventHandler.editCode(message);
    }

    @Override
    public void sendInspectorEventMessage(String command, String args) {
        // Outgoing inspector messages are dropped silently when no handler exists.
        if (eventHandler != null) {
            eventHandler.sendInspectorEventMessage(command, args);
        }
    }

    /**
     * 检查器文件类型
     *
     */
    public enum InspectorFileType {
        /**
         * Returned by fileTypeInInspector: the first replays the last selection, the second only
         * enables clicks, and the third is ignored.
         */
        LAST_SELECTED_PREVIEW_FILE, INSIDE_PREVIEW_PAGE, NOT_PREVIEW_FILE
    }

}
