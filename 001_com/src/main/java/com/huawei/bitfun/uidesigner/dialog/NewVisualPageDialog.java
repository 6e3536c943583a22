/*
 * Backs a browser-based dialog that creates a visual page together with its matching source page
 * for the module of the selected file. The web page's "CreateVisual" query is answered with a JSON
 * object holding the existing page names, font size, API type, UI syntax and all tags.
 * "FinishCreatePage" sends back a JSON with a page name and syntax, which drives writing a
 * template source file and a template .visual file, registering the page path in the module's page
 * list, reloading the project model and opening the new visual file. A selected regular file is
 * replaced by its parent folder before any path is mapped between the source tree and the visual
 * tree.
 */
package com.huawei.bitfun.uidesigner.dialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.huawei.bitfun.uidesigner.handler.router.MessageOperator;
import com.huawei.bitfun.uidesigner.manager.TraceManager;
import com.huawei.bitfun.uidesigner.utils.TemplateUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.sync.OhosSyncInvoker;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;
import com.intellij.json.psi.JsonArray;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.JBUI;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

public class NewVisualPageDialog  extends JcefDialog {
    private static final Logger logger = Logger.getInstance(NewVisualPageDialog.class);

    /**
     * Minimum size goes through JBUI.size, so it is scaled by the IDE's UI scale factor.
     */
    private static final int MIN_WIDTH = 795;
    private static final int MIN_HEIGHT = 519;

    /**
     * message Handler Map
     */
    protected Map<String, MessageOperator> handlerMap;

    /**
     * ability name
     */
    private final String abilityName;

    /**
     * create the dialog for a new visual page
     *
     * @param project current project
     * @param abilityName ability name
     * @param file current path
     */
    public NewVisualPageDialog(@NotNull Project project, String abilityName,
                               @NotNull VirtualFile file) {
        super("CreateVisual", project, file);
        setTitle("New Visual Page");
        panel.setMinimumSize(JBUI.size(MIN_WIDTH, MIN_HEIGHT));
        this.abilityName = abilityName;
        initMessageMap();
    }

    /**
     * initialize message map
     */
    final void initMessageMap() {
        // Keys are the message names sent by the web page. Each handler gets the message, the
        // query callback and the current document, but only FinishCreatePage reads the message
        // value. The map must be complete before initJCEF receives it.
        handlerMap = new HashMap<>();
        handlerMap.put("CreateVisual", (message, callback, currentDoc) -> loadVisualPage(callback));
        handlerMap.put("FinishCreatePage", (message, callback, currentDoc) -> createVisualPage(message.getValue(),
                callback));
        handlerMap.put("CancelDialog", (message, callback, currentDoc) -> cancelDialog());
        handlerMap.put("HelpHandler", (message, callback, currentDoc) -> showHelpPage());
        initJCEF(handlerMap);
    }

    private Path getPagesPath(String selectedPath, String uiSyntax) {
        // Cuts the path right after the first "pages", so "/m/src/main/ets/pages/sub" becomes
        // "/m/src/main/ets/pages"; ETS page names are then collected from that whole tree.
        String pagesPath = selectedPath.substring(0, selectedPath.indexOf("pages") + "pages".length());
        return Paths.get(convertSuperVisualToUiSyntaxPath(pagesPath, uiSyntax));
    }

    private String getNewPageJson() {
        String selectedPath = file.getCanonicalPath();
        // An empty string, not a JSON object, is returned to the page when there is no path or no
        // UI syntax for the module.
        if (selectedPath == null || selectedPath.isEmpty()) {
            return "";
        }
        String uiSyntax = configProvider.getModuleModel(file)
                .map(moduleModel -> UISyntax.getUISyntaxDisplayName(moduleModel.getLanguage())).orElse("");
        if (uiSyntax.isEmpty()) {
            return "";
        }
        File selectedFile = new File(selectedPath);
        // A selected page file is replaced by its folder, so name lookups and path conversion
        // always work on a directory.
        if (selectedFile.exists() && !selectedFile.isDirectory()) {
            selectedPath = FileUtil.toCanonicalPath(selectedFile.getParent());
        }
        Path path = Paths.get(convertSuperVisualToUiSyntaxPath(selectedPath, uiSyntax));
        // JS pages live one folder per page, so their names are the subfolders of the converted
        // folder; other syntaxes take .ets file names from the whole pages tree.
        List<String> existNames = UISyntax.JS.getDisplayName().equalsIgnoreCase(uiSyntax) ? getJsPagesName(path) :
                getEtsPagesName(getPagesPath(selectedPath, uiSyntax));
        Set<String> allTags = new HashSet<>();
        configProvider.getModuleModel(file).ifPresent(model -> allTags.addAll(getAllTags(model)));
        Map<String, Object> dtoMap = new HashMap<>();
        String apiType = configProvider.getModuleModel(file).map(ModuleModel::getApiType)
                .orElse("faMode");
        // These keys are what the web page reads from the returned JSON; allTags is empty when the
        // module model is absent.
        dtoMap.put("existNames", existNames);
        dtoMap.put("fontSize", getFontSize());
        dtoMap.put("apiType", apiType);
        dtoMap.put("uiSyntax", uiSyntax);
        dtoMap.put("allTags", allTags);
        Gson gson = new Gson();
        return gson.toJson(dtoMap);
    }

    /**
     * Walks the tree depth first; each regular file whose name ends in "ets" adds its name minus
     * the last four characters, so "Index.ets" gives "Index".
     */
    private List<String> getEtsPagesName(Path path) {
        List<String> existNames = new ArrayList<>();
        if (Files.isDirectory(path)) {
            File[] files = path.toFile().listFiles();
            if (files != null) {
                for (File file : files) {
                    existNames.addAll(getEtsPagesName(file.toPath()));
                }
            }
        }
        if (Files.isRegularFile(path) && path.toFile().getName().endsWith("ets")) {
            String fileName = path.toFile().getName();
            existNames.add(fileName.substring(0, fileName.length() - "ets".length() - 1));
        }
        return existNames;
    }

    /**
     * A regular file is resolved to its parent folder; only the direct subfolders are listed, and
     * a missing or unreadable folder gives an empty list.
     */
    private List<String> getJsPagesName(Path path) {
        List<String> existNames = new ArrayList<>();
        if (Files.isRegularFile(path)) {
            return getJsPagesName(path.getParent());
        }
        if (!Files.isDirectory(path)) {
            return existNames;
        }
        File[] files = path.toFile().listFiles();
        if (files == null) {
            return existNames;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                existNames.add(file.getName());
            }
        }
        return existNames;
    }

    private void loadVisualPage(CefQueryCallback callback) {
        callback.success(getNewPageJson());
    }

    private void createVisualPage(String message, CefQueryCallback callback) {
        // Each failed precondition answers the query with its own error code (2, 6 or 1) and
        // returns before any file is written.
        if (message.isEmpty()) {
            callback.failure(2, "no message");
            return;
        }
        String selectedPath = file.getCanonicalPath();
        if (selectedPath == null) {
            callback.failure(6, "no available selected path");
            return;
        }

        Optional<ModuleModel> moduleModel = configProvider.getModuleModel(file);
        if (moduleModel.isEmpty()) {
            callback.failure(1, "couldn't find module");
            return;
        }

        File selectedFile = new File(selectedPath);
        if (selectedFile.exists() && !selectedFile.isDirectory()) {
            selectedPath = FileUtil.toCanonicalPath(selectedFile.getParent());
        }

        Gson gson = new Gson();
        // The message must carry "name" and "uiSyntax"; if a key is missing, get returns null and
        // the following getAsString throws.
        JsonObject object = gson.fromJson(message, JsonObject.class);
        String fileName = object.get("name").getAsString();
        String uiSyntax = object.get("uiSyntax").getAsString();
        // The same folder is mapped into both trees: the visual path receives the .visual file,
        // the source path the .ets or .js file.
        String visualPath = convertUiSyntaxPathToSuperVisual(selectedPath, uiSyntax);
        String uiSyntaxPath = convertSuperVisualToUiSyntaxPath(selectedPath, uiSyntax);

        // Only "ets", in any case, selects the flat layout; every other syntax value uses the
        // folder-per-page JS layout.
        boolean isETS = "ets".equalsIgnoreCase(uiSyntax);
        // The source file is written first; creating the visual file also registers the page,
        // syncs the project and opens the editor.
        createUiSyntaxFile(uiSyntaxPath, fileName, isETS);
        createVisualFile(visualPath, fileName, isETS);

        TraceManager.sendTrace("newPageFromNewVisual", new JsonObject());
        callback.success("");
    }

    private void createUiSyntaxFile(@NotNull String uiSyntaxPath, String fileName, boolean isETS) {
        // Paths.get ignores the empty component, so name "foo" gives "<dir>/foo.ets" for ETS but
        // "<dir>/foo/foo.js" for JS.
        String filePath = FileUtil.toCanonicalPath(Paths.get(uiSyntaxPath, isETS ? "" : fileName,
                fileName + (isETS ? ".ets" : ".js")).normalize().toString());
        File file = new File(filePath);
        String name = "/templates/index.js";
        if (isETS) {
            name = "/templates/index.ets";
        }
        String content = createContent(name);
        if (isETS) {
            // Only the first "Page" in the ETS template is replaced, by the capitalized name, so
            // "detail" gives "Detail".
            content = content.replaceFirst("Page", StringUtil.capitalize(fileName));
        }
        createFile(file, content);
    }

    private void createVisualFile(@NotNull String visualPath, String fileName, boolean isETS) {
        // JS pages keep the default template; ETS pages pick the OHOS or HOS variant by project
        // type.
        String name = "/templates/HelloWorld-API7.visual";
        boolean isOhos = configProvider.isOhosProject();
        if (isETS) {
            if (isOhos) {
                name = "/templates/index-ets-ohos.visual";
            } else {
                name = "/templates/index-ets-hos.visual";
            }
        }
        String filePath = FileUtil.toCanonicalPath(Paths.get(visualPath, isETS ? "" : fileName,
                fileName + ".visual").normalize().toString());
        File file = new File(filePath);
        String content = createContent(name);
        // The page is registered before the file is written, and the project model is reloaded
        // before the file is opened.
        addPagePath(visualPath, fileName, isETS);
        createFile(file, content);
        OhosSyncInvoker.getInstance().doSync(project, SyncRequest.RELOAD_PROJECT_MODEL);
        openVisualFile(file);
    }

    private void addPagePath(String visualPath,String fileName, boolean isETS) {
        boolean isStageMode = configProvider.isStageMode(file);
        // Stage-mode modules register in the stage source array; the others go into the FA JS
        // array under abilityName.
        Optional<JsonArray> jsArray = isStageMode ? TemplateUtil.getStageSrcArray(project, file)
                : TemplateUtil.getFaJsArray(project, file);
        int pagesIndex = visualPath.indexOf("pages");
        if (pagesIndex == -1) {
            return;
        }
        String separatorFileName = "/" + fileName;
        // With visualPath ".../pages/sub" and name "foo", ETS gives "pages/sub/foo" and JS gives
        // "pages/sub/foo/foo". Nothing is registered when the array is absent.
        String pagePath = StringUtil.join(new String[] {
                visualPath.substring(pagesIndex),
                separatorFileName, isETS ? "" : separatorFileName});
        jsArray.ifPresent(array -> {
            if (isStageMode) {
                TemplateUtil.addStagePagePath(array, project, pagePath);
            } else {
                TemplateUtil.addFaPagePath(array, project, abilityName, pagePath);
            }
        });
    }

    @Override
    public String toString() {
        return "NewVisualPageDialog{" +
                "handlerMap=" + handlerMap +
                '}';
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        NewVisualPageDialog that = (NewVisualPageDialog) object;
        // Equality and hash both use only handlerMap, which keeps them consistent; abilityName and
        // the file are not compared.
        return Objects.equals(handlerMap, that.handlerMap);
    }

    @Override
    public int hashCode() {
        return Objects.hash(handlerMap);
    }
}
