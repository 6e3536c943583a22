/*
 * Labels Find Usages hits in XML files as either resource declarations or resource references. The
 * two-argument getUsageType runs its checks in order: the hit's file must be an XmlFile, a
 * DomManager must exist for its project, and the first usage target must be a
 * PsiElementUsageTarget whose element is a ResourceReferencePsiElement. Failing any check returns
 * null. Hits that pass are declarations when isResourceDeclaration holds and references otherwise.
 */
package com.huawei.deveco.res.usage;

import com.huawei.deveco.res.rsi.ResourceReferencePsiElement;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlFile;
import com.intellij.usages.PsiElementUsageTarget;
import com.intellij.usages.UsageTarget;
import com.intellij.usages.impl.rules.UsageType;
import com.intellij.usages.impl.rules.UsageTypeProviderEx;
import com.intellij.util.xml.DomManager;

import java.util.Arrays;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 在XML中显示的资源使用类型
 */
public class HarmonyXmlResourceFileUsageTypeProvider implements UsageTypeProviderEx {
    private static final UsageType HARMONY_XML_USAGE_TYPE = new UsageType(
        new ResourceSupplier("Resource reference in xml file"));

    private static final UsageType HARMONY_XML_DECLARATION_TYPE = new UsageType(
        new ResourceSupplier("Resource declaration in xml file"));

    /**
     * constructor
     */

    public HarmonyXmlResourceFileUsageTypeProvider() {
    }

    @Nullable
    @Override
    public UsageType getUsageType(PsiElement psiElement) {
        // An empty target array leaves the stream with no first target, so every path through this
        // overload returns null.
        return getUsageType(psiElement, UsageTarget.EMPTY_ARRAY);
    }

    @Nullable
    @Override
    public UsageType getUsageType(PsiElement psiElement, @NotNull UsageTarget[] usageTargets) {
        // 只处理XML文件中的资源
        PsiFile psiFile = psiElement.getContainingFile();
        if (!(psiFile instanceof XmlFile)) {
            return null;
        }

        XmlFile xmlFile = (XmlFile) psiFile;
        DomManager domManager = DomManager.getDomManager(xmlFile.getProject());
        if (domManager == null) {
            return null;
        }

        // Only the first target is examined, and any further targets are ignored.
        Optional<UsageTarget> usageTargetOptional = Arrays.stream(usageTargets).findFirst();
        if (!usageTargetOptional.isPresent()) {
            return null;
        }

        UsageTarget usageTarget = usageTargetOptional.get();
        if (!(usageTarget instanceof PsiElementUsageTarget)) {
            return null;
        }

        PsiElementUsageTarget psiElementUsageTarget = (PsiElementUsageTarget) usageTarget;
        PsiElement targetElement = psiElementUsageTarget.getElement();
        if (!(targetElement instanceof ResourceReferencePsiElement)) {
            return null;
        }

        ResourceReferencePsiElement referencePsiElement = (ResourceReferencePsiElement) targetElement;
        // Any XML hit not recognised as a declaration, including PSI kinds that
        // isResourceDeclaration does not handle, is reported as a reference.
        if (isResourceDeclaration(psiElement, referencePsiElement)) {
            return HARMONY_XML_DECLARATION_TYPE;
        } else {
            return HARMONY_XML_USAGE_TYPE;
        }
    }

    private boolean isResourceDeclaration(PsiElement psiElement, ResourceReferencePsiElement referencePsiElement) {
        // When the hit is the whole XML file, it is a declaration only if wrapping the file yields
        // a resource equal to the searched one; a null wrapper gives false.
        if (psiElement instanceof XmlFile) {
            ResourceReferencePsiElement resourceReferenceElement = ResourceReferencePsiElement.create(psiElement);
            return resourceReferenceElement != null && resourceReferenceElement.equals(referencePsiElement);
        } else if (psiElement instanceof XmlAttributeValue) {
            // For an attribute value, the decision rests on HosResourceUtil.isIdDeclaration
            // applied to the raw value, without comparing it to the searched resource.
            return HosResourceUtil.isIdDeclaration(((XmlAttributeValue) psiElement).getValue());
        } else {
            return false;
        }
    }
}
