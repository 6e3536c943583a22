/*
 * Turns component and editing messages from the ACE previewer inspector into source locations, and
 * drives highlighting and attribute edits in the IDE. Incoming JSON carries a "page" string of the
 * form module plus " : " plus a suffix, and an "index" debug-line string; getFilePath splits the
 * page to get the module, asks the subclass to split the index, and joins the module's bundle
 * source directory with the first index part and the subclass's file extension. highlightComponent
 * records the last selected element, and setInspectorFilePaths records the page's files;
 * fileTypeInInspector later classifies an editor file against both. Subclasses supply debug-line
 * parsing, the source directory, the extension, and the actual highlighting and editing.
 */
package com.huawei.deveco.previewer.ohos.inspector;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.core.PreviewManager;
import com.huawei.deveco.previewer.ohos.inspector.entity.ComponentDescriptor;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 转换JS ACE接收的数据
 */
public abstract class ACEEventHandler extends CommonEventHandler {
    private static final Logger LOG = Logger.getInstance(ACEEventHandler.class);

    private static final String ARG_INDEX = "index";

    private static final String ARG_PAGE = "page";

    private static final String COLON_SURROUNDED_BY_SPACES = " : ";

    private static final String COMMAND_ARG_FILES = "files";

    private static final String COMMAND_ARG_INDEX = "index";

    private static final String COMMAND_ARG_PAGE = "page";

    private static final String COMMAND_ARG_PROPERTY = "property";

    private static final String COMMAND_ARG_CHANGE_CODE = "isChangeCode";

    private static final String COMMAND_ARG_OPEN_FILE = "isNeedOpenFile";

    private static final String COMMAND_ARG_ATTRIBUTES = "attributes";

    private static final String COMMAND_ARG_CONSTRUCTOR_PARAMS = "constructorParams";

    private static final String ATTRIBUTE_TYPE_CONSTRUCTOR_PARAM = "constructorParam";

    private static final String FILE_SEPARATOR = "/";

    private static final String COMPONENT_KEY_ID = "id";

    private static final String COMPONENT_KEY_PARENT_ID = "parentID";

    private static final String COMPONENT_KEY_VIEW_ID = "viewID";

    private static final String COMPONENT_KEY_SLOT = "slot";

    private static final String COMPONENT_KEY_TYPE = "type";

    private static final String COMPONENT_KEY_DEBUG_LINE = "debugLine";

    /**
     * Number of parts a valid page string must split into on " : ": the module name and one
     * remainder.
     */
    private static final int DEBUGLINE_PAGE_KEY_LENGTH = 2;

    /**
     * Set by every non-null highlightComponent call, even one that then returns early, and read by
     * fileTypeInInspector; null until the first highlight.
     */
    private JSONObject lastSelectedElement;

    private Project project;

    /**
     * Normalized, duplicate-free paths of the files in the current preview page; replaced as a
     * whole on each setInspectorFilePaths call.
     */
    private List<Path> inspectorFilePath = new ArrayList<>();

    /**
     * ACE EventHandler需要项目
     *
     * @param project 打开的项目
     */
    public ACEEventHandler(Project project) {
        super(project);
        this.project = project;
    }

    /**
     * A component needs id, type, debugLine and parentID; slot and viewID are optional and default
     * below.
     */
    private boolean isInvalidComponentObject(JSONObject component) {
        return component.getString(COMPONENT_KEY_ID) == null
            || component.getString(COMPONENT_KEY_TYPE) == null
            || component.getString(COMPONENT_KEY_DEBUG_LINE) == null
            || component.getString(COMPONENT_KEY_PARENT_ID) == null;
    }

    @Override
    public Optional<ComponentDescriptor> convertComponentObject(JSONObject comp) {
        if (isInvalidComponentObject(comp)) {
            return Optional.empty();
        }
        // The module is resolved from the file currently previewed, not from anything in the
        // component, so every component is mapped into that one module.
        ModuleModel currentModule = getModuleModel(project,
            PreviewManager.getInstance(project).map(PreviewManager::getCurrentFile).orElse(null));
        if (currentModule == null) {
            return Optional.empty();
        }
        // Builds a page string in the same " : " form the inspector sends, so getInspectorFilePath
        // can be reused; only the part before " : " is read later.
        String page = currentModule.getModuleName() + COLON_SURROUNDED_BY_SPACES + getSrcPath() + FILE_SEPARATOR;
        String debugLine = comp.getString(COMPONENT_KEY_DEBUG_LINE);
        String line = resolveLineFromDebugLine(debugLine);
        String column = resolveColumnFromDebugLine(debugLine);
        // An empty line or column from the subclass parser rejects the component before any number
        // parsing.
        if (line.length() == 0 || column.length() == 0) {
            return Optional.empty();
        }
        // Wraps debugLine as "index" and the built page as "page", the two keys
        // getInspectorFilePath expects.
        JSONObject data = new JSONObject();
        data.put(ARG_INDEX, debugLine);
        data.put(ARG_PAGE, page);
        String filePath = getInspectorFilePath(data);
        // fastjson's getIntValue yields 0 for a missing key, so an absent slot becomes slot 0.
        int id = comp.getIntValue(COMPONENT_KEY_ID);
        int parentID = comp.getIntValue(COMPONENT_KEY_PARENT_ID);
        int slot = comp.getIntValue(COMPONENT_KEY_SLOT);
        String viewID = comp.get(COMPONENT_KEY_VIEW_ID) == null ? "" : comp.getString(COMPONENT_KEY_VIEW_ID);
        String componentType = comp.getString(COMPONENT_KEY_TYPE);
        // The line and column strings are non-empty here but may still be non-numeric, which the
        // catch turns into an empty result.
        try {
            ComponentDescriptor component = new ComponentDescriptor.Builder()
                .configBasicProperty(componentType, filePath, Integer.parseInt(line), Integer.parseInt(column))
                .appendInstanceID(viewID, parentID, slot, id)
                .create();
            return Optional.of(component);
        } catch (NumberFormatException e) {
            LOG.warn("Parse integer failed.");
            return Optional.empty();
        }
    }

    @Override
    public CommonInspectorProvider.InspectorFileType fileTypeInInspector(String filePath) {
        if (filePath == null) {
            return CommonInspectorProvider.InspectorFileType.NOT_PREVIEW_FILE;
        }
        try {
            Path currentFile = Path.of(filePath);
            // With no prior highlight this is null, and getInspectorFilePath then returns "", so
            // the path compared is the empty path.
            JSONObject jsonObject = lastSelectedElement;
            String lastSelectedPath = getInspectorFilePath(jsonObject);
            // Checked before list membership, so a file that is both last selected and in the page
            // reports LAST_SELECTED_PREVIEW_FILE; filePath is compared with Path.equals without
            // normalizing.
            if (currentFile.equals(Path.of(lastSelectedPath))) {
                return CommonInspectorProvider.InspectorFileType.LAST_SELECTED_PREVIEW_FILE;
            }
            if (inspectorFilePath.contains(currentFile)) {
                return CommonInspectorProvider.InspectorFileType.INSIDE_PREVIEW_PAGE;
            }
        } catch (InvalidPathException exception) {
            LOG.warn("Find file type of inspector failed caused by invalid path.");
        }
        return CommonInspectorProvider.InspectorFileType.NOT_PREVIEW_FILE;
    }

    @Override
    public void highlightComponent(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // Stored before the index and open-flag checks, so an incomplete message still changes the
        // file reported as last selected.
        lastSelectedElement = jsonObject;
        String index = jsonObject.getString(COMMAND_ARG_INDEX);
        Boolean isNeedOpenFile = jsonObject.getBoolean(COMMAND_ARG_OPEN_FILE);
        if (index == null || isNeedOpenFile == null) {
            return;
        }
        // The same message supplies "page" and "index" here; the index is split again below for
        // the subclass.
        String filePath = getInspectorFilePath(jsonObject);
        String[] debugLine = getPageInBundleAndDebugLine(index);
        highlightComponentByFileAndLine(filePath, debugLine, isNeedOpenFile);
    }

    /**
     * 高亮选中组件，多可见元素定位
     * @param psiFile 找到的即将打开的文件
     * @param component 源码中的组件或元素
     * @param isNeedToScroll 是否需要翻滚
     * @param line tag或component所在行号
     */
    public void highlightComponentByLine(PsiFile psiFile, PsiElement component, boolean isNeedToScroll, int line) {
        // Attribute info is gathered first, then whether several elements share the line is
        // reported, and only then is the element highlighted.
        findAttributesInfo(component);
        sendMultiElementsStatus(isMultiElementsInSameLine(psiFile, component, line));
        highLightElement(component, isNeedToScroll);
    }

    /**
     * 获取文件路径
     *
     * @param data 文件数据
     * @return 获取的文件路径
     */
    @Override
    public String getInspectorFilePath(JSONObject data) {
        // Without " : " in the page there is no module part to look up, so the result is "" rather
        // than a path.
        if (data == null || data.getString(ARG_PAGE) == null || data.getString(ARG_INDEX) == null
                || !data.getString(ARG_PAGE).contains(COLON_SURROUNDED_BY_SPACES)) {
            return "";
        }
        String page = data.getString(ARG_PAGE);
        String index = data.getString(ARG_INDEX);
        return getFilePath(page, index);
    }

    private String getFilePath(String page, String index) {
        // For "entry : src/main/" the split gives ["entry", "src/main/"]; a page with a second " :
        // " gives three parts and is rejected.
        String[] moduleAndPage = page.split(COLON_SURROUNDED_BY_SPACES);
        String[] pageInBundleAndLine = getPageInBundleAndDebugLine(index);
        if (moduleAndPage.length != DEBUGLINE_PAGE_KEY_LENGTH || pageInBundleAndLine.length < 1) {
            return "";
        }
        String moduleName = moduleAndPage[0];
        // Only the module name is used; the remainder of the page string is ignored and the
        // directory comes from getSrcPath.
        String jsBundlePath = getJSBundlePath(moduleName);
        if ("".equals(jsBundlePath)) {
            return jsBundlePath;
        }
        try {
            // If the bundle path were "/proj/entry/src/main/ets", the first index part
            // "pages/Index" and the extension ".ets", this yields
            // "/proj/entry/src/main/ets/pages/Index.ets", normalized to drop "." and ".."
            // segments.
            String filePath = Path.of(jsBundlePath, pageInBundleAndLine[0] + getExtraFileExtend()).toString();
            return Paths.get(filePath).normalize().toString();
        } catch (InvalidPathException exception) {
            LOG.warn("Get file path failed caused by invalid path.");
            return "";
        }
    }

    /**
     * 构造获取JSBundle路径
     *
     * @param moduleName 模组名称
     * @return 构造后的文件路径
     */
    public String getJSBundlePath(String moduleName) {
        ModuleModel currentModule = PropertyUtil.getModuleModel(project,
            PreviewManager.getInstance(project).map(PreviewManager::getCurrentFile).orElse(null));
        // Returns a path only when the requested module is the module of the currently previewed
        // file; any other module name gives "".
        if (currentModule != null && currentModule.getModuleName().equals(moduleName)) {
            // getSrcPath is appended by plain concatenation, so it must bring its own leading
            // separator.
            return currentModule.getModulePath() + getSrcPath();
        }
        return "";
    }

    /**
     * 设置通过invoke处理传入的文件路径
     *
     * @param jsonObject 包含所有文件路径的json数组
     * @return Path列表
     * @throws JSONException fastJson转换过程中可能出现
     */
    public List<Path> setInspectorFilePaths(JSONObject jsonObject) throws JSONException {
        // Cleared before any check, so a null or incomplete message leaves the page with no files.
        inspectorFilePath.clear();
        if (jsonObject == null) {
            return inspectorFilePath;
        }
        String page = jsonObject.getString(COMMAND_ARG_PAGE);
        String arrayString = jsonObject.getString(COMMAND_ARG_FILES);
        if (page == null || arrayString == null) {
            return inspectorFilePath;
        }
        ArrayList<String> filePaths = new ArrayList<>();
        // A parse result that is not an ArrayList leaves the list empty; a malformed array string
        // throws JSONException to the caller.
        if (JSON.parseArray(arrayString, String.class) instanceof ArrayList) {
            filePaths = (ArrayList<String>) JSON.parseArray(arrayString, String.class);
        }
        if (filePaths == null) {
            return inspectorFilePath;
        }
        // Every index is resolved against the same page, so all files map into that page's module;
        // indices resolving to "" are skipped.
        for (String index : filePaths) {
            try {
                String path = getFilePath(page, index);
                if (!"".equals(path) && !inspectorFilePath.contains(Path.of(path))) {
                    inspectorFilePath.add(Path.of(path));
                }
            } catch (InvalidPathException exception) {
                LOG.warn("Convert file path failed caused by invalid path.");
            }
        }
        // Returns the field itself, so a caller holding it sees later clears and additions.
        return inspectorFilePath;
    }

    @Nullable
    private ModuleModel getModuleModel(Project project, VirtualFile file) {
        if (file == null) {
            return null;
        }
        // A missing project model yields an empty list and so a null result.
        List<ModuleModel> models = new ArrayList<>(Optional.ofNullable(
            ProjectModelManager.getInstance().getTargetProjectModel(project))
            .map(ProjectModel::getModuleModelList)
            .orElse(new ArrayList<>()));
        for (ModuleModel model : models) {
            // The trailing separator keeps "/proj/entry" from matching a file under
            // "/proj/entry2"; the first matching module in list order wins.
            if (file.getPath().startsWith(model.getModulePath() + FILE_SEPARATOR)) {
                return model;
            }
        }

        return null;
    }

    /**
     * 获取模组路径
     *
     * @return 模组路径字符串
     */
    public String getModulePath() {
        VirtualFile entryFile = PreviewManager.getInstance(project)
                .map(PreviewManager::getCurrentFile)
                .orElse(null);
        if (entryFile == null) {
            return "";
        }
        ModuleModel module = getModuleModel(project, entryFile);
        // "" stands for both no previewed file and no module containing it.
        if (module == null || module.getModulePath() == null) {
            return "";
        }
        return module.getModulePath();
    }

    /**
     * 从Inspector中发来的编辑代码事件
     *
     * @param message 包含文件路径，行列号等信息
     */
    @Override
    public void editCode(JSONObject message) {
        if (message == null) {
            return;
        }
        ArrayList<JSONObject> attributes =  new ArrayList<>();
        try {
            // A parse failure is only logged, so editing continues with an empty attribute list.
            List<JSONObject> attrObj = JSON.parseArray(message.get(COMMAND_ARG_ATTRIBUTES).toString(),
                    JSONObject.class);
            if (attrObj instanceof ArrayList) {
                attributes = (ArrayList<JSONObject>) attrObj;
            }
        } catch (JSONException e) {
            LOG.warn("Got exception when parsing attributes, exception: " + e.getMessage());
        }
        ArrayList<JSONObject> constructorParams =  new ArrayList<>();
        try {
            List<JSONObject> paramsObj = JSON.parseArray(message.get(COMMAND_ARG_CONSTRUCTOR_PARAMS).toString(),
                    JSONObject.class);
            if (paramsObj instanceof ArrayList) {
                constructorParams = (ArrayList<JSONObject>) paramsObj;
            }
        } catch (JSONException e) {
            LOG.warn("Got exception when parsing constructorParams, exception: " + e.getMessage());
        }
        // Locating the component opens its source file; no component means neither edit runs.
        Optional<PsiElement> component = getComponent(message.getString(COMMAND_ARG_PAGE),
                message.getString(COMMAND_ARG_INDEX));
        if (component.isEmpty()) {
            return;
        }
        // The first edit uses the property type sent by the inspector; fastjson's getBooleanValue
        // gives false when isChangeCode is absent.
        editAttribute(new EditAttributeInfo(component.get(), message.getString(COMMAND_ARG_PROPERTY), attributes,
                message.getBooleanValue(COMMAND_ARG_CHANGE_CODE)));
        // The second edit applies the constructor parameters to the same element under the fixed
        // "constructorParam" type.
        editAttribute(new EditAttributeInfo(component.get(), ATTRIBUTE_TYPE_CONSTRUCTOR_PARAM, constructorParams,
                message.getBooleanValue(COMMAND_ARG_CHANGE_CODE)));
        // Attribute info is collected again only after both edits have been applied.
        findAttributesInfo(component.get());
    }

    /**源码文件中获取元素组件
     * @param page 传参page字段
     * @param index 传参debugLine字段
     * @return 组件对象
     */
    public Optional<PsiElement> getComponent(String page, String index) {
        String[] pageInBundleAndLine = getPageInBundleAndDebugLine(index);
        // An index that splits into nothing cannot name a file, so the search stops before any
        // file is opened.
        if (pageInBundleAndLine.length < 1) {
            return Optional.empty();
        }
        String filePath = getFilePath(page, index);
        // The file is looked up and opened with the flag set to true before the subclass searches
        // it for the element.
        Optional<PsiFile> psiFileOptional = findAndOpenInspectorFile(filePath, true);
        if (psiFileOptional.isEmpty()) {
            return Optional.empty();
        }
        return getComponentFromDebugLine(psiFileOptional.get(), pageInBundleAndLine);
    }

    /**源码文件中获取元素组件
     * @param psiFile 源码文件对象
     * @param pageInBundleAndLine 传参index字段，切割后的字符串数组
     * @return 组件对象
     */
    public abstract Optional<PsiElement> getComponentFromDebugLine(PsiFile psiFile, String[] pageInBundleAndLine);

    /**
     * 根据传递的组件标识，找到相应的属性并进行修改
     * @param toEditAttributeInfo 含有目标组件和需要变更的属性名称，变更属性，数量等信息的对象
     */
    public abstract void editAttribute(EditAttributeInfo toEditAttributeInfo);

    /**
     * 高亮选中组件
     * @param filePath 文件路径
     * @param pageInBundleAndDebugLine 定位文件的标准字符串数组
     * @param isNeedOpenFile 是否需要打开文件
     */
    public abstract void highlightComponentByFileAndLine(String filePath, String[] pageInBundleAndDebugLine,
                                                         boolean isNeedOpenFile);

    /**
     * 获取文件扩展名
     * @return 文件扩展名
     */
    @NotNull
    public abstract String getExtraFileExtend();

    /**
     * 从传递的字符串中获取page和行列号
     * @param debugLine 字符串
     * @return 从字符串切割得到的数组
     */
    public abstract String[] getPageInBundleAndDebugLine(String debugLine);

    /**
     * 从传递的字符串中获取行号
     * @param debugLine 字符串
     * @return 字符串形式的行号
     */
    public abstract String resolveLineFromDebugLine(String debugLine);

    /**
     * 从传递的字符串中获取列号
     * @param debugLine 字符串
     * @return 字符串形式的列号
     */
    public abstract String resolveColumnFromDebugLine(String debugLine);

    /**
     * 获取src路径
     * @return src路径
     */
    public abstract String getSrcPath();

    /**
     * 供前端JOB处理ACE框架发来的事件时使用的封装类
     */
    public static class EditAttributeInfo {
        private PsiElement component;
        private String attributeType;
        private ArrayList<JSONObject> attributes;
        private boolean isChangeSource;

        /**
         * Package-private, so instances are built within this package, as editCode does.
         */
        EditAttributeInfo(PsiElement component, String attributeType, ArrayList<JSONObject> attributes,
                          boolean isChangeSource) {
            this.component = component;
            this.attributeType = attributeType;
            this.attributes = attributes;
            this.isChangeSource = isChangeSource;
        }

        public PsiElement getComponentElement() {
            return component;
        }

        public String getAttributeType() {
            return attributeType;
        }

        public ArrayList<JSONObject> getAttributeList() {
            return attributes;
        }

        public boolean isChangeSourceFile() {
            return isChangeSource;
        }

        /**
         * Only the three references are checked; an empty attribute list still counts as valid.
         */
        public boolean invalid() {
            return this.component == null || this.attributeType == null || this.attributes == null;
        }
    }
}
