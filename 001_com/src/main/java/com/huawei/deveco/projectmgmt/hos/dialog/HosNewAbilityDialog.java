/*
 * Runs a JCEF-hosted page for adding an ability to a module and turns the page's answers into a
 * template render. The constructor maps query names to handlers. "LoadNewAbilityData" returns JSON
 * from getNewAbilityJson: package names, existing ability, component and layout names, UI syntax
 * choices and visibility flags. "RenderAbility" schedules createAbility, which parses the page's
 * JSON into a RenderHashMap, starts rendering on a pooled thread, records a trace event and closes
 * the dialog. The setters and addExtensionParam change state that both queries read, so they only
 * affect queries answered after they are called.
 */
package com.huawei.deveco.projectmgmt.hos.dialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableSet;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.projectmgmt.hos.actions.ability.util.AbilityUtil;
import com.huawei.deveco.projectmgmt.hos.cef.JavaClassNameHandler;
import com.huawei.deveco.projectmgmt.hos.cef.ValidateJavaFileHandler;
import com.huawei.deveco.projectmgmt.hos.cef.ValidateJavaKeywordsHandler;
import com.huawei.deveco.projectmgmt.ohos.cef.CancelDialogHandler;
import com.huawei.deveco.projectmgmt.ohos.cef.CefQueryHandler;
import com.huawei.deveco.projectmgmt.ohos.cef.HelpHandler;
import com.huawei.deveco.projectmgmt.ohos.dialog.JcefDialog;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.template.TemplateRenderClient;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.template.utils.Category;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.TraceUtils;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.hos.utils.ProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbility;
import com.huawei.deveco.projectmodel.ohos.util.DeviceType;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathUtil;
import com.intellij.util.ui.JBUI;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * 创建Ability的对话框
 *
 */
public class HosNewAbilityDialog extends JcefDialog {
    /**
     * logger
     */
    private static final Logger LOGGER = Logger.getInstance(HosNewAbilityDialog.class);

    /**
     * 页面页面Ability的key
     */
    public static final String PAGE_ABILITY = "pageAbility";

    /**
     * Key under which the page receives the flag for showing the launcher option; its value is
     * true only for a page ability in an entry module.
     */
    private static final String KEY_SHOULD_SHOW_LAUNCHER = "shouldShowLauncher";

    /**
     * Minimum root panel size, passed through JBUI.size so it scales with the IDE's UI scale.
     */
    private static final int MIN_WIDTH = 795;
    private static final int MIN_HEIGHT = 519;

    /**
     * Device ids for which the super visual option is offered when compileSdkVersion is above 6;
     * every device type of the module must be in this set.
     */
    private static final Set<String> SUPER_VISUAL_SUPPORT_DEVICE_SET =
        ImmutableSet.of(DeviceType.PHONE.getDeviceId(), DeviceType.TABLET.getDeviceId(), DeviceType.DEFAULT.getDeviceId());

    /**
     * Device set used only when compileSdkVersion is exactly 6; unlike the set above it also
     * accepts wearable.
     */
    private static final Set<String> SUPER_VISUAL_SUPPORT_DEVICE_SET_API6 = ImmutableSet.of(DeviceType.PHONE.getDeviceId(),
        DeviceType.TABLET.getDeviceId(), DeviceType.WEARABLE.getDeviceId(), DeviceType.DEFAULT.getDeviceId());

    /**
     * Caller-supplied extra keys, merged last into the JSON sent to the page, so they override
     * keys of the same name there. In the render map they override the page's values and the fixed
     * keys before them. Its "abilityType" entry, not the abilityType field, decides the
     * page-ability options.
     */
    private final Map<String, Object> extensionParam;

    private final HosModuleModel moduleModel;
    private final VirtualFile virtualFile;
    /**
     * Supplies the package name list shown on the page and records the package the user picks.
     */
    private final PackageNameProvider packageNameProvider;
    /**
     * Sent to the page as "abilityName"; starts as "MainAbility" unless a setter replaces it.
     */
    private String defaultAbilityName;
    /**
     * Used as the render map's "templateName" and in the trace event; defaults to "Empty Ability".
     */
    private String templateName;
    /**
     * Only written to the trace event; it is separate from extensionParam's "abilityType".
     */
    private String abilityType;

    /**
     * 构造函数
     *
     * @param moduleModel HosModuleModel
     * @param virtualFile VirtualFile
     */
    public HosNewAbilityDialog(@NotNull HosModuleModel moduleModel, @NotNull VirtualFile virtualFile) {
        super("CreateLegacyAbility");

        // 设置弹窗标题
        this.setTitle(ProjectMgmtBundle.message("wizard.new.ability.dialog.title"));

        // 设置默认abilityName
        defaultAbilityName = "MainAbility";

        // 设置最小尺寸
        rootPanel.setMinimumSize(JBUI.size(MIN_WIDTH, MIN_HEIGHT));

        // 创建ability默认templateName为Empty Ability
        templateName = "Empty Ability";

        // Ability 初始化扩展参数
        extensionParam = new HashMap<>();

        // Fields are assigned before initJCEF, because the handlers read them when the page sends
        // queries.
        this.moduleModel = moduleModel;
        this.virtualFile = virtualFile;
        packageNameProvider = new PackageNameProvider(moduleModel.getProjectModel().getProject());
        // Anonymous HashMap subclass filled by an instance initializer; each key is the query name
        // the page sends.
        Map<String, CefQueryHandler> cefQueryHandlerMap = new HashMap<String, CefQueryHandler>() {
            {
                /* 加载模板数据和默认值 */
                put("LoadNewAbilityData", new LoadAbilityHandler());

                // 渲染ability
                put("RenderAbility", new RenderAbilityHandler());

                // 关闭弹窗
                put("CancelDialog", new CancelDialogHandler(HosNewAbilityDialog.this, rootPanel));

                // 打开帮助文档
                put("HelpHandler", new HelpHandler(HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.ability.help.url")));

                // java关键字校验
                put("CheckJavaKeywords", new ValidateJavaKeywordsHandler(moduleModel));

                // java类名和文件名称校验
                put("ValidateJavaFile", new ValidateJavaFileHandler(moduleModel));

                // java获取类名和文件名称校验
                put("GetJavaClassName", new JavaClassNameHandler(moduleModel));
            }
        };

        // Called last, after every field the handlers read has been assigned.
        initJCEF(cefQueryHandlerMap);
    }


    /**
     * A later call with the same key replaces the earlier value.
     */
    public void addExtensionParam(String key, Object value) {
        extensionParam.put(key, value);
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setAbilityType(String abilityType) {
        this.abilityType = abilityType;
    }

    public void setDefaultAbilityName(String defaultAbilityName) {
        this.defaultAbilityName = defaultAbilityName;
    }

    /**
     * 创建Ability方法
     *
     * @param data 前端渲染数据
     */
    private void createAbility(String data) {
        // Only JSONException is caught. The finally block closes the dialog through doOKAction
        // whether rendering was scheduled, skipped for empty data, or failed.
        try {
            // 处理前端传过来的参数
            doRender(data);
        } catch (JSONException ex) {
            // 打印异常日志
             LOGGER.error("Failed to create ability", ex);
        } finally {
            // 销毁弹窗
            doOKAction();
        }
    }

    private void doRender(String data) {
        // Null or empty data logs an error and returns without rendering or tracing; createAbility
        // still closes the dialog.
        if (StringUtil.isEmpty(data)) {
            // 打印日志
            LOGGER.error("Failed to create ability, received data is empty");
            return;
        }
        // A parse failure throws JSONException to createAbility. After this, rendering is queued
        // on a pooled thread, and the trace is recorded right away, before the render finishes.
        JSONObject jsonObject = JSON.parseObject(data, JSONObject.class);

        // 设置模板渲染参数
        RenderHashMap renderHashMap = parseParams(jsonObject);

        // 执行模板渲染
        ApplicationManager.getApplication().executeOnPooledThread(() -> new TemplateRenderClient(renderHashMap).executeRender());
        // 数据埋点
        traceCreateAbility(jsonObject);
    }

    /**
     * Builds the "newAbility" trace event from dialog fields and three values the page sent, each
     * read as a string. "deveco" is "hos" for a HarmonyOS project, otherwise "oh".
     */
    private void traceCreateAbility(@NotNull JSONObject jsonObject) {
        JSONObject traceJson = new JSONObject();
        traceJson.put("templateName", templateName);
        traceJson.put("abilityType", abilityType);
        ProjectModel projectModel = moduleModel.getProjectModel();
        traceJson.put("uiSyntax", jsonObject.getString("uiSyntax"));
        traceJson.put("isLauncherAbility", jsonObject.getString("isLauncherAbility"));
        traceJson.put("superVisualEnable", jsonObject.getString("superVisualEnable"));
        traceJson.put("deveco", ProjectUtil.isHarmonyOSProject(projectModel) ? "hos" : "oh");
        TraceUtils.trace("newAbility", traceJson);
    }


    /**
     * 解析前端传过来的参数转化为RenderHashMap对象
     *
     * @param jsonObject 前端传过来的参数
     * @return RenderHashMap 对象
     */
    private RenderHashMap parseParams(JSONObject jsonObject) {
        // Order matters here: each later put or putAll replaces the same key from earlier steps.
        RenderHashMap renderHashMap = new RenderHashMap();

        // Page values go in first, so the fixed keys below override any page key of the same name.
        renderHashMap.putAll(jsonObject);
        renderHashMap.put("templateProviderName", "hos");
        renderHashMap.put("moduleName", moduleModel.getModuleName());
        renderHashMap.put("templateName", templateName);
        renderHashMap.put("projectPath", PathUtil.toSystemIndependentName(moduleModel.getProjectModel().getProjectPath()));
        renderHashMap.put("apiType", moduleModel.getApiType());

        // hasSkill is true only when the page sent isLauncherAbility true and the module type is
        // "entry". For example, true in any other module type gives false. A missing value also
        // gives false.
        Object isLauncherAbility = jsonObject.get("isLauncherAbility");
        boolean hasSkill = isLauncherAbility != null && (boolean) isLauncherAbility && "entry".equals(moduleModel.getModuleType());
        renderHashMap.put("hasSkill", hasSkill);
        // "visible" always equals hasSkill.
        renderHashMap.put("visible", hasSkill);
        renderHashMap.put("category", Category.ABILITY.value());

        // Extension params override the page's values and every key set above, but the four keys
        // below replace theirs.
        renderHashMap.putAll(extensionParam);
        // Replaces the raw backgroundMode copied from the page with its string form, or null when
        // absent.
        renderHashMap.put("backgroundMode", jsonObject.getString("backgroundMode"));
        renderHashMap.put("keyProject", moduleModel.getProjectModel().getProject());
        renderHashMap.put("modulePackageName", moduleModel.getModulePackage());
        renderHashMap.put("modulePath", PathUtil.toSystemIndependentName(moduleModel.getModulePath()));
        renderHashMap.put("compileSdkVersion", moduleModel.getCompileSdkVersion());

        // Hands the package name chosen on the page to the provider.
        packageNameProvider.addPackageName(renderHashMap.getString("packageName"));
        return renderHashMap;
    }


    /**
     * 组装创建Ability所需要的数据
     *
     * @param moduleModel  HosModuleModel
     * @return String
     */
    private String getNewAbilityJson(@NotNull HosModuleModel moduleModel) {
        // 组装需要传给前端的数据
        Map<String, Object> dtoMap = new HashMap<>();
        // The provider builds the list from the package selected for virtualFile in this module.
        List<String> packageNames = packageNameProvider.getPackageNameList(AbilityUtil.selectedPackage(virtualFile, moduleModel));
        dtoMap.put("packageName", packageNames);
        dtoMap.put("abilityName", defaultAbilityName);

        // The list starts with the display name of the module's own language.
        List<String> uiSyntaxList = new ArrayList<>();
        String uiSyntax = UISyntax.getUISyntaxDisplayName(moduleModel.getLanguage());
        uiSyntaxList.add(uiSyntax);
        // Java is added for a page ability unless it is already present. For example, a JS module
        // creating a page ability gets the JS and Java display names, in that order.
        if (PAGE_ABILITY.equals(extensionParam.get("abilityType")) && !uiSyntaxList.contains(UISyntax.JAVA.getDisplayName())) {
            uiSyntaxList.add(UISyntax.JAVA.getDisplayName());
        }
        dtoMap.put("uiSyntax", uiSyntaxList);

        // Names of all abilities already declared in the module, sent as "existAbilityNames".
        List<OhosAbility> abilityList = moduleModel.getAbilityList();
        List<String> existAbilityNames = new ArrayList<>();
        for (OhosAbility ohosAbility : abilityList) {
            existAbilityNames.add(ohosAbility.getName());
        }
        dtoMap.put("existAbilityNames", existAbilityNames);
        // Component相关信息
        dtoMap.put("defaultComponentName", "default");
        // Java modules list component directories under the JS source path; other languages use
        // their own source path. The check compares UISyntax.JAVA's string form with the
        // lowercased language.
        String languagePath = UISyntax.JAVA.toString().equals(moduleModel.getLanguage().toLowerCase(Locale.ROOT))
            ? UISyntax.JS.getSrcPath() : UISyntax.getUISyntaxSrcPath(moduleModel.getLanguage());
        dtoMap.put("existComponentNames", CommonProjectUtil.getDirectoryList(moduleModel, languagePath));
        // Layout相关信息
        dtoMap.put("defaultLayoutName", "ability_main");
        // File names without ".xml" found in the module's base layout resource directory.
        dtoMap.put("existLayoutNames", getExistLayoutNames());

        // API 6及以上版本、JS语法且设备受支持时显示超级可视化选项
        int compileSdkVersion = moduleModel.getCompileSdkVersion();
        // Uses the module's own language name, not the list above, so the added Java entry never
        // enables this option.
        boolean shouldShowVisual = shouldShowSuperVisualEnable(compileSdkVersion, uiSyntax, moduleModel);
        dtoMap.put("shouldShowSuperVisualEnable", shouldShowVisual);
        dtoMap.put("templateProviderId", "hos");

        // entry模块的Page Ability需要显示Launcher选项
        dtoMap.put(KEY_SHOULD_SHOW_LAUNCHER,
                PAGE_ABILITY.equals(extensionParam.get("abilityType")) && "entry".equals(moduleModel.getModuleType()));
        // Added last, so extension params override every key above, including the launcher flag.
        dtoMap.putAll(extensionParam);
        return JSON.toJSONString(dtoMap);
    }

    /**
     * Answers the page synchronously with the JSON built from the dialog's current state.
     */
    private class LoadAbilityHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("cef query load ability template");
            callback.success(getNewAbilityJson(moduleModel));
        }
    }

    /**
     * Returns false below API 6 or for any UI syntax other than JS. At exactly 6 the wearable set
     * applies, otherwise the smaller one. For example, a wearable-only module gives true at 6 and
     * false at 7. An empty device list gives true.
     */
    private boolean shouldShowSuperVisualEnable(int compileSdkVersion, String uiSyntax, HosModuleModel moduleModel) {
        if (compileSdkVersion < 6) {
            return false;
        }

        if (!UISyntax.JS.getDisplayName().equals(uiSyntax)) {
            return false;
        }

        Set<String> supportDeviceSet = compileSdkVersion == 6 ? SUPER_VISUAL_SUPPORT_DEVICE_SET_API6 : SUPER_VISUAL_SUPPORT_DEVICE_SET;
        return supportDeviceSet.containsAll(moduleModel.getDeviceTypeList());
    }

    /**
     * Builds the canonical path of src/main/resources/base/layout under the module.
     */
    private List<String> getExistLayoutNames() {
        String layoutPath = FileUtil.toCanonicalPath(
                Paths.get(moduleModel.getModulePath(), "src", "main", "resources", "base", "layout").normalize().toString());
        List<String> existNames = new ArrayList<>();
        // A missing directory, or a null listing, yields an empty list.
        if (Files.isDirectory(Paths.get(layoutPath))) {
            File[] files = new File(layoutPath).listFiles();
            if (files == null) {
                return existNames;
            }
            for (File file : files) {
                // Subdirectories and non-XML files are skipped; "ability_main.xml" becomes
                // "ability_main".
                if (file.isDirectory() || !file.getName().endsWith(".xml")) {
                    continue;
                }
                String fileName = file.getName();
                existNames.add(fileName.substring(0, fileName.length() - ".xml".length()));
            }
        }

        return existNames;
    }

    /**
     * Defers createAbility to the UI thread with the root panel's modality state, so it runs while
     * the dialog is still showing.
     */
    private class RenderAbilityHandler implements CefQueryHandler {
        @Override
        public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
            LOGGER.info("cef query render ability template");

            /* 异步执行创建Ability逻辑 */
            ApplicationManager.getApplication().invokeLater(
                () -> createAbility(data), ModalityState.stateForComponent(rootPanel));
        }
    }
}
