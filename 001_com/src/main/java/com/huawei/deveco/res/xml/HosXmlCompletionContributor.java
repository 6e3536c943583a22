/*
 * Provides XML code completion for root tag names and attribute names in a module's resource
 * files. fillCompletionVariants looks at the element under the caret. If it is a root start-tag
 * name, it offers the possible root tags for layout, graphic or animation files. If it is an
 * attribute name inside a layout element, it rewrites the results that the remaining contributors
 * produce. In the ohos namespace, deprecated attributes are struck out, and attributes starting
 * with "layout_" get a higher priority plus an extra lookup string without that prefix.
 */
package com.huawei.deveco.res.xml;

import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.dom.HosDomUtil;
import com.huawei.deveco.res.dom.animation.HosAnimationDomUtil;
import com.huawei.deveco.res.dom.attribute.AttributeProcessingUtil;
import com.huawei.deveco.res.dom.graphic.HosGraphicDomUtil;
import com.huawei.deveco.res.dom.layout.HosLayoutUtil;
import com.huawei.deveco.res.dom.layout.LayoutElement;
import com.huawei.deveco.res.utils.ClassUtils;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResult;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupElementDecorator;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlChildRole;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.Consumer;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Xml completion contribute
 */
public class HosXmlCompletionContributor extends CompletionContributor {
    /**
     * Only written to, at debug level, when an unprefixed lookup string arrives and the typed
     * attribute is not an ohos-prefixed name.
     */
    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(HosXmlCompletionContributor.class));
    private static final String LAYOUT_ATTRIBUTE_PREFIX = "layout_";
    /**
     * Priority given to every "layout_" attribute lookup; deprecated attributes without that
     * prefix get -1 instead.
     */
    private static final double PRIORITY = 100.0D;
    /**
     * Compared with the namespace that a prefix resolves to on the current tag, not with the
     * prefix text itself.
     */
    private static final String OHOS_NS_URI = "http://schemas.huawei.com/res/ohos";

    @Override
    public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
        // The position is the leaf token at the caret, so its parent tells whether the caret is on
        // a tag name or an attribute name.
        PsiElement position = parameters.getPosition();
        // Without a module no view classes or attribute definitions can be found, so this
        // contributor adds nothing and other contributors run as usual.
        Module module = ModuleUtilCore.findModuleForPsiElement(position);
        if (module == null) {
            return;
        }
        PsiElement parent = position.getParent();
        if (parent instanceof XmlTag) {
            XmlTag xmlTag = (XmlTag) parent;
            fillLayoutRootTag(module, xmlTag, position, parameters, result);
        } else if (parent instanceof XmlAttribute) {
            XmlAttribute parentOfType = (XmlAttribute) parent;
            fillXmlAttribute(module, parentOfType, position, parameters, result);
        }
    }

    /**
     * Acts only on the document's root tag (one with no parent tag), and only when the caret token
     * is that tag's start name.
     */
    private void fillLayoutRootTag(Module module, XmlTag xmlTag, PsiElement position, CompletionParameters parameters,
        CompletionResultSet result) {
        if (xmlTag.getParentTag() != null) {
            return;
        }
        ASTNode startTagName = XmlChildRole.START_TAG_NAME_FINDER.findChild(xmlTag.getNode());
        if (startTagName == null || startTagName.getPsi() != position) {
            return;
        }
        PsiFile file = xmlTag.getContainingFile();
        if (!(file instanceof XmlFile)) {
            return;
        }

        // skip when a reference under the caret does not start at the tag name
        PsiReference reference = file.findReferenceAt(parameters.getOffset());
        if (reference != null) {
            PsiElement element = reference.getElement();
            // Absolute offset where the reference starts: the element's start plus the reference's
            // start inside it. For example, an element at offset 40 with a range starting at 3
            // gives 43, which must equal the caret token's start.
            int refOffset = element.getTextRange().getStartOffset() + reference.getRangeInElement().getStartOffset();
            if (refOffset != position.getTextRange().getStartOffset()) {
                return;
            }
        }
        // When root names were added, stopHere keeps later contributors from adding their own tag
        // suggestions. For files of other resource types, true is returned and default completion
        // continues.
        if (!completeRootTagNames(module, (XmlFile) file, result)) {
            result.stopHere();
        }
    }

    private void fillXmlAttribute(Module module, XmlAttribute parent, PsiElement position,
        CompletionParameters parameters, CompletionResultSet resultSet) {
        // Attribute values are left alone; only the name token qualifies.
        ASTNode attrName = XmlChildRole.ATTRIBUTE_NAME_FINDER.findChild(parent.getNode());
        if (attrName == null || attrName.getPsi() != position) {
            return;
        }
        customizeAddedAttributes(module, parameters, parent, resultSet);
    }

    /**
     * Checks layout, then graphic, then animation. True means no matching resource type and
     * nothing added; false means names were added.
     */
    private boolean completeRootTagNames(@NotNull Module module, @NotNull XmlFile xmlFile,
        @NotNull CompletionResultSet resultSet) {
        if (HosResourceUtil.isResourceOfType(xmlFile, ResourceFolderType.LAYOUT)) {
            return completeLayoutRootTagNames(module, xmlFile, resultSet);
        }
        if (HosResourceUtil.isResourceOfType(xmlFile, ResourceFolderType.GRAPHIC)) {
            return completeGraphicRootTagNames(resultSet);
        }
        if (HosResourceUtil.isResourceOfType(xmlFile, ResourceFolderType.ANIMATION)) {
            return completeAnimationRootTagNames(resultSet);
        }
        return true;
    }

    private boolean completeLayoutRootTagNames(@NotNull Module module, @NotNull XmlFile xmlFile,
        @NotNull CompletionResultSet resultSet) {
        // This repeated check makes the method add nothing and return true if it is ever called
        // for a non-layout file.
        if (!HosResourceUtil.isResourceOfType(xmlFile, ResourceFolderType.LAYOUT)) {
            return true;
        }
        // A root tag that has an entry in the view class map is looked up with its PsiClass as the
        // lookup object; otherwise it is a plain string.
        Map<String, PsiClass> classMap = AttributeProcessingUtil.getViewClassMap(module);
        for (String rootTag : HosLayoutUtil.getPossibleRoots(module)) {
            PsiClass aClass = classMap.get(rootTag);
            LookupElementBuilder builder;
            if (aClass != null) {
                builder = LookupElementBuilder.create(aClass, rootTag);
                String qualifiedName = aClass.getQualifiedName();
                // When present, the name that ClassUtils derives from the qualified name becomes
                // an extra lookup string, so typing it also matches this tag.
                Optional<String> name = ClassUtils.getUnqualifiedName(qualifiedName);
                if (name.isPresent()) {
                    builder = builder.withLookupString(name.get());
                }
            } else {
                builder = LookupElementBuilder.create(rootTag);
            }
            resultSet.addElement(builder);
        }
        return false;
    }

    private boolean completeGraphicRootTagNames(@NotNull CompletionResultSet resultSet) {
        Collection<String> possibleRoots = HosGraphicDomUtil.getPossibleRoots();
        addAll(possibleRoots, resultSet);
        return false;
    }

    private boolean completeAnimationRootTagNames(@NotNull CompletionResultSet resultSet) {
        Collection<String> possibleRoots = HosAnimationDomUtil.getPossibleRoots();
        addAll(possibleRoots, resultSet);
        return false;
    }

    /**
     * Works only on tags whose DOM element is a LayoutElement. A typed name containing ':' with an
     * empty prefix ends processing. An ohos-prefixed name switches on local-name completion. Any
     * other prefix continues with the flag off.
     */
    private static void customizeAddedAttributes(Module module, CompletionParameters parameters, XmlAttribute attribute,
        CompletionResultSet resultSet) {
        XmlTag tag = attribute.getParent();
        if (tag == null) {
            return;
        }
        Project project = tag.getProject();
        DomElement element = DomManager.getDomManager(project).getDomElement(tag);
        if (!(element instanceof LayoutElement)) {
            return;
        }

        // a prefixed attribute in the ohos namespace is completed by its local name
        boolean isLocalNameCompletion = false;
        String attrName = attribute.getName();
        if (attrName.contains(":")) {
            String nsPrefix = attribute.getNamespacePrefix();
            if (nsPrefix.isEmpty()) {
                return;
            } else if (OHOS_NS_URI.equals(tag.getNamespaceByPrefix(nsPrefix))) {
                isLocalNameCompletion = true;
            }
        }
        addedAttributesResult(module, parameters, resultSet, tag, isLocalNameCompletion);
    }

    private static void addedAttributesResult(Module module, CompletionParameters parameters,
        CompletionResultSet resultSet, XmlTag tag, boolean isLocalNameCompletion) {
        // Caches prefix-to-namespace resolution for the tag, so each prefix is resolved only once
        // per completion call.
        Map<String, String> prefix2ns = new HashMap<>();
        // Every result from later contributors flows through consume, is possibly rewritten, and
        // is passed on. This contributor therefore reorders and decorates their output rather than
        // adding its own items.
        resultSet.runRemainingContributors(parameters, new Consumer<CompletionResult>() {
            @Override
            public void consume(CompletionResult result) {
                LookupElement lookupElement = result.getLookupElement();
                Object obj = lookupElement.getObject();
                if (obj instanceof String) {
                    String text = (String) obj;
                    // For "ohos:width", index is 4, prefix "ohos" and attributeName "width". With
                    // no colon, index is -1 and substring(0) keeps the whole text. A leading colon
                    // (index 0) falls into the unprefixed branches.
                    int index = text.indexOf(':');
                    String attributeName = text.substring(index + 1);
                    if (index > 0) {
                        String prefix = text.substring(0, index);
                        String ns = prefix2ns.get(prefix);
                        if (ns == null) {
                            ns = tag.getNamespaceByPrefix(prefix);
                            prefix2ns.put(prefix, ns);
                        }
                        if (OHOS_NS_URI.equals(ns)) {
                            boolean isDeprecated = HosDomUtil.isAttributeDefinitionDeprecated(module, attributeName);
                            result = customizeLayoutAttributeLookupElement(lookupElement, result, attributeName,
                                isDeprecated);
                        }
                    } else if (isLocalNameCompletion) {
                        result = customizeLayoutAttributeLookupElement(lookupElement, result, attributeName, false);
                    } else {
                        LOG.debug("does not exist");
                    }
                }
                // Results whose object is not a String, or that match no branch, are passed
                // through unchanged.
                resultSet.passResult(result);
            }
        });
    }

    /**
     * Names without "layout_" are struck out and given priority -1 only when deprecated; otherwise
     * the original result is returned untouched.
     */
    private static CompletionResult customizeLayoutAttributeLookupElement(LookupElement lookupElement,
        CompletionResult result, String localName, boolean isDeprecated) {
        if (!StringUtil.startsWith(localName, LAYOUT_ATTRIBUTE_PREFIX)) {
            return isDeprecated ? setDeprecatedLookupElement(lookupElement, result) : result;
        } else {
            return setDeprecatedLayoutLookupElement(lookupElement, result, localName, isDeprecated);
        }
    }

    @NotNull
    private static CompletionResult setDeprecatedLayoutLookupElement(LookupElement lookupElement, CompletionResult result, String localName, boolean isDeprecated) {
        // For "layout_width" the suffix is "width", which is added as a lookup string so typing
        // "width" also matches.
        String localSuffix = StringUtils.substring(localName, LAYOUT_ATTRIBUTE_PREFIX.length());
        LookupElement newLookupElement = lookupElement;
        // A name that is exactly "layout_" leaves the suffix empty. The element is then not
        // decorated and not struck out, but still gets priority 100.
        if (StringUtil.isNotEmpty(localSuffix)) {
            HashSet<String> lookupStrings = new HashSet<>(newLookupElement.getAllLookupStrings());
            lookupStrings.add(localSuffix);
            newLookupElement = new LookupElementDecorator<LookupElement>(newLookupElement) {
                @Override
                public Set<String> getAllLookupStrings() {
                    return lookupStrings;
                }

                @Override
                public void renderElement(LookupElementPresentation presentation) {
                    super.renderElement(presentation);
                    // Strikeout follows isDeprecated, so a deprecated "layout_" attribute is
                    // struck out yet still ranked at priority 100.
                    presentation.setStrikeout(isDeprecated);
                }
            };
        }
        return result.withLookupElement(PrioritizedLookupElement.withPriority(newLookupElement, PRIORITY));
    }

    @NotNull
    private static CompletionResult setDeprecatedLookupElement(LookupElement lookupElement, CompletionResult result) {
        // Negative priority places the struck-out deprecated attribute below results that have the
        // default priority.
        return result.withLookupElement(PrioritizedLookupElement.withPriority(new LookupElementDecorator<LookupElement>(lookupElement) {
                @Override
                public void renderElement(LookupElementPresentation presentation) {
                    super.renderElement(presentation);
                    presentation.setStrikeout(true);
                }
            }, -1.0D));
    }

    /**
     * Adds each string as a plain lookup with no class or priority attached.
     */
    private static void addAll(Collection<String> collection, CompletionResultSet set) {
        for (String item : collection) {
            set.addElement(LookupElementBuilder.create(item));
        }
    }
}
