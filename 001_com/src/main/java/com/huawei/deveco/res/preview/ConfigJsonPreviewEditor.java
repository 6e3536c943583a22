/*
 * Shows a JSON configuration file as a form in an embedded JCEF browser panel and keeps it in step
 * with the IntelliJ text editor for the same file. The constructor builds the browser, gets a file
 * id from ConfigJsonFormService and routes named browser queries to handler objects bound to that
 * id. Each time the panel is shown, it pushes fresh file data, theme and font size to the page and
 * replays the error highlights. After that, a markup-model listener on the text editor forwards
 * each added, removed or changed error highlight as a validation event. Font and background
 * property changes on the panel are relayed as well, and dispose unregisters all of it.
 */
package com.huawei.deveco.res.preview;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.huawei.deveco.common.cef.CefMessageRouterHandlerProxy;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.deveco.res.preview.cef.AddArrayItemHandler;
import com.huawei.deveco.res.preview.cef.CefQueryHandler;
import com.huawei.deveco.res.preview.cef.DeleteArrayItemHandler;
import com.huawei.deveco.res.preview.cef.GotoEditorHandler;
import com.huawei.deveco.res.preview.cef.LoadDataHandler;
import com.huawei.deveco.res.preview.cef.LoadDynamicDataHandler;
import com.huawei.deveco.res.preview.cef.ModifyFieldHandler;
import com.huawei.deveco.res.preview.cef.SwapArrayItemHandler;
import com.huawei.deveco.res.preview.comm.protocol.ResponsePacket;
import com.huawei.deveco.res.preview.listener.ConfigJsonAsyncChangeListener;
import com.huawei.deveco.res.preview.utils.StaticFileConfigUtil;
import com.huawei.deveco.res.preview.validate.ReportedValidation;
import com.huawei.deveco.res.preview.validate.ValidationManager;
import com.huawei.deveco.res.utils.EditorUtils;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.res.utils.PreviewTimeUtil;
import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.ex.MarkupModelEx;
import com.intellij.openapi.editor.ex.RangeHighlighterEx;
import com.intellij.openapi.editor.impl.event.MarkupModelListener;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorLocation;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.fileEditor.impl.FileDocumentManagerImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.ui.Gray;
import com.intellij.ui.JBColor;
import com.intellij.ui.jcef.JBCefBrowser;
import com.intellij.util.PsiErrorElementUtil;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeListener;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefMessageRouter;
import org.cef.handler.CefContextMenuHandler;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * setTextEditor must be called once before the panel is shown, because the validation replay and
 * the error checks read textEditor without a null check.
 */
public class ConfigJsonPreviewEditor extends UserDataHolderBase implements FileEditor {
    private static final long serialVersionUID = -7196917925149008514L;

    private static final Logger LOGGER = LogLabelUtil.getLogger(ConfigJsonPreviewEditor.class);

    private static final String BACKGROUND = "background";
    private static final String FONT = "font";

    private final VirtualFile myFile;
    private ValidationManager validationManager;
    private final Project myProject;
    private final JPanel myPreviewPanel;
    /**
     * Held while walking the service's browser-to-fileId map in sendFileChangeEvent.
     */
    private final Object connectionMapLock = new Object();
    /**
     * Id the service hands out for this project, file and browser. Every query handler, listener
     * and validation event is keyed by it, so it is fixed once in the constructor.
     */
    private final int fileId;
    /**
     * Collects this editor's fileId whenever onFontSizeChange reports failure while the panel is
     * being shown; being a HashSet, it keeps at most one entry per id.
     */
    private Set<Integer> failSendFontSizeFIleIdSet = new HashSet<>();
    private JBCefBrowser myJCefBrowser;
    private CefMessageRouter router;
    private TextEditor textEditor;

    private final ConfigJsonFormService myConfigJsonFormService;
    /**
     * The light variant is gray 251 and the dark variant is 0x13161A. The browser background uses
     * darker() of this colour under Darcula and brighter() otherwise, both at creation and on
     * every background change.
     */
    private final JBColor background = new JBColor(Gray._251, new Color(0x13161A));
    private transient CefContextMenuHandler myCefContextMenuHandler;
    private transient ComponentListener myComponentListener;
    private PropertyChangeListener myFontChangeListener;
    private PropertyChangeListener myBackgroundChangeListener;

    public ConfigJsonPreviewEditor(@NotNull Project project, @NotNull VirtualFile configJsonFile,
                                   @NotNull ConfigJsonFormService jsonFormService) {
        myFile = configJsonFile;
        myProject = project;
        myConfigJsonFormService = jsonFormService;
        // The PSI lookup runs inside a read action, which the platform requires for PSI access;
        // ValidationManager is built from the resulting PsiFile.
        PsiFile psiFile = ReadAction.compute(() -> PsiManager.getInstance(project).findFile(configJsonFile));
        validationManager = new ValidationManager(psiFile);
        myPreviewPanel = new JPanel(new BorderLayout());
        myComponentListener = new MyComponentListener();
        myPreviewPanel.addComponentListener(myComponentListener);

        // initJCefBrowser must come first: getOrAllocateFileId takes its CefBrowser, and the query
        // handlers added next capture both that browser and fileId.
        initJCefBrowser();
        fileId = jsonFormService.getOrAllocateFileId(myProject, configJsonFile, myJCefBrowser.getCefBrowser());
        addCefQueryHandler(jsonFormService);
        Path path = StaticFileConfigUtil.getPluginInstallationPath();
        // The home page URL carries the theme and tree font size as query parameters. For a dark
        // theme with a 13 point tree font it ends in ?action=home&is-dark-mode=true&fontSize=13.
        // With no installation path the URL is empty.
        String url = path == null ? ""
            : "file://" + path.resolve(StaticFileConfigUtil.getIndexPagePath())
                + String.format(Locale.ENGLISH, "?action=home&is-dark-mode=%s&fontSize=%s", UIUtil.isUnderDarcula(),
                UIUtil.getTreeFont().getSize());
        myJCefBrowser.loadURL(url);
        // The font and background listeners are kept in fields so that dispose can remove the same
        // instances it added.
        myFontChangeListener = getFontChangeListener(jsonFormService);
        myPreviewPanel.addPropertyChangeListener(FONT, myFontChangeListener);
        myBackgroundChangeListener = getBackgroundChangeListener(jsonFormService);
        myPreviewPanel.addPropertyChangeListener(BACKGROUND, myBackgroundChangeListener);
        addConfigJsonListener();
    }

    @NotNull
    private PropertyChangeListener getFontChangeListener(@NotNull ConfigJsonFormService jsonFormService) {
        // Forwards a font property change on the panel to the service for this fileId; the boolean
        // result is not used here.
        return evt -> {
            jsonFormService.onFontSizeChange(fileId);
        };
    }

    @NotNull
    private PropertyChangeListener getBackgroundChangeListener(@NotNull ConfigJsonFormService jsonFormService) {
        // On a background property change, tells the page about the theme through the service and
        // repaints the browser component with the matching background shade.
        return evt -> {
            // 主题切换通知
            myConfigJsonFormService.onDarkModeChange(fileId);
            myJCefBrowser.getComponent()
                .setBackground(UIUtil.isUnderDarcula() ? background.darker() : background.brighter());

        };
    }

    /**
     * Creates the browser and router, attaches the custom context menu handler and places the
     * browser in the centre of the panel. It then shows the initializing page until the
     * constructor loads the home page; without an installation path nothing is loaded here.
     */
    private void initJCefBrowser() {
        myJCefBrowser = new JBCefBrowser();
        router = CefMessageRouter.create();
        myJCefBrowser.getComponent()
            .setBackground(UIUtil.isUnderDarcula() ? background.darker() : background.brighter());
        myCefContextMenuHandler = new CustomBrowserContextMenuHandler();
        myJCefBrowser.getJBCefClient().addContextMenuHandler(myCefContextMenuHandler, myJCefBrowser.getCefBrowser());
        myPreviewPanel.add(myJCefBrowser.getComponent(), BorderLayout.CENTER);
        Path path = StaticFileConfigUtil.getPluginInstallationPath();
        if (path != null) {
            Path initializingPagePath = path.resolve(StaticFileConfigUtil.getInitializingPagePath());
            myJCefBrowser.loadURL(initializingPagePath.toUri().toString());
        }
    }


    /**
     * Maps each request type name the page can send to a handler bound to the service and to this
     * fileId or browser, then hands the map to EditorUtils.addCommonHandler. The proxy router
     * handler is added with first set to true, and only then is the router attached to the browser
     * client.
     */
    private void addCefQueryHandler(ConfigJsonFormService service) {
        Map<String, CefQueryHandler> cefQueryHandlerMap = new HashMap<>();
        cefQueryHandlerMap.put("GOTO_EDITOR_REQUEST", new GotoEditorHandler(service, fileId));
        cefQueryHandlerMap.put("LOAD_DATA_REQUEST", new LoadDataHandler(service, myJCefBrowser.getCefBrowser()));
        cefQueryHandlerMap.put("MODIFY_FIELD_REQUEST", new ModifyFieldHandler(service, fileId));
        cefQueryHandlerMap.put("LOAD_DYNAMIC_DATA_REQUEST", new LoadDynamicDataHandler(service, myJCefBrowser.getCefBrowser(), fileId));
        cefQueryHandlerMap.put("DEL_ARRAY_ITEM_REQUEST", new DeleteArrayItemHandler(service, fileId));
        cefQueryHandlerMap.put("ADD_ARRAY_ITEM_REQUEST", new AddArrayItemHandler(service, fileId));
        cefQueryHandlerMap.put("SWAP_ARRAY_ITEMS_REQUEST", new SwapArrayItemHandler(service, fileId));
        EditorUtils.addCommonHandler(myJCefBrowser, cefQueryHandlerMap);
        router.addHandler(CefMessageRouterHandlerProxy.getInstance(), true);
        myJCefBrowser.getCefBrowser().getClient().addMessageRouter(router);
    }

    private void addConfigJsonListener() {
        // Registering with this editor as the parent disposable removes the async file listener
        // when the editor is disposed.
        VirtualFileManager.getInstance().addAsyncFileListener(new ConfigJsonAsyncChangeListener(this), this);
    }

    public VirtualFile getMyFile() {
        return myFile;
    }

    public Project getMyProject() {
        return myProject;
    }

    @Override
    @NotNull
    public JComponent getComponent() {
        return myPreviewPanel;
    }

    @Override
    @NotNull
    public JComponent getPreferredFocusedComponent() {
        return myPreviewPanel;
    }

    @Override
    @NotNull
    public String getName() {
        return "Config Json Preview";
    }

    @Override
    public void setState(@NotNull FileEditorState state) {
    }

    /**
     * Reports no unsaved changes of its own; sendFileChangeEvent saves the document instead.
     */
    @Override
    public boolean isModified() {
        return false;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void selectNotify() {

    }

    @Override
    public void deselectNotify() {

    }

    /**
     * No-op: the font and background listeners are attached to myPreviewPanel directly, not
     * through this FileEditor method.
     */
    @Override
    public void addPropertyChangeListener(@NotNull PropertyChangeListener listener) {
    }

    @Override
    public void removePropertyChangeListener(@NotNull PropertyChangeListener listener) {
    }

    @Nullable
    @Override
    public BackgroundEditorHighlighter getBackgroundHighlighter() {
        return null;
    }

    @Nullable
    @Override
    public FileEditorLocation getCurrentLocation() {
        return null;
    }

    /**
     * Stops the preview timer, tells the service the editor closed and drops this browser from the
     * service's connection map before tearing down the router, the context menu handler and the
     * browser. It then detaches the panel listeners. Clearing validationManager lets an
     * invokeLater still queued from checkAndNotifyContentChange skip its validation replay.
     */
    @Override
    public void dispose() {
        PreviewTimeUtil.stopTime(System.currentTimeMillis());
        myConfigJsonFormService.onEditorClose(fileId);
        CefBrowser cefBrowser = myJCefBrowser.getCefBrowser();
        myConfigJsonFormService.getConnectToFileIdMap().remove(cefBrowser);
        if (myJCefBrowser != null) {
            EditorUtils.removeCefRouter(myJCefBrowser);
            if (myCefContextMenuHandler != null) {
                myJCefBrowser.getJBCefClient().removeContextMenuHandler(myCefContextMenuHandler, cefBrowser);
                myCefContextMenuHandler = null;
            }
            myJCefBrowser.dispose();
        }
        if (myPreviewPanel != null) {
            myPreviewPanel.removeComponentListener(myComponentListener);
            myComponentListener = null;
            myPreviewPanel.removePropertyChangeListener(FONT, myFontChangeListener);
            myFontChangeListener = null;
            myPreviewPanel.removePropertyChangeListener(BACKGROUND, myBackgroundChangeListener);
            myBackgroundChangeListener = null;
        }
        validationManager = null;
        getComponent().removeAll();
    }

    /**
     * May be called only once; a second call throws IllegalStateException. For an EditorEx it
     * listens to the filtered document markup model with this editor as parent disposable, so the
     * listener goes away on dispose. Other editor types get no validation forwarding.
     */
    public void setTextEditor(TextEditor editor) {
        if (textEditor != null) {
            throw new IllegalStateException("text editor may only set once");
        }
        this.textEditor = editor;
        if (editor.getEditor() instanceof EditorEx) {
            MarkupModelEx markupModel = ((EditorEx) editor.getEditor()).getFilteredDocumentMarkupModel();
            markupModel.addMarkupModelListener(this, new MyMarkupModelListener());
        }
    }

    /**
     * Runs each time the panel is shown. It pushes the current file data, theme and font size,
     * records a failed font push, then queues a full validation replay on the EDT, which is
     * skipped if the editor was disposed in the meantime.
     */
    private void checkAndNotifyContentChange() {
        // 切换预览窗口时触发
        sendFileChangeEvent();
        myConfigJsonFormService.onDarkModeChange(fileId);
        boolean isSuccessFontSize = myConfigJsonFormService.onFontSizeChange(fileId);
        if (!isSuccessFontSize) {
            failSendFontSizeFIleIdSet.add(fileId);
        }
        ApplicationManager.getApplication().invokeLater(() -> {
            if (validationManager != null) {
                resendAllValidations();
            }
        });
    }

    public void sendFileChangeEvent() {
        // Commits pending PSI operations on the document synchronously, then queues the save on
        // the EDT via invokeLater. A file with no document skips both steps but still pushes data.
        Document document = FileDocumentManager.getInstance().getDocument(myFile);
        if (document != null) {
            // 保存刚刚修改的内容
            PsiDocumentManager.getInstance(myProject).doPostponedOperationsAndUnblockDocument(document);
            ApplicationManager.getApplication()
                .invokeLater(() -> FileDocumentManagerImpl.getInstance().saveDocument(document));
        }
        synchronized (connectionMapLock) {
            for (Map.Entry<CefBrowser, Integer> entry : myConfigJsonFormService.getConnectToFileIdMap().entrySet()) {
                sendSingleFileChangeEvent(entry);
            }
        }
    }

    private void sendSingleFileChangeEvent(Map.Entry<CefBrowser, Integer> entry) {
        // Only entries whose fileId matches this editor send anything. It builds a response from
        // loadData, wraps it with EditorUtils.createResponseMessage and publishes it on the page's
        // window.messageBus through this editor's own browser, passing the browser URL as the
        // script URL and 0 as the line.
        if (fileId == entry.getValue()) {
            ResponsePacket<Map<String, Object>> responsePacket = myConfigJsonFormService.loadData(fileId, true, true);
            JSONObject resp = EditorUtils.createResponseMessage(responsePacket);
            if (myJCefBrowser != null) {
                myJCefBrowser.getCefBrowser().executeJavaScript("window.messageBus.publish(" + resp.toJSONString() + ")",
                    myJCefBrowser.getCefBrowser().getURL(), 0);
            }
        }
    }

    /**
     * Converts the highlighter to validations, which are also cached, marks each as ADD and sends
     * them; an empty result sends nothing.
     */
    private void sendValidationRaiseEvent(RangeHighlighterEx highlighter) {
        List<ReportedValidation> validationList = validationManager.convertAndCacheValidation(highlighter);
        if (validationList.size() > 0) {
            for (ReportedValidation validation : validationList) {
                validation.setStart(ReportedValidation.Status.ADD);
            }
            myConfigJsonFormService.sendValidationEvent(fileId, validationList);
        }
    }

    /**
     * Removes this highlighter's cached validations and sends them marked CLEAR, unless none were
     * cached.
     */
    private void sendValidationClearEvent(RangeHighlighterEx highlighter) {
        List<ReportedValidation> validationList = validationManager.findAndRemoveValidation(highlighter);
        if (validationList.size() > 0) {
            for (ReportedValidation validation : validationList) {
                validation.setStart(ReportedValidation.Status.CLEAR);
            }
            myConfigJsonFormService.sendValidationEvent(fileId, validationList);
        }
    }

    private void sendValidationChangeEvent(RangeHighlighterEx highlighter) {
        // The old entries are read before convertAndCacheValidation runs, so the comparison sees
        // the cached state from before this change.
        List<ReportedValidation> validationListOld = validationManager.findValidation(highlighter);
        List<ReportedValidation> validationListNew = validationManager.convertAndCacheValidation(highlighter);
        // A change in count, or an empty list, sends nothing; only a pairwise comparison at equal
        // sizes is handled.
        if (validationListOld.size() != validationListNew.size()) {
            return;
        }
        if (validationListNew.size() <= 0) {
            return;
        }
        boolean isChanged = false;
        // Pairs are compared by index on id, message and path. With two old and two new entries
        // where only the second message differs, just the second is marked CHANGE. The whole new
        // list is still sent, and the first entry keeps whatever status it had from conversion.
        for (int i = 0; i < validationListNew.size(); i++) {
            ReportedValidation validationNew = validationListNew.get(i);
            ReportedValidation validationOld = validationListOld.get(i);
            if (validationNew.getId().equals(validationOld.getId())
                && validationNew.getMessage().equals(validationOld.getMessage())
                && validationNew.getPath().equals(validationOld.getPath())) {
                continue;
            }
            validationNew.setStart(ReportedValidation.Status.CHANGE);
            isChanged = true;
        }
        if (isChanged) {
            myConfigJsonFormService.sendValidationEvent(fileId, validationListNew);
        }
    }

    /**
     * Sends an empty list for this fileId; resendAllValidations sends it before the full set.
     */
    private void sendAllValidationClearEvent() {
        myConfigJsonFormService.sendValidationEvent(fileId, new ArrayList<>());
    }

    /**
     * Sends the empty list first, so the page is left with no validations when the file has PSI
     * syntax errors. Otherwise every error highlighter currently in the filtered markup model is
     * converted, marked ADD and sent as a single list.
     */
    public void resendAllValidations() {
        sendAllValidationClearEvent();
        boolean hasErrors = ReadAction.compute(() -> PsiErrorElementUtil.hasErrors(myProject, myFile));
        if (hasErrors) {
            LOGGER.info("error happens in config json file, validation event will not be sent");
            return;
        }
        Editor editor = textEditor.getEditor();
        if (!(editor instanceof EditorEx)) {
            LOGGER.warn("editor is not instanceof of EditorEx");
            return;
        }
        EditorEx editorEx = (EditorEx) editor;
        MarkupModelEx filteredDocumentMarkupModel = editorEx.getFilteredDocumentMarkupModel();
        RangeHighlighter[] allHighlighters = filteredDocumentMarkupModel.getAllHighlighters();
        List<ReportedValidation> allValidations = new LinkedList<>();
        for (RangeHighlighter highlighter : allHighlighters) {
            if (isErrorHighlighter(highlighter)) {
                List<ReportedValidation> reportedValidations = validationManager.convertAndCacheValidation(
                    highlighter);
                allValidations.addAll(reportedValidations);
            }
        }
        for (ReportedValidation validation : allValidations) {
            validation.setStart(ReportedValidation.Status.ADD);
        }
        LOGGER.info("sendValidationEvent allValidations");
        myConfigJsonFormService.sendValidationEvent(fileId, allValidations);
    }

    /**
     * A highlighter counts when its stripe tooltip is a HighlightInfo and it yields an
     * error-stripe colour under the editor's colour scheme; highlighters without a stripe mark are
     * ignored.
     */
    private boolean isErrorHighlighter(RangeHighlighter highlighter) {
        Object tooltip = highlighter.getErrorStripeTooltip();
        if (!(tooltip instanceof HighlightInfo)) {
            return false;
        }
        Color errorStripeMarkColor = highlighter.getErrorStripeMarkColor(textEditor.getEditor().getColorsScheme());
        return errorStripeMarkColor != null;
    }

    /**
     * Panel visibility drives refresh and timing: being shown refreshes the page and starts the
     * preview timer, being hidden stops it. Both trace a ConfigJsonViewSwitch event.
     */
    private class MyComponentListener implements ComponentListener {

        @Override
        public void componentResized(ComponentEvent componentEvent) {

        }

        @Override
        public void componentMoved(ComponentEvent componentEvent) {

        }

        @Override
        public void componentShown(ComponentEvent componentEvent) {
            checkAndNotifyContentChange();
            PreviewTimeUtil.startTime(System.currentTimeMillis());
            // The mode value is visualized here and text on hide.
            String data = "{\"mode\":\"visualized\"}";
            final TraceDataBean traceDataBean = new TraceDataBean("10008",
                ApplicationInfo.getInstance().getFullVersion(), "ConfigJsonViewSwitch", data);
            TraceUtil.trace(traceDataBean, HarmonyCustomTopic.topic);
        }

        @Override
        public void componentHidden(ComponentEvent componentEvent) {
            PreviewTimeUtil.stopTime(System.currentTimeMillis());
            LOGGER.info("show config.json (coding page)");
            JsonObject logData = new JsonObject();
            logData.addProperty("mode", "text");
            String data = logData.toString();
            final TraceDataBean traceDataBean = new TraceDataBean("10008",
                ApplicationInfo.getInstance().getFullVersion(), "ConfigJsonViewSwitch", data);
            TraceUtil.trace(traceDataBean, HarmonyCustomTopic.topic);
        }
    }

    /**
     * Forwards only error highlighters: added ones as ADD, removed ones as CLEAR before they go,
     * and changed ones as CHANGE.
     */
    private class MyMarkupModelListener implements MarkupModelListener {


        @Override
        public void afterAdded(@NotNull RangeHighlighterEx highlighterEx) {
            if (isErrorHighlighter(highlighterEx)) {
                sendValidationRaiseEvent(highlighterEx);
            }
        }

        @Override
        public void beforeRemoved(@NotNull RangeHighlighterEx highlighterEx) {
            if (isErrorHighlighter(highlighterEx)) {
                sendValidationClearEvent(highlighterEx);
            }
        }

        @Override
        public void attributesChanged(@NotNull RangeHighlighterEx highlighterEx, boolean isRenderersChanged,
                                      boolean hasFontStyleOrColorChanged) {
            if (isErrorHighlighter(highlighterEx)) {
                sendValidationChangeEvent(highlighterEx);
            }
        }
    }
}
