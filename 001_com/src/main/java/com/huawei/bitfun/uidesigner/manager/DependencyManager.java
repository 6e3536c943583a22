/*
 * Lazily creates one DependencyManager, which takes the first DependencyProvider registered under
 * the extension point and hands cloud-query dependency generation to it. When no provider is
 * registered, the field stays null and each request only logs an error.
 */
package com.huawei.bitfun.uidesigner.manager;

import com.huawei.bitfun.uidesigner.tools.DependencyProvider;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;
import java.util.Objects;

/**
 * 依赖管理管理类
 */
public class DependencyManager {
    private static final Logger logger = Logger.getInstance(DependencyManager.class);

    private DependencyProvider dependencyProvider;

    /**
     * Runs once, when SingleTonHolder is first loaded by getInstance; only the first extension in
     * the list is used, and any others are ignored.
     */
    private DependencyManager() {
        List<DependencyProvider> list = DependencyProvider.CONFIG_POINT_NAMES.getExtensionList(ApplicationManager.getApplication());
        if (!list.isEmpty()) {
            dependencyProvider = list.get(0);
        }
    }

    private static class SingleTonHolder {
        private static final DependencyManager INSTANCE = new DependencyManager();
    }

    /**
     * 获取DependencyManager单例对象
     *
     * @return 返回单例对象
     */
    public static DependencyManager getInstance() {
        return DependencyManager.SingleTonHolder.INSTANCE;
    }

    /**
     * 生成云查询依赖
     *
     * @param project 配置所属项目
     * @param file   指定的配置文件
     */
    public void generateCloudQueryDependency(Project project, VirtualFile file) {
        // Guards against the constructor having found no provider, which is the only time this
        // field is null.
        if (Objects.isNull(dependencyProvider)) {
            logger.error("No dependency provider.");
            return;
        }

        dependencyProvider.generateCloudQueryDependency(project, file);
    }
}
