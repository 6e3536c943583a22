/*
 * Takes over preview requests for files inside a module's installed-package directory and always
 * refuses them with a fixed message. isEnablePreview matches the file path against that directory.
 * isVerificationPassed then fails unconditionally, so no compile or preview work is done for these
 * files. The lifecycle overrides are empty or return null or an empty string.
 */
package com.huawei.deveco.previewer.ohos.ets;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.core.OhosPreviewProvider;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * node_modules文件夹下的文件预览
 */
public class FileInNodeModules extends OhosPreviewProvider {
    /**
     * 构造方法-node_modules文件夹下的文件预览
     *
     * @param project 项目引用
     */
    protected FileInNodeModules(@NotNull Project project) {
        super(project);
    }

    /**
     * 判断指定文件是否是预览类型
     *
     * @param module 模块信息
     * @param file   文件
     * @return true-支持预览，false-不支持预览
     */
    @Override
    public boolean isEnablePreview(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        // startsWith on Path compares whole name elements. With module path /p/m and directory
        // name d, /p/m/d/a.ets matches but /p/m/dx/a.ets does not.
        Path filePath = Path.of(file.getPath());
        Path modulePath = Path.of(module.getModulePath(), PropertyUtil.getInstalledPkgDirectoryName(module));
        return filePath.startsWith(modulePath);
    }

    /**
     * 预览校验
     *
     * @param module 模块信息
     * @param file   入口路由文件
     * @return isVerifyPass 校验是否通过
     */
    @Override
    public boolean isVerificationPassed(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        // Verification always fails, and the reason is kept in unsupportedMsg for the caller to
        // show.
        unsupportedMsg = PreviewPrompt.message("file.in.node.modules");
        return false;
    }

    /**
     * 初始化处理
     *
     * @param module 模块信息
     */
    @Override
    public void init(@NotNull OhosModuleModel module) {
    }

    @Override
    protected void build() {
    }

    /**
     * 获取打开预览的参数，预览前调用
     *
     * @return 打开预览的参数
     * @throws PreviewInterruptedException 预览中断异常
     */
    @Override
    public JSONObject getStartPreviewArgs() throws PreviewInterruptedException {
        // Null is returned because a preview is never started for these files.
        return null;
    }

    @NotNull
    @Override
    public String getFrontEndUrl() {
        // An empty url, since no front end is ever opened for this provider.
        return "";
    }

    /**
     * 获取关闭预览的参数，预览结束时调用
     *
     * @return 关闭预览的参数
     */
    @Nullable
    @Override
    public JSONObject getStopPreviewArgs() {
        return null;
    }

    /**
     * 预览结束后清理
     */
    @Override
    public void afterPreview() {
    }
}
