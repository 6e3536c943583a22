/*
 * Checks the "module" object of a config JSON file in a HarmonyOS project and reports class and
 * package references that do not resolve in Java code. buildVisitor gives a JSON visitor only to
 * valid config files outside node_modules that belong to a module whose project fails
 * BuildGradleUtil.isSupportSystemStandard, and that visitor passes each object under a "module"
 * key to startToCheck. startToCheck reads "package" and then checks "name", each ability, each
 * shortcut intent and finally "mainAbility", putting the package in front of relative names. Two
 * instance sets carry ability classes from the abilities pass to the duplicate check and the
 * mainAbility check, so abilities must be handled before mainAbility.
 */
package com.huawei.deveco.res.inspection.json;

import com.huawei.deveco.projectmodel.hos.utils.BuildGradleUtil;
import com.huawei.deveco.res.common.HarmonyEditorBundle;
import com.huawei.deveco.res.utils.ClassUtils;
import com.huawei.deveco.res.utils.FileExtensions;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.huawei.deveco.res.utils.ProjectUtil;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonElementVisitor;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * 检查config.json中package和class
 */
public class PackageAndClassInspection extends LocalInspectionTool {
    /**
     * An ability whose name is exactly this value is skipped by parseAbilityName, with no lookup
     * and no duplicate tracking.
     */
    private static final String DEFAULT = "default";
    /**
     * Compared with the unquoted "type" value of an ability; StringUtil.equals is case sensitive,
     * so only lowercase page marks a page ability.
     */
    private static final String ABILITY_PAGE_TYPE = "page";
    /**
     * Page-type ability classes resolved during the current check; dealWithMainAbility reports the
     * main ability when its class is not in here.
     */
    private final Set<PsiClass> pageAbilitySet = new HashSet<>();

    /**
     * Every ability class resolved so far in the current check, which repeatAbility uses to report
     * a second declaration of the same class.
     */
    private final Set<PsiClass> allAbilitiesSet = new HashSet<>();

    @NotNull
    @Override
    public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        // Any failed file-level test falls back to the inherited visitor, so no JSON object in
        // that file is visited by this inspection.
        PsiFile psiFile = holder.getFile();
        if (!HosResourceUtil.isValidConfigJson(psiFile) || !ProjectUtil.isHosProject(holder.getProject())
            || FileExtensions.isInNodeModules(psiFile)) {
            return super.buildVisitor(holder, isOnTheFly);
        }

        // The class lookups need a module for their search scope, so a file with no module also
        // gets the inherited visitor.
        Module currentModule = ModuleUtilCore.findModuleForFile(psiFile);
        if ((currentModule != null && !BuildGradleUtil.isSupportSystemStandard(currentModule.getProject()))) {
            return getJsonElementVisitor(holder, currentModule);
        }
        return super.buildVisitor(holder, isOnTheFly);
    }

    @NotNull
    private JsonElementVisitor getJsonElementVisitor(@NotNull ProblemsHolder holder, Module currentModule) {
        // visitObject runs for every JSON object in the file, at any depth, but a check starts
        // only for an object that is the value of a property named module, as in {"module":
        // {...}}.
        return new JsonElementVisitor() {
            @Override
            public void visitObject(@NotNull JsonObject obj) {
                super.visitObject(obj);
                PsiElement parentElement = obj.getParent();
                if (!(parentElement instanceof JsonProperty jsonProperty)) {
                    return;
                }
                // unquoteString removes surrounding quotes if present, so the name comparison
                // works on bare text.
                String name = StringUtil.unquoteString(jsonProperty.getName());
                if (!StringUtil.equals(name, "module")) {
                    return;
                }
                startToCheck(holder, currentModule, obj);
            }
        };
    }

    /**
     * 开始检查config.json中class
     *
     * @param holder 检查结果注册
     * @param curModule 需要进行检查的module
     * @param moduleObj "module"的包含内容
     */
    private synchronized void startToCheck(@NotNull ProblemsHolder holder, Module curModule, JsonObject moduleObj) {
        // The two sets hold state for a single module check, so they are emptied at the start of
        // every check. Results from an earlier file would otherwise count as duplicates or as known
        // page abilities.
        pageAbilitySet.clear();
        allAbilitiesSet.clear();
        // module下的package属性
        JsonProperty packagePro = moduleObj.findProperty("package");
        // A missing "package" ends the check with no report, while a present but empty value is
        // reported below.
        if (packagePro == null) {
            return;
        }
        String packageName = HosResourceUtil.getPropertyValue(packagePro);
        // Relative names cannot be made absolute without a package, so one problem is put on
        // "package" and nothing else in the module is checked.
        if (StringUtil.isEmpty(packageName)) {
            // 当前名称出现非法，则无需再走后续流程
            holder.registerProblem(packagePro, HarmonyEditorBundle.message("harmony.editor.inspections.invalid.resource"),
                ProblemHighlightType.GENERIC_ERROR_OR_WARNING);
            return;
        }
        // module下的name属性
        JsonProperty nameProperty = moduleObj.findProperty("name");
        // 查找对应的class值的ClassName类
        findClassName(holder, curModule, nameProperty, packageName);
        // 查找对所有ability的类检测
        JsonProperty abilitiesProperty = moduleObj.findProperty("abilities");
        // This pass fills pageAbilitySet and allAbilitiesSet, which dealWithMainAbility relies on.
        dispatchAbilities(holder, curModule, abilitiesProperty, packageName);
        // 查找所有shortcut
        JsonProperty shortcutsProperty = moduleObj.findProperty("shortcuts");
        parseShortcutsOfModuleObject(holder, curModule, shortcutsProperty, packageName);
        // mainAbilities的属性
        JsonProperty mainAbilityProperty = moduleObj.findProperty("mainAbility");
        // Runs last because it reads pageAbilitySet, which is complete only after every ability
        // has been handled.
        dealWithMainAbility(holder, curModule, packageName, mainAbilityProperty);
    }

    private void dealWithMainAbility(
        @NotNull ProblemsHolder holder, Module curModule, String packageName, JsonProperty mainAbilityProperty) {
        if (mainAbilityProperty == null) {
            return;
        }
        // 计算MainAbility的全称
        String mainAbilityName = getMainAbilityClass(mainAbilityProperty, packageName);
        // An empty mainAbility value is ignored without a report.
        if (StringUtil.isEmpty(mainAbilityName)) {
            return;
        }
        PsiClass psiClass = findReferenceClass(curModule, mainAbilityName);
        // Two outcomes: an unresolved name gives class-not-found, while a resolved class that was
        // not recorded as a page ability under "abilities" (absent, of another type, or not an
        // ability subclass) gives the not-in-config message.
        if (psiClass == null) {
            holder.registerProblem(mainAbilityProperty, HarmonyEditorBundle
                .message("harmony.editor.inspections.class.not.find", mainAbilityName));
            return;
        }
        if (!pageAbilitySet.contains(psiClass)) {
            holder.registerProblem(mainAbilityProperty, HarmonyEditorBundle
                .message("harmony.editor.inspections.ability.in.config.not.find", mainAbilityName));
        }
    }

    /**
     * A missing or non-array "abilities" is ignored and non-object elements are skipped. Abilities
     * are handled in array order, so of two entries naming one class the first is accepted and the
     * second reported.
     */
    private void dispatchAbilities(
        ProblemsHolder holder, Module module, JsonProperty abilitiesProperty, String packageName) {
        if (abilitiesProperty == null) {
            return;
        }
        JsonValue abilitiesValue = abilitiesProperty.getValue();
        if (!(abilitiesValue instanceof JsonArray abilitiesArray)) {
            return;
        }
        abilitiesArray.getValueList().forEach(jsonValue -> {
            if (jsonValue instanceof JsonObject abilityObj) {
                boolean isPage = isPageAbility(abilityObj);
                JsonProperty nameJsonProperty = abilityObj.findProperty("name");
                parseAbilityName(holder, module, nameJsonProperty, packageName, isPage);
            }
        });
    }

    /**
     * A missing "type" or value gives false, so such an ability is still resolved and checked for
     * duplicates but never counts as a page ability.
     */
    private boolean isPageAbility(JsonObject abilityObj) {
        JsonProperty typeProperty = abilityObj.findProperty("type");
        if (typeProperty == null) {
            return false;
        }
        JsonValue typeValue = typeProperty.getValue();
        if (typeValue == null) {
            return false;
        }
        // getText of a string literal includes its quotes, so "\"page\"" becomes page before the
        // comparison.
        return StringUtil.equals(ABILITY_PAGE_TYPE, StringUtil.unquoteString(typeValue.getText()));
    }

    /**
     * Resolves an ability's name, reports an unresolved class or a class that fails
     * ClassUtils.isAbilityClass, and records valid abilities in the two sets.
     */
    private void parseAbilityName(
        ProblemsHolder holder, Module module, JsonProperty property, String packageName, boolean isPage) {
        if (property == null || property.getValue() == null) {
            return;
        }
        JsonValue jsonValue = property.getValue();
        if (jsonValue == null) {
            return;
        }
        String nameValue = StringUtil.unquoteString(jsonValue.getText());
        if (DEFAULT.equals(nameValue)) {
            return;
        }
        String absoluteValue = nameValue;
        // 只有相对路径才处理
        if (HosResourceUtil.isRelativeReference(nameValue)) {
            // The name is appended to the package as is: if .MainAbility counts as relative under
            // package com.example.app, the lookup is com.example.app.MainAbility.
            absoluteValue = packageName + nameValue;
        }
        // psi报错的判段，如果存在直接返回就可以了。
        PsiClass psiClass = findReferenceClass(module, absoluteValue);
        if (psiClass == null) {
            holder.registerProblem(property, HarmonyEditorBundle
                .message("harmony.editor.inspections.class.not.find", absoluteValue));
        } else {
            // Classes that fail this test enter neither set, so a mainAbility naming such a class
            // also gets the not-in-config message.
            boolean isAbilityClazz = ClassUtils.isAbilityClass(psiClass);
            if (!isAbilityClazz) {
                holder.registerProblem(property, HarmonyEditorBundle
                    .message("harmony.editor.inspections.class.inheritor.ability", absoluteValue));
            } else {
                // 检查该ability是否重复声明
                repeatAbility(holder, property, psiClass, absoluteValue);
                // 记录下该以page为type的ability
                if (isPage) {
                    pageAbilitySet.add(psiClass);
                }
            }
        }
    }

    /**
     * Duplicates are judged by the resolved class, not the text, so an absolute name and a
     * relative name that resolve to one class are reported as a repeat.
     */
    private void repeatAbility(ProblemsHolder holder, JsonProperty property, PsiClass psiClass, String name) {
        if (allAbilitiesSet.contains(psiClass)) {
            holder.registerProblem(property, HarmonyEditorBundle
                .message("harmony.editor.inspections.ability.name.already.exists", name));
        } else {
            allAbilitiesSet.add(psiClass);
        }
    }

    /**
     * A missing or non-array "shortcuts" is ignored, and only object elements are passed on for
     * their intents.
     */
    private void parseShortcutsOfModuleObject(
            ProblemsHolder holder, Module module, JsonProperty shortcutsProperty, String packageName) {
        if (shortcutsProperty == null || shortcutsProperty.getValue() == null) {
            return;
        }
        JsonValue shortcutsValue = shortcutsProperty.getValue();
        if (!(shortcutsValue instanceof JsonArray shortcutsArray)) {
            return;
        }
        shortcutsArray.getValueList().forEach(jsonValue -> {
            if (jsonValue instanceof JsonObject) {
                parseIntentsOfShortcuts(holder, module, (JsonObject) jsonValue, packageName);
            }
        });
    }

    /**
     * For each intent object, targetClass is resolved the same way as the module name and
     * targetBundle is checked as a package; non-array "intents" and non-object entries are
     * skipped.
     */
    private void parseIntentsOfShortcuts(
            ProblemsHolder holder, Module module, JsonObject shortCutsObj, String packageName) {
        JsonProperty jsonProperty = shortCutsObj.findProperty("intents");
        if (jsonProperty == null || jsonProperty.getValue() == null) {
            return;
        }
        JsonValue intentsValue = jsonProperty.getValue();
        if (!(intentsValue instanceof JsonArray intentsArr)) {
            return;
        }
        intentsArr.getValueList().forEach(jsonValue -> {
            if (jsonValue instanceof JsonObject intentObj) {
                JsonProperty targetClassProperty = intentObj.findProperty("targetClass");
                findClassName(holder, module, targetClassProperty, packageName);
                JsonProperty targetBundleProperty = intentObj.findProperty("targetBundle");
                findPkg(holder, module, targetBundleProperty, packageName);
            }
        });
    }

    /**
     * Returns an empty string for an empty name, which dealWithMainAbility treats as nothing to
     * check.
     */
    private String getMainAbilityClass(JsonProperty namePro, String pkgModule) {
        String name = HosResourceUtil.getPropertyValue(namePro);
        if (StringUtil.isEmpty(name)) {
            return "";
        }
        // 只有相对路径才处理
        String absoluteValue = name;
        if (HosResourceUtil.isRelativeReference(name)) {
            absoluteValue = pkgModule + name;
        }
        return absoluteValue;
    }

    /**
     * Reports only a class that does not resolve; it does not check ability inheritance or touch
     * either set.
     */
    private void findClassName(
        ProblemsHolder holder, Module module, JsonProperty namePro, String pkgModule) {
        String name = HosResourceUtil.getPropertyValue(namePro);
        if (StringUtil.isEmpty(name)) {
            return;
        }
        // 只有相对路径才处理
        String absoluteValue = name;
        if (HosResourceUtil.isRelativeReference(name)) {
            absoluteValue = pkgModule + name;
        }
        // psi报错的判段，如果存在直接返回就可以了。
        PsiClass psiClass = findReferenceClass(module, absoluteValue);
        if (psiClass == null) {
            holder.registerProblem(namePro, HarmonyEditorBundle
                .message("harmony.editor.inspections.class.not.find", absoluteValue));
        }
    }

    private void findPkg(
            ProblemsHolder holder, Module module, JsonProperty targetBundleProperty, String packageName) {
        if (targetBundleProperty == null || targetBundleProperty.getValue() == null) {
            return;
        }
        JsonValue pkgValue = targetBundleProperty.getValue();
        if (pkgValue == null) {
            return;
        }
        // Every double quote is removed, not only the surrounding ones as unquoteString does
        // elsewhere.
        String pkg = pkgValue.getText().replace("\"", "");
        String absoluteValue = pkg;
        if (HosResourceUtil.isRelativeReference(pkg)) {
            absoluteValue = packageName + pkg;
        }
        // Unlike class lookups, this package lookup is not limited to the module's scope.
        if (!isFindReferenceClassPackage(module, absoluteValue)) {
            holder.registerProblem(targetBundleProperty,
                    HarmonyEditorBundle.message("harmony.editor.inspections.package.not.find",
                            absoluteValue));
        }
    }

    /**
     * runReadAction lets the PSI lookup run under a read lock from the inspection thread. The
     * scope covers the module, its dependencies and libraries, so a class from a library still
     * resolves; the result is null when no class has that qualified name.
     */
    private PsiClass findReferenceClass(Module module, String clazzName) {
        return ApplicationManager.getApplication().runReadAction((Computable<PsiClass>) () -> {
            Project project = module.getProject();
            return JavaPsiFacade.getInstance(project).findClass(clazzName,
                GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module));
        });
    }

    /**
     * The second argument is used as a package name; findPackage takes no scope, so a package
     * found anywhere in the project counts as present.
     */
    private boolean isFindReferenceClassPackage(Module module, String clazzName) {
        PsiPackage psiPackage = ApplicationManager.getApplication().runReadAction((Computable<PsiPackage>) () -> {
            Project project = module.getProject();
            return JavaPsiFacade.getInstance(project).findPackage(clazzName);
        });
        return (psiPackage != null);
    }
}
