/*
 * Supports running, debugging and hot-reloading modules of an OpenHarmony project: it filters a
 * project's modules down to the runnable entry, feature and shared ones, orders the selected ones
 * shared-first for multi-module debugging, and finds built HAP/HSP packages. For hot reload it
 * rewrites the module's patch.json from the "patch.json" code template, packs an .hqf with
 * app_packing_tool.jar, ensures debug signing exists and vets the changed file. All methods are
 * static and share only the logger and the size limit. changePatchVersionCode and
 * generatePatchJson both go through getTemplatesCode, getTextFromTemplate, replaceTemplateInfo and
 * writeFileContent. createHqf reads the patch.json those write, so one of them must run before it.
 */
package com.huawei.deveco.debugger.ohos.util;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.huawei.deveco.debugger.ohos.run.configuration.OpenHarmonyRunConfiguration;
import com.huawei.deveco.debugger.ohos.run.configuration.OpenHarmonyRunConfigurationType;
import com.huawei.deveco.debugger.ohos.run.configuration.hotreload.HotReloadConfigurationType;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.huawei.deveco.projectmgmt.ohos.signature.service.SignConfigService;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProductManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.process.CapturingProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 项目相关工具类
 */
public class ProjectUtil {
    private static final Logger LOG = Logger.getInstance(ProjectUtil.class);
    /**
     * Upper bound in bytes on the changed file accepted by checkModifiedFile: 5 * 1024 * 1024 =
     * 5,242,880 (5 MiB).
     */
    private static final int MAX_SIZE = 5 * 1024 * 1024;

    /**
     * 判断模块是否需要运行
     *
     * @param projectModel projectModel
     * @param module       module
     * @return 是否可运行
     */
    public static boolean isModuleAccepted(ProjectModel projectModel, OhosModuleModel module) {
        // A module is accepted only if both arguments are non-null, its name differs from the
        // project name (so a module named like the project is excluded) and its type is entry,
        // feature or shared.
        return module != null && projectModel != null && !projectModel.getProjectName()
                .equals(module.getModuleName()) && supportRun(module);
    }

    /**
     * 获取可以运行的所有模块
     *
     * @param projectModel 项目模型projectModel
     * @return 可运行的模块
     */
    public static List<ModuleModel> getAcceptedModules(ProjectModel projectModel) {
        // Returns a new mutable list, which is empty when projectModel is null; the order follows
        // getModuleModelList.
        List<ModuleModel> list = new ArrayList<>();
        if (projectModel == null) {
            return list;
        }

        List<ModuleModel> moduleModelList = projectModel.getModuleModelList();
        for (ModuleModel module : moduleModelList) {
            // supportRun needs an OhosModuleModel, so other module kinds are skipped instead of
            // cast.
            if (!(module instanceof OhosModuleModel)) {
                continue;
            }
            if (isModuleAccepted(projectModel, (OhosModuleModel) module)) {
                list.add(module);
            }
        }
        return list;
    }

    /**
     * 获取当前配置文件
     *
     * @param project 当前工程的工程对象
     * @return 配置列表
     */
    public static List<RunConfiguration> getAllOpenHarmonyRunConfigurationsList(Project project) {
        RunManager runManager = RunManager.getInstance(project);
        // Copying into a new ArrayList lets addAll work whatever list RunManager returns. Standard
        // OpenHarmony configurations come first, then hot-reload ones.
        List<RunConfiguration> configurations = new ArrayList<>(
                runManager.getConfigurationsList(OpenHarmonyRunConfigurationType.getInstance()));
        List<RunConfiguration> hotReloadConfigurations = runManager.getConfigurationsList(
                HotReloadConfigurationType.getInstance());
        configurations.addAll(hotReloadConfigurations);
        return configurations;
    }

    /**
     * 判断是否是公共模块(类型)
     *
     * @param module 模块
     * @return boolean
     */
    public static boolean isSharedModule(ModuleModel module) {
        if (module == null) {
            return false;
        }
        // With the literal first, a null module type gives false instead of throwing.
        return "shared".equals(module.getModuleType());
    }

    /**
     * 获取当前选择的多模块列表
     *
     * @param projectModel        projectModel
     * @param runConfiguration    RunConfiguration
     * @return List OhosModuleModel
     */
    public static List<OhosModuleModel> getSelectMultiModules(ProjectModel projectModel,
        OpenHarmonyRunConfiguration runConfiguration) {
        // 公共模块
        List<OhosModuleModel> selectModuleList = new ArrayList<>();
        // entry模块
        List<OhosModuleModel> entryModuleList = new ArrayList<>();
        // feature模块
        List<OhosModuleModel> featureModuleList = new ArrayList<>();
        // Candidates come from getAcceptedModules, so only runnable modules are checked against
        // the configuration's selection.
        List<ModuleModel> allModuleList = ProjectUtil.getAcceptedModules(projectModel);
        for (ModuleModel moduleModel : allModuleList) {
            if (!(moduleModel instanceof OhosModuleModel)) {
                continue;
            }

            if (!runConfiguration.checkModuleIsSelect(moduleModel.getModuleName())) {
                // 当前模块没有选中
                continue;
            }

            // Any accepted type that is not shared or entry goes to the feature bucket. Since
            // acceptance limits types to entry, feature and shared, that bucket holds only feature
            // modules.
            String moduleType = moduleModel.getModuleType();
            if ("shared".equals(moduleType)) {
                selectModuleList.add((OhosModuleModel) moduleModel);
            } else if ("entry".equals(moduleType)) {
                entryModuleList.add((OhosModuleModel) moduleModel);
            } else {
                featureModuleList.add((OhosModuleModel) moduleModel);
            }
        }
        // The result lists shared modules, then entry, then feature, and each group keeps project
        // order; e.g. selected [feature A, entry B, shared C] becomes [C, B, A].
        selectModuleList.addAll(entryModuleList);
        selectModuleList.addAll(featureModuleList);
        return selectModuleList;
    }

    /**
     * 获取Debug阶段的多模块列表
     *
     * @param runConfiguration 运行配置
     * @param projectModel 工程模块
     * @param moduleWrapper 当前的模块
     * @return ModuleWrapper
     */
    public static ModuleWrapper[] getDebugStateMultiModuleWrapper(RunConfiguration runConfiguration,
        ProjectModel projectModel, ModuleWrapper moduleWrapper) {
        // The default result is a one-element array holding the caller's wrapper. It is returned
        // as-is when the configuration is not an OpenHarmonyRunConfiguration or nothing is
        // selected.
        ModuleWrapper[] multiModuleWrapper = new ModuleWrapper[] {
            moduleWrapper
        };
        if (runConfiguration instanceof OpenHarmonyRunConfiguration) {
            OpenHarmonyRunConfiguration configuration = (OpenHarmonyRunConfiguration) runConfiguration;
            List<OhosModuleModel> selectModuleList = ProjectUtil.getSelectMultiModules(projectModel, configuration);
            int moduleLength = selectModuleList.size();
            // A non-empty selection replaces the default entirely: the passed wrapper is dropped,
            // and each selected module gets a new ModuleWrapper in getSelectMultiModules order.
            if (moduleLength > 0) {
                // ohosProject模块已经转换好了，直接使用
                multiModuleWrapper = new ModuleWrapper[moduleLength];
                for (int i = 0; i < moduleLength; i++) {
                    ModuleWrapper temp = new ModuleWrapper(selectModuleList.get(i));
                    multiModuleWrapper[i] = temp;
                }
            }
        }
        return multiModuleWrapper;
    }

    /**
     * 判断模块是否支持运行，只有entry、feature和shared模块可以运行
     *
     * @param module 模块
     * @return 是否支持运行
     */
    public static boolean supportRun(OhosModuleModel module) {
        // The caller must pass a non-null module, since unlike isModuleAccepted there is no null
        // check here. A null type means the module is not runnable.
        String moduleType = module.getModuleType();
        if (moduleType == null) {
            return false;
        }
        return "entry".equals(moduleType) || "feature".equals(moduleType) || "shared".equals(moduleType);
    }

    /**
     * 获取选择的模块
     *
     * @param project 当前被选中的模块
     * @return 当前被选中的模块
     */
    @Nullable
    public static OhosModuleModel getSelectedModule(Project project) {
        // Returns null when no configuration is selected or the selected one is not an
        // OpenHarmonyRunConfiguration.
        RunnerAndConfigurationSettings settings = RunManager.getInstance(project).getSelectedConfiguration();
        if (settings == null) {
            return null;
        }

        RunConfiguration runConfiguration = settings.getConfiguration();
        return runConfiguration instanceof OpenHarmonyRunConfiguration
                ? ((OpenHarmonyRunConfiguration) runConfiguration).getModule()
                : null;
    }

    /**
     * 判断当前项目是否是OpenHarmony项目
     *
     * @param project 当前的Project
     * @return 是否是OpenHarmony项目
     */
    public static boolean isOpenHarmonyProject(Project project) {
        // The answer depends on which run configuration is currently selected, so it can change
        // when the user picks another configuration.
        OhosModuleModel selectedModule = getSelectedModule(project);
        return selectedModule != null;
    }

    /**
     * 判断deviceToul的设备类型与系统的设备类型是否匹配
     *
     * @param configDeviceTypes 预定义的设备类型
     * @param deviceType 最终的设备类型
     * @return 是否匹配
     */
    public static boolean checkDeviceType(List<String> configDeviceTypes, String deviceType) {
        // An exact match passes; otherwise phone and default count as the same in both directions,
        // e.g. configured [default] accepts phone and configured [phone] accepts default. A null
        // configDeviceTypes throws.
        return configDeviceTypes.contains(deviceType) || ("phone".equals(deviceType) && configDeviceTypes.contains(
                "default")) || ("default".equals(deviceType) && configDeviceTypes.contains("phone"));
    }

    /**
     * 获取Hap包名称
     *
     * @param moduleBuildPath Hap包路径
     * @return Hap包名
     */
    public static String getHapName(String moduleBuildPath) {
        // Returns null when the directory is missing, cannot be listed or is empty, or when no
        // entry ends in a signed or unsigned .hap/.hsp suffix.
        File file = new File(moduleBuildPath);
        if (!file.exists()) {
            return null;
        }
        String[] hapNameArray = file.list();
        if (hapNameArray == null || hapNameArray.length == 0) {
            return null;
        }
        String installHapName = null;
        // Entries are scanned in File.list order. The first signed package ends the scan at once,
        // while among unsigned ones the last one seen wins unless a signed one comes later.
        for (String hapName : hapNameArray) {
            if (hapName.endsWith("-signed.hap") || hapName.endsWith("-signed.hsp")) {
                // 优先使用签名包，如果存在签名包则不继续遍历
                installHapName = hapName;
                break;
            } else if (hapName.endsWith("-unsigned.hap") || hapName.endsWith("-unsigned.hsp")) {
                installHapName = hapName;
            }
        }
        return installHapName;
    }

    /**
     * 循环写入code到指定文件文件
     *
     * @param path    文件路径
     * @param content 内容
     */
    public static void writeFileContent(String path, String content) {
        File file = new File(path);
        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            // A missing file is created first, and the method returns silently if creation reports
            // false. Errors are logged, not thrown, so callers get no success signal.
            if (!file.exists()) {
                boolean isResult = file.createNewFile();
                if (!isResult) {
                    return;
                }
            }
            // FileWriter without append truncates the file, so it ends up holding exactly content.
            fw = new FileWriter(path);
            bw = new BufferedWriter(fw);
            bw.write(content);
        } catch (IOException e) {
            LOG.error("Failed to write content to the file.", e);
        } finally {
            try {
                // bw must close before fw so that its buffered text is flushed into fw while fw is
                // still open.
                if (bw != null) {
                    bw.close();
                }
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException e) {
                LOG.error("Failed to close the stream.", e);
            }
        }
    }

    /**
     * 获取对应的模板
     *
     * @param project  项目对象
     * @param ftName   模板名称
     * @return optional<String>
     */
    public static Optional<String> getTextFromTemplate(Project project, String ftName) {
        // Returns an empty result for a null project or an empty template name.
        if (project == null || StringUtil.isEmpty(ftName)) {
            return Optional.empty();
        }
        FileTemplate fileTemplate = FileTemplateManager.getInstance(project).getCodeTemplate(ftName);
        try {
            // The template is rendered with the manager's default properties, and line separators
            // are then normalised to \n.
            String templateText = fileTemplate.getText(FileTemplateManager.getInstance(project).getDefaultProperties());
            return Optional.of(StringUtil.convertLineSeparators(templateText));
        } catch (IOException e) {
            LOG.error("read template content failed.", e);
            return Optional.empty();
        }
    }

    /**
     * 对指定的模板进行内容替换
     *
     * @param templateText 模板文本内容
     * @param bodyInfo     待替换的数据
     * @return optional<String>
     */
    private static Optional<String> replaceTemplateInfo(String templateText, HashMap<String, String> bodyInfo) {
        // Returns an empty result when the text is empty or the map is null. Otherwise every
        // ${key} placeholder is replaced with its value, e.g. "${name}" with {name=entry} becomes
        // "entry"; placeholders with no matching key stay unchanged.
        if (StringUtil.isEmpty(templateText) || bodyInfo == null) {
            return Optional.empty();
        }
        Iterator<Map.Entry<String, String>> iterator = bodyInfo.entrySet().iterator();
        String info = templateText;
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            // getConfigKey gives an empty result for an empty key, and orElse("") then makes the
            // isNotEmpty check skip that entry.
            String key = getConfigKey(next.getKey()).orElse("");
            if (StringUtils.isNotEmpty(key) && info.contains(key)) {
                info = info.replace(key, next.getValue());
            }
        }
        return Optional.of(info);
    }

    /**
     * 对config属性加工处理
     *
     * @param key 待匹配的key
     * @return optional<String>
     */
    private static Optional<String> getConfigKey(String key) {
        if (StringUtil.isEmpty(key)) {
            return Optional.empty();
        }
        // Wraps the key in the placeholder syntax that templates use, e.g. bundleName becomes
        // ${bundleName}.
        return Optional.of("${" + key + "}");
    }

    /**
     * 读取文件内容
     *
     * @param path 文件路径
     * @return  文件内容
     */
    public static String readFileContent(String path) {
        // Lines are appended without separators, so the file comes back as one line; this still
        // parses as JSON in changePatchVersionCode. If opening or reading fails, the error is
        // logged and whatever was read so far is returned.
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException exception) {
            LOG.error("read file content failed.", exception);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException exception) {
                    LOG.error("close stream failed.", exception);
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 修改patch.json补丁版本号
     *
     * @param project 项目对象
     * @param module 模块对象
     */
    public static void changePatchVersionCode(Project project, OhosModuleModel module) {
        // Reads app.patchVersionCode from the module's patch.json, adds one, and regenerates the
        // whole file from the template. Only bundleName, name and the new code are written, so
        // other contents of the old file are not kept; e.g. 2000000 becomes 2000001.
        String json = readFileContent(Path.of(module.getModulePath(), "patch.json").toString());
        JSONObject jsonObject = JSONObject.parseObject(json);
        Map<String, Object> map = (Map<String, Object>) jsonObject.get("app");
        // A missing or non-integer version code leaves the file untouched.
        if (!(map.get("patchVersionCode") instanceof Integer)) {
            return;
        }
        Integer patchVersionCode = (Integer) map.get("patchVersionCode");
        patchVersionCode++;
        HashMap<String, String> bodies = getTemplatesCode(project, module, String.valueOf(patchVersionCode));
        String templateText = getTextFromTemplate(project, "patch.json").orElse("");
        templateText = replaceTemplateInfo(templateText, bodies).orElse("");
        String patchJsonPath = Path.of(module.getModulePath(), "patch.json").toString();
        writeFileContent(patchJsonPath, templateText);
    }

    /**
     * 获取Module模块的代码模板
     *
     * @param project            项目对象
     * @param ohosModuleModel    模块模型
     * @param patchVersionCode   补丁版本号
     * @return 模板的具体代码
     */
    private static HashMap<String, String> getTemplatesCode(Project project, OhosModuleModel ohosModuleModel,
            String patchVersionCode) {
        // The placeholder values are the project's bundle name, the given version code and the
        // module name as name; the keys are the bare names that getConfigKey wraps.
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        HashMap<String, String> bodies = new HashMap<>();
        bodies.put("bundleName", projectModel.getBundleName());
        bodies.put("patchVersionCode", patchVersionCode);
        bodies.put("name", ohosModuleModel.getModuleName());
        return bodies;
    }

    /**
     * 创建patch.json文件
     *
     * @param project            项目对象
     * @param ohosModuleModel    模块模型
     */
    public static void generatePatchJson(Project project, OhosModuleModel ohosModuleModel) {
        // Writes a new patch.json that starts at version code 2000000 and overwrites any existing
        // one; changePatchVersionCode later increments from that value.
        HashMap<String, String> bodies = getTemplatesCode(project, ohosModuleModel, "2000000");
        String templateText = getTextFromTemplate(project, "patch.json").orElse("");
        templateText = replaceTemplateInfo(templateText, bodies).orElse("");
        String patchJsonPath = Path.of(ohosModuleModel.getModulePath(), "patch.json").toString();
        writeFileContent(patchJsonPath, templateText);
    }

    /**
     * 热重载创建预览hqf
     *
     * @param patchAbcPath tmp build path
     * @param module module
     * @param hqfPath hqf path
     * @param sdkToolChainsPath sdk toolchains path
     * @return success or failure
     */
    public static boolean createHqf(String patchAbcPath, OhosModuleModel module, String hqfPath, String sdkToolChainsPath) {
        // A stale output file is deleted first. If deletion fails, packing is not attempted and
        // false is returned.
        File file = new File(hqfPath);
        if (file.exists()) {
            boolean isResult = file.delete();
            if (!isResult) {
                return false;
            }
        }
        List<String> params = new ArrayList<>();
        // Runs the packing tool with the IDE's own Java runtime in hqf mode. It reads patch.json
        // from the module root and the patch ABC from patchAbcPath, and --force true lets it write
        // to hqfPath.
        params.add(Path.of(System.getProperty("java.home"), "bin", "java").toString());
        params.add("-jar");
        params.add(Path.of(sdkToolChainsPath, "lib", "app_packing_tool.jar").toString());
        params.add("--mode");
        params.add("hqf");
        params.add("--json-path");
        params.add(Path.of(module.getModulePath(), "patch.json").toString());
        params.add("--ets-path");
        params.add(patchAbcPath);
        params.add("--out-path");
        params.add(hqfPath);
        params.add("--force");
        params.add("true");
        return executeCommand(params);
    }

    /**
     * Runs the command synchronously with a 3000 ms timeout and destroy-on-timeout set, and logs
     * stderr at info level. Success means exit code 0; a launch failure is logged and gives false.
     */
    private static boolean executeCommand(List<String> cmd) {
        try {
            GeneralCommandLine commandLine = new GeneralCommandLine(cmd);
            CapturingProcessHandler processHandler = new CapturingProcessHandler(commandLine);
            ProcessOutput processOutput = processHandler.runProcess(3000, true);
            LOG.info(processOutput.getStderr());
            return processOutput.getExitCode() == 0;
        } catch (ExecutionException exception) {
            LOG.error("process execute command failed.", exception);
        }

        return false;
    }

    /**
     * 获取Hqf名称
     *
     * @param module 选择的运行module
     * @return Hqf名称
     */
    public static String getHqfName(OhosModuleModel module) {
        // E.g. a module named entry yields entry_hotReload.hqf.
        return module.getModuleName() + "_hotReload.hqf";
    }

    /**
     * 使用本地签名工具进行签名
     *
     * @param project 待签名Module的属性
     * @return 是否签名成功
     */
    public static boolean hotReloadSign(Project project) {
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        OhosProduct currentProduct = ProductManager.getInstance().getCurrentProduct(projectModel);
        String signingConfig = currentProduct.getSigningConfig();
        // The current product's bundle name is used when set, otherwise the project's. If debug
        // signing already exists for that bundle and signing config, the method returns true with
        // no dialog.
        String bundleName = StringUtils.isEmpty(currentProduct.getBundleName())
                ? projectModel.getBundleName()
                : currentProduct.getBundleName();
        if (SignConfigService.isDebugSigningExists(project, bundleName, signingConfig)) {
            return true;
        }
        // isSigned is first the flag for the dialog's OK button, then it is reset and holds the
        // signing result set by the background task.
        AtomicBoolean isSigned = new AtomicBoolean(false);
        // 需要在主线程中弹框
        ApplicationManager.getApplication().invokeAndWait(() -> {
            // invokeAndWait blocks the calling thread until the dialog closes; result 0 is the OK
            // button.
            int res = Messages.showOkCancelDialog(DebugMessageBundle.message("hotreload.signing.info"), "Info", "Ok",
                    "Cancel", null);
            if (res == 0) {
                isSigned.set(true);
            }
        });
        if (!isSigned.get()) {
            return false;
        }

        isSigned.set(false);
        // The latch is released in onFinished, after run has ended, so the wait below ends when
        // signing ends.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        String productName = currentProduct.getName();
        Task.Backgroundable taskRunner = new Task.Backgroundable(project, "Signing...") {
            @Override
            public void run(@NotNull ProgressIndicator indicator) {
                String signRes = SignConfigService.generateDebugSigningConfigs(project, bundleName, productName);
                // An empty string from generateDebugSigningConfigs means success; any other text
                // is the error, shown to the user and logged.
                if (signRes.equals("")) {
                    isSigned.set(true);
                } else {
                    DebuggerUtil.notifyError(signRes, project);
                    LOG.error("Hot Reload Sign failed, Caused by " + signRes);
                }
            }

            @Override
            public void onFinished() {
                countDownLatch.countDown();
            }
        };
        ProgressManager.getInstance().run(taskRunner);

        try {
            // Waits at most 10 seconds. After a timeout or interrupt, the method returns whatever
            // isSigned holds at that moment.
            if (!countDownLatch.await(10, TimeUnit.SECONDS)) {
                LOG.warn("hot reload singing timeout");
            }
        } catch (InterruptedException exception) {
            LOG.warn("hot reload singing interrupted", exception);
        }
        return isSigned.get();
    }

    /**
     * 检测文件修改状态
     *
     * @param filePaths 修改文件路径
     * @return 检测结果
     */
    public static String checkModifiedFile(List<String> filePaths) {
        int totalLength = 0;
        // Returns the literal "pass" when hot reload can go ahead, otherwise a localized message.
        // That message asks for a restart when there is not exactly one path or the file is not
        // .ets/.ts, reports a path failure for null and reports a size failure above MAX_SIZE.
        if (filePaths.size() != 1) {
            // 文件数量不为1个，提示需要重启
            return DebugMessageBundle.message("hotreload.restart.info");
        } else {
            for (String path : filePaths) {
                if (path == null) {
                    return DebugMessageBundle.message("hotreload.check.file.path.failed");
                }

                if (!path.endsWith(".ets") && !path.endsWith(".ts")) {
                    // 非ets|ts文件提示重启
                    return DebugMessageBundle.message("hotreload.restart.info");
                } else {
                    // 统计文件大小
                    File tempFile = new File(path);
                    // totalLength adds up the lengths across the loop. File.length gives 0 for a
                    // missing file, so such a path passes; e.g. a 6,000,000-byte file exceeds
                    // 5,242,880 and fails.
                    totalLength += tempFile.length();
                    if (totalLength > MAX_SIZE) {
                        return DebugMessageBundle.message("hotreload.check.files.size.failed");
                    }
                }
            }
        }
        return "pass";
    }

    /**
     * 获取entry模块信息
     *
     * @param project 项目对象
     * @return ModuleModel
     */
    public static ModuleModel getEntryModule(Project project) {
        // Returns the first module of type entry in project order, or null when there is no
        // project model or no entry module. Unlike getAcceptedModules, it does no type or
        // project-name filtering.
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (projectModel == null) {
            return null;
        }
        List<ModuleModel> moduleList = projectModel.getModuleModelList();
        for (ModuleModel moduleModel : moduleList) {
            if ("entry".equals(moduleModel.getModuleType())) {
                return moduleModel;
            }
        }
        return null;
    }
}
