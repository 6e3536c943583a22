/*
 * Offers completion of permission names when the caret is in certain string values of a JSON file
 * named config.json or module.json5. The nested PatternFactory builds a chain of PSI patterns
 * once, at class load. The chain walks up from a string leaf to the matching property, then
 * through the enclosing properties to "module" at the top of the file, and the contributor hands
 * the union of these patterns to its base class. The provider then resolves the file's module and
 * asks PsiFileParseManager for that module's permission list. It suggests each entry whose since
 * level does not exceed the project's compile SDK version.
 */
package com.huawei.ace.ohos.completion.permission;

import com.huawei.ace.lsp.base.AceCompletionContributor;
import com.huawei.ace.ohos.completion.PsiFileParseManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.res.ohos.utils.ModuleLanguageUtil;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.patterns.PsiFilePattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;

import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Completion Contributor for permission values in 'config.json' and 'module.json5'
 */
public class ConfigFilePermissionsCompletionContributor extends AceCompletionContributor {
    /**
     * Registers the provider that produces the lookup items; usePattern below decides where it is
     * offered.
     */
    public ConfigFilePermissionsCompletionContributor() {
        super(new ConfigFilePermissionsCompletionProvider());
    }

    @Override
    protected ElementPattern<? extends PsiElement> usePattern() {
        // andOr makes any one of the six literal patterns enough, so each place a permission may
        // be written appears here once; a new place needs both a pattern in PatternFactory and an
        // entry in this list.
        return PlatformPatterns.psiElement().andOr(
            PatternFactory.PERMISSIONS_LITERAL_PATTERN,
            PatternFactory.WRITE_PERMISSION_LITERAL_PATTERN,
            PatternFactory.READ_PERMISSION_LITERAL_PATTERN,
            PatternFactory.REQ_PERMISSIONS_NAME_LITERAL_PATTERN,
            PatternFactory.REQUEST_PERMISSIONS_NAME_LITERAL_PATTERN,
            PatternFactory.COMMON_EVENTS_PERMISSION_LITERAL_PATTERN);
    }

    /**
     * Holds the patterns as static fields; each refers only to patterns declared above it, so the
     * declaration order follows the JSON nesting from the file down to the string leaf.
     */
    private static class PatternFactory {
        /**
         * withSuperParent counts levels upward from the element: 1 is its parent, 2 its
         * grandparent, 3 the next one up.
         */
        private static final Integer PSI_LEVEL_ONE = 1;

        private static final Integer PSI_LEVEL_TWO = 2;

        private static final Integer PSI_LEVEL_THREE = 3;

        /**
         * Matches a top-level "module" property: the property's parent is the root object and its
         * grandparent is the config file itself.
         */
        private static final ElementPattern<JsonProperty> MODULE_PATTERN = getJsonPropertyCapture("module",
            PSI_LEVEL_TWO, getConfigFilePattern());

        /**
         * "abilities" must be a direct member of the module object, and that object's parent is
         * the module property, hence level two.
         */
        private static final ElementPattern<JsonProperty> ABILITY_PATTERN = getJsonPropertyCapture("abilities",
            PSI_LEVEL_TWO, MODULE_PATTERN);

        private static final ElementPattern<JsonProperty> EXTENSION_ABILITIES_PATTERN = getJsonPropertyCapture(
            "extensionAbilities", PSI_LEVEL_TWO, MODULE_PATTERN);

        /**
         * Level three lets the property sit in an object inside an array, as in
         * module.abilities[0].permissions; either abilities or extensionAbilities may hold it.
         */
        private static final ElementPattern<JsonProperty> PERMISSIONS_PATTERN = PlatformPatterns.psiElement(
            JsonProperty.class).andOr(
                getJsonPropertyCapture("permissions", PSI_LEVEL_THREE, ABILITY_PATTERN),
                getJsonPropertyCapture("permissions", PSI_LEVEL_THREE, EXTENSION_ABILITIES_PATTERN));

        private static final ElementPattern<JsonProperty> REQ_PERMISSIONS_PATTERN = getJsonPropertyCapture(
            "reqPermissions", PSI_LEVEL_TWO, MODULE_PATTERN);

        private static final ElementPattern<JsonProperty> COMMON_EVENTS_PATTERN = getJsonPropertyCapture(
            "commonEvents", PSI_LEVEL_TWO, MODULE_PATTERN);

        private static final ElementPattern<JsonProperty> REQUEST_PERMISSIONS_PATTERN = getJsonPropertyCapture(
            "requestPermissions", PSI_LEVEL_TWO, MODULE_PATTERN);

        /**
         * Matches "name" in an object that is an element of the reqPermissions array, as in
         * module.reqPermissions[1].name.
         */
        private static final ElementPattern<JsonProperty> REQ_PERMISSIONS_NAME_PATTERN = getJsonPropertyCapture(
            "name", PSI_LEVEL_THREE, REQ_PERMISSIONS_PATTERN);

        private static final ElementPattern<JsonProperty> COMMON_EVENTS_PERMISSION_PATTERN = getJsonPropertyCapture(
            "permission", PSI_LEVEL_THREE, COMMON_EVENTS_PATTERN);

        private static final ElementPattern<JsonProperty> REQUEST_PERMISSIONS_NAME_PATTERN = getJsonPropertyCapture(
            "name", PSI_LEVEL_THREE, REQUEST_PERMISSIONS_PATTERN);

        private static final ElementPattern<JsonProperty> WRITE_PERMISSION_PATTERN = PlatformPatterns.psiElement(
            JsonProperty.class).andOr(
                getJsonPropertyCapture("writePermission", PSI_LEVEL_THREE, ABILITY_PATTERN),
                getJsonPropertyCapture("writePermission", PSI_LEVEL_THREE, EXTENSION_ABILITIES_PATTERN));

        private static final ElementPattern<JsonProperty> READ_PERMISSION_PATTERN = PlatformPatterns.psiElement(
            JsonProperty.class).andOr(
                getJsonPropertyCapture("readPermission", PSI_LEVEL_THREE, ABILITY_PATTERN),
                getJsonPropertyCapture("readPermission", PSI_LEVEL_THREE, EXTENSION_ABILITIES_PATTERN));

        /**
         * Level two because permissions holds an array of strings: the string's parent is the
         * array and its grandparent is the property, as in "permissions": ["x"].
         */
        private static final ElementPattern<? extends PsiElement> PERMISSIONS_LITERAL_PATTERN =
            getLeafPsiElementCapture(PERMISSIONS_PATTERN, PSI_LEVEL_TWO);

        /**
         * Level one because writePermission holds a single string directly, as in
         * "writePermission": "x"; the same holds for the other single-value literal patterns
         * below.
         */
        private static final ElementPattern<? extends PsiElement> WRITE_PERMISSION_LITERAL_PATTERN =
            getLeafPsiElementCapture(WRITE_PERMISSION_PATTERN, PSI_LEVEL_ONE);

        private static final ElementPattern<? extends PsiElement> READ_PERMISSION_LITERAL_PATTERN =
            getLeafPsiElementCapture(READ_PERMISSION_PATTERN, PSI_LEVEL_ONE);

        private static final ElementPattern<? extends PsiElement> REQ_PERMISSIONS_NAME_LITERAL_PATTERN =
            getLeafPsiElementCapture(REQ_PERMISSIONS_NAME_PATTERN, PSI_LEVEL_ONE);

        private static final ElementPattern<? extends PsiElement> COMMON_EVENTS_PERMISSION_LITERAL_PATTERN =
            getLeafPsiElementCapture(COMMON_EVENTS_PERMISSION_PATTERN, PSI_LEVEL_ONE);

        private static final ElementPattern<? extends PsiElement> REQUEST_PERMISSIONS_NAME_LITERAL_PATTERN =
            getLeafPsiElementCapture(REQUEST_PERMISSIONS_NAME_PATTERN, PSI_LEVEL_ONE);

        private static PsiElementPattern.Capture<JsonProperty> getJsonPropertyCapture(
            String propertyName, int psiLevel, ElementPattern<? extends PsiElement> superParentPattern) {
            return PlatformPatterns.psiElement(JsonProperty.class).withName(propertyName)
                .withSuperParent(psiLevel, superParentPattern);
        }

        /**
         * Accepts only JSON PSI files whose name is exactly config.json or module.json5, compared
         * case-sensitively; the directory is not checked.
         */
        private static PsiFilePattern.Capture<PsiFile> getConfigFilePattern() {
            return PlatformPatterns.psiFile().with(new PatternCondition<PsiFile>("withName") {
                @Override
                public boolean accepts(@NotNull PsiFile psiFile, ProcessingContext context) {
                    if (!(psiFile instanceof JsonFile)) {
                        return false;
                    }
                    String name = psiFile.getName();
                    return StringUtil.equals(name, "config.json") || StringUtil.equals(name, "module.json5");
                }
            });
        }

        /**
         * The caret sits on the leaf token inside the string literal, so the pattern first steps
         * up to the literal and then counts psiLevel from there to the property.
         */
        private static PsiElementPattern.Capture<LeafPsiElement> getLeafPsiElementCapture(
            ElementPattern<JsonProperty> superParentPattern, Integer psiLevel) {
            return PlatformPatterns.psiElement(LeafPsiElement.class)
                .withParent(PlatformPatterns.psiElement(JsonStringLiteral.class).withSuperParent(
                    psiLevel, superParentPattern));
        }
    }

    private static class ConfigFilePermissionsCompletionProvider extends CompletionProvider<CompletionParameters> {
        @Override
        protected void addCompletions(@NotNull CompletionParameters parameters,
            @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
            // Maps the file to its module model and keeps it only if it is an OhosModuleModel; a
            // missing containing file, no module, or another model type all yield null.
            OhosModuleModel ohosModuleModel =
                Optional.ofNullable(parameters.getPosition().getContainingFile())
                    .map(ModuleUtils::findModuleModelByPsiElement)
                    .map(moduleModel -> ObjectUtils.tryCast(moduleModel, OhosModuleModel.class))
                    .orElse(null);

            // Without that model there is no SDK level or permission source, so no items are added
            // here.
            if (ohosModuleModel == null) {
                return;
            }

            Project project = parameters.getPosition().getProject();
            PsiFileParseManager fileParseManager = PsiFileParseManager.getInstance(project);
            // The compile SDK version of the whole project is the upper bound for each
            // permission's since value.
            int compileSdkVersion = ohosModuleModel.getProjectModel().getCompileSdkVersion();
            String languageType = ModuleLanguageUtil.getLanguageType(ohosModuleModel);
            // The permission list depends on both the module and its language type, and both are
            // passed to the parse manager.
            List<PermissionInfo> permissionInfos = fileParseManager.getPermissions(ohosModuleModel, languageType);

            for (PermissionInfo permissionInfo : permissionInfos) {
                int since = permissionInfo.getSince();
                // Drops permissions newer than the build target: with compileSdkVersion 8, an
                // entry with since 9 is skipped, while since 8 or lower is offered.
                if (since > compileSdkVersion) {
                    continue;
                }
                // Each item is plain text with the permission value as its lookup string; the
                // result set's prefix matcher narrows them as the user types.
                result.addElement(LookupElementBuilder.create(permissionInfo.getPermissionValue()));
            }
        }
    }
}
