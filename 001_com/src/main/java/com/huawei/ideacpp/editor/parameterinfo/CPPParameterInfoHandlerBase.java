/*
 * Shared logic for parameter hints, generic over the PSI element that owns the arguments.
 * Subclasses find the owner, fill overloads and supply obtainArgumentList. updateParameterInfo
 * turns the caret position into the current parameter index. updateUI then builds each candidate's
 * parameter text, highlights the current parameter, and greys out candidates that isValidResult
 * rejects. isValidResult first compares argument types with parameter types directly, then falls
 * back to overload resolution, which takes the receiver type of member calls into account.
 */
package com.huawei.ideacpp.editor.parameterinfo;

import com.huawei.ideacpp.conversion.ConversionUtil;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPMemberExpression;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.TypedResolveResult;
import com.huawei.ideacpp.psi.query.Declarator;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.FunctionType;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.intellij.lang.parameterInfo.ParameterInfoHandler;
import com.intellij.lang.parameterInfo.ParameterInfoUIContext;
import com.intellij.lang.parameterInfo.UpdateParameterInfoContext;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.util.containers.ContainerUtil;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * IdeaIDE Function parameter info handler
 */
public abstract class CPPParameterInfoHandlerBase<Owner extends PsiElement> implements ParameterInfoHandler<Owner, ResolveResult> {
    /**
     * Set by a subclass's showParameterInfo before the hint is shown; while it is null,
     * isValidResult reports every candidate as not valid.
     */
    protected List<OverloadUtil.Overload> overloads;

    @Nullable
    @Override
    public Owner findElementForUpdatingParameterInfo(@NotNull final UpdateParameterInfoContext context) {
        PsiElement owner = context.getParameterOwner();
        // Tests the character before the caret against the owner's range, which excludes the end
        // offset. For a range of 10 to 20, caret 20 keeps the hint and caret 21 returns null,
        // which ends the update.
        return (owner.getTextRange().contains(context.getOffset() - 1)) ? (Owner) owner : null;
    }

    @Override
    public void updateParameterInfo(@NotNull final Owner owner, @NotNull final UpdateParameterInfoContext context) {
        PsiElement[] arguments = obtainArgumentList(owner);
        // The current parameter is the last argument starting at or before the caret, or the one
        // after it when a comma lies between that argument's end and the caret. For arguments
        // starting at 5 and 9, caret 7 gives 0 and caret 9 gives 1. With no arguments it stays 0.
        int bestFound = 0;
        for (int i = 0; i < arguments.length; ++i) {
            if (context.getOffset() >= arguments[i].getTextOffset()) {
                bestFound = i;
            } else {
                break;
            }
        }
        if (arguments.length > 0) {
            String ownerText = owner.getText();
            int base = owner.getTextRange().getStartOffset();
            // from is the end of the chosen argument and to is the caret, both relative to the
            // owner's start, with to capped at the text length. For an argument ending at 6 and
            // caret 8 with text ", " between them, the index moves to the next parameter.
            int from = arguments[bestFound].getTextRange().getEndOffset() - base;
            int to = Math.min(context.getOffset() - base, ownerText.length());
            if (from >= 0 && from < to && ownerText.substring(from, to).indexOf(',') >= 0) {
                bestFound++;
            }
        }
        context.setCurrentParameter(bestFound);
    }

    abstract PsiElement[] obtainArgumentList(Owner owner);

    /**
     * Gives one entry per argument. An argument that is not a C++ PSI element gets null, which
     * isMatch treats as unknown and skips.
     */
    List<CPPType> obtainArgumentTypes(Owner owner) {
        PsiElement[] arguments = obtainArgumentList(owner);
        return ContainerUtil.map(arguments, (argument) -> {
            return (argument instanceof CPPPsiElement) ? ((CPPPsiElement) argument).getNonPropagatableType() : null;
        });
    }

    @Override
    public void updateUI(final ResolveResult p, @NotNull final ParameterInfoUIContext context) {
        final StringBuilder buffer = new StringBuilder();
        // The value -1 means no highlight; it stays -1 when the candidate is not valid and no
        // varargs slot applies.
        int highlightStartOffset = -1;
        int highlightEndOffset = -1;
        boolean first = true;
        final List<String> parmDescriptions = getParameterDescriptions(p);
        // A candidate without a function type gets no presentation at all.
        if (parmDescriptions == null) return;
        boolean isValidResult = isValidResult(context, p);
        for (int i = 0; i < parmDescriptions.size(); i++) {
            if (first) {
                first = false;
            } else {
                buffer.append(", ");
            }
            String parmDescription = parmDescriptions.get(i);
            // The current parameter is highlighted only for valid candidates. Its start is the
            // buffer length before the description is added, so with "int a" and "int b" and index
            // 1, the highlight is 7 to 12.
            if (isValidResult && i == context.getCurrentParameterIndex()) {
                highlightStartOffset = buffer.length();
                highlightEndOffset = highlightStartOffset + parmDescription.length();
            }
            buffer.append(parmDescription);
        }
        FunctionType functionType = extractFunctionType(p);
        if (functionType != null && functionType.hasVarargs()) {
            if (!first) {
                buffer.append(", ");
            }
            // Once the index passes the named parameters, the "..." is highlighted (length 3),
            // whether the candidate is valid or not.
            if (context.getCurrentParameterIndex() >= parmDescriptions.size()) {
                highlightStartOffset = buffer.length();
                highlightEndOffset = highlightStartOffset + 3;
            }
            buffer.append("...");
        }
        String text = buffer.toString();
        context.setUIComponentEnabled(isValidResult);
        final Color defaultParameterColor = context.getDefaultParameterColor();
        // The fourth argument marks the item as disabled, so invalid candidates are drawn greyed.
        context.setupUIComponentPresentation(text, highlightStartOffset,
            highlightEndOffset, !isValidResult, false, false, defaultParameterColor);
    }

    /**
     * Check the resolved item is a valid result
     *
     * @param context context
     * @param p       Resolved result
     * @return is valid result
     */
    protected boolean isValidResult(ParameterInfoUIContext context, final ResolveResult p) {
        if (overloads == null) return false;
        List<CPPType> argumentTypes = obtainArgumentTypes((Owner) context.getParameterOwner());
        // A call with no arguments, or none yet typed, is never valid here.
        if (argumentTypes.size() < 1) {
            return false;
        }
        for (OverloadUtil.Overload overload : overloads) {
            // Overloads are matched to the candidate by identity of their PSI element.
            if (overload.getPsi() == p.getElement()) {
                if (isMatch(argumentTypes, overload)) {
                    return true;
                }
            }
        }

        // No direct match: resolve the overloads against the argument types
        ResolveResult[] result = OverloadUtil.resolveOverloads(argumentTypes, overloads, getInvocantType(context), true);
        // Uses the validity that overload resolution gives this candidate. If resolution does not
        // return it, the candidate's own validity is used.
        for (ResolveResult r : result) {
            if (r.getElement() == p.getElement()) {
                return r.isValidResult();
            }
        }
        return p.isValidResult();
    }

    /**
     * Check the resolved item is match argument
     *
     * @param argumentTypes argument types
     * @param overload      resolved overload
     * @return whether the resolved overload match
     */
    private boolean isMatch(List<CPPType> argumentTypes, OverloadUtil.Overload overload) {
        List<CPPType> types = overload.getType().getParameterTypes();
        boolean isMatch = true;
        // More arguments than parameters fails at once. Parameters beyond the argument count are
        // not checked, so one argument against two parameters compares only the first.
        if (argumentTypes.size() > types.size()) {
            return false;
        }
        for (int i = 0; i < argumentTypes.size(); ++i) {
            final CPPType parameterType = types.get(i);
            final CPPType argumentType = argumentTypes.get(i);
            // An unknown type on either side counts as matching for that position.
            if (argumentType == null || parameterType == null) {
                continue;
            }
            // A parameter that is not an exact match must accept a bind or assignment from the
            // argument type. It must also be the same type, unify as a template match, or have an
            // implicit conversion from the argument.
            if (!parameterType.isExactly(argumentType)) {
                if (!parameterType.canAssignBindFrom(argumentType)) {
                    isMatch = false;
                    break;
                }
                if (!parameterType.is(argumentType) && !CPPType.match(argumentType, parameterType, new HashMap()) && ConversionUtil.findImplicitConversion(argumentType, parameterType) == null) {
                    isMatch = false;
                    break;
                }
            }
        }
        return isMatch;
    }

    @Nullable
    private CPPType getInvocantType(ParameterInfoUIContext context) {
        PsiElement owner = context.getParameterOwner();
        if (!(owner instanceof CPPCallExpression)) {
            return null;
        }
        CPPExpression callee = ((CPPCallExpression) owner).getExpression();
        if (!(callee instanceof CPPMemberExpression)) {
            return null;
        }
        CPPExpression memberLHS = ((CPPMemberExpression) callee).getExpression();
        return memberLHS.getType();
    }

    /**
     * Get resolved item function type
     *
     * @param p resolved result
     * @return function type
     */
    @Nullable
    public FunctionType extractFunctionType(final ResolveResult p) {
        // A typed resolve result's own type takes precedence. The declarator's type is used only
        // for plain results, and anything that is not a function type gives null.
        if (p instanceof TypedResolveResult) {
            CPPType type = ((TypedResolveResult) p).getType();
            if (!(type instanceof FunctionType)) {
                return null;
            }
            return (FunctionType) type;
        }
        final PsiElement element = p.getElement();
        if (!(element instanceof Declarator)) {
            return null;
        }
        Declarator declarator = (Declarator) element;
        CPPType type = declarator.getTypeOfDeclarator();
        if (!(type instanceof FunctionType)) {
            return null;
        }
        return (FunctionType) type;
    }

    @Nullable
    public List<String> getParameterDescriptions(final ResolveResult p) {
        FunctionType functionType = extractFunctionType(p);
        return (functionType != null) ? functionType.getParameterDescriptions() : null;
    }
}
