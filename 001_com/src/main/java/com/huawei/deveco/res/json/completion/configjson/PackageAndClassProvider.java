/*
 * Supplies completion items for package and class names typed into JSON string values, with the
 * mode fixed by the providerType string passed to the constructor. addCompletions cuts the literal
 * at the caret and routes the typed text. Text with no dot goes to addRootPackage. A lone dot
 * lists the classes of the module's own package, but only in the short modes. Any other text
 * resolves the package before the last dot and offers its subpackages and, in class modes, its
 * classes. Short modes prefix input that starts with a dot with the package read from the config
 * file, ability modes keep only classes that ClassUtils accepts, and classes named ResourceTable
 * in any letter case are left out.
 */
package com.huawei.deveco.res.json.completion.configjson;

import com.huawei.deveco.res.common.BaseCompletionProvider;
import com.huawei.deveco.res.common.MyInsertHandler;
import com.huawei.deveco.res.rsi.service.HarmonyProjectService;
import com.huawei.deveco.res.utils.ClassUtils;
import com.huawei.deveco.res.utils.FileExtensions;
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
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.ProcessingContext;

import java.util.Arrays;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Package Provider
 */
public class PackageAndClassProvider extends CompletionProvider<CompletionParameters> implements BaseCompletionProvider {
    /**
     * 补齐类
     */
    public static final String COMPLETION_CLASS = "class";
    /**
     * Values accepted for providerType: the short variants allow input that starts with a dot,
     * relative to the config package, and the ability variants filter classes through
     * ClassUtils.isAbilityClass.
     */
    public static final String COMPLETION_SHORT_CLASS = "shortClass";
    public static final String COMPLETION_ABILITY_CLASS = "abilityClass";
    public static final String COMPLETION_SHORT_ABILITY_CLASS = "shortAbilityClass";
    /**
     * 补齐包名
     */
    public static final String COMPLETION_PACKAGE = "package";

    /*
     * 补齐时排除的资源类名
     */
    private static final String RESOURCE_TABLE_NAME = "ResourceTable";

    /**
     * IntelliJ's completion dummy identifier, which the platform inserts at the caret; cutting the
     * text at it leaves only what was typed before the caret.
     */
    private static final String INTELLIJ_IDENTITY = "IntellijIdeaRulezzz";

    /**
     * One of the COMPLETION_* constants, compared with equals in every mode check; a value outside
     * them still gets package items but never class items.
     */
    private final String providerType;

    public PackageAndClassProvider(String type) {
        this.providerType = type;
    }

    @Override
    protected void addCompletions(@NotNull CompletionParameters completionParameters, @NotNull ProcessingContext processingContext,
                                  @NotNull CompletionResultSet completionResultSet) {
        // Position source
        PsiElement position = completionParameters.getPosition();
        // Quotes are stripped so the text starts with what was typed; the dummy identifier is
        // still in it at this point.
        String packageName = position.getText().replace("\"", "");

        // 以冒号开头、不在模块中或位于node_modules中时不补齐
        Module currentModule = ModuleUtilCore.findModuleForPsiElement(position);
        if (packageName.startsWith(":") || currentModule == null || FileExtensions.isInNodeModules(position)) {
            return;
        }
        // For example, "com.exIntellijIdeaRulezzz" becomes "com.ex".
        packageName = packageName.substring(0, packageName.indexOf(INTELLIJ_IDENTITY));
        // 开始补齐
        if (!packageName.contains(".")) {
            // No dot yet, so the text is a first package segment, which is handed to
            // addRootPackage.
            addRootPackage(currentModule, completionResultSet);
        } else if (".".equals(packageName)) {
            // 添加最顶层的类
            if (isNeedShortClass(packageName)) {
                // Input is exactly ".", which always passes isNeedShortClass's dot check, so this
                // depends only on the mode.
                addRootClass(currentModule, completionResultSet);
            }
        } else {
            // 添加子包
            addSubPackageOrClass(completionParameters, currentModule, completionResultSet);
        }
    }

    /**
     * 添加模块包名下的顶层类，排除ResourceTable
     *
     * @param module module
     * @param completionResultSet completionResultSet
     */
    private void addRootClass(@NotNull Module module, @NotNull CompletionResultSet completionResultSet) {
        // Module package from HarmonyProjectService; an empty or null name adds nothing.
        String packageName = HarmonyProjectService.getInstance(module.getProject()).getModulePackageName(module);
        if (!StringUtil.isEmpty(packageName)) {
            PsiPackage topPackage = JavaPsiFacade.getInstance(module.getProject())
                .findPackage(packageName);
            if (topPackage == null) {
                return;
            }

            // Scope covers the module, its dependencies and libraries; the false flag leaves out
            // test sources.
            PsiClass[] topClasses = topPackage.getClasses(GlobalSearchScope
                .moduleWithDependenciesAndLibrariesScope(module, false));

            if (topClasses.length == 0) {
                return;
            }

            for (PsiClass item : topClasses) {
                String itemName = item.getName();
                if (itemName != null && itemName.equalsIgnoreCase(RESOURCE_TABLE_NAME)) {
                    continue;
                }
                // Both lookup string and display text are the short name here, while addClassName
                // inserts the qualified name.
                addClassResult(completionResultSet, itemName, itemName);
            }
        }
    }

    /**
     * True only in the two short modes and only for input that starts with a dot.
     */
    private boolean isNeedShortClass(String packageName) {
        // 检查类补齐的模式是否是短类或者短能力类型
        return (providerType.equals(COMPLETION_SHORT_CLASS) || providerType.equals(COMPLETION_SHORT_ABILITY_CLASS))
            // 检查输入是否以点(.)开头
            && packageName.startsWith(".");
    }

    private void addSubPackageOrClass(@NotNull CompletionParameters completionParameters, @NotNull Module module,
                                      @NotNull CompletionResultSet completionResultSet) {
        PsiElement position = completionParameters.getPosition();
        String positionText = position.getText().replace("\"", "");
        // Recomputed from the position with the same quote stripping and caret cut as in
        // addCompletions.
        positionText = positionText.substring(0, positionText.indexOf(INTELLIJ_IDENTITY));
        String packageName;
        // 如果是短类或者短能力类型，则补齐的类路径需要加上配置文件中的包名
        if (isNeedShortClass(positionText)) {
            packageName = HosResourceUtil.getPackageFromConfig(position.getContainingFile());
            if ("".equals(packageName)) {
                // 配置文件中包名为空时，不进行短类补齐
                return;
            }
            // For example, a config package "com.example.app" and the input ".ui.Ma" resolve to
            // "com.example.app.ui". The text after the last dot is dropped.
            packageName += positionText.substring(0, positionText.lastIndexOf("."));
        } else {
            // Example: "com.example.Ma" keeps "com.example" as the package to look up.
            if (positionText.startsWith(".")) {
                // 非短类模式下，以点开头的输入不补齐
                return;
            }
            // 去掉最后一个点及其后的内容
            packageName = positionText.substring(0, positionText.lastIndexOf("."));
        }
        // A package that does not resolve, such as a half-typed middle segment, adds nothing.
        PsiPackage psiPackage = JavaPsiFacade.getInstance(module.getProject()).findPackage(packageName);
        if (psiPackage == null) {
            return;
        }

        // Subpackages are offered in every mode; classes are added after them only in class modes.
        addSubPackage(module, psiPackage, providerType, completionResultSet);
        determineAddType(module, psiPackage, completionResultSet);
    }

    private void determineAddType(@NotNull Module module, PsiPackage psiPackage,
                                  @NotNull CompletionResultSet completionResultSet) {
        if (isNeedClass()) {
            // 补齐类，写入内容，补齐
            addClassName(module, psiPackage, providerType, completionResultSet);
        }
    }


    private boolean isNeedClass() {
        // COMPLETION_PACKAGE is the one public mode not listed, so that mode offers packages only.
        return providerType.equals(COMPLETION_CLASS)
            || providerType.equals(COMPLETION_SHORT_CLASS)
            || providerType.equals(COMPLETION_SHORT_ABILITY_CLASS)
            || providerType.equals(COMPLETION_ABILITY_CLASS);
    }

    private void addSubPackage(@NotNull Module module, @NotNull PsiPackage psiPackage, @NotNull String classType,
                               @NotNull CompletionResultSet completionResultSet) {
        // Subpackages in the same module, dependency and library scope used for classes, each
        // handed to addSubPackageAction.
        Arrays.stream(Optional.of(psiPackage.getSubPackages(
                GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module, false)))
            .orElse(new PsiPackage[0]))
            .forEach(subPackage -> addSubPackageAction(module, classType, completionResultSet, subPackage));
    }

    /**
     * 添加子包补齐项
     *
     * @param module module
     * @param classType classType
     * @param completionResultSet completionResultSet
     * @param subPackage subPackage
     */
    private void addSubPackageAction(@NotNull Module module, @NotNull String classType,
                                     @NotNull CompletionResultSet completionResultSet, PsiPackage subPackage) {
        String shortPackageName = subPackage.getName();
        String fullPackageName = subPackage.getQualifiedName();
        if (shortPackageName != null) {
            // The lookup string is the qualified name while the list shows the last segment with a
            // trailing dot; MyInsertHandler receives the module and ".".
            completionResultSet.addElement(LookupElementBuilder.create(fullPackageName)
                .withIcon(AllIcons.Nodes.Package)
                .withInsertHandler(new MyInsertHandler(module, "."))
                .withPresentableText(shortPackageName + "."));
        }
    }

    private void addClassName(@NotNull Module module, @NotNull PsiPackage psiPackage,
                              @NotNull String classType, @NotNull CompletionResultSet completionResultSet) {
        PsiClass[] classes = psiPackage.getClasses(GlobalSearchScope
            .moduleWithDependenciesAndLibrariesScope(module, false));
        // A package with no classes in scope adds nothing.
        if (classes.length == 0) {
            return;
        }

        addClassName(classes, classType, completionResultSet);
    }

    private void addClassName(PsiClass[] classes, String classType, @NotNull CompletionResultSet completionResultSet) {
        for (PsiClass cls : classes) {
            String classShortName = cls.getName();
            if (classShortName != null && classShortName.equalsIgnoreCase(RESOURCE_TABLE_NAME)) {
                continue;
            }
            String classFullName = cls.getQualifiedName();
            // Ability modes keep only classes that ClassUtils.isAbilityClass accepts; the other
            // modes keep every class except ResourceTable.
            if (classType.equals(COMPLETION_ABILITY_CLASS) || classType.equals(COMPLETION_SHORT_ABILITY_CLASS)) {
                if (ClassUtils.isAbilityClass(cls)) {
                    addClassResult(completionResultSet, classFullName, classShortName);
                }
            } else {
                addClassResult(completionResultSet, classFullName, classShortName);
            }
        }
    }

    private void addClassResult(@NotNull CompletionResultSet completionResultSet,
                                String fullPackageName, String shortPackageName) {
        // Shows the given short name with the class icon and uses the first string as the lookup
        // string.
        completionResultSet.addElement(LookupElementBuilder.create(fullPackageName)
            .withIcon(AllIcons.Nodes.Class)
            .withPresentableText(shortPackageName));
    }
}
