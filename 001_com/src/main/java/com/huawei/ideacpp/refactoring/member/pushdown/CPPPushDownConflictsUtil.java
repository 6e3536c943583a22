/*
 * Collects push-down conflicts as messages keyed by PSI element into a map that the caller passes
 * in. checkSourceClassConflicts flags checked static members that still have usages. It then adds
 * the conflicts that CPPPullUpConflictsUtil.checkConflicts reports for the source class with no
 * target. checkTargetClassConflicts runs that same checker against a concrete target struct.
 */
package com.huawei.ideacpp.refactoring.member.pushdown;

import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPDirectFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.huawei.ideacpp.refactoring.extract.superclass.CPPMemberInfo;
import com.huawei.ideacpp.refactoring.extract.superclass.CPPPullUpConflictsUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.util.containers.MultiMap;

import java.util.Collection;
import java.util.Collections;

public class CPPPushDownConflictsUtil {
    public static void checkSourceClassConflicts(PsiElement sourceClass, Collection<CPPMemberInfo> membersToMove, MultiMap<PsiElement, String> conflicts) {
        for (CPPMemberInfo member : membersToMove) {
            // Unchecked members are skipped only for the static usage check; the whole collection,
            // unchecked members included, is still passed to checkConflicts below.
            if (!member.isChecked()) {
                continue;
            }

            // A member counts as static only when it is a struct declarator or a function
            // definition whose declaration specifiers exist and say static; any other member kind
            // skips the reference search.
            boolean isCppStructStatic = false;
            if (member.getMember() instanceof CPPStructDeclarator) {
                CPPDeclarationSpecifiers declarationSpeci = ((CPPStructDeclarator) member.getMember()).getDeclarationSpecifiers();
                isCppStructStatic = declarationSpeci != null && declarationSpeci.isStatic();
            }

            boolean isCppFunctionDefStatic = false;
            if (member.getMember() instanceof CPPFunctionDefinition) {
                CPPDeclarationSpecifiers declarationSpeci = ((CPPFunctionDefinition) member.getMember()).getDeclarationSpecifiers();
                isCppFunctionDefStatic = declarationSpeci != null && declarationSpeci.isStatic();
            }

            if (!isCppStructStatic && !isCppFunctionDefStatic) {
                continue;
            }

            SymbolicElement memberElement = member.getMember();
            Collection<PsiReference> refs = ReferencesSearch.search(memberElement).findAll();
            // Only the first reference outside a function declarator is reported, then the loop
            // breaks, so each member yields at most one conflict; for example, a reference inside
            // a declarator followed by two call sites gives one entry, keyed on the first call
            // site.
            for (PsiReference ref : refs) {
                // References inside a function declarator are not counted as usages
                if (ref.getElement().getParent() instanceof CPPDirectFunctionDeclarator) {
                    continue;
                }
                conflicts.put(ref.getElement(), Collections.singletonList("Cannot push down a static member when a usage is present"));
                break;
            }
        }

        // This type check runs after the static loop, so conflicts found above are already in the
        // map when the exception is thrown.
        if (!(sourceClass instanceof StructSpecifierLike)) {
            throw new IllegalStateException("Failed as the sourceClass is not an instance of StructSpecifierLike.");
        }
        // Passes null as the target class and true as the last flag, then merges the returned
        // map's values into the caller's map.
        MultiMap<PsiElement, String> res =
            CPPPullUpConflictsUtil.checkConflicts((StructSpecifierLike) sourceClass, null, membersToMove, true);
        conflicts.putAllValues(res);
    }

    public static void checkTargetClassConflicts(PsiElement targetClass, PsiElement sourceClass, Collection<CPPMemberInfo> membersToMove,
        MultiMap<PsiElement, String> conflicts) {
        // When either class has another type, no check runs and nothing is added, and unlike the
        // source check no exception is thrown.
        if (sourceClass instanceof StructSpecifierLike && targetClass instanceof CPPStructSpecifier) {
            MultiMap<PsiElement, String> res = CPPPullUpConflictsUtil.checkConflicts((StructSpecifierLike) sourceClass, (CPPStructSpecifier) targetClass, membersToMove, true);
            conflicts.putAllValues(res);
        }
    }
}
