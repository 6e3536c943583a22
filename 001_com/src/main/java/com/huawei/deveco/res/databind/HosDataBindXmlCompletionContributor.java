/*
 * Offers class-name completion inside the attribute values of data-binding layout XML. Completion
 * is offered only for the "type" attribute under an Import element and the "class" attribute under
 * a BindData element. fillCompletionVariants finds the attribute value around the caret in the
 * real file. completeDataBindingTypeAttr maps the enclosing XmlAttribute to its DOM element to
 * check the element type and attribute name, then hands off to
 * HosDataBindingCompletionUtil.addCompletions.
 */
package com.huawei.deveco.res.databind;

import com.huawei.deveco.res.dom.layout.BindData;
import com.huawei.deveco.res.dom.layout.Import;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.DomUtil;

import org.jetbrains.annotations.NotNull;

/**
 * 提供数据绑定导入类智能识别能力
 *
 */
public class HosDataBindXmlCompletionContributor extends CompletionContributor {
    private static final String IMPORT_TYPE_STR = "type";

    private static final String BIND_CLASS_STR = "class";

    @Override
    public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet resultSet) {
        PsiElement position = parameters.getPosition();
        PsiElement originalPosition = parameters.getOriginalPosition();
        // The module is looked up from the completion copy's position; outside any module nothing
        // is offered.
        Module module = ModuleUtilCore.findModuleForPsiElement(position);
        if (module == null) {
            return;
        }
        // The original position lies in the real file, and its parent is an XmlAttributeValue only
        // when the caret is inside an attribute's quotes.
        PsiElement parent = originalPosition != null ? originalPosition.getParent() : null;
        if (parent instanceof XmlAttributeValue) {
            completeDataBindingTypeAttr(parameters, resultSet, (XmlAttributeValue) parent);
        }
    }

    private void completeDataBindingTypeAttr(CompletionParameters parameters, CompletionResultSet result, XmlAttributeValue parent) {
        if (parent == null) {
            return;
        }
        PsiElement gp = parent.getParent();
        if (!(gp instanceof XmlAttribute)) {
            return;
        }
        DomElement domElement = DomManager.getDomManager(gp.getProject()).getDomElement((XmlAttribute) gp);
        if (domElement == null) {
            return;
        }
        // Because && binds tighter than ||, each attribute name is paired with its own element
        // type; for example, a "class" attribute under Import gets no completion.
        if (DomUtil.getParentOfType(domElement, Import.class, true) != null && ((XmlAttribute) gp).getName().equals(IMPORT_TYPE_STR) ||
                DomUtil.getParentOfType(domElement, BindData.class, true) != null && ((XmlAttribute) gp).getName().equals(BIND_CLASS_STR)) {
            HosDataBindingCompletionUtil.addCompletions(parameters, result);
        }
    }
}
