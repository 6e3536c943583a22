/*
 * Fills class and package completion for data-binding attribute values. addCompletions reads the
 * dotted text before the caret and treats everything up to the last dot as a package or class
 * prefix. For a package it lists the subpackages and accessible classes; for a class it lists the
 * accessible inner classes. It then streams every class from JavaClassNameCompletionContributor
 * through the AddLookupElement filter. Package entries append a dot and reopen the popup so the
 * user can keep drilling down. The static flag isDataBindingUsed is never reset, so the usage
 * trace is sent at most once.
 */
package com.huawei.deveco.res.databind;

import com.google.gson.JsonObject;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.deveco.res.databind.lang.DbFileType;
import com.huawei.deveco.res.databind.lightclass.LightBindClass;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.TailType;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.JavaClassNameCompletionContributor;
import com.intellij.codeInsight.completion.JavaPsiClassReferenceElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.TailTypeDecorator;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Consumer;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 数据绑定自动补全util：补全包名和类名
 *
 */
public class HosDataBindingCompletionUtil {
    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(HosDataBindingCompletionUtil.class));

    private static final String TRACE_DATA_BINDING = "10008";

    private static final String TRACE_DATA_BINDING_USED = "DataBindingUsed";

    private static boolean isDataBindingUsed = false;

    /**
     * 过滤不可访问或不在模块依赖范围内的类
     */
    static class AddLookupElement<T extends LookupElement> implements Consumer<LookupElement> {
        @NotNull
        CompletionResultSet resultSet;

        @NotNull
        Module module;

        public AddLookupElement(@NotNull Module module, @NotNull CompletionResultSet resultSet) {
            this.resultSet = resultSet;
            this.module = module;
        }

        /**
         * Non-class elements pass through unchanged. A class is dropped if it is a LightBindClass,
         * is not public, is abstract, has no qualified name, or cannot be resolved from this
         * module.
         */
        @Override
        public void consume(LookupElement lookupElement) {
            PsiElement psiElement = lookupElement.getPsiElement();
            if (psiElement instanceof PsiClass psiClass) {
                if (psiClass instanceof LightBindClass) {
                    return;
                }
                // 0.exclude not accessible class
                if (!isClassCanAccess(psiClass)) {
                    return;
                }
                // 1.exclude class outside the module scope
                JavaPsiFacade javaPsiFacade = JavaPsiFacade.getInstance(module.getProject());
                String qualifiedName = psiClass.getQualifiedName();
                if (qualifiedName == null) {
                    return;
                }
                // Only whether this lookup succeeds matters: re-resolving by qualified name in the
                // module's dependency and library scope, with tests excluded, confirms that the
                // module can reach the class.
                PsiClass psiClassFind = javaPsiFacade.findClass(qualifiedName,
                        module.getModuleWithDependenciesAndLibrariesScope(false));
                if (psiClassFind == null) {
                    return;
                }
            }
            resultSet.addElement(lookupElement);
        }
    }

    /**
     * append complete classNames
     */
    public static void addCompletions(@NotNull CompletionParameters params, @NotNull CompletionResultSet resultSet) {
        PsiElement originalPosition = params.getOriginalPosition();
        PsiElement context = originalPosition == null ? null : originalPosition.getParent();
        if (context == null) {
            return;
        }
        Module module = ModuleUtilCore.findModuleForPsiElement(context);
        if (module == null) {
            return;
        }
        // For an injected data-binding expression file this maps to the host file; a null result
        // ends completion.
        PsiFile containingFile = getRealContainingFile(context.getContainingFile());
        if (containingFile == null) {
            return;
        }
        // Example: with "com.foo.Ba" typed before the caret, the prefix is "com.foo", and its
        // members are listed before all matching classes are added below.
        String packagePrefix = getPackagePrefix(context, params.getOffset());
        fillClassNames(resultSet, packagePrefix, module);
        // add all classes
        JavaClassNameCompletionContributor.addAllClasses(params, true, resultSet.getPrefixMatcher(),
                new AddLookupElement<>(module, resultSet));
        // 埋点
        if (!isDataBindingUsed) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("used", "true");
            String detail = jsonObject.toString();
            TraceDataBean data = new TraceDataBean(TRACE_DATA_BINDING,
                    ApplicationInfo.getInstance().getFullVersion(), TRACE_DATA_BINDING_USED, detail);
            TraceUtil.trace(data, HarmonyCustomTopic.topic);
            isDataBindingUsed = true;
        }
    }

    // 非public类和抽象类过滤掉，开发人员无法使用
    private static boolean isClassCanAccess(PsiClass psiClass) {
        // A null modifier list counts as inaccessible. Only an explicit public keyword passes, and
        // anything carrying the abstract property is excluded.
        PsiModifierList psiModifierList = psiClass.getModifierList();
        return psiModifierList != null && psiModifierList.hasExplicitModifier(PsiModifier.PUBLIC) &&
                !psiModifierList.hasModifierProperty(PsiModifier.ABSTRACT);
    }

    // sub packages and classes of the prefix package, or inner classes of the prefix class
    private static void fillClassNames(@NotNull CompletionResultSet resultSet, @NotNull String packagePrefix,
                                       @NotNull Module module) {
        Project project = module.getProject();
        JavaPsiFacade javaPsiFacade = JavaPsiFacade.getInstance(project);
        // An empty prefix asks for the root package, so typing a name with no dot lists the
        // top-level packages and the root package's classes.
        PsiPackage psiPackage = javaPsiFacade.findPackage(packagePrefix);
        // When the prefix is not a package, it is tried as a class name; for example,
        // "com.foo.Outer" offers Outer's accessible inner classes.
        if (psiPackage == null) {
            // find ClassName
            PsiClass psiClass = javaPsiFacade.findClass(packagePrefix,
                    module.getModuleWithDependenciesAndLibrariesScope(false));
            if (psiClass == null) {
                return;
            }
            // Judge is Inner Class
            PsiClass[] classes = psiClass.getInnerClasses();
            for (PsiClass innerClass : classes) {
                if (isClassCanAccess(innerClass)) {
                    resultSet.addElement(new JavaPsiClassReferenceElement(innerClass));
                }
            }
            return;
        }
        GlobalSearchScope scope = module.getModuleWithDependenciesAndLibrariesScope(false);
        for (PsiPackage aPackage : psiPackage.getSubPackages(scope)) {
            // Packages with neither subpackages nor classes in the module's scope are skipped, so
            // empty branches are not suggested.
            if (aPackage.getSubPackages(scope).length == 0 && aPackage.getClasses(scope).length == 0) {
                continue;
            }
            String name = aPackage.getName();
            if (isInvalidPkg(name)) {
                continue;
            }
            LookupElement element = getElement(project, aPackage);
            resultSet.addElement(element);
        }
        // Classes sitting directly in the prefix package are offered as class references, with the
        // same access filter.
        for (PsiClass aClass : psiPackage.getClasses(scope)) {
            if (isClassCanAccess(aClass)) {
                resultSet.addElement(new JavaPsiClassReferenceElement(aClass));
            }
        }
    }

    // 过滤包名为 A.#.# 的异常包
    private static boolean isInvalidPkg(String name) {
        // A name is invalid as soon as one character cannot be part of a Java identifier; for
        // example, "a-b" fails at '-'.
        boolean isInvalid = false;
        if (StringUtil.isEmpty(name)) {
            LOG.warn("The package name is null");
            // An empty name is logged but still reported as valid, so it is not filtered out here.
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (!Character.isJavaIdentifierPart(name.charAt(i))) {
                isInvalid = true;
                break;
            }
        }
        return isInvalid;
    }

    @NotNull
    private static TailTypeDecorator<LookupElement> getElement(Project project, PsiPackage aPackage) {
        // The decorator appends a dot after the package name. handleInsert then schedules the auto
        // popup, so choosing "foo" inserts "foo." and immediately lists foo's members.
        return new TailTypeDecorator<LookupElement>(LookupElementBuilder.createWithIcon(aPackage)) {
            @Nullable
            protected TailType computeTailType(InsertionContext context) {
                return TailType.DOT;
            }

            @Override
            public void handleInsert(@NotNull InsertionContext context) {
                super.handleInsert(context);
                AutoPopupController.getInstance(project).scheduleAutoPopup(context.getEditor());
            }
        };
    }

    @Contract("!null -> !null; null -> null")
    private static PsiFile getRealContainingFile(@Nullable PsiFile containingFile) {
        // An injected data-binding file reports its host element as its context, and that
        // element's file is the real layout file. Any other file, or one with no context, is
        // returned as is.
        if (containingFile != null && containingFile.getFileType() == DbFileType.INSTANCE) {
            PsiElement context = containingFile.getContext();
            if (context != null) {
                return context.getContainingFile();
            }
        }
        return containingFile;
    }

    private static String getPackagePrefix(@NotNull PsiElement context, int offset) {
        CharSequence fileText = context.getContainingFile().getViewProvider().getContents();
        int i;
        // The scan walks left from just before the caret over identifier characters and dots. It
        // stops at the first other character or runs to -1 at the start of the text, so i + 1 is
        // always the start of the dotted run.
        for (i = offset - 1; i >= 0; i--) {
            char c = fileText.charAt(i);
            if (!Character.isJavaIdentifierPart(c) && c != '.') {
                break;
            }
        }
        String residual = fileText.subSequence(i + 1, offset).toString();
        int lastDot = residual.lastIndexOf('.');
        // Example: for `type="com.foo.Ba`, residual is "com.foo.Ba" and lastDot is 7, giving
        // "com.foo". Both "Ba" (no dot) and ".Ba" (dot at index 0) give "".
        return lastDot > 0 ? residual.substring(0, lastDot) : "";
    }
}
