/*
 * Abstract base for a project's resource manager that turns a resource reference into PSI
 * navigation targets. Subclasses supply the leaf repositories and a per-type lookup, and this
 * class queries them. collectLazyResourceElements is the entry point. It first adds element-folder
 * declarations found through the repositories. For IDs it then scans each XML file that declares
 * the id for matching "$+id:" attribute values. For other types with a non-values folder it adds
 * the PSI files of file-based items.
 */
package com.huawei.deveco.res.rrm;

import com.huawei.deveco.res.common.FolderTypeRelationship;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.common.item.wrapper.ElementResourceInfo;
import com.huawei.deveco.res.common.item.wrapper.ElementResourceWrapper;
import com.huawei.deveco.res.common.item.wrapper.FileResourceWrapper;
import com.huawei.deveco.res.common.item.wrapper.IdResourceWrapper;
import com.huawei.deveco.res.dom.attribute.AttributeDefinitions;
import com.huawei.deveco.res.rrm.base.LoadableResourceRepository;
import com.huawei.deveco.res.rrm.base.ResourceRepository;
import com.huawei.deveco.res.utils.HosResFolderTypeUtil;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.res.utils.ResourceHelper;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.XmlRecursiveElementVisitor;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * ResourceManager，用于管理可加载到IDE中的资源目录
 *
 */
public abstract class ResourceManager {
    /**
     * Used only to record a reference whose type has neither an ID nor a non-values folder
     * mapping.
     */
    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(ResourceManager.class));
    /**
     * 当前打开的工程
     */
    protected final Project myProject;

    protected ResourceManager(@NotNull Project project) {
        this.myProject = project;
    }

    /**
     * 判断文件是否是本资源管理器需要管理的资源目录
     *
     * @param file 文件路径
     * @return 是true, 否, false.
     */
    public abstract boolean isResourceDir(@NotNull VirtualFile file);

    /**
     * Classifies by the parent directory's name, not the file's own name, so the file must sit
     * inside a folder that HosResFolderTypeUtil maps to ELEMENT.
     */
    private static boolean isElementResourceFile(@NotNull VirtualFile file) {
        String dirName = file.getParent().getName();
        return HosResFolderTypeUtil.getFolderType(dirName) == ResourceFolderType.ELEMENT;
    }

    /**
     * 根据资源类型和资源名称查找资源项，目前主要是element资源
     *
     * @param resourceType 资源类型
     * @param resourceName 资源名称
     * @return 根据资源类型和资源名称返回匹配的资源项
     */
    @NotNull
    public List<ElementResourceInfo> findElementDeclarations(@NotNull ResourceType resourceType,
                                                             @NotNull String resourceName) {
        List<ElementResourceInfo> files = new ArrayList<>();
        Collection<LoadableResourceRepository> repositories = getLeafResourceRepositories();
        // A null collection from the subclass yields an empty result instead of an exception.
        if (repositories == null) {
            return files;
        }

        for (ResourceRepository repository : repositories) {
            List<HosResourceItem> resourceItems = repository.getResources(resourceType, resourceName);
            for (HosResourceItem item : resourceItems) {
                // Items whose source cannot be mapped to a VirtualFile are skipped. Matches from
                // all repositories are appended in order, and duplicates across repositories are
                // kept.
                VirtualFile file = ResourceHelper.getSourceAsVirtualFile(item);
                if (file != null && isElementResourceFile(file)) {
                    files.add(new ElementResourceInfo(item, file, myProject));
                }
            }
        }
        return files;
    }

    /**
     * 在声明该id的xml文件中查找以"$+id:"引用该id的属性值出现位置信息
     *
     * @param id id名称
     * @return 返回找到所有该id的出现位置信息
     */
    @NotNull
    public List<IdResourceWrapper> findIdDeclarations(@NotNull String id) {
        // Files are collected into a set, so a file that several items or repositories point to is
        // parsed only once.
        Set<VirtualFile> files = getFilesDeclaringId(id);
        // Everything up to and including the first underscore is dropped before matching. For
        // example, id "a_b_c" gives index 1 and idText "b_c", while an id with no underscore is
        // compared whole.
        int index = id.indexOf("_");
        String idText = index != -1 ? id.substring(index + 1) : id;
        return findIdUsagesFromFiles(files, xmlAttributeValue -> {
            final String value = xmlAttributeValue.getValue();
            if (value.startsWith("$+id:")) {
                // The attribute form uses dots where the id uses underscores. "$+id:b.c" becomes
                // "b.c", then "b_c", which matches idText "b_c" from the example above.
                String idInAttr = StringUtils.substring(value, "$+id:".length());
                idInAttr = idInAttr.replace(".", "_");
                return idText.equals(idInAttr);
            }
            return false;
        });
    }

    @NotNull
    private Set<VirtualFile> getFilesDeclaringId(@NotNull String id) {
        // Collects the source files of every ID item named id in every leaf repository; a HashSet
        // removes repeated files.
        Set<VirtualFile> files = new HashSet<>();

        Collection<LoadableResourceRepository> repositories = getLeafResourceRepositories();
        if (repositories == null) {
            return files;
        }

        for (ResourceRepository repository : repositories) {
            List<HosResourceItem> resourceItems = repository.getResources(ResourceType.ID, id);
            for (HosResourceItem item : resourceItems) {
                VirtualFile file = ResourceHelper.getSourceAsVirtualFile(item);
                if (file != null) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    private List<IdResourceWrapper> findIdUsagesFromFiles(@NotNull Set<VirtualFile> fileSet,
                                                          @NotNull Predicate<XmlAttributeValue> condition) {
        // Results accumulate in this one list across all files, in set iteration order.
        List<IdResourceWrapper> usages = new ArrayList<>();
        PsiManager psiManager = PsiManager.getInstance(myProject);

        for (VirtualFile temp : fileSet) {
            if (!fileSet.contains(temp)) {
                continue;
            }
            addXmlFileUsages(condition, usages, psiManager, temp);
        }
        return usages;
    }

    private void addXmlFileUsages(@NotNull Predicate<XmlAttributeValue> condition, List<IdResourceWrapper> usages,
                                  PsiManager psiManager, VirtualFile temp) {
        // PSI lookup and traversal must run inside a read action. The visitor appends into the
        // caller's list directly, so the value returned by the Computable is not used.
        ApplicationManager.getApplication().runReadAction((Computable<List<IdResourceWrapper>>) () -> {
            PsiFile psiFile = psiManager.findFile(temp);
            if (psiFile instanceof XmlFile) {
                psiFile.accept(new MyXmlRecursiveElementVisitor(condition, usages));
            }
            return usages;
        });
    }

    /**
     * Adds to the caller's collection and never clears it. Element declarations always come first,
     * followed by either the ID usages or the file resources, depending on the type.
     */
    public void collectLazyResourceElements(@NotNull ResourceType resourceType,
                                            @NotNull String resName, PsiElement context, @NotNull Collection<PsiElement> elements) {
        List<ElementResourceInfo> elementResourceInfos = findElementDeclarations(resourceType, resName);

        for (ElementResourceInfo resource : elementResourceInfos) {
            elements.add(new ElementResourceWrapper(resource, context));
        }

        if (resourceType == ResourceType.ID) {
            elements.addAll(findIdDeclarations(resName));
        } else if (FolderTypeRelationship.getNonValuesRelatedFolder(resourceType) != null) {
            List<HosResourceItem> resourceList = getResources(resourceType, resName);
            if (resourceList == null) {
                return;
            }
            for (HosResourceItem resourceItem : resourceList) {
                if (!resourceItem.isFileBased()) {
                    continue;
                }
                VirtualFile virtualFile = ResourceHelper.getSourceAsVirtualFile(resourceItem);
                if (virtualFile == null) {
                    continue;
                }
                PsiFile psiFile = PsiManager.getInstance(myProject).findFile(virtualFile);
                if (psiFile != null) {
                    elements.add(new FileResourceWrapper(psiFile));
                }
            }
        } else {
            // Types matching neither branch still keep the element declarations added above.
            LOG.debug("unknown resource type");
        }
    }

    /**
     * The repositories searched by both the element and the ID lookups.
     */
    @NotNull
    protected abstract Collection<LoadableResourceRepository> getLeafResourceRepositories();

    /**
     * Used only for the file-based branch of collectLazyResourceElements.
     */
    @NotNull
    protected abstract List<HosResourceItem> getResources(@NotNull ResourceType resourceType,
                                                          @NotNull String resourceName);

    public abstract AttributeDefinitions getAttributeDefinitions();

    /**
     * Walks the whole XML tree and records each attribute value accepted by the predicate into the
     * shared list it was given.
     */
    private static class MyXmlRecursiveElementVisitor extends XmlRecursiveElementVisitor {
        @NotNull
        private final Predicate<XmlAttributeValue> condition;
        private final List<IdResourceWrapper> usages;

        public MyXmlRecursiveElementVisitor(@NotNull Predicate<XmlAttributeValue> condition,
                                            List<IdResourceWrapper> usages) {
            this.condition = condition;
            this.usages = usages;
        }

        @Override
        public void visitXmlAttributeValue(XmlAttributeValue xmlAttributeValue) {
            // Each accepted value becomes its own IdResourceWrapper, so the same id written in
            // several attributes yields several entries.
            if (condition.test(xmlAttributeValue)) {
                usages.add(new IdResourceWrapper(xmlAttributeValue));
            }
        }
    }
}
