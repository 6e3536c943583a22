/*
 * Base for quick fixes that append a generated member to a C++ class or struct, just before the
 * last child of its body. Subclasses supply the member through generateField and finish up in
 * postAdd, which receives the element that was actually inserted. Before inserting, invoke works
 * out which access level is in effect at the end of the body; if it is not public, a "public"
 * access specifier is inserted first, so the new member always ends up public. All edits assume a
 * write action, which startInWriteAction requests.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPStructAccessSpecifier;
import com.huawei.ideacpp.psi.CPPStructBody;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.AccessSpecifier;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * An IntentionAction which adds a field, method, member typedef, nested class, etc. to the target class before the closing brace. External
 * checks of accessibility, etc. should take place elsewhere.
 */
public abstract class ClassMemberFixBase<T extends PsiElement> implements IntentionAction {
    /**
     * Stays null when the constructor gets null, which makes isAvailable return false.
     */
    protected CPPStructSpecifier declaration = null;

    protected ClassMemberFixBase(final StructSpecifierLike declaration) {
        if (declaration != null)
            this.declaration = declaration.getUnderlyingStructSpecifier();
    }

    @Override
    public boolean isAvailable(@NotNull final Project project, final Editor editor, final PsiFile file) {
        // Insertion needs a body, so forward declarations without one are excluded.
        return declaration != null && declaration.getStructBody() != null;
    }

    @Override
    public void invoke(@NotNull final Project project, final Editor editor, final PsiFile file) throws IncorrectOperationException {
        // Generated before the body is examined; the new element also serves as the context for
        // producing the access specifier.
        final PsiElement fieldDecl = generateField();
        final CPPStructBody structBody = declaration.getStructBody();
        if (structBody == null)
            throw new IllegalStateException("Failed as the structBody is null.");
        final PsiElement[] bodyChildren = structBody.getChildren();

        // If the body has no access labels, the language default applies: private for class,
        // public for struct.
        final AccessSpecifier defaultSpecifier = declaration.isClass() ? AccessSpecifier.PRIVATE : AccessSpecifier.PUBLIC;

        final List<CPPStructAccessSpecifier> specifierList =
                ContainerUtil.filterIsInstance(Arrays.asList(bodyChildren), CPPStructAccessSpecifier.class);

        // Only the last label among the body's direct children matters, because it governs
        // anything added at the end. With "public: … private:" the end is private and a new public
        // label is added.
        final AccessSpecifier endSpecifier = specifierList.isEmpty() ? defaultSpecifier :
                specifierList.get(specifierList.size() - 1).getAccessSpecifier().getAccessSpecifier();
        if (endSpecifier != AccessSpecifier.PUBLIC) {
            // We want to generate a public fragment so put one in if we can't see one
            final CPPStructAccessSpecifier publicSpecifier = CPPElementFactory.produceStructAccessSpecifier(fieldDecl, "public");
            if (publicSpecifier == null)
                throw new IllegalStateException("Failed to produce structAccessSpecifier.");
            // Inserted before the last child, and before the member is added, so the new member
            // follows the public label.
            structBody.addBefore(publicSpecifier, structBody.getLastChild());
        }

        // The element returned by addBefore, not fieldDecl, is passed on, since that is the node
        // that actually sits in the tree.
        final T added = (T) structBody.addBefore(fieldDecl, structBody.getLastChild());
        postAdd(added, file.getVirtualFile(), editor);
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }

    /**
     * Must return a detached member element ready for insertion into the struct body.
     */
    protected abstract T generateField();

    /**
     * Runs after insertion inside the same write action, with the file's virtual file and the
     * editor passed to invoke.
     */
    protected abstract void postAdd(T added, VirtualFile file, Editor editor);
}
