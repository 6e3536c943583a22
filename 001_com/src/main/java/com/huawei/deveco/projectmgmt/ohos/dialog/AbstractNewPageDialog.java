/*
 * Provides the shared logic of a JCEF dialog that creates a new page from a template. A subclass
 * calls init with a title, which registers the subclass's query handlers. The web view gets
 * existing page names, the UI syntax, the API type and the SDK tags from getNewPageJson, and later
 * sends its form data to doRender. doRender merges that data with module facts into a
 * RenderHashMap, runs the template render on a pooled thread and records a trace event. Paths
 * under src/main/supervisual are mapped to the UI syntax source folder, so existing pages are
 * looked up in the real source tree.
 */
package com.huawei.deveco.projectmgmt.ohos.dialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.ohos.cef.CefQueryHandler;
import com.huawei.deveco.projectmgmt.ohos.sdk.tag.OhSdkTagManager;
import com.huawei.deveco.projectmgmt.ohos.template.TemplateRenderClient;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Base dialog for creating a new page
 */
public abstract class AbstractNewPageDialog extends JcefDialog {
    /**
     * Key under which the part of the selected path after "pages" is passed to the template.
     */
    private static final String PAGE_MID_DIR_NAME = "pageMidDir";
    private static final String EMPTY_STR = "";
    private static final String ETS_SUFFIX = ".ets";

    /**
     * Directory or file the user picked. parseParams tolerates null here, but getNewPageJson needs
     * it to be non-null.
     */
    protected final VirtualFile selectedPath;

    /**
     * UI syntax name. It is compared case-insensitively with UISyntax.JS to choose how existing
     * page names are gathered, and UISyntax.getUISyntaxSrcPath maps it to a source folder.
     */
    protected final String uiSyntax;

    protected final ModuleModel moduleModel;

    /**
     * AbstractNewPageDialog
     *
     * @param eventKey eventKey
     * @param moduleModel moduleModel
     * @param selectedPath selectedPath
     * @param uiSyntax uiSyntax
     */
    public AbstractNewPageDialog(@NotNull String eventKey, @NotNull ModuleModel moduleModel,
                                 VirtualFile selectedPath, String uiSyntax) {
        super(eventKey);
        this.moduleModel = moduleModel;
        this.selectedPath = selectedPath;
        this.uiSyntax = uiSyntax;
    }

    /**
     * init dialog
     *
     * @param title dialog title
     */
    protected void init(String title) {
        setTitle(title);
        // The subclass's handlers are fetched here and handed to initJCEF, so
        // getCefQueryHandlerMap runs once per init call.
        Map<String, CefQueryHandler> cefQueryHandlerMap = getCefQueryHandlerMap();
        initJCEF(cefQueryHandlerMap);
    }

    /**
     * get custom event handlers
     *
     * @return custom event handlers
     */
    protected abstract Map<String, CefQueryHandler> getCefQueryHandlerMap();

    /**
     * do render template
     *
     * @param data event param
     */
    protected void doRender(String data) {
        // The data is the JSON string sent by the web view, and all of its keys become template
        // parameters.
        JSONObject jsonObject = JSON.parseObject(data, JSONObject.class);
        final RenderHashMap renderHashMap = parseParams(jsonObject);
        // The render runs on a pooled thread, so the trace call below does not wait for it to
        // finish.
        ApplicationManager.getApplication()
                .executeOnPooledThread(() -> new TemplateRenderClient(renderHashMap).executeRender());
        traceCreatePage(jsonObject);
    }

    /**
     * tracking the operation of creating a new page
     *
     * @param jsonObject event param
     */
    protected abstract void traceCreatePage(@NotNull JSONObject jsonObject);

    protected RenderHashMap parseParams(JSONObject jsonObject) {
        RenderHashMap renderHashMap = new RenderHashMap();
        // The form values are copied first, so the module facts put below replace any keys of the
        // same name sent by the web view.
        renderHashMap.putAll(jsonObject);
        renderHashMap.put("moduleName", moduleModel.getModuleName());
        renderHashMap.put("projectPath", PathUtil.toSystemIndependentName(moduleModel.getProjectModel().getProjectPath()));
        renderHashMap.put("modulePath", PathUtil.toSystemIndependentName(moduleModel.getModulePath()));
        renderHashMap.put("uiSyntax", uiSyntax);
        renderHashMap.put("apiType", moduleModel.getApiType());
        renderHashMap.put("moduleType", moduleModel.getModuleType());
        // The middle directory is set only when a path was selected and it has a canonical path.
        // Otherwise the key is absent from the map.
        if (this.selectedPath != null) {
            String canonicalPath = this.selectedPath.getCanonicalPath();
            if (StringUtil.isNotEmpty(canonicalPath)) {
                renderHashMap.put(PAGE_MID_DIR_NAME, getPageMiddleDirectory(canonicalPath));
            }
        }
        // Stores the Project object itself, not a path string, for the renderer.
        renderHashMap.put("keyProject", moduleModel.getProjectModel().getProject());
        return renderHashMap;
    }

    /**
     * Returns the text after the first "pages" in the path, and for a regular file it stops at the
     * last slash. For example, .../pages/Index/sub gives /Index/sub and .../pages/Index/a.ets
     * gives /Index. If "pages" is absent, indexOf gives -1, so the substring starts at index 4.
     */
    private String getPageMiddleDirectory(String selectedPath) {
        // eg: src/main/supervisual/xxx/pages/Index/sub => /Index/sub; for a file the file name is dropped
        return new File(selectedPath).isFile()
                ? selectedPath.substring(selectedPath.indexOf("pages") + "pages".length(),
                selectedPath.lastIndexOf("/"))
                : selectedPath.substring(selectedPath.indexOf("pages") + "pages".length());
    }

    /**
     * Cuts the path just after the first "pages" and maps supervisual to the UI syntax folder. The
     * result is the root that is searched for existing .ets pages.
     */
    private Path getPagesPath(String selectedPath) {
        // eg: selectedPath=modulePath/src/main/supervisual/xxx/pages/Index/subIndex
        // => pagesPath=modulePath/src/main/<uiSyntax src>/xxx/pages
        return Paths.get(convertSuperVisualToUiSyntaxPath(selectedPath.substring(0,
                selectedPath.indexOf("pages") + "pages".length())));
    }

    /**
     * Replaces the first occurrence of the module's canonical src/main/supervisual prefix with
     * src/main/<UI syntax source folder>. Quoting both sides makes the paths match literally, not
     * as a regex or as group references. A path without the prefix comes back unchanged.
     */
    private String convertSuperVisualToUiSyntaxPath(String path) {
        String superVisualPath = FileUtil
                .toCanonicalPath(Paths.get(this.moduleModel.getModulePath(), "src", "main", "supervisual")
                        .normalize().toString());
        String uiSyntaxPath = FileUtil
                .toCanonicalPath(Paths.get(this.moduleModel.getModulePath(), "src", "main",
                        UISyntax.getUISyntaxSrcPath(this.uiSyntax)).normalize().toString());
        return path.replaceFirst(Pattern.quote(superVisualPath), Matcher.quoteReplacement(uiSyntaxPath));
    }

    /**
     * convert dto to json
     *
     * @return new page dto json
     */
    protected String getNewPageJson() {
        final Map<String, Object> dtoMap = new HashMap<>();

        // get exist pages name
        String selectedCanonicalPath = this.selectedPath.getCanonicalPath();
        // With no canonical path the web view gets an empty string instead of JSON.
        if (selectedCanonicalPath == null) {
            return EMPTY_STR;
        }
        Path path = Paths.get(convertSuperVisualToUiSyntaxPath(selectedCanonicalPath));
        // For JS, the page names are the subfolder names at the selected location. For other
        // syntaxes they are the names of all .ets files found recursively under the pages root.
        List<String> existNames = UISyntax.JS.toString().equalsIgnoreCase(this.uiSyntax)
                ? getExistJsPagesName(path) : getExistEtsPagesName(getPagesPath(selectedCanonicalPath));
        dtoMap.put("existNames", existNames);

        // get uiSyntax & apiType
        dtoMap.put("uiSyntax", this.uiSyntax);
        dtoMap.put("apiType", this.moduleModel.getApiType());

        // SDK tag list
        dtoMap.put("allTags", this.getAllTags());
        // The result looks like {"existNames":[...],"uiSyntax":...,"apiType":...,"allTags":[...]}.
        return JSON.toJSONString(dtoMap);
    }

    /**
     * Get all tag names of the SDK
     *
     * @return tag names
     */
    protected Set<String> getAllTags() {
        OhSdkTagManager sdkTagManager = OhSdkTagManager.getInstance();
        // The tags depend on the module language and on the project's compile SDK version.
        return sdkTagManager.getTags(this.moduleModel.getLanguage(),
                this.moduleModel.getProjectModel().getCompileSdkVersion());
    }

    // 获取目录下所有.ets文件的文件名(不含后缀)
    private List<String> getExistEtsPagesName(Path path) {
        List<String> existNames = new ArrayList<>();
        // Walks the tree depth-first and appends each directory's names, so the same name in two
        // folders is kept twice. For example, pages/Index.ets and pages/sub/Detail.ets give
        // [Index, Detail].
        if (Files.isDirectory(path)) {
            File[] files = path.toFile().listFiles();
            // listFiles returns null on an I/O error or when access is denied, and that case is
            // treated as no pages.
            if (files == null) {
                return existNames;
            }
            for (File file : files) {
                existNames.addAll(getExistEtsPagesName(file.toPath()));
            }
        }
        if (Files.isRegularFile(path)) {
            if (path.toFile().getName().endsWith(ETS_SUFFIX)) {
                String fileName = path.toFile().getName();
                existNames.add(fileName.substring(0, fileName.length() - ETS_SUFFIX.length()));
            }
        }
        return existNames;
    }

    // 获取目录下所有子目录名
    private List<String> getExistJsPagesName(Path path) {
        List<String> existNames = new ArrayList<>();
        // A selected file is replaced by its parent folder, so the pages listed are that folder's
        // subfolders.
        if (Files.isRegularFile(path)) {
            return getExistJsPagesName(path.getParent());
        }
        if (!Files.isDirectory(path)) {
            return existNames;
        }
        File[] files = path.toFile().listFiles();
        if (files == null) {
            return existNames;
        }
        for (File file : files) {
            // Only subdirectories count as JS pages, and plain files beside them are ignored.
            if (file.isDirectory()) {
                existNames.add(file.getName());
            }
        }
        return existNames;
    }
}
