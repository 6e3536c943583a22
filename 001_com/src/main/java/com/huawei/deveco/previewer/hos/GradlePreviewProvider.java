/*
 * Supplies previews for files that belong to a module resolved from the project, leaving the
 * per-file checks, the compile step and the pre-preview hook to subclasses. isEnablePreview
 * resolves and stores the module and file, and init, beforePreview, getEngineWindowDetail and the
 * compile helpers read these fields later, so it has to run first. init saves documents, sets up
 * the log view's device filter and checks device settings. performCommonCompile starts a compile
 * task and blocks the calling thread on a shared semaphore until a callback releases it, updating
 * the preview state and the success flag. beforePreview subscribes server listeners and then calls
 * the subclass hook.
 */
package com.huawei.deveco.previewer.hos;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.hos.compile.CommonCompiler;
import com.huawei.deveco.previewer.hos.gradle.GradleTaskCallBack;
import com.huawei.deveco.previewer.hos.parser.ConfigJsonParser;
import com.huawei.deveco.previewer.hos.util.GradlePreviewUtil;
import com.huawei.deveco.previewer.hos.util.PreviewUtil;
import com.huawei.deveco.previewer.hos.util.TutorialResolverUtil;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.core.PreviewManager;
import com.huawei.deveco.previewer.ohos.core.PreviewProvider;
import com.huawei.deveco.previewer.ohos.core.PreviewStateEnum;
import com.huawei.deveco.previewer.ohos.log.PreviewerLogComponentBox;
import com.huawei.deveco.previewer.ohos.log.PreviewerLogToolWindow;
import com.huawei.deveco.previewer.ohos.parser.entity.ConfigJSWindow;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.huawei.deveco.previewer.ohos.trace.Trace;
import com.huawei.deveco.previewer.ohos.tutorial.TutorialManager;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.Locale;
import java.util.concurrent.Semaphore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * GradlePreviewProvider
 */
public abstract class GradlePreviewProvider implements PreviewProvider {

    private static final Logger LOG = Logger.getInstance(GradlePreviewProvider.class);
    /**
     * Id used to look up the tool window in which beforePreview loads the tutorial page.
     */
    private static final String WINDOW_ID = "Previewer";
    /**
     * Inserted into the message for a module with no device types set.
     */
    private static final String CONFIG_FILE_NAME = "config.json";

    /**
     * 工程
     */
    protected final Project project;

    /**
     * 模块模型
     */
    protected HosModuleModel module;

    /**
     * 文件类（Ets或slice）
     */
    protected VirtualFile file;

    /**
     * 不支持预览的提示语
     */
    protected String unsupportedMsg;

    /**
     * 是否运行成功
     */
    protected volatile boolean isRunSuccess;

    /**
     * 控制多线程同步信号量
     */
    protected final Semaphore semaphore;

    protected GradlePreviewProvider(@NotNull Project project) {
        // Starts with zero permits, so acquire in performCommonCompile blocks until a compile
        // callback calls release.
        semaphore = new Semaphore(0);
        this.project = project;
    }

    /**
     * isEnablePreview
     *
     * @param file virtualFile
     * @return boolean
     */
    @Override
    public boolean isEnablePreview(@NotNull VirtualFile file) {
        // Cleared so that a message left from an earlier file is not returned for this one.
        unsupportedMsg = null;
        module = GradlePreviewUtil.getModuleModel(project, file.getPath());
        if (module == null) {
            // 没有模块不支持预览
            return false;
        }
        // The file is stored only when a module is found; on failure, module becomes null but file
        // keeps its earlier value.
        this.file = file;
        return isEnablePreview(module, file);
    }

    @Override
    public boolean isVerificationPassed(@NotNull VirtualFile file) {
        // Uses the module stored by the last isEnablePreview call, not one resolved from this
        // file.
        return isVerificationPassed(module, file);
    }

    @Override
    public JSONObject getEngineWindowDetail(VirtualFile file) {
        if (file != null && file.exists()) {
            // PSI lookup has to run inside a read action; runReadAction returns the computed
            // PsiFile or null.
            Computable<PsiFile> computable = () -> PsiManager.getInstance(project).findFile(file);
            PsiFile psiFile = ApplicationManager.getApplication().runReadAction(computable);
            if (psiFile != null) {
                return ConfigJsonParser.getInstance(module).getConfigJSWindow(psiFile);
            }
        }
        // Used when the file is null, missing or has no PSI: the default ConfigJSWindow is
        // converted, and an empty JSONObject is returned if the conversion does not yield one.
        Object configJSWindow = JSONObject.toJSON(new ConfigJSWindow());
        return configJSWindow instanceof JSONObject
                ? (JSONObject) configJSWindow
                : new JSONObject();
    }

    /**
     * 是否支持预览该文件
     *
     * @param file             文件
     * @return 是否支持
     */
    public abstract boolean isEnablePreview(@NotNull HosModuleModel module, @NotNull VirtualFile file);

    /**
     * 预览前校验
     *
     * @param file             文件
     * @return 是否通过
     */
    public abstract boolean isVerificationPassed(@NotNull HosModuleModel module, @NotNull VirtualFile file);

    @Override
    public void init() {
        // Blocks until every open document is saved, so the later build reads current editor
        // contents from disk.
        ApplicationManager.getApplication().invokeAndWait(() -> FileDocumentManager.getInstance().saveAllDocuments());

        String filterDeviceType = GradlePreviewUtil.getDeviceType(module);

        // The log box is optional; when present, its backup logs are cleared and its device filter
        // is set to the module's device type.
        PreviewerLogComponentBox.getInstance(project).ifPresent(box -> {
            box.clearBackupLogList();
            box.setDeviceTypes(filterDeviceType);
            box.updateDeviceOrLogLevelModel();
        });
        // 校验支持设备是否设置或者为空
        String allDeviceType = GradlePreviewUtil.getAllDeviceType(module);
        // Checked before the filter device type; both checks throw and stop the preview, but the
        // filter check runs last, after the tutorial text has been set.
        if (StringUtil.isEmpty(allDeviceType)) {
            throw new PreviewInterruptedException(String.format(Locale.ENGLISH,
                PreviewPrompt.message("device.no.set"), CONFIG_FILE_NAME));
        }

        // 切换的设备，对其他设备做删除提示
        if (GradlePreviewUtil.isDeviceTypeChanged()) {
            PreviewerLogToolWindow.warn(project, GradlePreviewUtil.getUnsupportedTips(module));
        }

        // 异步删除历史日志文件
        ApplicationManager.getApplication().executeOnPooledThread(PropertyUtil::deleteHistoryLog);
        // 教学故事线
        TutorialManager.getInstance(project)
            .ifPresent(tutorialManager -> tutorialManager.setTutorialText(TutorialResolverUtil.loadTutorialText()));

        // By this point the log box, the history-log deletion and the tutorial text have already
        // been handled, even when this check fails.
        if (StringUtil.isEmpty(filterDeviceType)) {
            throw new PreviewInterruptedException(PreviewPrompt.message("device.list.invalid"));
        }
    }

    @Override
    public void compile(@NotNull VirtualFile file) throws PreviewInterruptedException {
        // The file argument is ignored; the subclass compile() decides what gets built.
        compile();
    }

    protected void performCommonCompile(String taskName) {
        // A disposed project returns without compiling and without touching the semaphore.
        if (project.isDisposed()) {
            return;
        }

        // 检查node依赖包相关
        if (PreviewUtil.isNodeNotExist(project)) {
            // Missing node dependencies stop the preview before any compile task starts.
            throw new PreviewInterruptedException(PreviewPrompt.message("ui.error.server.failed"));
        }

        // 清空信号量
        this.semaphore.drainPermits();
        // Permits were drained just before this, so a release left over from an earlier run cannot
        // let the acquire below return at once.
        CommonCompiler gradleCompiler = new CommonCompiler(module.getModule(), taskName);
        gradleCompiler.compile(new GradleTaskCallBack() {
            @Override
            public void onSuccess() {
                // The state changes only while it is COMPILING, so a state set elsewhere in the
                // meantime is not overwritten; a missing manager counts as INITIAL, so nothing
                // changes.
                if (PreviewManager.getInstance(project).map(PreviewManager::getPreviewStateEnum)
                    .orElse(PreviewStateEnum.INITIAL) == PreviewStateEnum.COMPILING) {
                    PreviewManager.getInstance(project).ifPresent(manager -> manager
                        .setPreviewStateEnum(PreviewStateEnum.COMPILE_SUCCEED));
                }

                // volatile, so the value written on the callback's thread is visible to the thread
                // that returns from acquire.
                isRunSuccess = true;
                semaphore.release();
            }

            @Override
            public void onFailure() {
                // Mirrors onSuccess but sets COMPILE_FAILED and records a trace event; this
                // callback calls no release.
                if (PreviewManager.getInstance(project).map(PreviewManager::getPreviewStateEnum)
                    .orElse(PreviewStateEnum.INITIAL) == PreviewStateEnum.COMPILING) {
                    PreviewManager.getInstance(project).ifPresent(manager -> manager
                        .setPreviewStateEnum(PreviewStateEnum.COMPILE_FAILED));
                }
                traceCompileError();
                isRunSuccess = false;
            }

            @Override
            public void onErrorMsg(@NotNull Exception exception) {
                // Unlike the other two callbacks, this sets COMPILE_FAILED whatever the current
                // state is.
                PreviewManager.getInstance(project).ifPresent(manager -> manager
                    .setPreviewStateEnum(PreviewStateEnum.COMPILE_FAILED));
                traceCompileError();
                if (!StringUtil.isEmpty(exception.getMessage())) {
                    PreviewerLogToolWindow.printLog(project, exception.getMessage());
                }
                // isRunSuccess is left unchanged here, so it keeps the value from the previous
                // run.
                semaphore.release();
            }
        });
        try {
            // Only onSuccess and onErrorMsg release a permit, so this returns after one of them
            // has run or when the thread is interrupted.
            this.semaphore.acquire();
        } catch (InterruptedException exception) {
            // On interrupt, the method logs and carries on as if the wait had finished.
            LOG.warn("Obtaining the semaphore license is interrupted, exception: " + exception.getMessage());
        }
        // Removes any extra permit so that it does not reach the next compile.
        this.semaphore.drainPermits();
    }

    public abstract void compile() throws PreviewInterruptedException;

    @Override
    public boolean incrementalCompile(@NotNull VirtualFile ets) throws PreviewInterruptedException {
        // There is no incremental path here, so callers always get false.
        return false;
    }

    @Override
    public void beforePreview() throws PreviewInterruptedException {
        // The tutorial page is loaded only when both checks pass.
        if (TutorialManager.getIsFirstTutorial() && TutorialManager.isTutorialVersionModified()) {
            ToolWindow window = ToolWindowManager.getInstance(project).getToolWindow(WINDOW_ID);
            TutorialManager.getInstance(project).ifPresent(manager -> {
                manager.loadTutorialPage(window);
            });
        }
        // The upload-event listener is subscribed only when the module is not earlier than the
        // minimum version; the exception-recording listener below is subscribed whenever a
        // ServerManager exists.
        if (!GradlePreviewUtil.isEarlierThanMinVersion(module)) {
            ServerManager.getInstance(project)
                .ifPresent(manager -> {
                    manager.subScribeCommandListener(result -> PropertyUtil.handleUploadEvent(result, project,
                        GradlePreviewUtil.getDeviceType(module)));
                });
        }
        ServerManager.getInstance(project)
            .ifPresent(manager -> {
                manager.subScribeCommandListener(object -> PropertyUtil.recordException(object, project));
            });
        // The subclass hook runs last, after the listeners are in place.
        before();
    }

    public abstract void before() throws PreviewInterruptedException;

    /**
     * getUnsupportedMsg
     *
     * @return String
     */
    @Override
    @Nullable
    public String getUnsupportedMsg() {
        return unsupportedMsg;
    }

    /**
     * 获取当前预览模块的路径
     *
     * @return 当前预览模块的路径
     */
    @Override
    @NotNull
    public String getCurrentPreviewModulePath() {
        // Returns an empty string rather than null to keep the @NotNull contract, for example
        // before any module has been resolved.
        if (module == null || module.getModulePath() == null) {
            return "";
        }
        return module.getModulePath();
    }

    /**
     * traceCompileError
     */
    protected void traceCompileError() {
        // The trace event carries only the device type; it is sent from both failure callbacks.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("DeviceType", GradlePreviewUtil.getDeviceType(module));
        Trace.getInstance(project).ifPresent(trace -> trace.trace("PreviewCompileError", jsonObject));
    }

    /**
     * resetMsg
     */
    public void resetMsg() {
        // Clears the message in the same way isEnablePreview does at its start.
        unsupportedMsg = null;
    }
}
