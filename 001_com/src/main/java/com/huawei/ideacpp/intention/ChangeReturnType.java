/*
 * Offers a quick fix that changes a C++ function's declared return type to a given type. When the
 * declaration uses auto with a trailing return type, only the trailing part is rewritten in place.
 * Otherwise the declarator is moved out of its declaration: a new declaration is built from the
 * old specifiers with the type parts replaced, it is inserted after the original (or after the
 * enclosing template declaration), and the old declarator is deleted. All edits assume a write
 * action, which startInWriteAction requests.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPBuiltinType;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPDecltypeSpecifier;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPElaboratedTypeSpecifier;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPInitDeclaratorList;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.CPPTrailingReturnType;
import com.huawei.ideacpp.psi.CPPTypeQualifier;
import com.huawei.ideacpp.psi.CPPTypenameSpecifier;
import com.huawei.ideacpp.psi.query.SimplishDeclarator;
import com.huawei.ideacpp.psi.type.AutoType;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.List;
import java.util.StringJoiner;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class ChangeReturnType implements IntentionAction {
    /**
     * The replacement return type; its toString() text is pasted directly into generated source
     * and into the menu text.
     */
    @NotNull
    private final CPPType type;
    /**
     * The declarator whose return type changes; it is located again inside its declaration each
     * time invoke runs.
     */
    @NotNull
    private final CPPInitDeclarator initDeclarator;

    public ChangeReturnType(@NotNull CPPType type, @NotNull CPPInitDeclarator initDeclarator) {
        this.type = type;
        this.initDeclarator = initDeclarator;
    }

    @Override
    public @Nls(capitalization = Nls.Capitalization.Sentence) String getText() {
        return "Change return type to " + type;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getFamilyName() {
        return "Change return type";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile psiFile) {
        // Offered unconditionally; the parent lookups in invoke decide whether anything actually
        // happens.
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile psiFile) throws IncorrectOperationException {
        // Both parent lookups must succeed, since the rewrite needs the full specifier list and a
        // place to insert the new declaration; otherwise nothing is edited.
        var initDeclList = PsiTreeUtil.getParentOfType(initDeclarator, CPPInitDeclaratorList.class);
        if (initDeclList == null)
            return;
        var simpleDecl = PsiTreeUtil.getParentOfType(initDeclList, CPPSimpleDeclaration.class);
        if (simpleDecl == null)
            return;
        // ------------
        // if the return type is auto with a trailing return type, only the trailing return type is replaced.
        // Otherwise, replace the initDeclarator.
        // -------------
        var initDeclId = initDeclarator.extractId();
        // The declarator directly holding the id is used, so its text alone becomes the declarator
        // of the new declaration; when no id is found, the whole init-declarator text is used.
        var innermostDeclarator = initDeclId != null ? initDeclId.getParent() : initDeclarator;
        // When a trailing return type was rewritten, the declaration keeps its place and the
        // specifier rewrite below must be skipped.
        if (processDeclarator(innermostDeclarator))
            return;

        var newDeclSpecsSJ = new StringJoiner(" ");
        var hasSeenTypeHole = false;
        for (var child : simpleDecl.getDeclarationSpecifiers().getChildren()) {
            // Every type-like specifier counts as a hole, but only the first emits the new type,
            // so a sequence of them collapses into one. If the children were static, const and int
            // and the type were long, the result would be "static long".
            if (isTypeHole(child)) {
                if (!hasSeenTypeHole)
                    newDeclSpecsSJ.add(type.toString());
                hasSeenTypeHole = true;
            } else {
                newDeclSpecsSJ.add(child.getText());
            }
        }
        var templateDeclaration = initDeclarator.getTemplateDeclaration();
        String newDeclSpecs = newDeclSpecsSJ.toString();
        // A templated declaration has to be rebuilt with its own template parameter list and
        // placed after the template declaration, not inside it.
        if (templateDeclaration == null) {
            var newEl = CPPElementFactory.produceTopLevel(initDeclarator, newDeclSpecs + " " + innermostDeclarator.getText() + ";",
                    CPPSimpleDeclaration.class);
            if (newEl != null)
                simpleDecl.getParent().addAfter(newEl, simpleDecl);
        } else {
            String templateParamList = "template<" + templateDeclaration.getTemplateParameterList().getText() + ">";
            var newEl = CPPElementFactory.produceTopLevel(initDeclarator,
                    templateParamList + newDeclSpecs + " " + innermostDeclarator.getText() + ";", CPPTemplateDeclaration.class);
            if (newEl != null)
                templateDeclaration.getParent().addAfter(newEl, templateDeclaration);
        }
        // Removed only after the new declaration is in place; a declaration that lists several
        // declarators keeps the others under the old type.
        initDeclarator.delete();
    }

    private boolean processDeclarator(PsiElement innermostDeclarator) {
        // Only an auto declaration whose innermost declarator is a direct declarator can carry a
        // trailing return type to rewrite here.
        if (isAutoType() && innermostDeclarator instanceof CPPDirectDeclarator) {
            var trailing = ((CPPDirectDeclarator) innermostDeclarator).getTrailingReturnTypeList();
            if (!trailing.isEmpty()) {
                // A throwaway declaration "auto f() -> T;" is parsed so that its
                // trailing-return-type node can be taken and used as a replacement.
                var newEl = CPPElementFactory.produceTopLevel(initDeclarator, "auto f() -> " + type + ";",
                        CPPTrailingReturnType.class);
                if (newEl == null)
                    throw new IllegalStateException("Failed to produce TopLevel.");
                trailing.get(0).replace(newEl);
                // The first trailing return type receives the new type and any further ones are
                // deleted, so exactly one remains.
                for (int i = 1; i < trailing.size(); i += 1)
                    trailing.get(i).delete();
                return true;
            }
        }
        return false;
    }

    private boolean isAutoType() {
        var declSpecs = initDeclarator.getDeclarationSpecifiers();
        var type = declSpecs != null ? SimplishDeclarator.declarationSpecifiersToType(declSpecs) : null;
        // Auto can appear either as a dedicated AutoType or as a builtin type flagged as holding
        // auto; a missing specifier list counts as not auto.
        return type instanceof AutoType || type instanceof BuiltinType && ((BuiltinType) type).hasAuto();
    }

    private boolean isTypeHole(PsiElement child) {
        return child instanceof CPPBuiltinType || child instanceof CPPDecltypeSpecifier || child instanceof CPPElaboratedTypeSpecifier
                || child instanceof CPPEnumSpecifier || child instanceof CPPNamedType || child instanceof CPPStructSpecifier
                || child instanceof CPPTypeQualifier || child instanceof CPPTypenameSpecifier;
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }
}
