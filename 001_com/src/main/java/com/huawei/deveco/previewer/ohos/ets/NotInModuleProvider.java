/*
 * Serves as the fallback for files that lie in no module of the current project. isEnablePreview
 * is true exactly when no module path contains the file. isVerificationPassed then always fails,
 * so the remaining lifecycle methods are no-ops or return null or empty values. The class
 * implements PreviewProvider directly, so it keeps its own project and unsupportedMsg.
 * getUnsupportedMsg reads unsupportedMsg and resetMsg clears it. The constructor is private.
 */
package com.huawei.deveco.previewer.ohos.ets;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.core.PreviewProvider;
import com.huawei.deveco.previewer.ohos.parser.entity.ConfigJSWindow;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 不在模块下的文件预览类
 */
public class NotInModuleProvider implements PreviewProvider {
    private final Project project;

    /**
     * Holds the reason set by the last failed verification until resetMsg clears it.
     */
    private String unsupportedMsg;

    private NotInModuleProvider(Project project) {
        this.project = project;
    }

    /**
     * 判断指定文件是否是预览类型
     *
     * @param file 文件
     * @return true-支持预览，false-不支持预览
     */
    @Override
    public boolean isEnablePreview(@NotNull VirtualFile file) {
        ModuleModel moduleModel = getModuleModel(file);
        // The file is claimed only when no module contains it, which makes this the opposite case
        // of the module-based providers.
        return moduleModel == null;
    }

    /**
     * 预览校验
     *
     * @param file 入口路由文件
     * @return isVerifyPass 校验是否通过
     */
    @Override
    public boolean isVerificationPassed(@NotNull VirtualFile file) {
        // Verification always fails with the not-in-module message.
        unsupportedMsg = PreviewPrompt.message("file.not.in.module");
        return false;
    }

    private ModuleModel getModuleModel(@NotNull VirtualFile file) {
        // A null target project model becomes an empty list. The list is copied into a new
        // ArrayList so that sorting never reorders the model's own list.
        List<ModuleModel> moduleModels = new ArrayList<>(
                Optional.ofNullable(ProjectModelManager.getInstance().getTargetProjectModel(project))
                        .map(ProjectModel::getModuleModelList)
                        .orElse(new ArrayList<>()));
        // Sorting ascending by path length and then reversing gives longest-first order, so the
        // innermost nested module wins. With modules /p/a and /p/a/b, the file /p/a/b/x.ets
        // returns /p/a/b.
        moduleModels.sort(Comparator.comparingInt(o -> o.getModulePath().length()));
        Collections.reverse(moduleModels);
        for (ModuleModel moduleModel : moduleModels) {
            // The appended "/" stops /p/ab/x.ets from matching the module /p/a. A path equal to
            // the module path itself does not match either.
            if (file.getPath().startsWith(moduleModel.getModulePath() + "/")) {
                return moduleModel;
            }
        }
        return null;
    }

    @Override
    public void init() {
    }

    @Override
    public void compile(@NotNull VirtualFile currentRoute) throws PreviewInterruptedException {
    }

    @Override
    public boolean incrementalCompile(@NotNull VirtualFile updatedFile) throws PreviewInterruptedException {
        return false;
    }

    /**
     * 获取浏览器窗口的尺寸信息
     *
     * @param virtualFile 需要预览的文件
     * @return 窗口配置信息
     */
    @Override
    public JSONObject getEngineWindowDetail(VirtualFile virtualFile) {
        // The window detail is a default ConfigJSWindow converted by fastjson. If the conversion
        // does not yield a JSONObject, an empty object is returned instead.
        Object currentObj = JSONObject.toJSON(new ConfigJSWindow());
        if (currentObj instanceof JSONObject) {
            return (JSONObject) currentObj;
        } else {
            return new JSONObject();
        }
    }

    /**
     * 启动预览时的参数
     *
     * @return 启动预览时的参数，为null的时候所有参数用默认
     * @throws PreviewInterruptedException 预览中断异常
     */
    @Override
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        // Null means the caller falls back to default start arguments.
        return null;
    }

    /**
     * 打开预览前初始化操作
     *
     * @throws PreviewInterruptedException 预览中断异常
     */
    @Override
    public void beforePreview() throws PreviewInterruptedException {
    }

    /**
     * 获取关闭预览
     *
     * @return null-使用默认的关闭参数，jsonObject-关闭参数
     */
    @Nullable
    @Override
    public JSONObject getStopPreviewArgs() {
        return null;
    }

    /**
     * 获取热重载的参数
     *
     * @return 热重载的参数，为null的时候所有参数用默认
     */
    @Override
    public JSONObject getRefreshPreviewArgs() {
        return null;
    }

    /**
     * 获取预览引擎url
     *
     * @return 预览引擎url
     */
    @NotNull
    @Override
    public String getFrontEndUrl() {
        return "";
    }

    /**
     * 获取当前预览文件所在模块的路径
     *
     * @return 当前预览文件所在模块的路径
     */
    @NotNull
    @Override
    public String getCurrentPreviewModulePath() {
        return "";
    }

    /**
     * 预览结束后清理
     */
    @Override
    public void afterPreview() {
    }

    /**
     * 获取不支持预览的原因
     *
     * @return 不支持预览的原因
     */
    @Override
    @Nullable
    public String getUnsupportedMsg() {
        return unsupportedMsg;
    }

    @Override
    public void resetMsg() {
        // Clears the stored reason so that a later check starts with no stale message.
        unsupportedMsg = null;
    }
}
