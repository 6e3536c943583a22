/*
 * A project view directory node that can merge several java source directories into one tree
 * entry. When given a list of directories, it lists the direct contents of each one.
 * Subdirectories are labelled with the name of the folder that holds the java directory, and empty
 * middle directories are folded through getPsiChildren. Without a list it behaves as the plain
 * directory node. Validity and containment both consult the list, and getMyParentValue maps a node
 * back to the listed directory it sits under, so the reflective validity check sees that directory
 * as the parent.
 */
package com.huawei.deveco.projectmgmt.hos.view;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.nodes.ProjectViewDirectoryHelper;
import com.intellij.ide.projectView.impl.nodes.PsiDirectoryNode;
import com.intellij.ide.projectView.impl.nodes.PsiFileNode;
import com.intellij.ide.projectView.impl.nodes.PsiFileSystemItemFilter;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.file.PsiDirectoryFactory;
import com.intellij.ui.SimpleTextAttributes;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Java节点数据模型
 *
 */
public class JavaNode extends PsiDirectoryNode {
    private static final Logger LOGGER = Logger.getInstance(JavaNode.class);

    // 反射方法名
    private static final String IS_VALID_DIRECTORY = "isValidDirectory";

    /**
     * 目录展示名称
     */
    private final String name;

    /**
     * 非匹配项的java子节点
     */
    private List<VirtualFile> children;

    /**
     * 构造函数
     *
     * @param project      当前打开项目
     * @param javaDirectory javaDirectory
     * @param viewSettings 设置
     * @param name         名称
     * @param children     非匹配项的子节点
     */
    public JavaNode(Project project, @NotNull VirtualFile javaDirectory, ViewSettings viewSettings, String name,
        List<VirtualFile> children) {
        // The directory is wrapped in a fresh PsiDirectory. A null name shows no suffix, and a
        // null or empty children list makes the node list and contain files exactly as the
        // superclass does.
        super(project, PsiDirectoryFactory.getInstance(project).createDirectory(javaDirectory), viewSettings);
        this.name = name;
        this.children = children;
    }

    /**
     * Children stays null here, so nodes made by this constructor always list their contents
     * through the superclass.
     */
    public JavaNode(Project project, @NotNull PsiDirectory value, ViewSettings viewSettings, String name) {
        super(project, value, viewSettings);
        this.name = name;
    }

    @Override
    public boolean isValid() {
        // A missing or invalidated PSI directory, or a missing project, makes the node invalid
        // before any reflection is attempted.
        final PsiElement nodeValue = extractPsiFromValue();
        boolean isValidValue = nodeValue != null && nodeValue.isValid();
        if (!isValidValue) {
            return false;
        }
        try {
            final Project project = getProject();
            if (project == null) {
                return false;
            }

            // 获取project的PsiDirectoryHelper对象
            final ProjectViewDirectoryHelper instance = ProjectViewDirectoryHelper.getInstance(project);
            // getDeclaredMethod searches only the direct superclass of the helper's runtime class.
            // If that class does not declare isValidDirectory with these parameter types, the
            // NoSuchMethodException branch below marks the node invalid.
            final Method method = instance.getClass().getSuperclass()
                .getDeclaredMethod(IS_VALID_DIRECTORY, PsiDirectory.class, Object.class, ViewSettings.class,
                    PsiFileSystemItemFilter.class);
            // setAccessible lets the invocation succeed even when the declared method is not
            // public.
            AccessController.doPrivileged((PrivilegedAction<Void>) () -> {
                method.setAccessible(true);
                return null;
            });
            // A parent with no value gives the check nothing to compare against, so the node
            // counts as invalid.
            Object myParentValue = getMyParentValue();
            if (myParentValue == null) {
                return false;
            }
            // Any result other than a Boolean, including null, is treated as invalid.
            final Object object = method.invoke(instance, getValue(), myParentValue, getSettings(), getFilter());
            if (!(object instanceof Boolean)) {
                return false;
            }
            return (Boolean) object;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // Reflection failures, including exceptions thrown inside the invoked method, are
            // logged and mark the node invalid instead of propagating.
            LOGGER.warn(e.getMessage());
            return false;
        }
    }

    /**
     * Returns the value the validity check treats as this node's parent. For a parent that is not
     * a JavaNode, it returns that parent's value. For a JavaNode parent with a directory list, it
     * returns the first listed directory that is this node's directory or one of its ancestors,
     * and otherwise the parent's PsiDirectory. Example: with list [/m/src/main/java,
     * /m/src/test/java] and this node at /m/src/test/java/com, the result is /m/src/test/java.
     */
    private Object getMyParentValue() {
        final AbstractTreeNode<?> parent = getParent();
        if (!(parent instanceof JavaNode)) {
            return parent.getValue();
        }
        final JavaNode myParent = (JavaNode) parent;
        if (CollectionUtils.isEmpty(myParent.children)) {
            return myParent.getValue();
        }
        for (VirtualFile file : myParent.children) {
            if (sameOrSub(file.toNioPath(), getValue().getVirtualFile().toNioPath())) {
                return file;
            }
        }
        return myParent.getValue();
    }

    /**
     * Walks from sub up through its ancestors, skipping paths that do not exist, and reports
     * whether any existing one is the same file as parent; sub itself counts. A parent that is
     * missing or not a directory never matches. Example: parent /m/src/main/java matches sub
     * /m/src/main/java/com/a after two steps up, while sub /m/src/test/x climbs to the filesystem
     * root and returns false.
     */
    private boolean sameOrSub(Path parent, Path sub) {
        if (parent == null) {
            return false;
        }

        if (!Files.exists(parent) || !Files.isDirectory(parent)) {
            return false;
        }

        Path tempChild = sub;
        while (tempChild != null) {
            try {
                if (!Files.exists(tempChild)) {
                    tempChild = tempChild.getParent();
                    continue;
                }

                if (Files.isSameFile(parent, tempChild)) {
                    return true;
                } else {
                    tempChild = tempChild.getParent();
                }
            } catch (IOException e) {
                // A path that cannot be compared is logged and skipped, so the walk still reaches
                // higher ancestors.
                LOGGER.warn(e.getMessage());
                tempChild = tempChild.getParent();
            }
        }
        return false;
    }

    @Override
    protected void updateImpl(@NotNull PresentationData data) {
        // super fills the normal presentation first. When a name is set, the text is added again
        // as fragments so the name follows in gray, e.g. directory com with name main reads com
        // (main).
        super.updateImpl(data);
        if (StringUtil.isNotEmpty(name)) {
            // 刷新节点
            data.addText(data.getPresentableText() + " ", SimpleTextAttributes.REGULAR_ATTRIBUTES);
            data.addText(" (" + name + ")", SimpleTextAttributes.GRAY_ATTRIBUTES);
        }
    }

    @Override
    public int getWeight() {
        return super.getWeight();
    }

    @Override
    public boolean contains(@NotNull VirtualFile file) {
        // A file is contained if it is one of the listed directories or lies beneath one (false
        // allows equality), in addition to anything the superclass reports.
        if (CollectionUtils.isNotEmpty(children)) {
            for (VirtualFile subFile : children) {
                if (VfsUtilCore.isAncestor(subFile, file, false)) {
                    return true;
                }
            }
        }

        return super.contains(file);
    }

    @Override
    public Collection<AbstractTreeNode<?>> getChildrenImpl() {
        // Without a directory list the node lists its own directory the usual way.
        if (CollectionUtils.isEmpty(children)) {
            return super.getChildrenImpl();
        }

        List<AbstractTreeNode<?>> result = new ArrayList<>();

        // 获取project的PsiDirectoryHelper对象
        ProjectViewDirectoryHelper instance = ProjectViewDirectoryHelper.getInstance(myProject);
        // The helper and the file index are fetched once and reused by getPsiChildren for every
        // listed directory.
        final ProjectFileIndex fileIndex = ProjectRootManager.getInstance(myProject).getFileIndex();
        // Contents of all listed directories are merged into one flat result, with no removal of
        // duplicates between them.
        for (VirtualFile file : children) {
            VirtualFile parent = file.getParent();
            for (VirtualFile child : file.getChildren()) {
                if (child.isDirectory()) {
                    // A throwaway JavaNode wraps the subdirectory to obtain its PsiDirectory and
                    // carry its label. The label is the name of the folder containing the listed
                    // java directory, e.g. main for a child of /m/src/main/java.
                    JavaNode javaNode = new JavaNode(myProject, child, getSettings(), parent.getName(), null);
                    PsiElement[] psiElements = {(PsiElement) javaNode.getValue()};
                    // This node's own directory is what the helper's skipDirectory is asked about.
                    // getPsiChildren then adds either the subdirectory itself or, if it is an
                    // empty middle directory, its descendants.
                    getPsiChildren(getValue(), psiElements, javaNode.name, instance, fileIndex, result);
                } else {
                    // Files for which PsiManager finds no PSI file are left out.
                    final PsiFile psiFile = PsiManager.getInstance(myProject).findFile(child);
                    if (psiFile != null) {
                        result.add(new PsiFileNode(myProject, psiFile, getSettings()));
                    }
                }
            }
        }

        return result;
    }

    /**
     * Appends to container a node for each file or directory among pChildren, each parented to
     * this node. A directory stays as its own JavaNode carrying name if it is a source root, if
     * hiding empty middle packages is off, if the helper skips pDir, or if it is not an empty
     * middle directory. Otherwise its children are added in its place, recursing with that
     * directory as pDir, so a chain of empty middle directories is passed through down to the
     * first one that is not. Other PSI elements are only logged.
     */
    private void getPsiChildren(PsiDirectory pDir, PsiElement[] pChildren, String name,
        ProjectViewDirectoryHelper instance, ProjectFileIndex fileIndex, List<AbstractTreeNode<?>> container) {
        for (PsiElement child : pChildren) {
            if (!(child instanceof PsiFileSystemItem)) {
                continue;
            }

            // 获取project的对应VirtualFile对象
            VirtualFile vFile = ((PsiFileSystemItem) child).getVirtualFile();
            // Elements with no backing virtual file cannot be placed in the tree and are skipped.
            if (vFile == null) {
                continue;
            }

            if (child instanceof PsiFile) {
                PsiFileNode node = new PsiFileNode(child.getProject(), (PsiFile) child, getSettings());
                node.setParent(this);
                container.add(node);
            } else if (child instanceof PsiDirectory) {
                PsiDirectory dir = (PsiDirectory) child;
                // 空的中间目录被压缩时，直接展开其子节点
                if (vFile.equals(fileIndex.getSourceRootForFile(vFile))
                    || !getSettings().isHideEmptyMiddlePackages()
                    || instance.skipDirectory(pDir)
                    || !instance.isEmptyMiddleDirectory(dir, true, getFilter())) {
                    final JavaNode node = new JavaNode(child.getProject(), (PsiDirectory) child, getSettings(), name);
                    node.setParent(this);
                    container.add(node);
                } else {
                    getPsiChildren(dir, dir.getChildren(), name, instance, fileIndex, container);
                }
            } else {
                LOGGER.info(ProjectMgmtBundle.message("ohos.view.log.info", child.getClass().getName()));
            }
        }
    }
}
