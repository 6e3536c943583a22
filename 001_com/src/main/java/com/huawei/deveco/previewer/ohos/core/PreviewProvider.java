package com.huawei.deveco.previewer.ohos.core;

import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.extensions.ProjectExtensionPointName;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Preview Provider interface.
 */
public interface PreviewProvider {
    /**
     * Implementations are looked up per project under this extension point name, so it must match
     * the name they are registered under.
     */
    ProjectExtensionPointName<PreviewProvider> PROJECT_EXTENSION_POINT_NAME =
            new ProjectExtensionPointName<>("com.huawei.ohos.previewProvider");

    /**
     * 是否支持预览
     *
     * @param virtualFile 当前选中的文件
     * @return 是否支持预览
     */
    boolean isEnablePreview(@NotNull VirtualFile virtualFile);

    /**
     * 是否通过访问控制校验
     * @param virtualFile 当前的current文件
     * @return 是否通过
     */
    boolean isVerificationPassed(@NotNull VirtualFile virtualFile);

    /**
     * 初始化
     */
    void init();

    /**
     * 编译
     *
     * @param virtualFile 编译具体的哪个文件，也可能是project
     * @throws PreviewInterruptedException 预览阻断异常
     */
    void compile(@NotNull VirtualFile virtualFile) throws PreviewInterruptedException;

    /**
     * 增量编译
     *
     * @param virtualFile 编译具体的哪个文件，也可能是project
     * @return true 编译成功
     */
    boolean incrementalCompile(@NotNull VirtualFile virtualFile) throws PreviewInterruptedException;

    /**
     * 获取预览引擎进程窗口信息
     * @param virtualFile 当前的current文件
     * @return  当前的预览窗口信息
     */
    JSONObject getEngineWindowDetail(VirtualFile virtualFile);

    /**
     * 开启预览前的操作
     *
     * @throws PreviewInterruptedException 预览阻断异常
     */
    void beforePreview() throws PreviewInterruptedException;

    /**
     * 开启一次预览，获取预览的参数
     *
     * @return start
     * @throws PreviewInterruptedException 预览阻断异常
     */
    JSONObject getStartPreviewArgs() throws PreviewInterruptedException;

    /**
     * stop预览接口的参数定义
     *
     * @return stop预览的参数，可能为null
     */
    @Nullable
    JSONObject getStopPreviewArgs();

    /**
     * 刷新一次预览，获取刷新预览的参数
     *
     * @return refresh
     */
    JSONObject getRefreshPreviewArgs();

    /**
     * 获取ohos-website路径
     *
     * @return 网址路径
     */
    @NotNull
    String getFrontEndUrl();

    /**
     * 获取预览模块路径
     *
     * @return 模块路径
     */
    @NotNull
    String getCurrentPreviewModulePath();

    /**
     * preview结束时需要进行的操作
     */
    void afterPreview();

    /**
     * 获取不支持预览的提示信息
     */
    @Nullable
    default String getUnsupportedMsg() {
        // By default no unsupported-preview message exists; callers must handle null, as the
        // annotation states.
        return null;
    };

    /**
     * 重置不支持预览和编译报错信息
     */
    void resetMsg();

    /**
     * 当前页面是否有router
     * @return 是否有router
     */
    default boolean hasRouter() {
        // A page is treated as having no router unless a provider overrides this.
        return false;
    }

    /**
     * 页面是否支持Inspector等功能
     *
     * @return 是否支持
     */
    default boolean inspectorUnsupported() {
        // The sense is inverted: true means Inspector and similar features are not supported, and
        // the default false keeps them enabled.
        return false;
    }
}
