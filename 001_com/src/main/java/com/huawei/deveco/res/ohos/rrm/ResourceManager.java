/*
 * Serves as the base for resource lookups. A subclass supplies the leaf repositories to search and
 * a lookup of items by type and name. findElementDeclarations walks every leaf repository and
 * keeps only items whose source file sits in a folder classified as ELEMENT, pairing each with its
 * file. collectLazyResourceElements appends wrappers for those element entries to the caller's
 * collection. Then, for types that have a non-values folder, it also adds a PSI file wrapper for
 * each file-based item whose file resolves to a PSI file.
 */
package com.huawei.deveco.res.ohos.rrm;

import com.huawei.deveco.res.common.FolderTypeRelationship;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.common.item.HosResourceItem;
import com.huawei.deveco.res.ohos.common.item.wrapper.ElementResourceInfo;
import com.huawei.deveco.res.ohos.common.item.wrapper.ElementResourceWrapper;
import com.huawei.deveco.res.ohos.common.item.wrapper.FileResourceWrapper;
import com.huawei.deveco.res.ohos.rrm.base.LoadableResourceRepository;
import com.huawei.deveco.res.ohos.rrm.base.ResourceRepository;
import com.huawei.deveco.res.ohos.utils.HosResourceUtil;
import com.huawei.deveco.res.ohos.utils.OhosResFolderTypeUtil;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 资源管理器,从资源存储仓库中查找资源声明。
 */
public abstract class ResourceManager {
    private static final Logger LOG = LogLabelUtil.getLogger(ResourceManager.class);
    protected final Project myProject;

    protected ResourceManager(@NotNull Project project) {
        myProject = project;
    }

    public abstract boolean isResourceDir(@NotNull VirtualFile dir);

    @NotNull
    protected abstract Collection<LoadableResourceRepository> getLeafResourceRepositories();

    @NotNull
    protected abstract List<HosResourceItem> getResources(@NotNull ResourceType type, @NotNull String resourceName);

    /**
     * The folder type is judged from the immediate parent's name only, so the file must sit
     * directly inside the element folder to count.
     */
    private static boolean isElementResourceFile(@NotNull VirtualFile file) {
        VirtualFile parent = file.getParent();
        String folderName = parent.getName();
        return OhosResFolderTypeUtil.getFolderType(folderName) == ResourceFolderType.ELEMENT;
    }

    /**
     * 查找指定的ohos element资源
     *
     * @param resourceType 资源类型
     * @param resourceName 资源类型对应的名字
     * @return 返回资源结构体对象集合{@link ElementResourceInfo}对象集合
     */
    @NotNull
    public List<ElementResourceInfo> findElementDeclarations(@NotNull ResourceType resourceType,
        @NotNull String resourceName) {
        // Results keep repository order, then item order within each repository; matches found in
        // several repositories are all kept, so duplicates are possible.
        List<ElementResourceInfo> files = new ArrayList<>();

        // 从对应模块下获取element的资源信息
        Collection<LoadableResourceRepository> leafResourceRepositories = getLeafResourceRepositories();
        for (ResourceRepository repository : leafResourceRepositories) {
            List<HosResourceItem> items = repository.getResources(resourceType, resourceName);
            for (HosResourceItem item : items) {
                VirtualFile file = HosResourceUtil.getSourceAsVirtualFile(item);
                // Items whose source cannot be resolved to a VirtualFile are skipped, as are files
                // outside an element folder.
                if (file != null && isElementResourceFile(file)) {
                    files.add(new ElementResourceInfo(item, file, myProject));
                }
            }
        }
        return files;
    }

    /**
     * 获取elementResource和非elementResource（包括valueResource）封装类
     * {@link ElementResourceWrapper}或{@link FileResourceWrapper} 集合
     *
     * @param resourceType resource的type类型
     * @param resName 名称
     * @param context resource的文件所代表的PsiElement
     * @param elements resource的PsiElement的集合
     */
    public void collectLazyResourceElements(@NotNull ResourceType resourceType, @NotNull String resName,
        PsiElement context, @NotNull Collection<PsiElement> elements) {
        // elementResource
        List<ElementResourceInfo> elementResourceInfos = findElementDeclarations(resourceType, resName);
        // Element entries are added first, each wrapped with the same context element, before any
        // file resources.
        for (ElementResourceInfo resource : elementResourceInfos) {
            elements.add(new ElementResourceWrapper(resource, context));
        }

        // Checks whether the type can also live as a file in its own folder. If not, only the
        // element entries above are added and a debug message is logged.
        if (FolderTypeRelationship.getNonValuesRelatedFolder(resourceType) != null) {
            // 获取该类型和名称对应的资源
            List<HosResourceItem> resources = getResources(resourceType, resName);
            if (resources == null) {
                return;
            }

            for (HosResourceItem resource : resources) {
                // 只处理基于文件的资源
                if (!resource.isFileBased()) {
                    continue;
                }

                VirtualFile file = HosResourceUtil.getSourceAsVirtualFile(resource);
                if (file == null) {
                    continue;
                }

                // This is a PsiManager lookup, so it is expected to run with read access. A file
                // the PSI layer cannot resolve is skipped.
                PsiFile psiFile = PsiManager.getInstance(myProject).findFile(file);
                // 文件不存在，或者“在IDE环境中文件仍然存在，但在文件系统中(不是文件对象)不存在”
                if (psiFile != null) {
                    elements.add(new FileResourceWrapper(psiFile));
                }
            }
        } else {
            LOG.debug("unknown resource type");
        }
    }
}
