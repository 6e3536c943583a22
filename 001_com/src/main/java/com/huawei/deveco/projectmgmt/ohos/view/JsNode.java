/*
 * Represents one directory in a module's js tree and builds its children by hand, labelled with
 * the folder name passed in rather than read from the directory. Children merge three sources:
 * entries from a parallel folder under src/main/supervisual, the directory's own entries, and,
 * only at the module's src/main/js root, the src/ohosTest/js/test directory as a TestFileNode.
 * Subdirectories become new JsNode instances that share the same module model, so the same rules
 * repeat down the subtree. contains follows the same merging: files in the test directory or the
 * supervisual folder count as inside this node.
 */
package com.huawei.deveco.projectmgmt.ohos.view;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.nodes.PsiDirectoryNode;
import com.intellij.ide.projectView.impl.nodes.PsiFileNode;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.file.PsiDirectoryFactory;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * 自定义结构树文件夹下JS节点
 *
 */
public class JsNode extends PsiDirectoryNode {
    /**
     * Module whose path is the root for every merged-in path.
     */
    private final ModuleModel moduleModel;
    /**
     * The same directory passed to the base class, kept here to read its name, parent and
     * children.
     */
    private final VirtualFile virtualFile;
    /**
     * Display label, also compared with "js" in addTestFileNode to find the js root.
     */
    private final String folderName;
    public JsNode(Project project,
                  @NotNull VirtualFile jsDirectory,
                  ViewSettings viewSettings,
                  ModuleModel moduleModel,
                  String folderName) {
        super(project, PsiDirectoryFactory.getInstance(project).createDirectory(jsDirectory), viewSettings);
        this.moduleModel = moduleModel;
        this.virtualFile = jsDirectory;
        this.folderName = folderName;
    }

    @Override
    protected void updateImpl(@NotNull PresentationData presentation) {
        // Only the text is set, so the icon stays as the base node or an icon provider supplies
        // it.
        presentation.setPresentableText(folderName); // 设置文件夹名称
    }

    @Override
    public boolean contains(@NotNull VirtualFile file) {
        // 判断文件是否为测试目录下的测试文件
        if (ViewModuleNode.checkTestFile(file, getTestFileDirectory())) {
            return true;
        }
        // 判断文件是否为超级可视化目录下的文件
        String jsVisualPath = FileUtil.toCanonicalPath(Paths
                .get(
                        moduleModel.getModulePath(),
                        FileOrDirType.SRC,
                        FileOrDirType.MAIN,
                        FileOrDirType.SUPER_VISUAL,
                        FileOrDirType.DEFAULT,
                        FileOrDirType.PAGES,
                        virtualFile.getName())
                .toString());
        VirtualFile jsVisualDirectory = VfsUtil.findFileByIoFile(new File(jsVisualPath), true);
        // Only a local-file-system folder is compared; getLocalFile maps file to its local file,
        // and strict false lets the folder itself match too.
        if (jsVisualDirectory != null && jsVisualDirectory.getFileSystem() instanceof LocalFileSystem) {
            if (VfsUtilCore.isAncestor(jsVisualDirectory, VfsUtil.getLocalFile(file), false)) {
                return true;
            }
        }
        // Anything else is decided by the normal directory containment check.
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
                        FileOrDirType.JS,
                        FileOrDirType.TEST)
                .toString());
        // For module /m this is /m/src/ohosTest/js/test, or null when it is absent.
        return VfsUtil.findFileByIoFile(new File(testFilePath), true);
    }

    @Override
    public Collection<AbstractTreeNode<?>> getChildrenImpl() {
        List<AbstractTreeNode<?>> result = new ArrayList<>(); // 定义返回结果
        if (this.virtualFile == null) {
            // An empty list here, unlike the empty-result case below, does not fall back to the
            // base children.
            return result;
        }
        // 如果是lowcodecard文件夹（可能virtualFile.getParent().getParent()为null）
        addLowCodeCardNode(result);
        // Becomes true only when at least one plain file is seen, and gates the default
        // supervisual entries below.
        boolean hasFile = false;
        // Entries follow VFS order; each subdirectory recurses as a JsNode labelled with its own
        // name.
        for (VirtualFile child : virtualFile.getChildren()) {
            if (child == null) {
                continue;
            }
            if (child.isDirectory()) {
                result.add(new JsNode(myProject, child, getSettings(), moduleModel,
                        child.getName()));
            } else {
                // A file with no PSI is left out of the tree but still sets hasFile.
                PsiFile file = PsiManager.getInstance(myProject).findFile(child);
                if (file != null) {
                    result.add(new PsiFileNode(myProject, file, getSettings()));
                }
                hasFile = true;
            }
        }
        if (hasFile) {
            addJsVisualNode(result);
        }
        addTestFileNode(result);
        // When nothing was collected, e.g. an empty folder that is not the js root, the base class
        // children are used.
        if (result.isEmpty()) {
            return super.getChildrenImpl();
        }
        return result;
    }

    /**
     * Adds the test node only when the label is "js" and the path equals <module>/src/main/js. A
     * folder named js anywhere else gets nothing. Both paths are turned to forward slashes first,
     * so separator style cannot block the match.
     */
    private void addTestFileNode(List<AbstractTreeNode<?>> result) {
        // 如果当前文件夹为js
        if (FileOrDirType.JS.equals(folderName)) {
            String jsPathWithoutSrc = FileUtil.toCanonicalPath(Paths
                    .get(
                            moduleModel.getModulePath(),
                            FileOrDirType.SRC,
                            FileOrDirType.MAIN,
                            FileOrDirType.JS)
                    .toString());
            if (FileUtil.toSystemIndependentName(jsPathWithoutSrc).equals(FileUtil.toSystemIndependentName(virtualFile.getPath()))) {
                VirtualFile testFileDirectory = getTestFileDirectory();
                if (testFileDirectory != null) {
                    result.add(new TestFileNode(myProject,
                            PsiDirectoryFactory.getInstance(myProject).createDirectory(testFileDirectory), getSettings()));
                }
            }
        }
    }

    /**
     * Acts only on a directory whose parent is named pages. For directory
     * /m/src/main/js/default/pages/index it lists /m/src/main/supervisual/default/pages/index and
     * adds every child there through addSubNode.
     */
    private void addJsVisualNode(List<AbstractTreeNode<?>> result) {
        if (virtualFile.getParent() == null) {
            return;
        }
        if (StringUtils.isBlank(virtualFile.getParent().getName())) {
            return;
        }
        if (!FileOrDirType.PAGES.equals(virtualFile.getParent().getName())) {
            return;
        }
        String jsVisualPath = FileUtil.toCanonicalPath(Paths
                .get(
                        moduleModel.getModulePath(),
                        FileOrDirType.SRC,
                        FileOrDirType.MAIN,
                        FileOrDirType.SUPER_VISUAL,
                        FileOrDirType.DEFAULT,
                        FileOrDirType.PAGES,
                        virtualFile.getName())
                .toString());
        VirtualFile jsVisualDirectory = VfsUtil.findFileByIoFile(new File(jsVisualPath), true);
        if (jsVisualDirectory == null) {
            return;
        }

        for (VirtualFile child : jsVisualDirectory.getChildren()) {
            if (child != null) {
                addSubNode(child, result);
            }
        }
    }

    /**
     * Turns one entry into a node the same way the main loop does: a directory becomes a JsNode
     * and a file becomes a PsiFileNode; a file with no PSI is dropped.
     */
    private void addSubNode(VirtualFile child, List<AbstractTreeNode<?>> result) {
        if (child.isDirectory()) {
            result.add((new JsNode(myProject, child, getSettings(), moduleModel, child.getName())));
        } else {
            PsiFile file = PsiManager.getInstance(myProject).findFile(child);
            if (file != null) {
                result.add(new PsiFileNode(myProject, file, getSettings()));
            }
        }
    }

    /**
     * Like addJsVisualNode, but the supervisual segment comes from the grandparent's name instead
     * of "default". For example, /m/src/main/js/card/pages/widget maps to
     * /m/src/main/supervisual/card/pages/widget. It runs before the own-children loop, so its
     * entries come first in the result.
     */
    private void addLowCodeCardNode(List<AbstractTreeNode<?>> result) {
        if (virtualFile.getParent() == null || virtualFile.getParent().getParent()==null) {
            return;
        }
        if (!FileOrDirType.PAGES.equals(virtualFile.getParent().getName())) {
            return;
        }
        String superVisualPath = FileUtil.toCanonicalPath(Paths
                .get(
                        moduleModel.getModulePath(),
                        FileOrDirType.SRC,
                        FileOrDirType.MAIN,
                        FileOrDirType.SUPER_VISUAL,
                        virtualFile.getParent().getParent().getName(),
                        FileOrDirType.PAGES,
                        virtualFile.getName())
                .toString());
        VirtualFile superVisualDirectory = VfsUtil.findFileByIoFile(new File(superVisualPath), true);
        if (superVisualDirectory == null) {
            return;
        }
        // Names already present in this directory; supervisual entries with the same name are
        // skipped so each name is listed once from this source.
        List<String> list = Arrays.stream(virtualFile.getChildren()).map(VirtualFile::getName).collect(Collectors.toList());
        for (VirtualFile child : superVisualDirectory.getChildren()) {
            if (child != null) {
                if (CollectionUtils.isNotEmpty(list) && list.contains(child.getName())) {
                    continue;
                }
                addSubNode(child, result);
            }
        }
    }

}
