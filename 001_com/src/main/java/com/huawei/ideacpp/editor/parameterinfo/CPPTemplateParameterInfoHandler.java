/*
 * Shows template parameter lists as hints for a name that carries template arguments.
 * findElementForParameterInfo climbs from the caret to the innermost named element whose name has
 * a template part. showParameterInfo resolves that element to every candidate and builds one
 * overload per candidate, in the same order as the shown items. getParameterDescriptions and
 * getParamString then render each candidate's template parameters as strings, while the argument
 * side comes from the name's template arguments.
 */
package com.huawei.ideacpp.editor.parameterinfo;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.CPPTemplateParameter;
import com.huawei.ideacpp.psi.CPPTemplateParameterList;
import com.huawei.ideacpp.psi.CPPTypeParameter;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.intellij.lang.parameterInfo.CreateParameterInfoContext;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 模板类型的函数提示浮窗
 *
 */
public class CPPTemplateParameterInfoHandler extends CPPParameterInfoHandlerBase<CPPNamedElement> {
    @Override
    PsiElement[] obtainArgumentList(CPPNamedElement namedType) {
        CPPName name = namedType.getCPPName();
        if (name == null) {
            return new PsiElement[0];
        }
        return name.splitTemplatePart().getTemplateArguments();
    }

    @Override
    List<CPPType> obtainArgumentTypes(CPPNamedElement owner) {
        // Maps arguments one to one, so an argument that is not a CPPPsiElement becomes a null
        // entry instead of being dropped, and positions stay aligned with the arguments.
        PsiElement[] arguments = obtainArgumentList(owner);
        return ContainerUtil.map(
            arguments, argument -> argument instanceof CPPPsiElement ? ((CPPPsiElement) argument).getType() : null
        );
    }

    @Override
    public @Nullable CPPNamedElement findElementForParameterInfo(@NotNull CreateParameterInfoContext context) {
        int offset = context.getOffset();
        PsiElement element = context.getFile().findElementAt(offset == 0 ? 0 : offset - 1);
        // The first lookup is non-strict so the element at the caret can match itself. After that
        // it turns strict, otherwise getParentOfType would keep returning the same element and the
        // loop would never advance.
        boolean isStrictSearch = false;
        while ((element = PsiTreeUtil.getParentOfType(element, CPPNamedElement.class, isStrictSearch)) != null) {
            isStrictSearch = true;
            CPPName name = ((CPPNamedElement) element).getCPPName();
            // Named elements without template arguments are skipped, so the innermost templated
            // name around the caret wins.
            if (name != null && name.splitTemplatePart().getTemplateArguments() != null) {
                return (CPPNamedElement) element;
            }
        }
        return null;
    }

    @Override
    public void showParameterInfo(@NotNull CPPNamedElement element, @NotNull CreateParameterInfoContext context) {
        PsiReference reference = element.getReference();
        if (!(reference instanceof PsiPolyVariantReference)) {
            return;
        }

        ResolveResult[] resolved = ((PsiPolyVariantReference) reference).multiResolve(true);
        if (resolved.length == 0) {
            return;
        }

        // Every resolve result is offered, and it is not filtered by argument count or type.
        context.setItemsToShow(resolved);
        overloads = Arrays.stream(resolved).map(OverloadUtil::buildTemplateOverload).collect(Collectors.toList());
        context.showHint(
            element,
            element.getTextOffset() + 1,
            this
        );
    }

    @Override
    public @Nullable List<String> getParameterDescriptions(ResolveResult result) {
        // Returns one string per template parameter of the candidate's template declaration, in
        // declaration order. It returns null when the candidate is not a C++ element or is not
        // templated.
        PsiElement element = result.getElement();
        if (!(element instanceof CPPPsiElement)) {
            return null;
        }

        CPPTemplateDeclaration templateDeclaration = ((CPPPsiElement) element).getTemplateDeclaration();
        if (templateDeclaration == null) {
            return null;
        }

        return templateDeclaration
            .getTemplateParameterList()
            .getTemplateParameterList()
            .stream()
            .map(this::getParamString)
            .collect(Collectors.toList());
    }

    /**
     * A non-type parameter renders as "?". A template template parameter gets a suffix with one
     * empty slot per inner parameter: three inner parameters give nCopies(3, "") joined by ","
     * which is "<,,>", so a parameter named T shows as "T<,,>" and an unnamed one as "?<,,>"; zero
     * inner parameters give "<>".
     */
    private String getParamString(CPPTemplateParameter param) {
        CPPTypeParameter typeParameter = param.getTypeParameter();
        if (typeParameter == null) {
            return "?";
        }

        CPPTemplateParameterList templateTemplate = typeParameter.getTemplateParameterList();
        String templateTemplateSuffix = "";
        if (templateTemplate != null) {
            int templateTemplateParameterCount = templateTemplate.getTemplateParameterList().size();
            templateTemplateSuffix = "<" +
                String.join(",", Collections.nCopies(templateTemplateParameterCount, "")) +
                ">";
        }

        CPPName name = typeParameter.getCPPName();
        if (name == null) {
            return "?" + templateTemplateSuffix;
        }

        return name.toString() + templateTemplateSuffix;
    }
}
