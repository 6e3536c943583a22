/*
 * Shows an ets source directory in the project tree with a fixed "ets" label and a source-folder
 * icon. It also adds the module's src/ohosTest/ets/test directory as an extra child, so tests
 * appear under it. That test directory is rebuilt from the module path on every contains and
 * getChildrenImpl call. contains asks ViewModuleNode.checkTestFile about that directory first,
 * then falls back to the normal directory check, so files in the added test child count as inside
 * this node.
 */
package com.huawei.deveco.projectmgmt.ohos.view;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.nodes.PsiDirectoryNode;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.file.PsiDirectoryFactory;
import com.intellij.util.PlatformIcons;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;

public class EtsNode extends PsiDirectoryNode {
    /**
     * Module whose path is the root for the test-directory lookup; fixed at construction.
     */
    private final ModuleModel moduleModel;

    public EtsNode(Project project,
                    @NotNull VirtualFile etsDirectory,
                    ViewSettings viewSettings,
                    ModuleModel moduleModel) {
        // The base node works on a PsiDirectory, so the given VirtualFile is wrapped through the
        // project's PsiDirectoryFactory.
        super(project, PsiDirectoryFactory.getInstance(project).createDirectory(etsDirectory), viewSettings);
        this.moduleModel = moduleModel;
    }

    @Override
    protected void updateImpl(@NotNull PresentationData presentation) {
        presentation.setPresentableText(FileOrDirType.ETS); // 设置文件夹名称
        presentation.setIcon(PlatformIcons.MODULES_SOURCE_FOLDERS_ICON); // 设置文件夹图标
    }

    @Override
    public boolean contains(@NotNull VirtualFile file) {
        // 判断文件是否为测试目录下的测试文件
        if (ViewModuleNode.checkTestFile(file, getTestFileDirectory())) {
            // Answered before the base check because the test directory lies outside the ets
            // directory and the base check alone would reject its files.
            return true;
        }
        return super.contains(file);
    }

    /**
     * 获取Ohos测试文件所在目录
     *
     * @return 目录
     */
    private VirtualFile getTestFileDirectory() {
        // 拼接路径
        String testFilePath = FileUtil.toCanonicalPath(Paths
                .get(
                        moduleModel.getModulePath(),
                        FileOrDirType.SRC,
                        FileOrDirType.OHOS_TEST,
                        FileOrDirType.ETS,
                        FileOrDirType.TEST)
                .toString());
        // For module path /m this looks up /m/src/ohosTest/ets/test with a VFS refresh, and yields
        // null when the directory does not exist.
        return VfsUtil.findFileByIoFile(new File(testFilePath), true);
    }

    @Override
    public Collection<AbstractTreeNode<?>> getChildrenImpl() {
        List<AbstractTreeNode<?>> result = new ArrayList<>(); // 定义返回结果
        // The ordinary directory children come first, and the test node is appended after them.
        Collection<AbstractTreeNode<?>> childrenImpl = super.getChildrenImpl();
        if (CollectionUtils.isNotEmpty(childrenImpl)) {
            result.addAll(childrenImpl);
        }
        VirtualFile etsDirectory = this.getTestFileDirectory();
        // With no test directory on disk, only the ordinary children are returned.
        if (etsDirectory != null) {
            result.add(new TestFileNode(myProject, PsiDirectoryFactory.getInstance(myProject).createDirectory(etsDirectory), getSettings()));
        }
        return result;
    }

}
