/*
 * Offers tag-name completion in XML layout resource files that belong to a project module.
 * addTagNameVariants collects the element descriptors valid at the tag and sends each one to
 * processDescriptor, sharing a set of names already added so that each name is offered once. Each
 * variant becomes a lookup element: struck out when its class is annotated @Deprecated, findable
 * by its unqualified name, given a scaled icon and an insert handler, then ranked by priority. The
 * insert handler is the inner-class one for nested classes that are, or extend, a Harmony
 * component class.
 */
package com.huawei.deveco.res.xml;

import com.google.common.collect.Sets;
import com.huawei.deveco.res.common.HarmonyConstants;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.utils.ClassUtils;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.completion.XmlTagInsertHandler;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.IconLoader;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.impl.source.xml.TagNameVariantCollector;
import com.intellij.psi.meta.PsiPresentableMetaData;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlExtension;
import com.intellij.xml.XmlTagNameProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 工程文件中layout内xml标签自动补全
 *
 */
public class HarmonyXmlTagNameProvider implements XmlTagNameProvider {
    @Override
    public void addTagNameVariants(List<LookupElement> elements, @NotNull XmlTag tag, String prefix) {
        // Files that are not layout resources, or that have no module, get no variants from this
        // provider.
        if (!isHarmonyLayoutFile(tag)) {
            return;
        }
        List<XmlElementDescriptor> variants = TagNameVariantCollector
            .getTagDescriptors(tag, Collections.singletonList(""), null);
        Set<String> addedNames = Sets.newHashSet();
        for (XmlElementDescriptor descriptor : variants) {
            processDescriptor(elements, tag, addedNames, descriptor);
        }
    }

    private void processDescriptor(Collection<LookupElement> elements, @NotNull XmlTag tag, Set<String> addedNames,
        XmlElementDescriptor descriptor) {
        String qualifiedName = descriptor.getName(tag);
        // Set.add returns false for a name already seen, so a second descriptor with the same name
        // is skipped.
        if (!addedNames.add(qualifiedName)) {
            return;
        }
        java.util.Optional<String> simpleName = ClassUtils.getUnqualifiedName(qualifiedName);
        PsiElement declaration = descriptor.getDeclaration();
        LookupElementBuilder lookupElement = declaration == null
            ? LookupElementBuilder.create(qualifiedName)
            : LookupElementBuilder.create(declaration, qualifiedName);
        boolean isDeprecated = isDeclarationDeprecated(declaration);
        if (isDeprecated) {
            lookupElement = lookupElement.withStrikeoutness(true);
        }
        // The extra lookup string lets typing the short class name match a fully qualified tag.
        if (simpleName.isPresent()) {
            lookupElement = lookupElement.withLookupString(simpleName.get());
        }

        lookupElement = setLookupIcon(descriptor, lookupElement);
        lookupElement = setTagInsertHandler(descriptor, tag, lookupElement);
        // Deprecated entries rank low. For example, a deprecated name with a short form gets 10,
        // while a non-deprecated name with no short form gets 110.
        int priority = isDeprecated ? 10 : 100;
        if (!simpleName.isPresent()) {
            priority += 10; // names without an unqualified form rank higher
        }

        elements.add(PrioritizedLookupElement.withPriority(lookupElement, priority));
    }

    private LookupElementBuilder setLookupIcon(XmlElementDescriptor descriptor, LookupElementBuilder lookupElement) {
        if (descriptor instanceof PsiPresentableMetaData) {
            Icon icon = ((PsiPresentableMetaData)descriptor).getIcon();
            Icon smallIcon = icon;
            if (icon != null && icon.getIconWidth() > 0) {
                // Scales the icon to a 16-pixel width; a 32-pixel icon gives a scale of 0.5. Icons
                // of other types are used unscaled.
                float scale = 16F / icon.getIconWidth();
                if (icon instanceof IconLoader.CachedImageIcon) {
                    smallIcon = ((IconLoader.CachedImageIcon)icon).scale(scale);
                }
            }
            return lookupElement.withIcon(smallIcon);
        }
        return lookupElement;
    }

    private LookupElementBuilder setTagInsertHandler(XmlElementDescriptor descriptor,
        @NotNull XmlTag tag, LookupElementBuilder lookupElement) {
        XmlExtension xmlExtension = XmlExtension.getExtension(tag.getContainingFile());
        // When the file's XML extension turns off tag insert handlers, the element keeps no
        // handler.
        if (xmlExtension.useXmlTagInsertHandler()) {
            return lookupElement
                .withInsertHandler(isInnerViewClass(descriptor.getDeclaration())
                    ? HarmonyXmlTagInnerClassInsertHandler.INSTANCE
                    : (InsertHandler) XmlTagInsertHandler.INSTANCE);
        }
        return lookupElement;
    }

    private Boolean isHarmonyLayoutFile(@NotNull XmlTag tag) {
        PsiFile file = tag.getContainingFile();
        if (file instanceof XmlFile && HosResourceUtil.isResourceOfType(file, ResourceFolderType.LAYOUT)) {
            Project project = tag.getProject();
            ProjectFileIndex projectFileIndex = ProjectFileIndex.getInstance(project);
            // The original file is used so that completion copies still resolve to the real file's
            // module.
            Module module = projectFileIndex.getModuleForFile(file.getOriginalFile().getVirtualFile());
            return module != null;
        }
        return false;
    }

    public static boolean isDeclarationDeprecated(@Nullable PsiElement declaration) {
        if (!(declaration instanceof PsiClass)) {
            return false;
        }
        PsiModifierList modifierList = ((PsiClass)declaration).getModifierList();
        if (modifierList == null) {
            return false;
        }
        // Only the java.lang.Deprecated annotation marks an entry; a non-class declaration or a
        // missing modifier list counts as not deprecated.
        return modifierList.hasAnnotation("java.lang.Deprecated");
    }

    private static boolean isInnerViewClass(@Nullable PsiElement declaration) {
        if (!(declaration instanceof PsiClass)) {
            return false;
        }
        PsiClass aClass = (PsiClass)declaration;
        // Top-level classes are never treated as inner view classes.
        if (aClass.getContainingClass() == null) {
            return false;
        }

        Set<PsiClass> visited = new HashSet<>();
        // Walks the class and its superclasses upward. The visited set ends the loop if the
        // hierarchy cycles back to a class already checked.
        for (; aClass != null && visited.add(aClass); aClass = aClass.getSuperClass()) {
            if (HarmonyConstants.HARMONY_COMPONENT_PACKAGES.contains(aClass.getQualifiedName())) {
                return true;
            }
        }
        return false;
    }
}
