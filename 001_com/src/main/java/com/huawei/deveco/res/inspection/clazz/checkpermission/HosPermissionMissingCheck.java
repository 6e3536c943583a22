/*
 * Flags Java calls to methods whose external annotation ohos.security.permission.NeedsPermission
 * lists permissions that the call's module does not request, as read by
 * ConfigFileUtil.getReqPermissions. The visitor resolves each call to its method and looks that
 * method up again in its class across all scopes. It then reads the annotation's value, any and
 * all attributes, and registers one problem with one HosPermissionMissQuickFix per missing name.
 * handleCheckAndFix shares a StringBuilder and a name list with getIssueInformation, which appends
 * to both and, for value and any, rolls back its own additions once a requested permission is
 * found.
 */
package com.huawei.deveco.res.inspection.clazz.checkpermission;

import com.huawei.deveco.res.inspection.base.ConfigFileUtil;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.codeInsight.ExternalAnnotationsManager;
import com.intellij.codeInspection.AbstractBaseJavaLocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaElementVisitor;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiAnnotationParameterList;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiMethodCallExpression;
import com.intellij.psi.PsiNameValuePair;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceExpression;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class HosPermissionMissingCheck extends AbstractBaseJavaLocalInspectionTool {
    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(HosPermissionMissingCheck.class));

    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        // A fresh stateless visitor is built per call; isOnTheFly does not change what is
        // reported.
        return new JavaElementVisitor() {
            @Override
            @NonNls
            public void visitMethodCallExpression(PsiMethodCallExpression expression) {
                super.visitMethodCallExpression(expression);
                visitMethodCallExpressionAction(expression, holder);
            }
        };

    }

    /**
     * Each lookup step that yields null ends the check silently. An IllegalArgumentException from
     * the PSI calls is only logged.
     */
    private void visitMethodCallExpressionAction(PsiMethodCallExpression expression, @NotNull ProblemsHolder holder) {
        try {
            PsiReferenceExpression methodCallReference = expression.getMethodExpression();
            PsiReference psiReference = methodCallReference.getReference();
            if (null == psiReference) {
                return;
            }
            PsiElement psiElement = psiReference.resolve();
            String classReference = "";
            // Only a resolved PsiMethod sets classReference; any other resolved element leaves it
            // at its initial value.
            if (psiElement instanceof PsiMethod) {
                PsiMethod psiMethod = (PsiMethod) psiElement;
                PsiClass psiClass = psiMethod.getContainingClass();
                if (psiClass == null) {
                    return;
                }
                classReference = psiClass.getQualifiedName();
            }
            // getQualifiedName returns null for local and anonymous classes, so calls into them
            // are never checked.
            if (classReference == null) {
                return;
            }
            Project project = methodCallReference.getProject();
            JavaPsiFacade instance = JavaPsiFacade.getInstance(project);
            // allScope includes libraries, so annotated SDK classes outside the project sources
            // are found.
            PsiClass targetClass = instance.findClass(classReference, GlobalSearchScope.allScope(project));
            if (targetClass == null) {
                return;
            }
            // checkBases is false, so only a method declared directly in targetClass matches, not
            // an inherited one.
            PsiMethod annotationMarkedMethod = targetClass.findMethodBySignature(expression.resolveMethod(), false);
            if (null == annotationMarkedMethod) {
                return;
            }
            handleCheckAndFix(expression, methodCallReference, project, annotationMarkedMethod, holder);
        } catch (IllegalArgumentException exception) {
            LOG.warn("HosPermissionMissingCheckInspection:: Ignore IllegalArgumentException");
        }
    }

    /**
     * Requires both the call's module and the external NeedsPermission annotation on the method.
     * It then merges the results of every handled attribute into at most one problem on the call.
     */
    private void handleCheckAndFix(PsiMethodCallExpression expression, PsiReferenceExpression methodCallReference,
                                   Project project, PsiMethod annotationMarkedMethod, @NotNull ProblemsHolder holder) {
        // The header is written before any permission is checked. getIssueInformation may append
        // to it or remove only the text it appended itself.
        StringBuilder sb = new StringBuilder();
        sb.append("Missing permissions required by ");
        sb.append(methodCallReference.getText());
        sb.append(":");
        Module currentModule = ModuleUtilCore.findModuleForPsiElement(methodCallReference);
        if (currentModule == null) {
            return;
        }
        ExternalAnnotationsManager annotationsManager = ExternalAnnotationsManager.getInstance(project);
        // Only external annotations are consulted; a NeedsPermission written in source on the
        // method is not seen by this lookup.
        PsiAnnotation annotation =
                annotationsManager.findExternalAnnotation(annotationMarkedMethod, "ohos.security.permission.NeedsPermission");
        if (annotation == null) {
            return;
        }
        PsiAnnotationParameterList parameterList = annotation.getParameterList();
        @NotNull PsiNameValuePair[] attributes = parameterList.getAttributes();
        // Any handled attribute with missing permissions sets this flag, so a problem is
        // registered. missPermission keeps names from every attribute.
        boolean isExitIssue = false;
        List<String> missPermission = new ArrayList<>(3);
        for (PsiNameValuePair attribute : attributes) {
            String attributeName = attribute.getAttributeName();
            // getAttributeName reports an unnamed attribute as value. partial is accepted but
            // never checked. Any other name throws IllegalStateException, which the caller's
            // IllegalArgumentException handler does not catch.
            switch (attributeName) {
                case "value":
                    isExitIssue |= getIssueInformation(missPermission, sb, currentModule, annotation, "value");
                    break;
                case "any":
                    isExitIssue |= getIssueInformation(missPermission, sb, currentModule, annotation, "any");
                    break;
                case "all":
                    isExitIssue |= getIssueInformation(missPermission, sb, currentModule, annotation, "all");
                    break;
                case "partial":
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + attributeName);
            }
        }
        // Example: any = {A, B} with neither configured gives the text "Missing permissions
        // required by x.y:", then a line "A or ", then a line "B", plus two fixes, one for A and
        // one for B.
        if (isExitIssue) {
            List<HosPermissionMissQuickFix> hosPermissionMissQuickFixes = new ArrayList<>();
            for (String p : missPermission) {
                HosPermissionMissQuickFix myQuickFix = new HosPermissionMissQuickFix(currentModule, p);
                hosPermissionMissQuickFixes.add(myQuickFix);
            }
            HosPermissionMissQuickFix[] hosPermissionMissQuickFixesArray
                    = new HosPermissionMissQuickFix[hosPermissionMissQuickFixes.size()];
            // The quick fixes follow missPermission order, which is attribute order and then order
            // within each attribute.
            holder.registerProblem(expression, sb.toString(),
                    hosPermissionMissQuickFixes.toArray(hosPermissionMissQuickFixesArray));
        }
    }

    /**
     * Returns false when nothing is missing. For "value" and "any", one configured permission is
     * enough: the text and names added by this call are removed and false is returned.
     * For "all", every missing name is added and true is returned.
     */
    private boolean getIssueInformation(List<String> missPermission, StringBuilder sb, Module currentModule, PsiAnnotation annotation, String type) {
        // A null value adds nothing and reports nothing for this attribute.
        PsiAnnotationMemberValue value = annotation.findAttributeValue(type);
        if (value == null) {
            return false;
        }
        String permissionStr = value.getText();
        // Quotes, whitespace, asterisks and braces are stripped before splitting on commas, so
        // {"A", "B"} becomes [A, B] and "A" becomes [A].
        String[] permissions = permissionStr.replaceAll("[\"\\s*\\t\\n\\r{}]", "").split("[,]");
        // Names are compared by exact string equality with the module's requested list, read again
        // for each attribute.
        List<String> configPermissions = ConfigFileUtil.getReqPermissions(currentModule);
        // These marks let a rollback remove only what this call added, keeping text and names from
        // earlier attributes.
        int sbStart = sb.length();
        int missStart = missPermission.size();
        // For all, a full match returns before anything is appended, so nothing needs rolling
        // back.
        if (type.equals("all") && configPermissions.containsAll(Arrays.asList(permissions))) {
            return false;
        }
        // Example for any = {A, B} with only B configured: A is appended as a line with " or " and
        // added to the list; then B matches, sb and the list are cut back to the marks, and false
        // is returned.
        for (int i = 0; i < permissions.length; i++) {
            if (configPermissions.contains(permissions[i])) {
                //一个拥有即不缺失
                if (!type.equals("all")) {
                    sb.setLength(sbStart);
                    missPermission.subList(missStart, missPermission.size()).clear();
                    return false;
                }
            } else {
                sb.append(System.lineSeparator());
                sb.append(permissions[i]);
                missPermission.add(permissions[i]);
                // value adds no joiner, so several missing value names become separate lines with
                // nothing between them.
                switch (type) {
                    case "any":
                        if (i != permissions.length - 1) { //最后一个不加 or
                            sb.append(" or ");
                        }
                        break;
                    case "all":
                        if (i != permissions.length - 1) { //最后一个不加 and
                            sb.append(" and ");
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Reached for value or any only when no listed name is configured, and for all only when
        // at least one name is missing.
        return true;
    }
}
