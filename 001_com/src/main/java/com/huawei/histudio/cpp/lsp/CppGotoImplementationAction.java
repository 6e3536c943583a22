package com.huawei.histudio.cpp.lsp;

import com.huawei.histudio.cpp.constant.FileExtensions;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.contributors.navigation.GotoImplementationAction;

/**
 * Shows Go to Implementation only for files whose extension is in FileExtensions.NO_CCE_EXTENSIONS
 * and then runs the library's normal update, while other files get the action hidden. When the
 * event has no file, or the file has no extension, update returns without touching the
 * presentation, so the action's visibility is left as it was.
 */
public class CppGotoImplementationAction extends GotoImplementationAction {
    @Override
    public void update(@NotNull AnActionEvent event) {
        VirtualFile file = event.getData(CommonDataKeys.VIRTUAL_FILE);
        if (file == null) {
            return;
        }
        String extensions = file.getExtension();
        if (extensions == null) {
            return;
        }
        boolean isCppFile = FileExtensions.NO_CCE_EXTENSIONS.contains(extensions);
        event.getPresentation().setVisible(isCppFile);
        if (isCppFile) {
            super.update(event);
        }
    }
}
