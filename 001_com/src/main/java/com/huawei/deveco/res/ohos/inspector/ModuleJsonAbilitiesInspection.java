/*
 * Reports duplicate ability names in module.json5 files. buildVisitor skips files with other
 * names, files under node modules or in test sources, and files of "har" or "shared" modules. For
 * the rest, the visitor examines every property and passes each "name" property to startToCheck.
 * startToCheck keeps only string-valued names under "abilities" and counts matching ability names
 * in every OhosModuleModel of the project model. The counts come from the module models' ability
 * lists, not from the file's text, and matches in the file's own module are counted apart from
 * matches in other modules.
 */
package com.huawei.deveco.res.ohos.inspector;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.huawei.deveco.res.utils.FileExtensions;
import com.huawei.deveco.res.utils.ResourceUtils;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.json.psi.JsonElementVisitor;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Json abilities inspection.
 *
 */
public class ModuleJsonAbilitiesInspection extends LocalInspectionTool implements OhosBaseInspection {
    private static final String MODULE_JSON_5 = "module.json5";
    private static final String ABILITIES = "abilities";
    private static final String ABILITIES_NAME = "name";
    /**
     * Module types whose module.json5 is not checked.
     */
    private static final Set<String> UNCHECK_MODULE_SET = new HashSet<>(Arrays.asList("har", "shared"));

    @Override
    public @NotNull
    PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        final PsiFile psiFile = holder.getFile();
        // The file name must be exactly module.json5; a file with no VirtualFile does not qualify.
        if (!isTargetFile(psiFile) || FileExtensions.isInNodeModules(psiFile)
            || ResourceUtils.isInOhosTestPsiElement(psiFile)) {
            return super.buildVisitor(holder, isOnTheFly);
        }
        final boolean isHarOrShare = isHarOrShare(psiFile);
        if (isHarOrShare) {
            return super.buildVisitor(holder, isOnTheFly);
        }

        return getModuleJson5ElementVisitor(holder);
    }

    private boolean isHarOrShare(@NotNull PsiFile psiFile) {
        // True only when the module resolves, is an OhosModuleModel and its type is "har" or
        // "shared"; if no module is found the file is still inspected.
        return Optional.ofNullable(ModuleUtils.findModuleModelByPsiElement(psiFile))
            .filter(moduleModel -> moduleModel instanceof OhosModuleModel)
            .map(moduleModel -> (OhosModuleModel) moduleModel)
            .map(OhosModuleModel::getModuleType)
            .filter(UNCHECK_MODULE_SET::contains).isPresent();
    }

    private boolean isTargetFile(@NotNull PsiFile psiFile) {
        return Optional.ofNullable(psiFile.getVirtualFile())
            .map(VirtualFile::getName)
            .filter(name -> MODULE_JSON_5.equals(name))
            .isPresent();
    }

    private PsiElementVisitor getModuleJson5ElementVisitor(@NotNull ProblemsHolder holder) {
        return new JsonElementVisitor() {
            @Override
            public void visitProperty(@NotNull JsonProperty jsonPro) {
                // Calls the default handling before the name check.
                super.visitProperty(jsonPro);
                final String proName = StringUtil.unquoteString(jsonPro.getName());
                if (ABILITIES_NAME.equals(proName)) {
                    startToCheck(holder, jsonPro);
                }
            }
        };
    }

    private void startToCheck(@NotNull ProblemsHolder holder, @NotNull JsonProperty jsonPro) {
        // "name" keys occur in many places in the file; only those under an "abilities" parent are
        // checked.
        if (!isTargetParentProperty(jsonPro, ABILITIES)) {
            return;
        }
        final JsonValue jsonValue = jsonPro.getValue();
        // A non-string value, such as a number or object, is not checked.
        if (!(jsonValue instanceof JsonStringLiteral)) {
            return;
        }

        final String abilityName = StringUtil.unquoteString(jsonValue.getText());
        @Nullable final ModuleModel moduleModel = ModuleUtils.findModuleModelByPsiElement(jsonPro);
        if (moduleModel == null) {
            return;
        }
        // AtomicInteger is used because the lambdas below cannot reassign local int variables.
        AtomicInteger countCurrentModule = new AtomicInteger();
        AtomicInteger countOtherModule = new AtomicInteger();
        Optional.ofNullable(ProjectUtils.getProjectModel(jsonPro.getProject()))
            .map(ProjectModel::getModuleModelList)
            .orElse(new ArrayList<>())
            .forEach((ModuleModel model) -> {
                if (model instanceof OhosModuleModel) {
                    OhosModuleModel ohosModuleModel = (OhosModuleModel) model;
                    // Reference comparison: the entry must be the same model instance found for
                    // this file to count as the current module.
                    if (ohosModuleModel == moduleModel) {
                        ohosModuleModel.getAbilityList().forEach(ability -> {
                            if (abilityName.equals(ability.getName())) {
                                countCurrentModule.getAndIncrement();
                            }
                        });
                    } else {
                        ohosModuleModel.getAbilityList().forEach(ability -> {
                            if (abilityName.equals(ability.getName())) {
                                countOtherModule.getAndIncrement();
                            }
                        });
                    }
                }
            });
        // Within the current module only two or more matches are reported, so a single match there
        // is not a problem, e.g. two abilities named "EntryAbility" give a count of 2.
        if (countCurrentModule.get() > 1) {
            holder.registerProblem(jsonValue,
                ResourceEditorBundle.message(
                    "harmony.editor.inspections.ability.abilityName.error",
                    jsonValue.getText()),
                    ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
                    new LocalQuickFix[]{});
        }
        // Any match in another module is reported as a warning; the two checks are independent, so
        // one value can get both problems.
        if (countOtherModule.get() > 0) {
            holder.registerProblem(jsonValue,
                ResourceEditorBundle.message(
                    "harmony.editor.inspections.ability.abilityName.error",
                    jsonValue.getText()),
                    ProblemHighlightType.WARNING,
                    new LocalQuickFix[]{});
        }
    }
}
