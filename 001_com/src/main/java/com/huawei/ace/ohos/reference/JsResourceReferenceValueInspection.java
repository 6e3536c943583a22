package com.huawei.ace.ohos.reference;

import com.huawei.ace.language.AcePsiFileUtil;
import com.huawei.ace.language.JavaScriptBundle;
import com.huawei.ace.language.psi.JavaScriptKey;
import com.huawei.ace.language.psi.JavaScriptObjectKeyValue;
import com.huawei.ace.language.psi.JavaScriptPropertyDefinition;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.utils.FileUtils;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.huawei.deveco.res.ohos.common.item.HosResourceItem;
import com.huawei.deveco.res.ohos.rrm.LocalResourceRepository;
import com.huawei.deveco.res.ohos.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.huawei.deveco.res.utils.ResourceUtils;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * inspection tool for js resource file in ohos
 *
 */
public class JsResourceReferenceValueInspection extends LocalInspectionTool {
    /**
     * build inspection tool's implement method
     *
     * @param holder ide problem holder object
     * @param isOnTheFly flag whether run in the fly
     * @return psi visitor object
     */
    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        return new JavaScriptVisitor() {
            /**
             * visit psi string literal element
             *
             * @param literal String literal element
             */
            @Override
            public void visitStringLiteral(@NotNull JavaScriptStringLiteral literal) {
                // Checks run only in projects ProjectUtils.isOhosProject accepts, and skip
                // literals that FileUtils.isInModules or ResourceUtils.isInOhosTestPsiElement
                // match.
                if (!ProjectUtils.isOhosProject(literal.getProject()) || FileUtils.isInModules(literal)
                        || ResourceUtils.isInOhosTestPsiElement(literal)) {
                    return;
                }
                handleReferenceValue(holder, literal);
            }
        };
    }

    /**
     * handle string literal reference value
     *
     * @param holder ide problem holder object
     * @param stringLiteral string literal element
     */
    private void handleReferenceValue(@NotNull final ProblemsHolder holder,
            @NotNull final JavaScriptStringLiteral stringLiteral) {
        // Only literals that AcePsiFileUtil.isResourceElement accepts are checked. Others get no
        // problem at all, not even an empty-text one.
        if (!AcePsiFileUtil.isResourceElement(stringLiteral)) {
            return;
        }
        // Without a module or a containing file the literal is skipped silently, because both are
        // needed to look up app and system resources.
        ModuleModel module = ModuleUtils.findModuleModelByPsiElement(stringLiteral);
        if (module == null) {
            return;
        }
        PsiFile psiFile = stringLiteral.getContainingFile();
        if (psiFile == null) {
            return;
        }
        checkReferenceValue(holder, module, psiFile, stringLiteral);
    }

    /**
     * check string literal value
     *
     * @param holder ide problem holder object
     * @param module current module model
     * @param psiFile current psi file
     * @param stringLiteral string literal element
     */
    private void checkReferenceValue(@NotNull final ProblemsHolder holder, @NotNull final ModuleModel module,
            @NotNull final PsiFile psiFile, @NotNull final JavaScriptStringLiteral stringLiteral) {
        // Computed once per literal. It decides both whether "sys" is accepted as a source and
        // which wording the unknown-source message uses.
        boolean isSysResourceJsExist = EtsResourcesReferenceUtil.isSysResourceJsExist(module);
        String text = StringUtil.unquoteString(stringLiteral.getText());
        // Quotes are stripped first, so '' reports an empty source rather than a missing one.
        if (StringUtil.isEmpty(text)) {
            holder.registerProblem(stringLiteral, createSourceEmptyErrorInfo());
            return;
        }
        // String.split drops trailing empty parts: "app.color.main." gives three parts and
        // "app.color." gives two. That is why later checks also test text.endsWith("."). Interior
        // empty parts stay, so "app..x" gives ["app", "", "x"].
        String[] values = text.split("\\.");
        // A leading dot means there is no source part. A text of only dots, such as "...", splits
        // into an empty array and is caught here as well.
        if (text.startsWith(".") || values.length == 0) {
            holder.registerProblem(stringLiteral, createMissingSourceErrorInfo());
            return;
        }
        // Without the system resource JS only "app" can pass. A source not starting with "a",
        // including "sys", is rejected here, and other words starting with "a" fall to the next
        // check. Both paths name only 'app' as expected.
        if (!isSysResourceJsExist && !values[0].startsWith("a")) {
            holder.registerProblem(stringLiteral, createOhosUnknownSourceErrorInfo(values[0]));
            return;
        }
        // When the system resource JS exists, the message lists both 'app' and 'sys' as valid
        // sources.
        if (!isValidResourceSource(values[0])) {
            if (!isSysResourceJsExist) {
                holder.registerProblem(stringLiteral, createOhosUnknownSourceErrorInfo(values[0]));
            } else {
                holder.registerProblem(stringLiteral, createUnknownSourceErrorInfo(values[0]));
            }
            return;
        }
        // One part, e.g. "app" or "app.", has a source but no type.
        if (values.length == 1) {
            holder.registerProblem(stringLiteral, createMissingTypeErrorInfo());
            return;
        }
        StringLiteralInfo info = new StringLiteralInfo(stringLiteral, module, psiFile, text, values);
        // Only "app" or "sys" reach this point, so one of the two branches always runs.
        if ("app".equals(values[0])) {
            checkAppReferenceValue(holder, info);
        } else if ("sys".equals(values[0])) {
            checkSystemReferenceValue(holder, info);
        }
    }

    /**
     * check app reference value
     *
     * @param holder ide problem holder object
     * @param info string literal information
     */
    private void checkAppReferenceValue(@NotNull final ProblemsHolder holder,
            @NotNull final StringLiteralInfo info) {
        String[] values = info.getValues();
        // Types come from the ResourceType names. An unknown or empty type, as in "app..x", stops
        // here before the name is looked at.
        ResourceType resourceType = ResourceType.fromTypeName(info.getValues()[1]);
        if (resourceType == null) {
            holder.registerProblem(info.getStringLiteral(), createUnknownTypeErrorInfo(values[1]));
            return;
        }
        // Two parts, e.g. "app.color" or "app.color.", have no name.
        if (values.length == 2) {
            holder.registerProblem(info.getStringLiteral(), createMissingNameErrorInfo());
        } else if (values.length == 3) {
            if (!checkAppResourceName(info.getModule(), resourceType, values[2])) {
                holder.registerProblem(info.getStringLiteral(), createUnknownNameErrorInfo(values[2]));
            } else if (info.getText().endsWith(".")) {
                holder.registerProblem(info.getStringLiteral(), createInvalidNameErrorInfo());
            }
        } else {
            // More than three parts, e.g. "app.color.a.b", means the name itself held a dot.
            holder.registerProblem(info.getStringLiteral(), createInvalidNameErrorInfo());
        }
    }

    /**
     * check system reference value
     *
     * @param holder ide problem holder object
     * @param info string literal information
     */
    private void checkSystemReferenceValue(@NotNull final ProblemsHolder holder,
            @NotNull final StringLiteralInfo info) {
        String[] values = info.getValues();
        // System types are read from the system resource JS definitions for this module and file,
        // not from ResourceType.
        List<JavaScriptPropertyDefinition> resourcesTypes = EtsResourcesReferenceUtil.getJsSysResourcesTypes(
            info.getModule(), info.getPsiFile());
        if (!checkSysResourceType(resourcesTypes, values[1])) {
            holder.registerProblem(info.getStringLiteral(), createUnknownTypeErrorInfo(values[1]));
            return;
        }
        if (values.length == 2) {
            holder.registerProblem(info.getStringLiteral(), createMissingNameErrorInfo());
        } else if (values.length == 3) {
            registerProblems(holder, info, values, resourcesTypes);
        } else {
            holder.registerProblem(info.getStringLiteral(), createInvalidNameErrorInfo());
        }
    }

    /**
     * register problems for the name part of a system resource reference
     *
     * @param holder ide problem holder object
     * @param info string literal information
     * @param values split parts of the reference
     * @param resourcesTypes system resource types
     */
    private void registerProblems(@NotNull final ProblemsHolder holder, @NotNull final StringLiteralInfo info,
        String[] values, List<JavaScriptPropertyDefinition> resourcesTypes) {
        // Same order as the app branch: an unknown name is reported before the trailing-dot check.
        if (!checkSystemResourceName(resourcesTypes, values[1], values[2])) {
            holder.registerProblem(info.getStringLiteral(), createUnknownNameErrorInfo(values[2]));
        } else if (info.getText().endsWith(".")) {
            holder.registerProblem(info.getStringLiteral(), createInvalidNameErrorInfo());
        }
    }

    /**
     * Check whether it's a valid resource source.
     *
     * @param source String value of resource source.
     * @return true or false.
     */
    private boolean isValidResourceSource(@NotNull final String source) {
        return "app".equals(source) || "sys".equals(source);
    }

    /**
     * check app resource name
     *
     * @param module current module model
     * @param resourceType resource type
     * @param resourceName resource name
     * @return true if value exist
     */
    private boolean checkAppResourceName(@NotNull final ModuleModel module,
                                         @NotNull final ResourceType resourceType,
                                         @NotNull final String resourceName) {
        // With no app resource repository, every name counts as unknown.
        LocalResourceRepository localResourceRepository = ResourceRepositoryManager.getAppResources(module);
        if (localResourceRepository == null) {
            return false;
        }
        // Compares against the original resource name, exactly and case-sensitively.
        return localResourceRepository.getResources(resourceType).values().stream()
                .map(HosResourceItem::getOriginalName)
                .anyMatch(resourceName::equals);
    }

    /**
     * check system reference type
     *
     * @param resourcesTypes system reference type list
     * @param resourceType resource type
     * @return true if type exist
     */
    private boolean checkSysResourceType(@NotNull final List<JavaScriptPropertyDefinition> resourcesTypes,
                                         @NotNull final String resourceType) {
        // Null definitions are skipped. A definition without a key name compares as "".
        return resourcesTypes.stream()
                .filter(Objects::nonNull)
                .map(this::getIdentifierNameText)
                .anyMatch(resourceType::equals);
    }

    /**
     * check system resource name
     *
     * @param resourcesTypes system resource types
     * @param resourceType resource type
     * @param resourceName resource name
     * @return true if name exist
     */
    private boolean checkSystemResourceName(@NotNull final List<JavaScriptPropertyDefinition> resourcesTypes,
                                            @NotNull final String resourceType, @NotNull final String resourceName) {
        List<JavaScriptPropertyDefinition> resourcesValues =
            EtsResourcesReferenceUtil.getJsSysResourcesValues(resourcesTypes, resourceType);
        return resourcesValues.stream().filter(Objects::nonNull).map(this::getIdentifierNameText)
            .anyMatch(resourceName::equals);
    }

    /**
     * get identifier element name text
     *
     * @param definition property definition
     * @return identifier element name text
     */
    private String getIdentifierNameText(@NotNull final JavaScriptPropertyDefinition definition) {
        // Any missing link in the chain yields "", so callers never receive null.
        return Optional.of(definition)
                .map(JavaScriptPropertyDefinition::getObjectKeyValue)
                .map(JavaScriptObjectKeyValue::getKey)
                .map(JavaScriptKey::getIdentifierName)
                .map(NavigationItem::getName)
                .orElse("");
    }

    /**
     * create source is empty error output information
     *
     * @return error output information string
     */
    private String createSourceEmptyErrorInfo() {
        return JavaScriptBundle.message("harmony.editor.inspections.invalid.resource.source.empty");
    }

    /**
     * create missing source error output information
     *
     * @return error output information string
     */
    private String createMissingSourceErrorInfo() {
        return JavaScriptBundle.message("harmony.editor.inspections.missing.resource.source");
    }

    /**
     * create unknown source error output information
     *
     * @param source resource source
     * @return error output information string
     */
    private String createUnknownSourceErrorInfo(String source) {
        return JavaScriptBundle.message("harmony.editor.inspections.unknown.resource.source", source, "'app' or 'sys'");
    }

    /**
     * create ohos project resource source output information
     *
     * @param source resource source
     * @return error output information string
     */
    private String createOhosUnknownSourceErrorInfo(String source) {
        return JavaScriptBundle.message("harmony.editor.inspections.unknown.resource.source", source, "'app'");
    }

    /**
     * create missing type error output information
     *
     * @return error output information string
     */
    private String createMissingTypeErrorInfo() {
        return ResourceEditorBundle.message("harmony.editor.inspections.missing.resource.type");
    }

    /**
     * create unknown type error output information
     *
     * @param type resource type
     * @return error output information string
     */
    private String createUnknownTypeErrorInfo(String type) {
        return ResourceEditorBundle.message("harmony.editor.inspections.unknown.resource.type", type);
    }

    /**
     * create missing name error output information
     *
     * @return error output information string
     */
    private String createMissingNameErrorInfo() {
        return ResourceEditorBundle.message("harmony.editor.inspections.missing.resource.name");
    }

    /**
     * create unknown name error output information
     *
     * @param name resource name
     * @return error output information string
     */
    private String createUnknownNameErrorInfo(String name) {
        return JavaScriptBundle.message("harmony.editor.inspections.unknown.resource.name", name);
    }

    /**
     * create invalid name error output information
     *
     * @return error output information string
     */
    private String createInvalidNameErrorInfo() {
        return JavaScriptBundle.message("harmony.editor.inspections.invalid.resource.name");
    }

    /**
     * string literal information
     *
     */
    private static class StringLiteralInfo {
        private final JavaScriptStringLiteral stringLiteral;

        private final ModuleModel module;

        private final PsiFile psiFile;

        private final String text;

        /**
         * The array is stored and returned as is, not copied. Callers share it with
         * checkReferenceValue and must not change it.
         */
        private final String[] values;

        public StringLiteralInfo(@NotNull JavaScriptStringLiteral stringLiteral, @NotNull ModuleModel module,
                                 @NotNull PsiFile psiFile, @NotNull String text, @NotNull String[] values) {
            this.stringLiteral = stringLiteral;
            this.module = module;
            this.psiFile = psiFile;
            this.text = text;
            this.values = values;
        }

        @NotNull
        public JavaScriptStringLiteral getStringLiteral() {
            return stringLiteral;
        }

        @NotNull
        public ModuleModel getModule() {
            return module;
        }

        @NotNull
        public PsiFile getPsiFile() {
            return psiFile;
        }

        @NotNull
        public String getText() {
            return text;
        }

        @NotNull
        public String[] getValues() {
            return values;
        }
    }
}
