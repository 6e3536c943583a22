/*
 * Offers Java package names as completion items while a class or package reference is being typed.
 * addCompletions cuts the element text at the caret marker. When no dot has been typed it lists
 * root packages; otherwise it resolves the package named before the last dot and lists that
 * package's sub-packages. The providerType fixed at construction decides two things: whether a
 * leading dot is expanded with the package from the configuration file, and whether items insert
 * simple or fully qualified names. Sub-packages that have children of their own get an insert
 * handler and a trailing dot in their label.
 */
package com.huawei.deveco.res.json.easygo;

import com.huawei.deveco.res.common.BaseCompletionProvider;
import com.huawei.deveco.res.common.MyInsertHandler;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.ProcessingContext;

import java.util.Arrays;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * 实现完成类引用
 * description EasyGoClassProvider
 */
public class EasyGoClassProvider extends CompletionProvider<CompletionParameters> implements BaseCompletionProvider {
    /**
     * IntelliJ inserts this marker at the caret in the copy of the file used for completion. Only
     * the text before it is kept, so the prefix is exactly what the user has typed so far.
     */
    private static final String INTELLIJ_IDENTITY = "IntellijIdeaRulezzz";

    /**
     * 短类
     */
    private static final String COMPLETION_SHORT_CLASS = "shortClass";
    /**
     * 短类 Ability
     */
    private static final String COMPLETION_SHORT_ABILITY_CLASS = "shortAbilityClass";
    /**
     * package
     */
    private static final String COMPLETION_PACKAGE = "package";
    /**
     * 当前补齐的类型
     */
    private final String providerType;


    /**
     * The type is compared with shortClass, shortAbilityClass and package. Any other string gives
     * simple-name items and no leading-dot expansion.
     */
    public EasyGoClassProvider(String type) {
        this.providerType = type;
    }


    /**
     * 包路径补齐序列
     * 1、获取当前的模块
     * 2、 根模块包路径
     * 3、次级包路径
     *
     * @param completionParameters 补齐参数
     * @param processingContext    上下文
     * @param completionResultSet  结果集
     */
    @Override
    protected void addCompletions(@NotNull CompletionParameters completionParameters, @NotNull ProcessingContext processingContext, @NotNull CompletionResultSet completionResultSet) {
        PsiElement psiElement = completionParameters.getPosition();

        // Quotes are removed because the position is inside a JSON string literal, so only the
        // typed characters remain.
        String classReference = psiElement.getText().replace("\"", "");

        Module currentModule = ModuleUtilCore.findModuleForPsiElement(psiElement);
        // Without a module there is no scope to search packages in, so nothing is offered.
        if (currentModule == null) {
            return;
        }
        // Example: for typed com.ex the element text is com.exIntellijIdeaRulezzz and the prefix
        // becomes com.ex.
        classReference = classReference.substring(0, classReference.indexOf(INTELLIJ_IDENTITY));

        // A prefix with no dot, including an empty one, means the first segment is still being
        // typed, so root packages are offered instead of the children of a parent.
        if (!classReference.contains(".")) {
            addRootPackage(currentModule, completionResultSet);
        } else {
            addSubPackage(completionParameters, currentModule, completionResultSet);
        }
    }

    /**
     * description 新增子包
     *
     * @param completionParameters 补齐参数
     * @param module               当前模块
     * @param completionResultSet  补齐集合
     */
    private void addSubPackage(@NotNull CompletionParameters completionParameters, @NotNull Module module, @NotNull CompletionResultSet completionResultSet) {
        PsiElement psiElement = completionParameters.getPosition();
        // Uses the typed prefix before the completion marker. Everything up to the
        // last dot names the parent package.
        String classReferenceText = psiElement.getText().replace("\"", "");
        classReferenceText = classReferenceText.substring(0, classReferenceText.indexOf(INTELLIJ_IDENTITY));
        String packageOrClassText;
        // Short-class providers accept a leading dot as shorthand relative to the package read
        // from the containing file's configuration.
        if (isNeedShortClass(classReferenceText)) {
            String pkg = HosResourceUtil.getPackageFromConfig(psiElement.getContainingFile());
            // Without a configured package the relative form cannot be resolved, so nothing is
            // added.
            if (StringUtil.isEmpty(pkg)) {
                return;
            }
            // Example: with configured package com.example, typing .ui.Ma gives com.example plus
            // .ui, i.e. com.example.ui. For .Ma the part before the last dot is empty, so the
            // parent is com.example itself.
            packageOrClassText = pkg + classReferenceText.substring(0, classReferenceText.lastIndexOf("."));
        } else if (classReferenceText.startsWith(".")) {
            // Other provider types have no package to prepend, so a leading dot produces no items.
            return;
        } else {
            // Example: com.example.ui.Ma gives parent package com.example.ui.
            packageOrClassText = classReferenceText.substring(0, classReferenceText.lastIndexOf("."));
        }

        PsiPackage psiPackage = JavaPsiFacade.getInstance(module.getProject()).findPackage(packageOrClassText);
        // An unknown parent package yields no items rather than an error.
        if (psiPackage == null) {
            return;
        }
        addSubPackage(module, psiPackage, providerType, completionResultSet);
    }

    /**
     * 判断是否需要短类
     *
     * @param classReferenceText 类
     * @return 结果
     */
    private boolean isNeedShortClass(String classReferenceText) {
        // Both conditions must hold: the provider type allows the short form, and the text
        // actually begins with a dot.
        return (providerType.equals(COMPLETION_SHORT_CLASS)
                || providerType.equals(COMPLETION_SHORT_ABILITY_CLASS)) && classReferenceText.startsWith(".");
    }

    /**
     * description 添加子包
     *
     * @param module              模块
     * @param psiPackage          包
     * @param classType           类型
     * @param completionResultSet 补齐集
     */
    private void addSubPackage(@NotNull Module module, @NotNull PsiPackage psiPackage, @NotNull String classType, @NotNull CompletionResultSet completionResultSet) {
        // Sub-packages are collected within the module, its dependencies and its libraries; the
        // false flag leaves test sources out.
        PsiPackage[] psiPackages = Optional.of(psiPackage.getSubPackages(GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module, false))).orElse(new PsiPackage[0]);
        Arrays.stream(psiPackages).forEach(subPackage -> addSubPackageAction(module, classType, completionResultSet, subPackage));
    }

    private void addSubPackageAction(@NotNull Module module, @NotNull String classType, @NotNull CompletionResultSet completionResultSet, PsiPackage subPackage) {
        String subPackageName = subPackage.getName();
        String lookupElementName = subPackageName;
        // In package mode the fully qualified name is inserted, for example com.example.ui, while
        // other modes insert only the last segment, ui. The label shows the short name either way.
        if (classType.equals(COMPLETION_PACKAGE)) {
            lookupElementName = subPackage.getQualifiedName();
        }
        // A package without a name cannot be shown, so it is skipped.
        if (subPackageName == null) {
            return;
        }
        PsiPackage[] nextSubPackages = subPackage.getSubPackages();
        // Whether children exist is checked with the unscoped getSubPackages call, not the module
        // scope used above. Leaf packages are added plainly. Packages with children are labelled
        // with a trailing dot, e.g. ui., and carry a MyInsertHandler given the module and ".".
        if (nextSubPackages.length == 0) {
            completionResultSet.addElement(LookupElementBuilder.create(lookupElementName).withIcon(AllIcons.Nodes.Package).withPresentableText(subPackageName));
        } else {
            completionResultSet.addElement(LookupElementBuilder.create(lookupElementName).withIcon(AllIcons.Nodes.Package).withInsertHandler(new MyInsertHandler(module, ".")).withPresentableText(subPackageName + "."));
        }
    }
}
