/*
 * After a VCS checkout, offers the checked-out directory to each registered OpenProjectChecker in
 * extension order. The first checker whose canOpenProject accepts the directory opens it, and if
 * none accepts it, a not-opened message is shown.
 */
package com.huawei.deveco.projectmgmt.ohos.extensions.openproject;

import com.huawei.deveco.projectmgmt.ohos.actions.open.OpenProjectMessage;
import com.huawei.deveco.projectmgmt.ohos.utils.EdtThreadUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.checkout.CheckoutListener;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * OhosProjectCheckoutListener 扩展点监听程序代码捡出完成事件
 *
 */
public class OhosProjectCheckoutListener implements CheckoutListener {
    @Override
    public boolean processCheckedOutDirectory(@NotNull Project project, @NotNull Path directory) {
        VirtualFile file = VfsUtil.findFile(directory, true);
        if (file != null && file.exists()) {
            // The checker loop is passed to EdtThreadUtil.invokeAndWaitIfNeed. True is returned
            // whenever the directory exists, whether or not a checker accepted it.
            EdtThreadUtil.invokeAndWaitIfNeed(() -> {
                for (OpenProjectChecker openProjectChecker : OpenProjectChecker.EP.getExtensionList()) {
                    if (openProjectChecker.canOpenProject(file)) {
                        openProjectChecker.doOpenProject(file);
                        return;
                    }
                }
                OpenProjectMessage.showNotOpenMessage();
            });
            return true;
        } else {
            return false;
        }
    }
}
