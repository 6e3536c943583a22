/*
 * Gives the source-root icon to a directory named ets or js that sits directly in some module's
 * src/main. The name filter runs first, and only then is the project model loaded and each module
 * path checked. Any other element, or a missing model, gets null.
 */
package com.huawei.deveco.projectmgmt.ohos.view;

import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.intellij.icons.AllIcons;
import com.intellij.ide.IconProvider;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 源代码根目录icon设置
 *
 */
public class SourceIconProvider extends IconProvider {
    /**
     * Checked before any model lookup, so directories with other names return at once.
     */
    private static final List<String> SOURCE_DIR_LIST = new ArrayList<>(Arrays.asList(FileOrDirType.ETS, FileOrDirType.JS));

    @Nullable
    @Override
    public Icon getIcon(@NotNull PsiElement element, int flags) {
        if (element instanceof PsiDirectory && SOURCE_DIR_LIST.contains(((PsiDirectory) element).getName())) {
            VirtualFile file = ((PsiDirectory) element).getVirtualFile();
            ProjectModel projectModel = CommonProjectUtil.getProjectModel(element.getProject());
            if (projectModel == null) {
                return null;
            }
            List<ModuleModel> moduleModelList = projectModel.getModuleModelList();
            for (ModuleModel moduleModel : moduleModelList) {
                String modulePath = moduleModel.getModulePath();
                String path = file.getPath();
                // For module /p/entry and path /p/entry/src/main/ets, cutting off the module path
                // and the 3-character name leaves "/src/main/", which matches.
                // /p/entry/src/main/x/ets leaves "/src/main/x/" and does not. The length test
                // keeps the substring end from falling before its start, and the module path must
                // use "/" like VirtualFile paths.
                if (path.startsWith(modulePath)
                        && path.length() - file.getName().length() >= modulePath.length()
                        && ("/src/main/").equals(path.substring(modulePath.length(), path.length() - file.getName().length()))) {
                    return AllIcons.Modules.SourceRoot;
                }

            }
        }
        return null;
    }
}
