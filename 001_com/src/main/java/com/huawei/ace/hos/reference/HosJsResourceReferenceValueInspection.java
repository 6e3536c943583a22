/*
 * Reports problems in resource reference strings of the form source.type.name written in
 * JavaScript string literals of HOS projects. The visitor passes each string literal to
 * handleReferenceValue, which keeps only resource elements that have a module and a containing
 * file. checkReferenceValue then checks the parts in order (empty text, source, type, name) and
 * stops at the first problem found. App names are looked up in the module's app resource
 * repository, while sys types and names are matched against property definitions returned by
 * EtsResourcesReferenceUtil.
 */
package com.huawei.ace.hos.reference;

import com.huawei.ace.hos.utils.HosProjectUtil;
import com.huawei.ace.language.AcePsiFileUtil;
import com.huawei.ace.language.JavaScriptBundle;
import com.huawei.ace.language.psi.JavaScriptKey;
import com.huawei.ace.language.psi.JavaScriptObjectKeyValue;
import com.huawei.ace.language.psi.JavaScriptPropertyDefinition;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.utils.FileUtils;
import com.huawei.deveco.res.common.HarmonyEditorBundle;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.rrm.LocalResourceRepository;
import com.huawei.deveco.res.rrm.ResourceRepositoryManager;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Inspection tool to check whether resource value is valid.
 */
public class HosJsResourceReferenceValueInspection extends LocalInspectionTool {
    /**
     * Separator between source, type and name, also used to detect a leading or trailing dot that
     * split would drop.
     */
    private static final String MIDDLE_DOT = ".";
    /**
     * Source prefix whose names are looked up in the module's app resource repository.
     */
    private static final String APP = "app";
    /**
     * Source prefix whose types and names are matched against the sys resource definitions.
     */
    private static final String SYS = "sys";

    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        return new JavaScriptVisitor() {
            @Override
            public void visitStringLiteral(@NotNull JavaScriptStringLiteral literal) {
                // Literals outside HOS projects get no checks at all.
                if (HosProjectUtil.isHosProject(literal.getProject())) {
                    // skip literals located in node_modules
                    if (FileUtils.isInNodeModules(literal)) {
                        return;
                    }
                    handleReferenceValue(holder, literal);
                }
            }
        };
    }

    /**
     * Literals that are not resource elements, or that have no module or containing file, are
     * skipped without a report, because the later lookups need both the module and the file.
     */
    private void handleReferenceValue(@NotNull ProblemsHolder holder, @NotNull JavaScriptStringLiteral stringLiteral) {
        if (!AcePsiFileUtil.isResourceElement(stringLiteral)) {
            return;
        }
        Module module = ModuleUtil.findModuleForPsiElement(stringLiteral);
        if (module == null) {
            return;
        }
        PsiFile psiFile = stringLiteral.getContainingFile();
        if (psiFile == null) {
            return;
        }
        checkReferenceValue(holder, module, psiFile, stringLiteral);
    }

    private void checkReferenceValue(@NotNull ProblemsHolder holder,
                                     @NotNull Module module,
                                     @NotNull PsiFile psiFile,
                                     @NotNull JavaScriptStringLiteral stringLiteral) {
        // The quotes are removed first, so an empty literal gives empty text and is reported as an
        // empty source.
        String text = StringUtil.unquoteString(stringLiteral.getText());
        if (StringUtil.isEmpty(text)) {
            holder.registerProblem(stringLiteral, createSourceEmptyErrorInfo());
            return;
        }
        // String.split drops trailing empty parts, so "app.string." gives [app, string], and
        // "app.string.title." gives three parts; that is why later checks look at the original
        // text for a trailing dot. A leading dot, as in ".string.title", is reported here as a
        // missing source.
        String[] values = text.split("\\.");
        if (text.startsWith(MIDDLE_DOT) || values.length == 0) {
            holder.registerProblem(stringLiteral, createMissingSourceErrorInfo());
            return;
        }

        // Without the sys resource JS only 'app' is accepted: any first part not starting with
        // 'a', including 'sys', gets the message that offers just 'app'.
        boolean isSysResourceJsExist = EtsResourcesReferenceUtil.isSysResourceJsExist(module);
        if (!isSysResourceJsExist && !values[0].startsWith("a")) {
            holder.registerProblem(stringLiteral, createOhosUnknownSourceErrorInfo(values[0]));
            return;
        }
        // For example, "abc.string.x" gets the 'app'-only message when the sys JS is missing, and
        // the 'app' or 'sys' message when it exists.
        if (!isValidResourceSource(values[0])) {
            if (!isSysResourceJsExist) {
                holder.registerProblem(stringLiteral, createOhosUnknownSourceErrorInfo(values[0]));
                return;
            } else {
                holder.registerProblem(stringLiteral, createUnknownSourceErrorInfo(values[0]));
                return;
            }
        }
        // "app" and "app." both split into one part, so both report a missing type.
        if (values.length == 1) {
            holder.registerProblem(stringLiteral, createMissingTypeErrorInfo());
            return;
        }

        // At this point there are at least two parts, and the first one is app or sys.
        StringLiteralInfo info = new StringLiteralInfo(stringLiteral, module, psiFile, text, values);
        if (APP.equals(values[0])) {
            checkAppReferenceValue(holder, info);
        } else if (SYS.equals(values[0])) {
            checkSystemReferenceValue(holder, info);
        }
    }

    /**
     * The type is resolved before the part count is checked, so an unrecognised type is reported
     * before a missing name. "app.string" reports a missing name, and "app.string.a.b" reports an
     * invalid name.
     */
    private void checkAppReferenceValue(@NotNull ProblemsHolder holder, @NotNull StringLiteralInfo info) {
        String[] values = info.getValues();
        ResourceType resourceType = ResourceType.fromTypeName(info.getValues()[1]);
        if (resourceType == null) {
            holder.registerProblem(info.getStringLiteral(), createUnknownTypeErrorInfo(values[1]));
            return;
        }
        if (values.length == 2) {
            holder.registerProblem(info.getStringLiteral(), createMissingNameErrorInfo());
        } else if (values.length == 3) {
            if (!checkAppResourceName(info.getModule(), resourceType, values[2])) {
                holder.registerProblem(info.getStringLiteral(), createUnknownNameErrorInfo(values[2]));
            } else if (info.getText().endsWith(MIDDLE_DOT)) {
                holder.registerProblem(info.getStringLiteral(), createInvalidNameErrorInfo());
            }
        } else {
            holder.registerProblem(info.getStringLiteral(), createInvalidNameErrorInfo());
        }
    }

    /**
     * Follows the same order as the app check, but a type is valid only if it equals the key name
     * of one of the sys type definitions found for this module and file. Those definitions are
     * passed on to registerProblems for the name lookup.
     */
    private void checkSystemReferenceValue(@NotNull ProblemsHolder holder, @NotNull StringLiteralInfo info) {
        String[] values = info.getValues();
        List<JavaScriptPropertyDefinition> resourcesTypes =
            EtsResourcesReferenceUtil.getJsSysResourcesTypes(info.getModule(), info.getPsiFile());
        if (!checkSysResourceType(resourcesTypes, values[1])) {
            holder.registerProblem(info.getStringLiteral(), createUnknownTypeErrorInfo(values[1]));
        } else if (values.length == 2) {
            holder.registerProblem(info.getStringLiteral(), createMissingNameErrorInfo());
        } else if (values.length == 3) {
            registerProblems(holder, info, values, resourcesTypes);
        } else {
            holder.registerProblem(info.getStringLiteral(), createInvalidNameErrorInfo());
        }
    }

    /**
     * Handles the three-part sys case: the name must match a key under the given type, and a
     * trailing dot after a valid name is still reported as invalid.
     */
    private void registerProblems(@NotNull ProblemsHolder holder, @NotNull StringLiteralInfo info,
                                  String[] values, List<JavaScriptPropertyDefinition> resourcesTypes) {
        if (!checkSystemResourceName(resourcesTypes, values[1], values[2])) {
            holder.registerProblem(info.getStringLiteral(), createUnknownNameErrorInfo(values[2]));
        } else if (info.getText().endsWith(MIDDLE_DOT)) {
            holder.registerProblem(info.getStringLiteral(), createInvalidNameErrorInfo());
        }
    }

    private boolean isValidResourceSource(@NotNull String source) {
        return APP.equals(source) || SYS.equals(source);
    }

    /**
     * True when any resource of this type in the module's app repository has exactly this original
     * name. The comparison is case-sensitive.
     */
    private boolean checkAppResourceName(@NotNull Module module,
                                         @NotNull ResourceType resourceType,
                                         @NotNull String resourceName) {
        LocalResourceRepository appResources = ResourceRepositoryManager.getAppResources(module);
        return appResources.getResources(resourceType).values().stream()
            .map(HosResourceItem::getOriginalName)
            .anyMatch(resourceName::equals);
    }

    /**
     * Compares the type with the key identifier name of each non-null definition.
     */
    private boolean checkSysResourceType(@NotNull List<JavaScriptPropertyDefinition> resourcesTypes,
                                         @NotNull String resourceType) {
        return resourcesTypes.stream()
            .filter(Objects::nonNull)
            .map(this::getIdentifierNameText)
            .anyMatch(resourceType::equals);
    }

    /**
     * Gets the definitions listed under the given type and compares their key identifier names
     * with the name.
     */
    private boolean checkSystemResourceName(@NotNull List<JavaScriptPropertyDefinition> resourcesTypes,
                                            @NotNull String resourceType,
                                            @NotNull String resourceName) {
        List<JavaScriptPropertyDefinition> resourcesValues =
            EtsResourcesReferenceUtil.getJsSysResourcesValues(resourcesTypes, resourceType);
        return resourcesValues.stream()
            .filter(Objects::nonNull)
            .map(this::getIdentifierNameText)
            .anyMatch(resourceName::equals);
    }

    /**
     * Walks from the definition to its key-value, key, identifier and name. If any step is null
     * the result is an empty string, which matches no non-empty name.
     */
    private String getIdentifierNameText(@NotNull JavaScriptPropertyDefinition definition) {
        return Optional.of(definition)
            .map(JavaScriptPropertyDefinition::getObjectKeyValue)
            .map(JavaScriptObjectKeyValue::getKey)
            .map(JavaScriptKey::getIdentifierName)
            .map(NavigationItem::getName)
            .orElse("");
    }

    private String createSourceEmptyErrorInfo() {
        return JavaScriptBundle.message("harmony.editor.inspections.invalid.resource.source.empty");
    }

    private String createMissingSourceErrorInfo() {
        return JavaScriptBundle.message("harmony.editor.inspections.missing.resource.source");
    }

    /**
     * The second message argument lists the sources accepted when the sys resource JS exists.
     */
    private String createUnknownSourceErrorInfo(String source) {
        return JavaScriptBundle.message("harmony.editor.inspections.unknown.resource.source",
            source, "'app' or 'sys'");
    }

    /**
     * Used when the sys resource JS is missing, so only 'app' is offered.
     */
    private String createOhosUnknownSourceErrorInfo(String source) {
        return JavaScriptBundle.message("harmony.editor.inspections.unknown.resource.source",
            source, "'app'");
    }

    private String createMissingTypeErrorInfo() {
        return HarmonyEditorBundle.message("harmony.editor.inspections.missing.resource.type");
    }

    private String createUnknownTypeErrorInfo(String type) {
        return HarmonyEditorBundle.message("harmony.editor.inspections.unknown.resource.type", type);
    }

    private String createMissingNameErrorInfo() {
        return HarmonyEditorBundle.message("harmony.editor.inspections.missing.resource.name");
    }

    private String createUnknownNameErrorInfo(String name) {
        return JavaScriptBundle.message("harmony.editor.inspections.unknown.resource.name", name);
    }

    private String createInvalidNameErrorInfo() {
        return JavaScriptBundle.message("harmony.editor.inspections.invalid.resource.name");
    }

    /**
     * Holder for one checked literal with its unquoted text and its dot-split parts. The parts
     * array is stored as passed, not copied.
     */
    private static class StringLiteralInfo {
        private final JavaScriptStringLiteral stringLiteral;
        private final Module module;
        private final PsiFile psiFile;
        private final String text;
        private final String[] values;

        /**
         * Constructor.
         *
         * @param stringLiteral stringLiteral.
         * @param module module.
         * @param psiFile psiFile.
         * @param text text.
         * @param values values.
         */
        public StringLiteralInfo(@NotNull JavaScriptStringLiteral stringLiteral,
                                    @NotNull Module module,
                                    @NotNull PsiFile psiFile,
                                    @NotNull String text,
                                    @NotNull String[] values) {
            this.stringLiteral = stringLiteral;
            this.module = module;
            this.psiFile = psiFile;
            this.text = text;
            this.values = values;
        }

        public @NotNull JavaScriptStringLiteral getStringLiteral() {
            return stringLiteral;
        }

        public @NotNull Module getModule() {
            return module;
        }

        public @NotNull PsiFile getPsiFile() {
            return psiFile;
        }

        public @NotNull String getText() {
            return text;
        }

        public @NotNull String[] getValues() {
            return values;
        }
    }
}
