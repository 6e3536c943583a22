package com.huawei.deveco.res.ohos.reference.handler;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.FolderTypeRelationship;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.reference.base.ResourceReference;
import com.huawei.deveco.res.ohos.reference.base.ResourceReferencePsiElement;
import com.huawei.deveco.res.ohos.utils.HosResourceUtil;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.ohos.utils.OhosResFolderTypeUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Converts a {@link PsiFile} to a {@link ResourceReferencePsiElement} if it is a resource file
 * whose parent directory has a {@link ResourceFolderType}.
 *
 */
public class PsiFileResourceRefHandler implements ResourceReferenceHandler {
    public PsiFileResourceRefHandler() {

    }

    /**
     * The current {@link PsiElement} to see if it is an instance of a {@link PsiFile}
     *
     * @return {@link PsiElement} Instance of a {@link PsiFile}
     */
    @Override
    public boolean isAvailable(PsiElement psiElement) {
        return psiElement instanceof PsiFile;
    }

    /**
     * Looks up the {@link ResourceReferencePsiElement} for a {@link PsiElement}
     *
     * @param element the element to look up a resource reference for
     * @return a {@link ResourceReferencePsiElement} instance for the given resource file, or null
     */
    @Nullable
    @Override
    public ResourceReferencePsiElement toElement(PsiElement element) {
        if (!(element instanceof PsiFile)) {
            return null;
        }
        return convertPsiFile((PsiFile) element);
    }

    @Nullable
    private ResourceReferencePsiElement convertPsiFile(PsiFile element) {
        // js目录的支持和传统目录，单独策略处理
        if (HosResourceUtil.isJsDirectoryFile(element)) {
            return null;
        }

        // element类型不在此处处理
        if (HosResourceUtil.isResourceOfType(element, ResourceFolderType.ELEMENT)) {
            return null;
        }

        if (!HosResourceUtil.isInResourceSubdirectory(element, null)) {
            return null;
        }

        // 获取文件类型
        ResourceFolderType folderType = OhosResFolderTypeUtil.getFolderType(element);
        if (folderType == null) {
            return null;
        }

        // 获取文件所属模块
        ModuleModel currentModule = ModuleUtils.findModuleModelByPsiElement(element);
        if (currentModule == null) {
            return null;
        }

        // 获取资源类型（多个资源类型转换成同一类型 ）
        ResourceType resourceType = FolderTypeRelationship.getNonIdRelatedResourceType(folderType);

        // 获取资源文件名称（包含后缀）
        String resourceName = element.getName();
        // Only the last extension is stripped: "icon.9.png" gives "icon.9". A name with no dot is
        // kept whole, and ".x" becomes "".
        int index = resourceName.lastIndexOf(".");

        if (index != -1) {
            resourceName = StringUtils.substring(resourceName, 0, index);
        }

        ResourceReference resourceReference =
            new ResourceReference(resourceType, resourceName);
        // The file itself is the origin element. The result is non-writable and unprefixed.
        return new ResourceReferencePsiElement(resourceReference, element.getManager(), element);
    }
}
