/*
 * Finds conflicts for moving C++ class members between a subclass and a superclass, both when
 * pulling members up or extracting (isPush false) and when pushing them down (isPush true).
 * checkConflicts is the only public method. It first flags selected members whose display name
 * already exists in the given superclass. It then walks the member infos to fill shared name sets.
 * Finally filterVaribles compares those sets against the identifiers the selected functions use.
 * Each conflict is keyed by the offending PSI element and carries a one-line message, and an empty
 * MultiMap means nothing was found.
 */
package com.huawei.ideacpp.refactoring.extract.superclass;

import com.huawei.ideacpp.psi.CPPAmbiguousIdentifier;
import com.huawei.ideacpp.psi.CPPArrowExpression;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructBody;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.CPPThisExpression;
import com.huawei.ideacpp.psi.query.AccessSpecifier;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.references.CPPFunctionDefinitionReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.classMembers.MemberInfoBase;
import com.intellij.util.containers.MultiMap;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 提取超类转换检测工具
 */
public class CPPPullUpConflictsUtil {
    /**
     * 冲突检测
     */
    public static MultiMap<PsiElement, String> checkConflicts(StructSpecifierLike subclass,
        @Nullable CPPStructSpecifier superclass, Collection<CPPMemberInfo> memberInfos, boolean isPush) {
        MultiMap<PsiElement, String> conflicts = new MultiMap<>();

        // The duplicate-name check runs only when a target superclass is given; without one, only
        // the usage checks below run.
        if (superclass != null) {
            processSuperClass(superclass, memberInfos, conflicts);
        }

        Set<String> namesAvailable = new HashSet<>(); // 下推_检查项：保证下推的符号均能在下推后的子类中被正常引用(拉取不涉及)
        Set<String> namesThatStay = new HashSet<>(); // 下推_检查项：保证子类中含有在父类被virtual & remain的符号
        Collection<CPPPsiElement> namesStillUsedInParent = new HashSet<>(); // 下推_检查项：保证下推的符号在父类均能被正常引用
        Collection<CPPPsiElement> usedFieldsList = new LinkedList<>(); // 保证符号在父/子类均能被引用

        // namesAvailable is read only after this loop ends, so a field listed after the function
        // that uses it still counts as available.
        for (CPPMemberInfo info : memberInfos) {
            SymbolicElement member = info.getMember();
            // When pushing down, an unchecked data member stays in the parent. Example: an
            // unchecked protected field x goes into both sets, so a virtual method that remains
            // and uses x raises no conflict. An unchecked private x goes only into namesThatStay,
            // so a pushed function using x is reported as using a member not included.
            if (isPush && !info.isChecked() && member instanceof CPPStructDeclarator
                && !((CPPStructDeclarator)member).isFunction()) { //仅针对下推逻辑: surpclass使用到的subclass的变量
                AccessSpecifier visibility = subclass.getVisibility(PsiTreeUtil.getParentOfType(member, CPPStructDeclaration.class));
                //allow non-private elements from subclass (the field can be access from+using the this pointer)
                if (visibility != AccessSpecifier.PRIVATE) {
                    namesAvailable.add(((CPPStructDeclarator)member).getName());
                }
                //for non-checked structdeclarator, which is not function, if still used in parent, we need to invert condition
                namesThatStay.add(((CPPStructDeclarator)member).getName());
                continue;
            }
            // Unchecked members contribute nothing further, and when pulling up, pure members are
            // skipped too, so nothing they reference is collected.
            if (!info.isChecked() || (!isPush && info.isPure())) {
                continue;
            }
            if (member instanceof CPPFunctionDefinition) {
                processFunctionDefinition(isPush, namesAvailable, namesStillUsedInParent, usedFieldsList, info, member);
            } else if (member instanceof CPPStructDeclarator) {
                processStructDeclarator(isPush, namesAvailable, namesStillUsedInParent, usedFieldsList, info, member);
            }
        }

        // 下推和提取，双方都要保证用到的符号都在可用的符号集里
        Map<String, CPPPsiElement> usedFieldsMap = new HashMap<>();
        // usedFieldsMap starts empty and is filled inside filterVaribles.
        filterVaribles(subclass, isPush, conflicts, namesAvailable, namesThatStay,
            usedFieldsMap, namesStillUsedInParent, usedFieldsList);
        return conflicts;
    }

    /**
     * 过滤变量
     */
    private static void filterVaribles(StructSpecifierLike subclass, boolean isPush, MultiMap<PsiElement, String> conflicts,
        Set<String> namesAvailable, Set<String> namesThatStay, Map<String, CPPPsiElement> usedFieldsMap,
        Collection<CPPPsiElement> namesStillUsedInParent, Collection<CPPPsiElement> usedFieldsList) {
        // Each usage is resolved first. Required usages keep struct member declarations and the
        // subclass's own method definitions. Usages still in the parent keep only data members, so
        // a parent virtual that calls a pushed method is not flagged by this check.
        usedFieldsList = filterFieldsOnly(subclass, usedFieldsList, false);
        namesStillUsedInParent = filterFieldsOnly(subclass, namesStillUsedInParent, true);
        // Keyed by name, so repeated uses of one member give a single conflict, attached to the
        // last usage met in list order.
        for (CPPPsiElement usedVariable : usedFieldsList) {
            CPPName cppName = getUsageCPPName(usedVariable);
            if (cppName != null) {
                usedFieldsMap.put(cppName.toString(), usedVariable);
            }
        }

        // Only when pushing: a data member read by a virtual, non-pure function that stays in the
        // parent must itself stay, which means it must be an unchecked field recorded in
        // namesThatStay.
        if (isPush) {
            for (CPPPsiElement nameLeftInParent : namesStillUsedInParent) {
                CPPName cppName = getUsageCPPName(nameLeftInParent);
                if (cppName == null) {
                    continue;
                }
                String cppNameStr = cppName.toString();
                if (!namesThatStay.contains(cppNameStr)) {
                    conflicts.put(
                        nameLeftInParent, Collections.singleton(
                            "Member " + cppNameStr + " is still used in virtual definition in parent, so cannot be lowered"));
                }
            }
        }
        // In both directions, each used name must be a moved member, a moved function's own name,
        // or, when pushing, a non-private field left behind. Example, extracting: checked method
        // foo reads unchecked field bar. bar resolves to a declarator and lands in usedFieldsMap
        // but not in namesAvailable, so bar is reported.
        for (String name : usedFieldsMap.keySet()) {
            if (!namesAvailable.contains(name)) {
                conflicts.put(
                    usedFieldsMap.get(name),
                    Collections.singleton("Member " + name + " is used, but not included"));
            }
        }
    }

    /**
     * Handles a selected member declared in the struct body, and its name becomes available. If it
     * declares a function, definitions reached through its references are scanned for identifiers.
     * For a virtual non-pure member being pushed, the usages of every such definition go to the
     * parent set. Otherwise only the first definition found is scanned: its usages become required
     * and its name becomes available.
     */
    private static void processStructDeclarator(boolean isPush, Set<String> namesAvailable,
        Collection<CPPPsiElement> namesStillUsedInParent, Collection<CPPPsiElement> usedFieldsList,
        CPPMemberInfo info, SymbolicElement member) {
        if (!(member instanceof CPPStructDeclarator)) {
            return;
        }
        CPPName cppName = ((CPPStructDeclarator)member).getCPPName();
        if (cppName != null) {
            namesAvailable.add(cppName.toString());
        }
        if (!((CPPStructDeclarator)member).isFunction()) {
            return;
        }
        // Only references of type CPPFunctionDefinitionReference are used; the
        // CPPFunctionDefinition enclosing each supplies the body to scan.
        Collection<PsiReference> refs = ReferencesSearch.search(member).findAll();
        for (PsiReference ref : refs) {
            if (!(ref instanceof CPPFunctionDefinitionReference)) {
                continue;
            }
            CPPFunctionDefinition definition = PsiTreeUtil
                .getParentOfType(ref.getElement(), CPPFunctionDefinition.class);
            if (definition == null) {
                continue;
            }
            // Unlike processFunctionDefinition, this collects only plain and ambiguous
            // identifiers, not this->member expressions.
            List<CPPPsiElement> varsUsedInAFunction = CPPPsiUtils.collectElementsInScope(
                definition, el -> el instanceof CPPIdExpression
                    || el instanceof CPPAmbiguousIdentifier);
            // 对于被pullup的函数只有在定义中使用的符号才需要保证在获取超类中具有
            if (isPush && info.isVirtual() && !info.isPure()) {
                namesStillUsedInParent.addAll(varsUsedInAFunction);
            } else {
                usedFieldsList.addAll(varsUsedInAFunction);
                CPPName name = definition.getCPPName();
                if (name != null) {
                    namesAvailable.add(name.toString());
                }
                // Stops after the first definition scanned.
                break;
            }
        }
    }

    /**
     * Handles a selected member that is itself a function definition, collecting plain
     * identifiers, ambiguous identifiers and this->member expressions from its body.
     */
    private static void processFunctionDefinition(boolean isPush, Set<String> namesAvailable,
        Collection<CPPPsiElement> namesStillUsedInParent, Collection<CPPPsiElement> usedFieldsList,
        CPPMemberInfo info, SymbolicElement member) {
        List<CPPPsiElement> varsUsedInAFunction = CPPPsiUtils.collectElementsInScope(
            member, el -> el instanceof CPPIdExpression
                || el instanceof CPPAmbiguousIdentifier
                || el instanceof CPPArrowExpression
                && (((CPPArrowExpression)el).getExpression() instanceof CPPThisExpression));
        // 对于被pullup的函数只有在定义中使用的符号才需要保证在获取超类中具有
        if (isPush && info.isVirtual() && !info.isPure()) {
            namesStillUsedInParent.addAll(varsUsedInAFunction);
        } else {
            usedFieldsList.addAll(varsUsedInAFunction);
            if (!(member instanceof CPPFunctionDefinition)) {
                return;
            }
            CPPName cppName = ((CPPFunctionDefinition)member).getCPPName();
            if (cppName != null) {
                namesAvailable.add(cppName.toString());
            }
        }
    }

    /**
     * Throws IllegalStateException when the superclass has no body. Example: checking a member
     * displayed as foo when the superclass already lists foo puts the conflict on the superclass
     * member, not on the subclass one.
     */
    private static void processSuperClass(@NotNull  CPPStructSpecifier superclass,
        Collection<CPPMemberInfo> memberInfos, MultiMap<PsiElement, String> conflicts) {
        CPPStructBody body = superclass.getStructBody();
        if (body == null) {
            throw new IllegalStateException("Failed because the body is null.");
        }
        List<CPPMemberInfo> superClassMemInfos = CPPExtractSuperClassUtil.getAllMemberInfo(body);
        // Built from the checked member infos only. Matching is by display name only.
        Set<String> namesToPull = memberInfos.stream().filter(MemberInfoBase::isChecked)
            .map(MemberInfoBase::getDisplayName)
            .collect(Collectors.toSet());
        //检查函数名, 如果已经在超类中存在，警告
        for (CPPMemberInfo mi : superClassMemInfos) {
            if (namesToPull.contains(mi.getDisplayName())) {
                conflicts.put(mi.getMember(), Collections.singleton(
                    "Member " + mi.getDisplayName() + " is already present in " + superclass.getName()));
            }
        }
    }

    /**
     * Usages without a reference, or whose reference does not resolve, are dropped and so never
     * produce conflicts. With isStripOffMethods set, only data members remain. Otherwise any
     * struct declarator remains, plus method definitions whose containing struct is equivalent to
     * subclass, so calls to free functions or to other classes' out-of-line methods are ignored.
     */
    private static Collection<CPPPsiElement> filterFieldsOnly(StructSpecifierLike subclass,
        Collection<CPPPsiElement> usedNames, boolean isStripOffMethods) {
        return usedNames.stream()
            .filter(var -> {
                PsiReference ref = var.getReference();
                if (ref == null) {
                    return false;
                }
                PsiElement origin = ref.resolve();
                if (origin == null) {
                    return false;
                }
                if (isStripOffMethods) {
                    return origin instanceof CPPStructDeclarator
                        && !((CPPStructDeclarator)origin).isFunction();
                } else {
                    return origin instanceof CPPStructDeclarator
                        || ((origin instanceof CPPFunctionDefinition)
                            && ((CPPFunctionDefinition)origin).isMethod()
                            && ((CPPFunctionDefinition)origin).getContainingStruct() != null
                            && PsiEquivalenceUtil.areElementsEquivalent(
                                Objects.requireNonNull(((CPPFunctionDefinition)origin).getContainingStruct()),
                            subclass));
                }
            })
            .collect(Collectors.toList());
    }

    /**
     * For a this->member expression the name comes from the member id, so the access is keyed by
     * the member's name. Any other element type yields null, and both callers skip null.
     */
    @Nullable
    private static CPPName getUsageCPPName(CPPPsiElement usedVariable) {
        return usedVariable instanceof CPPIdExpression ? ((CPPIdExpression)usedVariable).getCPPName()
            : usedVariable instanceof CPPAmbiguousIdentifier ? ((CPPAmbiguousIdentifier)usedVariable).getCPPName()
                : usedVariable instanceof CPPArrowExpression ?
                ((CPPArrowExpression)usedVariable).getMemberId().getCPPName() : null;
    }
}
