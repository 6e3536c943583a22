/*
 * Adapts the JS FA previewer to this project type. For lite wearable or smart vision targets on a
 * rich build, it also runs a second webpack compile in lite mode. isEnablePreview stores the
 * module that isVerificationPassed relies on, and init picks the SDK paths and the device level
 * that compile then reads. execWebpackProcess routes unfiltered build output to the log tool
 * window; when the result is not successful, it sets the failed state, stops the process, records
 * a trace and throws. The lite process is kept in a field so that the next compile or afterPreview
 * stops it.
 */
package com.huawei.deveco.previewer.hos.runtimeos.js;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.hos.runtimeos.HosProjectUtil;
import com.huawei.deveco.previewer.hos.sdk.HvigorSdkDataController;
import com.huawei.deveco.previewer.hos.util.DeviceTypeLevel;
import com.huawei.deveco.previewer.hos.util.HosPreviewPrompt;
import com.huawei.deveco.previewer.hos.util.PreviewUtil;
import com.huawei.deveco.previewer.ohos.core.OhosPreviewProvider;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.core.PreviewManager;
import com.huawei.deveco.previewer.ohos.core.PreviewStateEnum;
import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.data.TargetDataController;
import com.huawei.deveco.previewer.ohos.js.JSFAPreviewProvider;
import com.huawei.deveco.previewer.ohos.log.PreviewerLogToolWindow;
import com.huawei.deveco.previewer.ohos.sdk.SdkManager;
import com.huawei.deveco.previewer.ohos.sdk.SdkProvider;
import com.huawei.deveco.previewer.ohos.toolchain.WebpackProcess;
import com.huawei.deveco.previewer.ohos.trace.Trace;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
 * Js 文件预览
 *
 */
public class JSProvider extends JSFAPreviewProvider {
    /**
     * API version at which lite targets on a hvigor SDK are compiled as lite devices
     */
    public static final int HVIGOR_LITE_WEARABLE_SUPPORT_VERSION = 8;
    private static final Logger LOG = Logger.getInstance(JSProvider.class);
    /**
     * The lite webpack process from the latest compile; it is null until compile starts one, and
     * null again after afterPreview stops it.
     */
    private WebpackProcess liteWebpack;

    /**
     * 构造器
     *
     * @param project project
     */
    public JSProvider(@NotNull Project project) {
        super(project);
    }

    // 可预览性判断
    public boolean isEnablePreview(@NotNull VirtualFile jsFile) {
        if (!HosProjectUtil.isEnableTarget(project, jsFile)) {
            return false;
        }

        // Stores the module in the inherited field for isVerificationPassed; when the target check
        // fails, the field keeps its earlier value.
        module = PropertyUtil.getModuleModel(project, jsFile);
        return module != null && isJSFAPreviewable(module, jsFile);
    }

    public boolean isVerificationPassed(@NotNull VirtualFile jsFile) {
        if (!HosProjectUtil.isAvailableSdkVersion(project)) {
            unsupportedMsg = HosPreviewPrompt.message("hos.hvigor.compile.version");
            return false;
        }
        return isVerificationPassed(module, jsFile);
    }

    @Override
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        // A null superclass result becomes an empty object, so projectType can still be added.
        final JSONObject jsonObject = Objects.requireNonNullElse(super.getStartPreviewArgs(), new JSONObject());
        JSONObject globalArgs = getGlobalArgs(jsonObject);
        globalArgs.put("projectType", "hos");
        SdkProvider sdkProvider = SdkManager.getInstance(project).map(SdkManager::getSdkProvider).orElse(null);
        // Unlike projectType, apiVersion and sdkVersion are added only when an SDK provider
        // exists.
        if(sdkProvider != null) {
            int apiVersion = ProjectDataController.getInstance(project).getApiVersion();
            globalArgs.put("apiVersion", apiVersion);
            globalArgs.put("sdkVersion", sdkProvider.getPreviewerVersion());
            // For example, API version 9 on a hvigor provider adds the fonts path under -hsp;
            // lower versions or other providers add nothing.
            if (apiVersion >= 9 && sdkProvider instanceof HvigorSdkDataController) {
                JSONObject launchStageArg = getLaunchStageArg(jsonObject);
                launchStageArg.put("-hsp", ((HvigorSdkDataController) sdkProvider).getFontsPath());
            }
        }
        return jsonObject;
    }

    @Override
    public void init(@NotNull OhosModuleModel module) {
        super.init(module);
        SdkProvider sdkProvider = SdkManager.getInstance(project).map(SdkManager::getSdkProvider).orElse(null);
        if (sdkProvider != null) {
            jsSdkPath = sdkProvider.getJSPath();
            sdkPath = sdkProvider.getPreviewerPath();
        }
        // Device defaults to rich and becomes lite only for a lite device type at exactly API
        // version 8 on a hvigor provider: a lite target at API 8 gives lite, while the same target
        // at API 9 stays rich.
        int apiVersion = ProjectDataController.getInstance(project).getApiVersion();
        // 默认全部target作为富设备处理
        this.device = DeviceTypeLevel.RICH.toString();
        // lite、wear截图，需要编译成lite
        DeviceTypeLevel type = PreviewUtil.getLiteOrRich(TargetDataController.getInstance(project, module).getDeviceType());
        // 新版本支持，老版本不走这套逻辑
        if (type == DeviceTypeLevel.LITE && apiVersion == JSProvider.HVIGOR_LITE_WEARABLE_SUPPORT_VERSION &&
                sdkProvider instanceof HvigorSdkDataController) {
            this.device = type.toString();
        }
    }

    @Override
    public void compile(@NotNull VirtualFile file) throws PreviewInterruptedException {
        // The main compile runs first. The lite webpack is added only when init left the device
        // rich and deviceType contains liteWearable or smartVision, so a liteWearable target at
        // API 9 gets both builds.
        super.compile(file);
        String[] arr = new String[] {"liteWearable", "smartVision"};
        if (device.equals(DeviceTypeLevel.RICH.toString()) && Stream.of(arr).anyMatch(deviceType::contains)) {
            LOG.info("runLiteWebpack");
            runLiteWebpack();
        }
    }

    private void runLiteWebpack() {
        // Stops and drops the lite process left by a previous compile before a new one is created.
        if (liteWebpack != null) {
            liteWebpack.stop();
            liteWebpack = null;
        }
        // The compile argument model is built with lite, and isSuccess is checked once this
        // process's run returns.
        liteWebpack = new WebpackProcess(project, new JSFACompileArgModel("lite"), new MyResultCallable());
        execWebpackProcess(liteWebpack);
    }

    private void execWebpackProcess(@NotNull WebpackProcess process) {
        // Set by the listener once any unfiltered output line arrives; it chooses which failure
        // message is thrown.
        AtomicBoolean hasCompileLogs = new AtomicBoolean(false);
        process.setOutputAndErrorLogListener(log -> {
            // errorLog 被过滤的时候返回
            if (PropertyUtil.isShouldBeFilteredOut(log)) {
                return;
            }

            if (!PropertyUtil.isShouldBeFilteredOut(log)) {
                hasCompileLogs.set(true);
                // 编译错误, 进入控制台联动.
                PreviewerLogToolWindow.printErrLogAndNotify(project, PreviewPrompt.message("compile.error.notify"), log);
            }
        });

        // The isSuccess check below runs only after run returns.
        process.run();

        if (!isSuccess) {
            PreviewManager.getInstance(project).ifPresent(manager -> {
                // Checked first so that a state already marked failed is not set again.
                if (manager.getPreviewStateEnum() != PreviewStateEnum.COMPILE_FAILED) {
                    manager.setPreviewStateEnum(PreviewStateEnum.COMPILE_FAILED);
                }
            });

            process.stop();

            Trace.getInstance(project).ifPresent(trace -> trace.trace("PreviewCompileError", new JSONObject()));

            // With no unfiltered output the go.to.run.info message is used; otherwise
            // provider.compile.error is used.
            String compileExceptionMsg;
            // 编译错误
            if (!hasCompileLogs.get()) {
                compileExceptionMsg = PreviewPrompt.message("go.to.run.info");
            } else {
                compileExceptionMsg = PreviewPrompt.message("provider.compile.error");
            }
            throw new PreviewInterruptedException(compileExceptionMsg);
        }
        // Reset after a success so the next process starts from false.
        isSuccess = false;
    }

    @Override
    public void afterPreview() {
        super.afterPreview();
        // Runs after the superclass cleanup so that no lite process outlives the preview.
        if (liteWebpack != null) {
            liteWebpack.stop();
            liteWebpack = null;
        }
    }

    @NotNull
    @Override
    public String getFrontEndUrl() {
        return HosProjectUtil.updateFrontEndUrl(super.getFrontEndUrl());
    }

    @Override
    public JSONObject getRefreshPreviewArgs() {
        // A null superclass result becomes an empty object before it is post-processed for this
        // project type.
        JSONObject ref = Objects.requireNonNullElse(super.getRefreshPreviewArgs(), new JSONObject());
        return HosProjectUtil.updateRefreshPreviewArgs(ref);
    }
}
