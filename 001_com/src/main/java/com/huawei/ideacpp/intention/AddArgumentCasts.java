/*
 * Wraps chosen call arguments in static casts so that they match an overload. elements and casts
 * are parallel lists: index i pairs an argument with its target type, and a null cast leaves that
 * argument unchanged. getText renders an HTML summary of all arguments. isAvailable requires equal
 * sizes and at least one non-null cast. invoke replaces each argument that has a cast with a
 * static cast expression.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStaticCastExpression;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Objects;
import java.util.StringJoiner;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class AddArgumentCasts implements IntentionAction {

    /**
     * Arguments to consider, in the same order as casts.
     */
    private final List<PsiElement> elements;

    /**
     * Target type for each argument, or null for arguments that stay as they are.
     */
    private final List<CPPType> casts;

    public AddArgumentCasts(List<PsiElement> elements, List<CPPType> casts) {
        this.elements = elements;
        this.casts = casts;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getText() throws IncorrectOperationException {
        final StringJoiner text = new StringJoiner(", ",
                "<html>Add casts for ", "</html>");
        // Indexes both lists by the size of casts, relying on the equal lengths that isAvailable
        // checks.
        for (int i = 0; i < casts.size(); i++) {
            final PsiElement element = elements.get(i);
            // The type of a non-CPP element can't be read, so such an element is left out of the
            // text.
            if (!(element instanceof CPPPsiElement)) {
                continue;
            }
            final CPPType currentType = ((CPPPsiElement) element).getType();
            if (casts.get(i) != null) {
                // A cast argument shows its old type struck through, followed by the new type in
                // bold, e.g. "<strike>int</strike> <b>long</b>". Type text is XML-escaped so that
                // angle brackets in names like vector<int> show literally.
                text.add((currentType != null
                                ? "<strike>" + StringUtil.escapeXmlEntities(currentType.toString()) + "</strike> " : "")
                                + "<b>" + StringUtil.escapeXmlEntities(casts.get(i).toString()) + "</b>");
            } else {
                // An argument without a cast shows its current type, or "?" when the type is
                // unknown.
                text.add(currentType == null ? "?" : StringUtil.escapeXmlEntities(currentType.toString()));
            }
        }
        return StringUtil.capitalize(text.toString());
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return "Add casts for overload";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        return elements.size() == casts.size() && ContainerUtil.exists(casts, Objects::nonNull);
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        for (int i = 0; i < elements.size(); i++) {
            final PsiElement element = elements.get(i);
            final CPPType cast = casts.get(i);
            if (cast == null) {
                continue;
            }
            // The cast is built from the type's text and the argument's own text, so the original
            // expression ends up inside the cast.
            final CPPStaticCastExpression expression =
                    CPPElementFactory.produceStaticCast(element, cast.toString(),
                            element.getText());
            if (expression == null) {
                throw new IllegalStateException("Failed to produce staticCast.");
            }
            element.replace(expression);
        }
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }
}
