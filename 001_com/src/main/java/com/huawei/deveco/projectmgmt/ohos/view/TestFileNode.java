/*
 * Directory node that always shows the label "test" with the test-source icon, whatever the real
 * directory is called. It reports itself valid without any check, and its children come from
 * PsiDirectoryNode unchanged. EtsNode and JsNode create it for their ohosTest test directories.
 */
package com.huawei.deveco.projectmgmt.ohos.view;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.nodes.PsiDirectoryNode;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.util.PlatformIcons;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Ohos测试文件节点
 *
 */
public class TestFileNode extends PsiDirectoryNode {

    protected TestFileNode(Project project, @NotNull PsiDirectory psiDirectory, ViewSettings viewSettings) {
        super(project, psiDirectory, viewSettings);
    }

    @Override
    public boolean isValid() {
        // Returns true without checking whether the wrapped directory still exists.
        return true;
    }

    @Override
    protected void updateImpl(@NotNull PresentationData presentation) {
        presentation.setPresentableText(FileOrDirType.TEST); // 设置文件夹名称
        presentation.setIcon(PlatformIcons.MODULES_TEST_SOURCE_FOLDER); // 设置文件夹图标
    }

    @Override
    public Collection<AbstractTreeNode<?>> getChildrenImpl() {
        // Only forwards to the base listing.
        return super.getChildrenImpl();
    }

}
