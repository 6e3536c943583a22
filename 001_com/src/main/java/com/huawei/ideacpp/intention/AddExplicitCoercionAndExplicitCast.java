/*
 * Extends the explicit-operator fix by first replacing `el` with a static_cast of it to the target
 * type. It then runs the same template on the new operator. When that template finishes, the
 * cast's operand is selected so the user can edit the converted expression directly.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPStaticCastExpression;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.CaretState;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;

import java.util.Collections;

public class AddExplicitCoercionAndExplicitCast extends AddExplicitCoercion {
    public AddExplicitCoercionAndExplicitCast(CPPType type, PsiElement el, StructSpecifierLike declaration) {
        this(type, el, declaration, "");
    }

    public AddExplicitCoercionAndExplicitCast(CPPType type,
                                              PsiElement el,
                                              StructSpecifierLike declaration,
                                              String extra) {
        super(type, el, declaration, extra);
    }

    @Override
    protected void postAdd(CPPFunctionDefinition fieldDecl, VirtualFile originalFile, Editor editor) {
        // The cast is built from the target type's text and el's own source text, for example type
        // int and operand text x.
        CPPStaticCastExpression expression = CPPElementFactory.produceStaticCast(el, type.toString(), el.getText());
        if (expression == null) {
            // Fails with an exception instead of adding the operator without the cast.
            throw new IllegalStateException("Failed to produce staticCast.");
        }

        // replace returns the element actually placed in the tree; el is no longer part of it, so
        // the callback below works from newEl.
        PsiElement newEl = el.replace(expression);
        // Lets the cast be found again after the commit and the template edits, which may
        // invalidate newEl.
        SmartPsiElementPointer<PsiElement> newElPointer = SmartPointerManager.createPointer(newEl);
        runCoercionTemplate(fieldDecl,
                originalFile,
                editor,
                () -> {
                    PsiElement newElFinal = newEl.isValid() ? newEl : newElPointer.getElement();
                    // This test is also false when the pointer has lost the element, in which case
                    // the caret and selection are left alone.
                    if (newElFinal instanceof CPPStaticCastExpression) {
                        CPPExpression cppExpression = ((CPPStaticCastExpression) newElFinal).getExpression();
                        if (cppExpression != null) {
                            ASTNode node = cppExpression.getNode();
                            LogicalPosition start = editor.offsetToLogicalPosition(node.getStartOffset());
                            LogicalPosition end =
                                    editor.offsetToLogicalPosition(node.getStartOffset() + node.getTextLength());
                            // Puts the caret at the operand's start and selects the operand's full
                            // text range. setCaretsAndSelections replaces all existing carets with
                            // this one.
                            CaretState caretState = new CaretState(start, start, end);
                            editor.getCaretModel().setCaretsAndSelections(Collections.singletonList(caretState));
                        }
                    }
                });
    }
}
