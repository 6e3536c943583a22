/*
 * Collects quick-fix intentions for a call whose argument types do not match a function type.
 * findFixes runs four probes in a fixed order, and each one appends to a single shared list:
 * inserting a placeholder argument, dropping an argument, casting arguments explicitly, and
 * coercing one struct-typed argument. Three of the probes build a changed copy of the argument
 * type list and re-run lenient matchArguments, where a null entry is skipped and so acts as a type
 * that always matches.
 */
package com.huawei.ideacpp.psi.type;

import com.huawei.ideacpp.conversion.Conversion;
import com.huawei.ideacpp.conversion.ConversionUtil;
import com.huawei.ideacpp.intention.AddArgHole;
import com.huawei.ideacpp.intention.AddArgumentCasts;
import com.huawei.ideacpp.intention.AddExplicitCoercionAndExplicitCast;
import com.huawei.ideacpp.intention.RemoveArg;
import com.huawei.ideacpp.psi.CPPArgumentList;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class FunctionMatchUtil {

    /**
     * argTypes is expected to line up by index with the children of argumentList, and varargStart
     * is -1 when the callee takes no varargs. The returned list keeps the probe order: placeholder
     * fixes first, then removals, then explicit casts, then the single coercion fix.
     */
    public static List<IntentionAction> findFixes(CPPArgumentList argumentList, List<CPPType> argTypes, FunctionType fn, int varargStart) {
        List<IntentionAction> fixes = new ArrayList<>();
        List<PsiElement> arguments = Arrays.asList(argumentList.getChildren());
        tryAddMissingArg(argumentList, fn, argTypes, fixes);
        tryRemoveArg(arguments, fn, argTypes, fixes);
        tryFindExplicitConversions(arguments, fn, argTypes, fixes, varargStart);
        findSingleCastSpot(arguments, fn, argTypes, fixes);
        return fixes;
    }

    private static void tryAddMissingArg(CPPArgumentList argumentList, FunctionType fn, Collection<CPPType> argTypes, Collection<IntentionAction> fixes) {
        // The loop uses <= so that a hole can also be inserted after the last argument. For
        // example, with argument types (int, char) and fn(int, double, char), inserting at index 1
        // gives (int, null, char), which matches leniently, so AddArgHole(1) is offered.
        for(int i = 0; i <= argTypes.size(); i++) {
            List<CPPType> changedArgTypes = new ArrayList<>(argTypes);
            changedArgTypes.add(i, null);
            // Each attempt gets a fresh map so that template deductions made in one attempt cannot
            // affect the next.
            if(fn.matchArguments(changedArgTypes, new HashMap<>(), true)) {
                fixes.add(new AddArgHole(i, argumentList));
            }
        }
    }

    private static void tryRemoveArg(List<PsiElement> arguments, FunctionType fn, Collection<CPPType> argTypes, Collection<IntentionAction> fixes) {
        // Removing an argument is only tried when the call has more arguments than the function
        // has parameters.
        if(fn.getParameterTypes().size() >= arguments.size()) {
            return;
        }
        for(int i = 0; i < argTypes.size(); i++) {
            List<CPPType> changedArgTypes = new ArrayList<>(argTypes);
            changedArgTypes.remove(i);
            PsiElement element = arguments.get(i);
            // Only CPPPsiElement arguments can be targeted by RemoveArg, so other children are
            // skipped even when removing them would make the call match.
            if(!(element instanceof CPPPsiElement)) {
                continue;
            }
            if (fn.matchArguments(changedArgTypes, new HashMap<>(), true)) {
                fixes.add(new RemoveArg((CPPPsiElement) element, i));
            }
        }
    }

    private static void tryFindExplicitConversions(List<PsiElement> arguments, FunctionType fn, List<CPPType> argTypes, Collection<IntentionAction> fixes, int varargStart) {
        List<CPPType> conversions = new ArrayList<>();
        boolean hasFoundConversion = false;
        List<CPPType> parameterTypes = fn.getParameterTypes();
        // This probe needs a one-to-one pairing of arguments and parameters, and count mismatches
        // are left to the add and remove probes.
        if (parameterTypes.size() != argTypes.size()) {
            return;
        }
        for (int i = 0; i < argTypes.size(); i++) {
            CPPType argType = argTypes.get(i);
            CPPType paramType = parameterTypes.get(i);
            // A null argument or parameter type counts as exact, so unresolved types never receive
            // a cast. An argument that becomes exactly the parameter type after integral promotion
            // needs no cast either.
            boolean eitherNull = paramType == null || argType == null;
            boolean isExact = eitherNull || paramType.isExactly(argType);
            boolean isExactPromoted = eitherNull ||
                    (argType instanceof BuiltinType &&
                            paramType.isExactly(((BuiltinType) argType).performIntegralPromotion()));
            if (!isExact && !isExactPromoted) {
                Conversion implicitConversion = ConversionUtil.findImplicitConversion(argType, paramType);
                if (implicitConversion != null) {
                    // An implicit conversion is normally left alone and gets a null entry. At or
                    // after varargStart it is still recorded as an explicit cast to the parameter
                    // type.
                    if (varargStart != -1 && i >= varargStart) {
                        hasFoundConversion = true;
                        conversions.add(paramType);
                    } else {
                        conversions.add(null);
                    }
                } else {
                    Conversion explicitConversion = ConversionUtil.findExplicitConversion(argType, paramType);
                    if (explicitConversion != null) {
                        hasFoundConversion = true;
                        conversions.add(paramType);
                    } else {
                        // If any single argument has neither an implicit nor an explicit
                        // conversion, no cast fix is offered for the whole call.
                        return;
                    }
                }
            } else {
                conversions.add(null);
            }
        }
        // conversions lines up by index with arguments, and a null entry means that argument is
        // left unchanged. The fix is added only when at least one real cast was recorded.
        if (hasFoundConversion) {
            fixes.add(new AddArgumentCasts(arguments, conversions));
        }
    }

    private static void findSingleCastSpot(List<PsiElement> arguments, FunctionType fn, List<CPPType> argTypes, Collection<IntentionAction> fixes) {
        // A value of -1 means that no argument has yet been found that blocks the match on its
        // own.
        int coerceIdx = -1;
        for(int i = 0; i < argTypes.size(); i++) {
            List<CPPType> changedArgTypes = new ArrayList<>(argTypes);
            if(argTypes.get(i) == null) {
                continue;
            }
            changedArgTypes.set(i, null);
            // Argument i is a candidate only if blanking that one argument makes the whole call
            // match leniently, and only if no implicit conversion to its parameter exists.
            if(!fn.matchArguments(changedArgTypes, new HashMap<>(), true)) {
                continue;
            }
            Conversion implicitConversion = ConversionUtil.findImplicitConversion(argTypes.get(i), fn.getParameterTypes().get(i));
            if(implicitConversion != null) {
                continue;
            }
            // If a second candidate appears, the problem is ambiguous and no coercion fix is
            // offered.
            if(coerceIdx != -1) {
                return;
            }
            coerceIdx = i;
        }
        if(coerceIdx == -1) {
            return;
        }
        if(arguments.size() <= coerceIdx) {
            return;
        }
        CPPType wantsType = fn.getParameterTypes().get(coerceIdx);
        CPPType curType = argTypes.get(coerceIdx);
        // This fix applies only to struct arguments that have no explicit conversion yet. It
        // passes the struct's declaration, the wanted type and a label such as " to argument #2"
        // for index 1.
        if(!(curType instanceof StructType)) {
            return;
        }
        Conversion explicitConversion = ConversionUtil.findExplicitConversion(curType, wantsType);
        if(explicitConversion != null) {
            return;
        }
        fixes.add(new AddExplicitCoercionAndExplicitCast(wantsType, arguments.get(coerceIdx), ((StructType)curType).getDeclaration(), " to argument #" + (coerceIdx + 1)));
    }
}
