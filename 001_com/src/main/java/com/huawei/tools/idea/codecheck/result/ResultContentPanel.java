/*
 * Shows Code Linter results in an embedded JCEF browser page and keeps three views of the same
 * defects in step: the cached defect-file list, the two static descriptor maps used for editor
 * highlighting, and the page itself. The public refresh, update and clear methods run on the event
 * dispatch thread through invokeAndWait. They update the cache and maps, serialise a response
 * object to JSON and pass it to a window function in the page's main frame. Queries sent from the
 * page arrive through a CEF message router and are dispatched by key to handlers from
 * HandlerContext.
 */
package com.huawei.tools.idea.codecheck.result;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.ValueFilter;
import com.huawei.deveco.common.cef.CefMessageRouterHandlerProxy;
import com.huawei.tools.idea.codecheck.exceptions.UiContentNotPresentException;
import com.huawei.tools.idea.codecheck.handler.HandlerContext;
import com.huawei.tools.idea.codecheck.handler.ICefQueryHandler;
import com.huawei.tools.idea.codecheck.model.CodeMarsResult;
import com.huawei.tools.idea.codecheck.model.MessageResponse;
import com.huawei.tools.idea.codecheck.model.RespMessageType;
import com.huawei.tools.idea.codecheck.model.ResultsGroupType;
import com.huawei.tools.idea.codecheck.model.ResultsResponse;
import com.huawei.tools.idea.codecheck.result.editor.DefectProblemDescriptor;
import com.huawei.tools.idea.codecheck.result.editor.DefectProblemsFactory;
import com.huawei.tools.idea.codecheck.utils.EditorUtil;
import com.huawei.tools.idea.codecheck.utils.PsiUtil;
import com.huawei.tools.idea.codecheck.utils.TimeUtil;
import com.huawei.tools.idea.codecheck.utils.ToolWindowUtil;
import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.ui.content.Content;
import com.intellij.ui.jcef.JBCefBrowser;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.browser.CefMessageRouter;
import org.cef.callback.CefQueryCallback;
import org.cef.handler.CefMessageRouterHandlerAdapter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class focus on implementing the main ResultContentPanel of Codemars
 */
public final class ResultContentPanel extends JComponent implements Disposable {
    /**
     * The constant serialVersionUID.
     */
    private static final long serialVersionUID = -4189063400353069765L;
    private static final Logger LOGGER = Logger.getInstance(ResultContentPanel.class);
    private static final String BACKGROUND_COLOR_DARK = "#333840";
    private static final String BACKGROUND_COLOR_LIGHT = "#FFFFFF";
    private static final String PANEL_NAME = "CodeLinterPanel";
    /**
     * Both maps come from DefectProblemsFactory and are static, so every panel instance shares
     * them; refreshProblems and dispose clear them for all instances at once.
     */
    private static final Map<PsiFile, List<DefectProblemDescriptor>> PROBLEMS = DefectProblemsFactory.getDefectProblems();
    private static final Map<String, DefectProblemDescriptor> DEFECT_DESCRIPTOR = DefectProblemsFactory.getDefectDescriptor();
    private JBCefBrowser jcefBrowser;
    private CefMessageRouter router;
    /**
     * The list object is never replaced, only cleared and refilled, so the reference returned by
     * getCachedDefects keeps showing later updates.
     */
    private final List<CodeMarsResult.DefectFile> cachedDefectFiles = new ArrayList<>();
    private final Project project;
    private final String cefMainPageUrl;
    /**
     * Applied during serialisation so the page receives severity as a number on DefectInfo
     * objects: "2" becomes 2, while a non-numeric string such as "high" is logged and sent as 0.
     * Values on every other class and field pass through unchanged.
     */
    private final ValueFilter defectSeverityFilter = (object, name, value) -> {
        if (object.getClass().equals(CodeMarsResult.DefectInfo.class)) {
            if (name.equals("severity") && value instanceof String) {
                try {
                    return Integer.parseInt((String) value);
                } catch (NumberFormatException e) {
                    LOGGER.error("Illegal severity value of defect: " + object);
                    return 0;
                }
            }
        }
        return value;
    };

    /**
     * Fires when the preview panel's background property changes, which is treated as the
     * theme-change signal; the page is told the current Darcula state.
     */
    private PropertyChangeListener themeListener = evt -> {
        final var isDark = UIUtil.isUnderDarcula();
        updateFrameTheme(isDark);
    };
    /**
     * Holds the browser component, and also carries the background listener that tracks theme
     * switches.
     */
    private final JPanel myPreviewPanel = new JPanel(new BorderLayout());

    /**
     * Construct method for ResultContentPanel
     *
     * @param project       project
     * @param cefMainPageUrl cefMainPageUrl
     */
    public ResultContentPanel(@NotNull Project project, String cefMainPageUrl) {
        this.project = project;
        this.cefMainPageUrl = cefMainPageUrl;
        // Runs before any browser exists, so the handler lookup in
        // LinterMessageRouterHandler.onQuery can work as soon as the page starts sending queries.
        HandlerContext.init();
        createContentPanel();
    }

    /**
     * Get ResultContentPanel from the project
     *
     * @param project project
     * @return an Options value of ResultContentPanel
     */
    public static Optional<ResultContentPanel> getResultPanel(Project project) {
        // Uses the same tool window id that dispose later removes.
        ToolWindow toolWindow = ToolWindowUtil.getToolWindow(project, "Code Linter");
        if (toolWindow == null) {
            return Optional.empty();
        }

        // Only the first content is checked, which is where the factory adds this panel; any other
        // component there yields an empty result.
        Content fstContent = toolWindow.getContentManager().getContent(0);
        return Optional.ofNullable(fstContent)
            .map(Content::getComponent)
            .filter(c -> c instanceof ResultContentPanel)
            .map(c -> (ResultContentPanel) c);
    }

    private void createContentPanel() {
        init();
        showPanel();
        LOGGER.info("create content panel succeed");
    }

    private void init() {

        setLayout(new CardLayout());
        // The card layout holds a single card under PANEL_NAME, and showPanel brings that card
        // forward.
        add(initBrowserPanel(), PANEL_NAME);

        // This call must follow initBrowserPanel, which assigns the jcefBrowser and router fields
        // that it uses.
        initJcefBrowserRouter();

        final String backGroundColor = UIUtil.isUnderDarcula() ? BACKGROUND_COLOR_DARK : BACKGROUND_COLOR_LIGHT;
        setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0,
            Color.decode(backGroundColor)));
    }

    private JPanel initBrowserPanel() {
        this.jcefBrowser = JBCefBrowser.createBuilder().setUrl(cefMainPageUrl).build();
        this.router = CefMessageRouter.create();

        this.myPreviewPanel.add(this.jcefBrowser.getComponent(), BorderLayout.CENTER);
        myPreviewPanel.addPropertyChangeListener("background", themeListener);
        LOGGER.info("Main Panel init finished");
        return myPreviewPanel;
    }

    private void initJcefBrowserRouter() {
        LinterMessageRouterHandler linterMessageRouterHandler = new LinterMessageRouterHandler(project);
        // The proxy is a shared singleton that maps each CefBrowser to its handler, so this
        // panel's handler is registered under its own browser.
        CefMessageRouterHandlerProxy routerHandlerProxy = CefMessageRouterHandlerProxy.getInstance();
        routerHandlerProxy.putCefRouter(jcefBrowser.getCefBrowser(), linterMessageRouterHandler);
        // Passing true places the proxy at the front of the router's handler list.
        router.addHandler(routerHandlerProxy, true);
        jcefBrowser.getCefBrowser().getClient().addMessageRouter(router);
        LOGGER.info("JCEF router init finished");
    }

    private void showPanel() {
        CardLayout cardLayout = null;
        if (getLayout() instanceof CardLayout) {
            cardLayout = (CardLayout) getLayout();
        }
        if (cardLayout != null) {
            cardLayout.show(this, PANEL_NAME);
        }
    }

    /**
     * update info
     *
     * @param message the info string
     * @param msgType message type
     */
    public void updateCheckInfo(String message, RespMessageType msgType) {
        // invokeAndWait blocks the calling thread until the page call has finished on the event
        // thread, so an exception from refreshContent reaches the caller.
        ApplicationManager.getApplication().invokeAndWait(() -> refreshContent(JSONObject.toJSONString(packageResponse(message, msgType))),
            ModalityState.defaultModalityState());
    }

    private void refreshContent(String content) {
        CefFrame frame = jcefBrowser.getCefBrowser().getMainFrame();
        // A null main frame throws UiContentNotPresentException instead of silently dropping the
        // update; waitForJcefReady polls for the frame.
        Optional.ofNullable(frame)
            .orElseThrow(() -> new UiContentNotPresentException("CefFrame not ready!"));
        // The JSON text is inserted directly as the argument, so the page function receives an
        // object literal rather than a string.
        frame.executeJavaScript("window.refreshResults(" + content + ")", frame.getURL(), 0);
        LOGGER.info("CodeLinter refresh view finished");
    }

    /**
     * refresh the defects
     */
    public void refreshData() {
        // Replays the cached list through the full refresh. refreshDefectsCache detects that the
        // same list was passed and leaves it untouched.
        refreshData(cachedDefectFiles);
    }

    private synchronized void refreshDefectsCache(@NotNull List<CodeMarsResult.DefectFile> defectFiles) {
        // if it is self, no refresh, or it will be cleaned and there no data anymore
        if (cachedDefectFiles == defectFiles) {
            return;
        }

        if (!cachedDefectFiles.isEmpty()) {
            cachedDefectFiles.clear();
        }

        cachedDefectFiles.addAll(defectFiles);
    }

    /**
     * refresh the data
     *
     * @param defectFiles the defect files
     */
    public void refreshData(@NotNull List<CodeMarsResult.DefectFile> defectFiles) {
        // Order matters: the cache and descriptor maps are rebuilt first, then the page is
        // redrawn, and finally the daemon restart makes editor highlighting re-run against the new
        // descriptor maps.
        ApplicationManager.getApplication().invokeAndWait(() -> {
            refreshDefectsCache(defectFiles);
            refreshProblems(defectFiles);
            refreshContent(JSON.toJSONString(packageResponse(defectFiles), defectSeverityFilter, SerializerFeature.DisableCircularReferenceDetect));
            // display the results immediately
            DaemonCodeAnalyzer.getInstance(project).restart();
        }, ModalityState.defaultModalityState());
    }

    /**
     * Rebuilds both static maps from scratch. Defects with a report line of 0 or less, or whose
     * file path yields no PsiFile, get no descriptor. A descriptor is listed under its PsiFile and
     * indexed by merge key, so a repeated merge key replaces the earlier map entry while both stay
     * in the per-file list.
     */
    private void refreshProblems(List<CodeMarsResult.DefectFile> filteredDefectFiles) {
        if (!PROBLEMS.isEmpty()) {
            PROBLEMS.clear();
            DEFECT_DESCRIPTOR.clear();
        }
        for (CodeMarsResult.DefectFile defectFile : filteredDefectFiles) {
            List<CodeMarsResult.DefectInfo> defects = defectFile.getDefects();
            if (defects == null || defects.isEmpty()) {
                continue;
            }
            String defectFilePath = defectFile.getFilePath();
            defects.forEach(defect -> {
                if (defect.getReportLine() <= 0) {
                    return;
                }

                PsiFile psiFile = EditorUtil.getPsiFile(defectFilePath, project);
                if (psiFile == null) {
                    return;
                }

                List<DefectProblemDescriptor> descriptors = PROBLEMS.computeIfAbsent(psiFile, (k) -> new ArrayList<>());
                final DefectProblemDescriptor descriptor = new DefectProblemDescriptor(psiFile, defect);

                setPsiElementInDescriptor(descriptor, defectFile, defect);
                DEFECT_DESCRIPTOR.put(defect.getMergeKey(), descriptor);
                descriptors.add(descriptor);
            });
        }
    }

    private void setPsiElementInDescriptor(@NotNull DefectProblemDescriptor descriptor,
                                           @NotNull CodeMarsResult.DefectFile defectFile,
                                           @NotNull CodeMarsResult.DefectInfo defect) {
        // Resolves the path to a PsiFile inside a read action; a null path or a path with no
        // virtual file or PSI file gives null, and the descriptor is then left without an element.
        PsiFile file = ApplicationManager.getApplication().runReadAction((Computable<PsiFile>) () -> Optional.ofNullable(defectFile.getFilePath())
            .map(filePath -> LocalFileSystem.getInstance().findFileByPath(filePath))
            .map(virtualFile -> PsiManager.getInstance(project).findFile(virtualFile)).orElse(null));
        if (file == null) {
            LOGGER.warn("setPsiElementInDescriptor fail: get null PsiFile from filePath");
            return;
        }

        Document document = ApplicationManager.getApplication().runReadAction((Computable<Document>) () -> file.getViewProvider().getDocument());
        if (document == null) {
            LOGGER.warn("setPsiElementInDescriptor fail: get null document from PsiFile");
            return;
        }
        int line = defect.getReportLine() - 1;
        if (line >= document.getLineCount()) {
            LOGGER.warn("setPsiElementInDescriptor fail: report line is out of document range");
            return;
        }
        int character = defect.getReportColumn() - 1;
        int offset = document.getLineStartOffset(line) + character;
        // PSI is read inside a read action because this runs on whatever thread refreshData was
        // invoked from, within the event-thread callback.
        PsiElement psiElement = ApplicationManager.getApplication().runReadAction((Computable<PsiElement>) () ->
            getParentElement(file, offset, document));
        if (psiElement == null) {
            LOGGER.warn("setPsiElementInDescriptor fail: get null parent element");
            return;
        }
        descriptor.setPsiElement(psiElement);
    }

    /**
     * Climbs from the leaf at the offset to the outermost ancestor that PsiUtil.getLineNumber
     * places on the same line. For example, an identifier inside a call inside a statement all on
     * one line yields that statement, because the enclosing block reports a different line.
     */
    @Nullable
    private PsiElement getParentElement(@NotNull PsiFile file, int offset, @NotNull Document document) {
        PsiElement elementAt = file.findElementAt(offset);
        if (elementAt == null) {
            LOGGER.warn("getParentElement is null: get null element from current offset");
            return null;
        }
        // get line number of the element at the offset
        int targetNumber = PsiUtil.getLineNumber(document, elementAt);
        // A negative value from PsiUtil.getLineNumber means no usable line, so no element is
        // chosen.
        if (targetNumber < 0) {
            // because line number should be bigger than 0
            LOGGER.warn("getParentElement is null: line number should be bigger than 0");
            return null;
        }
        PsiElement parent = elementAt.getParent();
        PsiElement targetParent = elementAt;
        while (parent != null) {
            // The walk never returns the file itself; reaching it returns the last element below
            // it.
            if (parent instanceof PsiFile) {
                return targetParent;
            }

            int parentLineNumber = PsiUtil.getLineNumber(document, parent);
            if (parentLineNumber != targetNumber) {
                return targetParent;
            }

            targetParent = parent;
            parent = parent.getParent();
        }
        return targetParent;
    }

    /**
     * Get the cached defects
     *
     * @return the cached defect files
     */
    public List<CodeMarsResult.DefectFile> getCachedDefects() {
        // The live internal list is returned, not a copy, and it is mutated by the synchronized
        // cache methods.
        return cachedDefectFiles;
    }

    private synchronized void clearDefectCache() {
        if (!cachedDefectFiles.isEmpty()) {
            cachedDefectFiles.clear();
        }
    }

    /**
     * Wait for jcef ready
     */
    public void waitForJcefReady() {
        // Polls the supplier until a main frame appears or waitAndGetItem gives up; the result is
        // only logged, so callers still need refreshContent's null check.
        CefFrame item = TimeUtil.getInstance().waitAndGetItem(() -> jcefBrowser.getCefBrowser().getMainFrame(),
            10, 500);
        LOGGER.debug("frame name: {}", item == null ? "<null>" : item.getName());
    }

    /**
     * Clear data
     *
     * @param hintMessage hint message
     */
    public void clearData(String hintMessage) {
        // Clears the cache, empties both static maps by passing an empty list, and replaces the
        // page content with an INFO message, all in a single event-thread call.
        ApplicationManager.getApplication().invokeAndWait(() -> {
            clearDefectCache();
            refreshProblems(Collections.emptyList());
            refreshContent(JSONObject.toJSONString(packageResponse(hintMessage, RespMessageType.INFO)));
        }, ModalityState.defaultModalityState());
    }

    private void updateFrameTheme(boolean isDarkMode) {
        JSONObject messageObject = new JSONObject();
        messageObject.put("isDarkMode", isDarkMode);
        CefFrame frame = jcefBrowser.getCefBrowser().getMainFrame();
        // Unlike refreshContent, a missing frame here is only logged, because the listener has no
        // caller that could handle an exception.
        Optional.ofNullable(frame)
            .ifPresentOrElse(frm -> {
                frm.executeJavaScript("window.native.changeTheme(" + messageObject.toJSONString() + ")", frm.getURL(), 0);
                LOGGER.info("set back ground successful!");
            }, () -> LOGGER.error("failed to get frame of jcef"));
    }

    /**
     * Results are always grouped by file and tagged with the project name, so the page can show
     * which project they belong to.
     */
    private ResultsResponse packageResponse(List<CodeMarsResult.DefectFile> defectFiles) {
        ResultsResponse resp = new ResultsResponse();
        resp.setResults(defectFiles);
        resp.setGroupBy(ResultsGroupType.FILE.getName());
        resp.setProjectName(project.getName());
        return resp;
    }

    /**
     * Plain messages use the same project tag as results; the type name tells the page how to
     * present the text.
     */
    private MessageResponse packageResponse(String message, RespMessageType msgType) {
        MessageResponse resp = new MessageResponse();
        resp.setMessage(message);
        resp.setMessageType(msgType.getName());
        resp.setProjectName(project.getName());
        return resp;
    }

    @Override
    public void dispose() {
        // Teardown runs in reverse of setup: the handler is removed from the shared proxy and the
        // router from the browser's client before the browser itself is disposed.
        cachedDefectFiles.clear();
        if (jcefBrowser != null) {
            final var component = jcefBrowser.getComponent();
            component.removeAll();
            myPreviewPanel.removePropertyChangeListener("background", themeListener);
            myPreviewPanel.removeAll();
            final var routerHandlerProxy = CefMessageRouterHandlerProxy.getInstance();
            routerHandlerProxy.removeRouter(jcefBrowser.getCefBrowser());
            jcefBrowser.getCefBrowser().getClient().removeMessageRouter(router);
            jcefBrowser.dispose();
        }
        // Clearing the static maps here removes highlighting data for every panel instance, not
        // just this one.
        router.dispose();
        PROBLEMS.clear();
        DEFECT_DESCRIPTOR.clear();
        themeListener = null;
        removeAll();
        // Removing all contents and the tool window itself means a later getResultPanel call finds
        // no panel.
        final var toolWindow = ToolWindowUtil.getToolWindow(project, "Code Linter");
        if (toolWindow != null) {
            toolWindow.getContentManager().removeAllContents(true);
            toolWindow.remove();
        }
    }

    /**
     * Receives queries that the page sends through the router and hands each one, with the
     * project, to the handler registered for its key.
     */
    private static class LinterMessageRouterHandler extends CefMessageRouterHandlerAdapter {
        private final Project project;

        LinterMessageRouterHandler(Project project) {
            this.project = project;
        }

        @Override
        public boolean onQuery(CefBrowser browser, CefFrame frame, long queryId, String request, boolean persistent,
                               CefQueryCallback callback) {
            // The request is a JSON object whose "key" selects the handler and whose "data" string
            // is passed to it unparsed.
            JSONObject requestObject = JSONObject.parseObject(request);
            String key = requestObject.getString("key");
            String data = requestObject.getString("data");
            final ICefQueryHandler handler = HandlerContext.getHandler(key);
            handler.onQuery(project, data, callback);
            // Returning true tells CEF the query is handled; the handler answers the page through
            // the callback it was given.
            return true;
        }
    }
}
