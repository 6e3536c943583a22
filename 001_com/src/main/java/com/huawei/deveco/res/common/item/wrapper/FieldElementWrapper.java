/*
 * Wraps a PsiField so it can be handled as a resource item while still acting as the field itself.
 * The same element is handed to the base class when the wrapper is built. Every PsiField query and
 * edit shown here is forwarded to the wrapped field, so renaming or replacing the initializer
 * changes that field and returns its results. normalizeDeclaration is the one member that does not
 * forward.
 */
package com.huawei.deveco.res.common.item.wrapper;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeElement;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.util.IncorrectOperationException;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * field wrapper
 */
public class FieldElementWrapper extends ResourceWrapperBase implements PsiField {
    /**
     * The same object given to the base constructor, kept here with its PsiField type so
     * field-only calls need no cast; final, so a wrapper follows one field for its whole life.
     */
    private final PsiField myWrappedElement;

    /**
     * FieldElementWrapper
     *
     * @param wrappeeElement wrappeeElement
     */
    public FieldElementWrapper(@NotNull final PsiField wrappeeElement) {
        super(wrappeeElement);
        this.myWrappedElement = wrappeeElement;
    }

    /**
     * getDocComment
     *
     * @return PsiDocComment
     */
    @Nullable
    @Override
    public PsiDocComment getDocComment() {
        return this.myWrappedElement.getDocComment();
    }

    /**
     * isDeprecated
     *
     * @return boolean
     */
    @Override
    public boolean isDeprecated() {
        return this.myWrappedElement.isDeprecated();
    }

    /**
     * computeConstantValue
     *
     * @return compute contant value
     */
    @Nullable
    @Override
    public Object computeConstantValue() {
        return this.myWrappedElement.computeConstantValue();
    }

    /**
     * PsiElement setName
     *
     * @param name name
     * @return PsiElement
     * @throws IncorrectOperationException 修改发生异常
     */
    @Override
    public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
        // Returns what the wrapped field's setName returns rather than this wrapper, so callers
        // that keep the result carry on with the unwrapped element.
        return this.myWrappedElement.setName(name);
    }

    /**
     * hasInitializer
     *
     * @return boolean
     */
    @Override
    public boolean hasInitializer() {
        return this.myWrappedElement.hasInitializer();
    }

    /**
     * PsiTypeElement getTypeElement
     *
     * @return PsiTypeElement
     */
    @Nullable
    @Override
    public PsiTypeElement getTypeElement() {
        return this.myWrappedElement.getTypeElement();
    }

    /**
     * setInitializer
     *
     * @param initializer initializer
     * @throws IncorrectOperationException 修改发生异常
     */
    @Override
    public void setInitializer(@Nullable PsiExpression initializer) throws IncorrectOperationException {
        // A null initializer is passed through to the wrapped field unchanged.
        this.myWrappedElement.setInitializer(initializer);
    }

    /**
     * Does not delegate: calling it leaves the wrapped field's declaration exactly as it is.
     */
    public void normalizeDeclaration() throws IncorrectOperationException {
        // no-op
    }

    /**
     * getNameIdentifier
     *
     * @return PsiIdentifier
     */
    @NotNull
    @Override
    public PsiIdentifier getNameIdentifier() {
        return this.myWrappedElement.getNameIdentifier();
    }

    /**
     * get   Initializer
     *
     * @return PsiExpression
     */
    @Nullable
    @Override
    public PsiExpression getInitializer() {
        return this.myWrappedElement.getInitializer();
    }

    /**
     * hasModifierProperty
     *
     * @param property property
     * @return boolean
     */
    @Override
    public boolean hasModifierProperty(@NotNull String property) {
        // Goes through getModifierList rather than asking the field directly; if the wrapped field
        // reports no modifier list, requireNonNull throws NullPointerException instead of
        // answering false.
        return Objects.requireNonNull(getModifierList()).hasModifierProperty(property);
    }

    /**
     * getType
     *
     * @return PsiType
     */
    @NotNull
    @Override
    public PsiType getType() {
        return this.myWrappedElement.getType();
    }

    /**
     * get containing class
     *
     * @return PsiClass
     */
    @Nullable
    @Override
    public PsiClass getContainingClass() {
        return this.myWrappedElement.getContainingClass();
    }

    /**
     * Also the source for hasModifierProperty, so a null here makes that method throw.
     */
    @Nullable
    @Override
    public PsiModifierList getModifierList() {
        return this.myWrappedElement.getModifierList();
    }
}
