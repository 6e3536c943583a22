/*
 * Offers module-name completions inside Groovy build scripts by matching the caret position
 * against four PSI patterns and sending each match to a provider. Every pattern requires the caret
 * token to sit directly inside a string literal. The patterns differ in the argument-list and
 * statement shape above that literal and in the text of the statement's first child. Each provider
 * finds the caret's module, lists every module in its project and filters them with
 * HarmonyModuleTypeUtil and ConfigJsonUtil checks. Names are emitted either bare or with a leading
 * colon. Two providers share addAllCompletions, whose flag picks either the settings-file-only
 * branch or the type-filtered branch.
 */
package com.huawei.deveco.res.groovy;

import com.huawei.deveco.res.json.ConfigJsonUtil;
import com.huawei.deveco.res.utils.HarmonyModuleTypeUtil;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.patterns.StandardPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.groovy.lang.psi.GroovyPsiElement;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrApplicationStatement;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrCommandArgumentList;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrReferenceExpression;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.literals.GrLiteral;
import org.jetbrains.plugins.groovy.lang.psi.impl.statements.arguments.GrArgumentListImpl;
import org.jetbrains.plugins.groovy.lang.psi.impl.statements.expressions.path.GrMethodCallExpressionImpl;

public class GroovyCompletionContributor extends CompletionContributor {
    /**
     * Matches a token in a string literal that is the argument of a method call. That call is a
     * command argument of an application statement whose first child's text starts with "entry",
     * so the literal sits four levels below that statement.
     */
    private static final PsiElementPattern.Capture<PsiElement> ENTRY_IMPLEMENTATION_CAPTURE = PlatformPatterns
            .psiElement().withParent(
                    PlatformPatterns.psiElement(GrLiteral.class).withParent(PlatformPatterns.psiElement(
                            GrArgumentListImpl.class).withParent(PlatformPatterns.psiElement(
                                    GrMethodCallExpressionImpl.class).withParent(
                                            PlatformPatterns.psiElement(GrCommandArgumentList.class).withParent(
                                                    PlatformPatterns.psiElement(GrApplicationStatement.class)
                                                            .withFirstChild(
                                                                    PlatformPatterns.psiElement().withText(
                                                                            StandardPatterns.string()
                                                                                    .startsWith("entry"))))))));

    /**
     * Same depth as the entry pattern, but it accepts any Groovy element type at each level and
     * requires the outermost element's first child text not to start with "entry". Literals under
     * statements with any other leading word therefore reach the HAR/Java provider.
     */
    private static final PsiElementPattern.Capture<PsiElement> IMPLEMENTATION_CAPTURE = PlatformPatterns.psiElement()
            .withParent(PlatformPatterns.psiElement(GrLiteral.class).withParent(PlatformPatterns
                    .psiElement(GroovyPsiElement.class).withParent(
                            PlatformPatterns.psiElement(GroovyPsiElement.class).withParent(
                                    PlatformPatterns.psiElement(GroovyPsiElement.class).withParent(
                                            PlatformPatterns.psiElement(GroovyPsiElement.class).withFirstChild(
                                                    PlatformPatterns.psiElement().withText(
                                                            StandardPatterns.not(StandardPatterns.string()
                                                                    .startsWith("entry")))))))));


    /**
     * Broadest pattern: any token in a string literal directly inside an argument list, with no
     * check on what encloses it, so it also matches positions the narrower patterns cover.
     */
    private static final PsiElementPattern.Capture<PsiElement> GRADLE_SETTINGS_CAPTURE = PlatformPatterns.psiElement()
            .withParent(PlatformPatterns.psiElement(GrLiteral.class)
                    .withParent(PlatformPatterns.psiElement(GrArgumentListImpl.class)));


    /**
     * Matches a literal whose argument list belongs directly to an application statement whose
     * first child is a reference expression written exactly as entryModules.
     */
    private static final PsiElementPattern.Capture<PsiElement> ENTRY_MODULES_CAPTURE = PlatformPatterns.psiElement()
            .withParent(
                    PlatformPatterns.psiElement(GrLiteral.class)
                            .withParent(
                                    PlatformPatterns.psiElement(GrArgumentListImpl.class).withParent(
                                            PlatformPatterns.psiElement(GrApplicationStatement.class)
                                                    .withFirstChild(
                                                            PlatformPatterns.psiElement(GrReferenceExpression.class)
                                                                    .withText("entryModules")))));

    /**
     * Suggests ':'-prefixed names of the project's other entry modules, only when the caret's
     * module passes isFeatureModule; the current module is excluded by identity.
     */
    private static final CompletionProvider<CompletionParameters> ENTRY_PROVIDER = new CompletionProvider<CompletionParameters>() {

        @Override
        public void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context,
                @NotNull CompletionResultSet resultSet) {
            PsiElement psiElement = parameters.getPosition();
            Module currentModule = ModuleUtilCore.findModuleForPsiElement(psiElement);
            // Elements outside any module get no suggestions.
            if (currentModule == null) {
                return;
            }
            if (!ConfigJsonUtil.isFeatureModule(currentModule)) {
                return;
            }

            Module[] modules = ModuleManager.getInstance(currentModule.getProject()).getModules();

            for (Module module : modules) {
                if (module != currentModule && HarmonyModuleTypeUtil.isEntryModule(module)) {
                    resultSet.addElement(LookupElementBuilder.create(":" + module.getName()));
                }
            }

        }

    };

    /**
     * Backs GRADLE_SETTINGS_CAPTURE; with isAll true it only produces results in a file named
     * settings.gradle.
     */
    private static final CompletionProvider<CompletionParameters> ALL_PROVIDER = new CompletionProvider<CompletionParameters>() {

        @Override
        public void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context,
                @NotNull CompletionResultSet resultSet) {
            addAllCompletions(parameters, context, resultSet, true);
        }

    };

    /**
     * Backs IMPLEMENTATION_CAPTURE; passing false lets addHarAndJavaModuleResult apply module-type
     * filtering outside settings.gradle.
     */
    private static final CompletionProvider<CompletionParameters> HAR_AND_JAVAMODULE_PROVIDER = new CompletionProvider<CompletionParameters>() {

        @Override
        public void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context,
                @NotNull CompletionResultSet resultSet) {
            addAllCompletions(parameters, context, resultSet, false);
        }

    };


    /**
     * For entryModules arguments: after confirming the current module passes isFeatureModule,
     * suggests entry-module names without the ':' prefix used by the other providers, and does not
     * exclude the current module.
     */
    private static final CompletionProvider<CompletionParameters> COMPLETION_PROVIDER_FOR_ENTRY =
            new CompletionProvider<CompletionParameters>() {
        @Override
        public void addCompletions(@NotNull CompletionParameters parameters,
                @NotNull ProcessingContext context, @NotNull CompletionResultSet resultSet) {
            PsiElement psiElement = parameters.getPosition();

            Module currentModule = ModuleUtilCore.findModuleForPsiElement(psiElement);
            if (currentModule == null) {
                return;
            }
            Module[] modules = ModuleManager.getInstance(currentModule.getProject()).getModules();
            if(!ConfigJsonUtil.isFeatureModule(currentModule)) {
                return;
            }
            for (Module module : modules) {
                if (HarmonyModuleTypeUtil.isEntryModule(module)) {
                    resultSet.addElement(LookupElementBuilder.create(module.getName()));
                }
            }
        }
    };


    /**
     * Registers four basic-completion pattern/provider pairs. The platform runs every provider
     * whose pattern matches the caret, so a position matched by both a narrow pattern and
     * GRADLE_SETTINGS_CAPTURE collects results from both.
     */
    public GroovyCompletionContributor() {
        this.extend(CompletionType.BASIC, ENTRY_IMPLEMENTATION_CAPTURE,
                ENTRY_PROVIDER);
        this.extend(CompletionType.BASIC, IMPLEMENTATION_CAPTURE,
                HAR_AND_JAVAMODULE_PROVIDER);
        this.extend(CompletionType.BASIC, ENTRY_MODULES_CAPTURE,
                COMPLETION_PROVIDER_FOR_ENTRY);
        this.extend(CompletionType.BASIC, GRADLE_SETTINGS_CAPTURE, ALL_PROVIDER);
    }

    /**
     * Shared body for ALL_PROVIDER and HAR_AND_JAVAMODULE_PROVIDER: resolves the caret's module,
     * takes every module in its project and picks a branch by isAll; the context argument is not
     * used.
     */
    private static void addAllCompletions(@NotNull CompletionParameters parameters,
                                          @NotNull ProcessingContext context,
                                          @NotNull CompletionResultSet resultSet, boolean isAll) {

        PsiElement psiElement = parameters.getPosition();
        Module currentModule = ModuleUtilCore.findModuleForPsiElement(psiElement);
        if (currentModule == null) {
            return;
        }
        Module[] modules = ModuleManager.getInstance(currentModule.getProject()).getModules();

        if (isAll) {
            addAllGradleResult(resultSet, psiElement, modules);
        } else {
            addHarAndJavaModuleResult(resultSet, psiElement, currentModule, modules);
        }
    }

    /**
     * In settings.gradle every module that is not the project module is offered regardless of its
     * type; in other files each candidate goes through addResultFromModule.
     */
    private static void addHarAndJavaModuleResult(@NotNull CompletionResultSet resultSet, PsiElement psiElement,
            Module currentModule, Module[] modules) {
        // Compares only the file's simple name, so a settings.gradle in any directory qualifies.
        if ("settings.gradle".equals(psiElement.getContainingFile().getName())) {
            for (Module module : modules) {
                if (HarmonyModuleTypeUtil.isProjectModule(module)) {
                    continue;
                }
                resultSet.addElement(LookupElementBuilder.create(":" + module.getName()));
            }
        } else {
            for (Module module : modules) {
                addResultFromModule(resultSet, currentModule, module);
            }
        }
    }

    /**
     * Only settings.gradle gets results; any other file that matches GRADLE_SETTINGS_CAPTURE
     * produces nothing through this path.
     */
    private static void addAllGradleResult(@NotNull CompletionResultSet resultSet, PsiElement psiElement,
            Module[] modules) {
        if ("settings.gradle".equals(psiElement.getContainingFile().getName())) {
            for (Module module : modules) {
                if (HarmonyModuleTypeUtil.isProjectModule(module)) {
                    continue;
                }
                resultSet.addElement(LookupElementBuilder.create(":" + module.getName()));
            }
        }
    }

    /**
     * Filters candidates by module type: a Java-type current module sees only other Java modules,
     * while any other current module sees HAR and Java modules. Example: from a HAR module with
     * siblings lib (Java) and common (HAR), both :lib and :common are added; from a Java module,
     * only :lib.
     */
    private static void addResultFromModule(@NotNull CompletionResultSet resultSet, Module currentModule, Module module) {
        // A module never suggests itself.
        if (module == currentModule) {
            return;
        }
        if (HarmonyModuleTypeUtil.isJavaModule(currentModule)) {
            if (HarmonyModuleTypeUtil.isJavaModule(module)) {
                resultSet.addElement(LookupElementBuilder.create(":" + module.getName()));
            }
        } else if (HarmonyModuleTypeUtil.isHarModule(module) || HarmonyModuleTypeUtil.isJavaModule(module)) {
            resultSet.addElement(LookupElementBuilder.create(":" + module.getName()));
        }
    }

}
