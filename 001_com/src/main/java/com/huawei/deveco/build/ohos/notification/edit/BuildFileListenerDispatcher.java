/*
 * Project service that attaches a HvigorConfigJson5ChangeListener to the project's PsiManager. It
 * passes itself as the parent disposable, so the listener is removed when the service is disposed.
 * Nothing listens until registerFileChangeListener is called.
 */
package com.huawei.deveco.build.ohos.notification.edit;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.NotNull;

/**
 * summary of the class: 构建配置文件监听器分发注册
 */
public class BuildFileListenerDispatcher implements Disposable {
    @NotNull
    private final Project project;

    public BuildFileListenerDispatcher(@NotNull Project project) {
        this.project = project;
    }

    /**
     * 获取BuildFileListenerDispatcher实例
     *
     * @param project 工程对象
     * @return BuildFileListenerDispatcher对象
     */
    @NotNull
    public static BuildFileListenerDispatcher getInstance(@NotNull Project project) {
        return project.getService(BuildFileListenerDispatcher.class);
    }

    /**
     * 构建配置文件变化监听器
     */
    public void registerFileChangeListener() {
        PsiManager psiManager = PsiManager.getInstance(project);
        // Each call adds a new listener instance, so calling it twice delivers every PSI event to
        // two listeners.
        psiManager.addPsiTreeChangeListener(new HvigorConfigJson5ChangeListener(), this);
    }

    @Override
    public void dispose() {
    }

}
