/*
 * Resolves go-to-declaration targets for attributes in resource XML files. Attribute values are
 * handed to ResourceJsonToPsiResolver. For an attribute name, it finds the module's SDK attr XML
 * file and walks it with a visitor that collects "attr" tags whose name matches. Matches declared
 * under a tag named for the attribute's parent tag, grandparent tag, or the parent's view class
 * chain are preferred; the rest serve only as a fallback. A field with the attribute's name in the
 * tag's declaring class is appended last.
 */
package com.huawei.deveco.res.xml;

import com.huawei.deveco.res.common.item.wrapper.FieldElementWrapper;
import com.huawei.deveco.res.common.item.wrapper.XmlAttributeResourceWrapper;
import com.huawei.deveco.res.dom.attribute.AttributeProcessingUtil;
import com.huawei.deveco.res.json.gotodeclaration.ResourceJsonToPsiResolver;
import com.huawei.deveco.res.sdk.SdkAttrXmlManager;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.XmlRecursiveElementVisitor;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlElementDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 功能描述: ResourceXmlToPsiResolver
 */
public final class ResourceXmlToPsiResolver {
    /**
     * 单例模式下的伴生对象
     */
    @NotNull
    public static final ResourceXmlToPsiResolver INSTANCE = new ResourceXmlToPsiResolver();

    private ResourceXmlToPsiResolver() {

    }

    /**
     * 功能描述: XmlAttributeValue 类型GoToDefinition事件处理
     *
     * @param context Event PsiElement
     * @return Target PsiElement
     */
    @NotNull
    public PsiElement[] getXmlAttributeValueGotoDeclarationTargets(@NotNull XmlAttributeValue context) {
        String value = context.getValue();
        return ResourceJsonToPsiResolver.INSTANCE.getReferenceGotoDeclarationTargets(value, context);
    }

    /**
     * 功能描述: XmlAttribute 类型GoToDefinition事件处理
     *
     * @param context Event PsiElement
     * @return Target PsiElement
     */
    @NotNull
    public PsiElement[] getXmlAttributeNameGotoDeclarationTargets(@NotNull XmlAttribute context) {
        Application application = ApplicationManager.getApplication();
        // The module is found inside a read action, since PSI access needs read access whatever
        // thread calls this.
        Module currentModule = application.runReadAction((Computable<Module>) () -> {
            return ModuleUtilCore.findModuleForPsiElement(context);
        });
        if (currentModule == null) {
            return PsiElement.EMPTY_ARRAY;
        }
        Project project = context.getProject();
        SdkAttrXmlManager instance = SdkAttrXmlManager.getInstance(project);
        VirtualFile attrXmlFile = instance.getAttrXmlFile(currentModule);
        // With no attr file, the result is empty, and the self-defined field lookup is skipped as
        // well.
        if (attrXmlFile == null) {
            return PsiElement.EMPTY_ARRAY;
        }
        PsiManager psiManager = PsiManager.getInstance(project);
        PsiFile psiFile = psiManager.findFile(attrXmlFile);
        List<PsiElement> resultList = new ArrayList<>();
        // resultList receives matches inside a target tag, and tempResultList receives all other
        // name matches; the visitor fills both.
        List<PsiElement> tempResultList = new ArrayList<>();
        if (psiFile instanceof XmlFile) {
            String attributeName = context.getLocalName();
            List<String> tagNames = getTagNames(currentModule, context);
            psiFile.accept(new MyXmlRecursiveElementVisitor(attributeName, tagNames, resultList, tempResultList));
        }
        // Fallback matches are used only when no preferred match exists; preferred matches are
        // never mixed with them.
        if (resultList.isEmpty() && !tempResultList.isEmpty()) {
            resultList.addAll(tempResultList);
        }
        // Runs after the attr matches, so a matching field always comes last in the returned
        // array.
        getSelfDefineField(context, resultList);
        return resultList.toArray(PsiElement.EMPTY_ARRAY);
    }

    /**
     * 功能描述: 查找自自定义属性定义
     *
     * @param context    Event PsiElement
     * @param resultList List of match PsiElement
     */
    private void getSelfDefineField(@NotNull XmlAttribute context, @NotNull List<PsiElement> resultList) {
        XmlTag xmlTag = context.getParent();
        if (xmlTag == null) {
            return;
        }
        XmlElementDescriptor tagDescriptor = xmlTag.getDescriptor();
        if (tagDescriptor == null) {
            return;
        }
        PsiElement psiElement = tagDescriptor.getDeclaration();
        if (!(psiElement instanceof PsiClass)) {
            return;
        }
        PsiClass tagClass = (PsiClass) psiElement;
        // Passing true also searches superclasses, so a field inherited by the tag's class is
        // found.
        PsiField field = tagClass.findFieldByName(context.getLocalName(), true);
        if (field != null) {
            resultList.add(new FieldElementWrapper(field));
        }
    }


    /**
     * 功能描述: 获取匹配的tagName列表
     *
     * @param module  XmlElement所在的module
     * @param context Xml元素的PsiElement
     * @return tagName列表
     */
    private List<String> getTagNames(@NotNull Module module, @NotNull XmlAttribute context) {
        // Order is the grandparent tag name, the parent tag name, then class names up the
        // superclass chain. For example, <Root><A x=""/></Root> with A mapped to class A extending
        // B gives [Root, A, A, B, ...]. Duplicates do no harm, since the list is only used with
        // contains.
        List<String> tagNames = new ArrayList<>();
        Map<String, PsiClass> map = AttributeProcessingUtil.getViewClassMap(module);

        XmlTag parentTag = context.getParent();
        if (parentTag != null) {
            XmlTag grandParentTag = parentTag.getParentTag();
            if (grandParentTag != null) {
                tagNames.add(grandParentTag.getName());
            }
            String parentTagName = parentTag.getName();
            PsiClass cls = map.get(parentTagName);
            tagNames.add(parentTagName);
            // Stops when getSuperclass returns null; a tag with no view class contributes only its
            // own name.
            while (cls != null) {
                tagNames.add(cls.getName());
                cls = AttributeProcessingUtil.getSuperclass(cls);
            }
        }
        return tagNames;
    }

    /**
     * 功能描述: 判断是否在目标tag下
     *
     * @param attribute attr属性
     * @param tagNames  目标tagName列表
     * @return 判断是否在目标tag下
     */
    private boolean isInTargetTag(@NotNull XmlAttribute attribute, List<String> tagNames) {
        // The attribute sits on an "attr" tag, and the enclosing group is found through that tag's
        // parent. If the parent has no "name" attribute, the grandparent's name is used instead,
        // allowing one intermediate unnamed level.
        XmlTag parentTag = attribute.getParent().getParentTag();
        if (parentTag == null) {
            return false;
        }
        XmlAttribute parentAttribute = parentTag.getAttribute("name");

        if (parentAttribute == null) {
            XmlTag tag = parentTag.getParentTag();
            if (tag == null) {
                return false;
            }
            XmlAttribute grandAttribute = tag.getAttribute("name");
            if (grandAttribute == null) {
                return false;
            }
            String tagName = grandAttribute.getValue();
            return tagNames.contains(tagName);
        }
        String tagName = parentAttribute.getValue();
        return tagNames.contains(tagName);
    }


    /**
     * 功能描述: 向适配XML语言的ElementVisitor中加入XmlElementVisitor
     */
    private class MyXmlRecursiveElementVisitor extends XmlRecursiveElementVisitor {
        /**
         * The two result lists belong to the caller and are filled in place during the walk.
         */
        private final String attributeName;
        private final List<String> tagNames;
        private final List<PsiElement> resultList;
        private final List<PsiElement> tempResultList;

        public MyXmlRecursiveElementVisitor(String attributeName, List<String> tagNames, List<PsiElement> resultList, List<PsiElement> tempResultList) {
            this.attributeName = attributeName;
            this.tagNames = tagNames;
            this.resultList = resultList;
            this.tempResultList = tempResultList;
        }

        @Override
        public void visitXmlAttribute(XmlAttribute attribute) {
            XmlTag xmlTag = attribute.getParent();
            if (xmlTag == null) {
                return;
            }
            String xmlTagName = xmlTag.getLocalName();
            String xmlAttributeName = attribute.getLocalName();
            String xmlAttributeValue = attribute.getValue();
            // Matches only a "name" attribute on a tag whose local name is "attr" and whose value
            // equals the attribute being resolved.
            if (StringUtil.equals(xmlTagName, "attr") && StringUtil.equals(xmlAttributeValue, attributeName) && StringUtil.equals(xmlAttributeName, "name")) {
                if (isInTargetTag(attribute, tagNames)) {
                    resultList.add(new XmlAttributeResourceWrapper(attribute));
                } else {
                    tempResultList.add(new XmlAttributeResourceWrapper(attribute));
                }
            }
        }
    }
}
