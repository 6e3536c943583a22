package com.huawei.ace.language.implementation;

import com.huawei.ace.language.psi.JavaScriptInterfaceDeclaration;
import com.huawei.ace.language.structure.PsiStructureUtil;
import com.huawei.ace.utils.FilePathUtil;
import com.intellij.ide.util.PsiElementRenderingInfo;
import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Optional;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This component is responsible for rendering the appropriate
 * location for method signature presentable text along with icons
 */
@SuppressWarnings("Duplicates")
public final class JavaScriptMethodSignatureRenderingInfo implements PsiElementRenderingInfo<PsiElement>
{
    /**
     * Whether the method name is appended to the interface name and the method's own icon is shown,
     * instead of the icon of the enclosing interface
     */
    private final boolean myShowMethodNames;

    public JavaScriptMethodSignatureRenderingInfo(final boolean showMethodNames) {
        myShowMethodNames = showMethodNames;
    }

    @NotNull
    @Override
    public String getPresentableText(@NotNull final PsiElement element) {
        // The result is "" when there is no enclosing interface or it has no presentable text.
        String presentableText = getInterfacePresentableText(element);
        // The method name is appended only when the flag is set and an interface name exists, e.g.
        // "Shape" becomes "Shape.area…". A signature outside an interface renders as "".
        if (myShowMethodNames && StringUtil.isNotEmpty(presentableText)) {
            presentableText = presentableText + "." + PsiStructureUtil.getPresentationTextForElement(element);
        }
        return presentableText;
    }

    @Nullable
    @Override
    public Icon getIcon(@NotNull final PsiElement element) {
        // When method names are not shown, the icon comes from the enclosing interface declaration
        // instead of the signature.
        return myShowMethodNames ? element.getIcon(0)
            : Optional.ofNullable(fetchContainer(element)).map(container -> container.getIcon(0)).orElse(null);
    }

    @Override
    public String getContainerText(@NotNull final PsiElement element) {
        // The location and line number are concatenated directly, and no separator is added here.
        return FilePathUtil.getLocationString(element) + FilePathUtil.getLineNumber(element);
    }

    private String getInterfacePresentableText(@NotNull final PsiElement methodSignature) {
        // Any missing link in the chain, whether interface, presentation or text, collapses to "".
        return Optional.of(methodSignature).map(
            element -> PsiTreeUtil.getParentOfType(element, JavaScriptInterfaceDeclaration.class))
            .map(NavigationItem::getPresentation)
            .map(ItemPresentation::getPresentableText)
            .orElse("");
    }

    /**
     * Fetch the encapsulating container instance for the element
     *
     * @param element the method signature
     * @return Return the encapsulating interface of the method
     */
    private static PsiNamedElement fetchContainer(@NotNull final PsiElement element) {
        return PsiTreeUtil.getParentOfType(element, JavaScriptInterfaceDeclaration.class);
    }
}
