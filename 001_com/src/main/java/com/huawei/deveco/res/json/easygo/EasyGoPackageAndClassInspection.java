/*
 * Reports easygo.json values that do not resolve: class names not found in the module scope, and a
 * client value that differs from the app's bundleName. buildVisitor first decides per file whether
 * to check at all. The JSON visitor then keeps only the seven property names of interest, and
 * startToCheck routes each one to a checker by the shape of its value: a single string, a
 * semicolon-separated string, an array of strings, or the bundle name. Every class check goes
 * through findReferenceClass. Each failure registers a problem on the whole property, naming the
 * value that was not found.
 */
package com.huawei.deveco.res.json.easygo;

import com.huawei.deveco.projectmodel.hos.utils.BuildGradleUtil;
import com.huawei.deveco.res.common.HarmonyEditorBundle;
import com.huawei.deveco.res.json.ConfigJsonUtil;
import com.huawei.deveco.res.utils.FileExtensions;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonElementVisitor;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * easyGo 类与包的引用代码检查
 */
public class EasyGoPackageAndClassInspection extends LocalInspectionTool {
    /**
     * Passed to String.split as a regular expression. A semicolon has no special meaning there, so
     * it splits on the literal character.
     */
    private static final String SEMICOLON = ";";
    @Override
    @NotNull
    public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        PsiFile psiFile = holder.getFile();

        // Files that are not valid easygo JSON, or that sit under node_modules, get the base
        // visitor, so none of the checks below run.
        if (!HosResourceUtil.isValidEasygoJson(psiFile) || FileExtensions.isInNodeModules(psiFile)) {
            return super.buildVisitor(holder, isOnTheFly);
        }

        Module curModule = ModuleUtilCore.findModuleForFile(psiFile);
        if (curModule == null) {
            return super.buildVisitor(holder, isOnTheFly);
        }

        // Projects for which isSupportSystemStandard holds are also left to the base visitor.
        if (BuildGradleUtil.isSupportSystemStandard(curModule.getProject())) {
            return super.buildVisitor(holder, isOnTheFly);
        } else {
            return getJsonElementVisitor(holder, curModule);
        }
    }

    @NotNull
    private JsonElementVisitor getJsonElementVisitor(@NotNull ProblemsHolder holder, Module curModule) {
        return new JsonElementVisitor() {
            @Override
            public void visitProperty(@NotNull JsonProperty jsonPro) {
                super.visitProperty(jsonPro);
                // The name is unquoted before comparison so that a quoted key still matches the
                // constants.
                String proName = StringUtil.unquoteString(jsonPro.getName());
                // Only client, from, to, mainPages, relatedPage, transAbilities and name are
                // checked. They match by name wherever they occur in the file, whatever their
                // parent.
                if (!StringUtil.equals(proName, EasyGoConstant.CLIENT) && !StringUtil.equals(proName, EasyGoConstant.FROM)
                        && !StringUtil.equals(proName, EasyGoConstant.TO) && !StringUtil.equals(proName, EasyGoConstant.MAIN_PAGES)
                        && !StringUtil.equals(proName, EasyGoConstant.RELATED_PAGE) && !StringUtil.equals(proName, EasyGoConstant.TRANS_ABILITIES)
                        && !StringUtil.equals(proName, EasyGoConstant.NAME)) {
                    return;
                }

                startToCheck(holder, curModule, jsonPro, proName);
            }
        };
    }

    private void startToCheck(@NotNull ProblemsHolder holder, Module curModule, JsonProperty jsonPro, String proName) {
        // from, to, relatedPage and name all fall to the final branch and are checked as single
        // class names.
        if (StringUtil.equals(proName, EasyGoConstant.CLIENT)) {
            findPackageName(holder, jsonPro);
        } else if (StringUtil.equals(proName, EasyGoConstant.TRANS_ABILITIES)) {
            findTransAbilitiesClassName(holder, curModule, jsonPro);
        } else if (StringUtil.equals(proName, EasyGoConstant.MAIN_PAGES)) {
            findMainPagesClassName(holder, curModule, jsonPro);
        } else {
            findClassName(holder, curModule, jsonPro, proName);
        }
    }

    private void findMainPagesClassName(ProblemsHolder holder, Module module, JsonProperty property) {
        // 按分号拆分属性值，逐个检查类名
        String propertyValue = HosResourceUtil.getPropertyValue(property);
        // An empty value yields an empty list, so nothing is reported. Otherwise
        // com.a.MainSlice;com.a.Second is checked as two names. split drops trailing empty parts,
        // so a final semicolon adds nothing.
        List<String> propertyValues = Optional.of(propertyValue).filter(value -> !value.isEmpty()).map(this::intercepted).orElse(new ArrayList<>());
        propertyValues.forEach(absoluteValue -> {
            PsiClass psiClazz = findReferenceClass(module, absoluteValue);
            if (psiClazz != null) {
                return;
            }

            // One problem is registered per unresolved name, all on the same property.
            holder.registerProblem(property, HarmonyEditorBundle.message("harmony.editor.inspections.class.not.find.easyGo", absoluteValue));
        });
    }

    private List<String> intercepted(String value) {
        String[] valueList = value.split(SEMICOLON);
        List<String> mainPages = new ArrayList<>();
        Collections.addAll(mainPages, valueList);
        return mainPages;
    }

    private void findTransAbilitiesClassName(ProblemsHolder holder, Module module, JsonProperty property) {
        // A value that is not an array yields an empty list, so a string or object under
        // transAbilities is not checked.
        List<String> transAbilities = Optional.ofNullable(getPropertyValueList(property)).orElse(new ArrayList<>());
        transAbilities.forEach(absoluteValue -> {
            PsiClass psiClazz = findReferenceClass(module, absoluteValue);
            if (psiClazz != null) {
                return;
            }
            holder.registerProblem(property, HarmonyEditorBundle.message("harmony.editor.inspections.class.not.find.easyGo", absoluteValue));
        });
    }

    private List<String> getPropertyValueList(JsonProperty namePro) {
        if (namePro == null) {
            return Collections.emptyList();
        }
        JsonValue nameValue = namePro.getValue();
        if (nameValue == null) {
            return Collections.emptyList();
        }
        if (!(nameValue instanceof JsonArray)) {
            return Collections.emptyList();
        }
        List<String> nameList = new ArrayList<>();
        JsonArray jsonArray = (JsonArray) nameValue;
        List<JsonValue> jsonValueList = jsonArray.getValueList();
        for (JsonValue jsonValue : jsonValueList) {
            // The raw text of each element is unquoted, so a non-string element such as a number
            // is looked up as its literal text.
            nameList.add(StringUtil.unquoteString(jsonValue.getText()));
        }
        return nameList;
    }

    private void findPackageName(ProblemsHolder holder, JsonProperty property) {
        String absoluteValue = HosResourceUtil.getPropertyValue(property);
        // An empty client value is not reported.
        if (StringUtil.isEmpty(absoluteValue)) {
            return;
        }
        String bundleNameValue = getBundleNameValue(holder);
        // If the bundle name cannot be found, the client check is skipped rather than reported.
        if (bundleNameValue == null) {
            return;
        }
        // client 与 bundleName 一致，结束验证
        if (StringUtil.equals(bundleNameValue, absoluteValue)) {
            return;
        }
        // 到此处，说明未命中client为应用本包
        holder.registerProblem(property, HarmonyEditorBundle.message("harmony.editor.inspections.package.not.find.easyGo", absoluteValue));
    }

    private String getBundleNameValue(ProblemsHolder holder) {
        // The directory of the inspected file is used to locate its module.
        PsiDirectory directory = holder.getFile().getParent();
        if (directory == null) {
            return null;
        }
        // The module lookup reads PSI, so it runs inside a read action.
        Module curModule = ApplicationManager.getApplication().runReadAction((Computable<Module>) () -> ModuleUtilCore.findModuleForPsiElement(directory));
        // Climbs two parents up from the module object and expects a JSON object there, for
        // example the root of a config shaped {"app":{"bundleName":...},"module":{...}}. It then
        // reads app.bundleName. Any step that is missing or of the wrong type ends in null.
        return Optional.ofNullable(curModule).map(ConfigJsonUtil::getModuleObject)
                .map(PsiElement::getParent)
                .map(PsiElement::getParent)
                .filter(parent -> parent instanceof JsonObject)
                .map(jsonParent -> ((JsonObject) jsonParent).findProperty("app"))
                .map(JsonProperty::getValue)
                .filter(app -> app instanceof JsonObject)
                .map(app -> (JsonObject) app)
                .map(app -> app.findProperty("bundleName"))
                .map(JsonProperty::getValue)
                .map(bundleNamePro -> StringUtil.unquoteString(bundleNamePro.getText()))
                .orElse(null);
    }

    /**
     * 查找当前值 为类名
     *
     * @param holder   当前处理容器
     * @param module   当前模块
     * @param property 当前元素
     * @param proName  所处属性名称
     */
    private void findClassName(ProblemsHolder holder, Module module, JsonProperty property, String proName) {
        String absoluteValue = HosResourceUtil.getPropertyValue(property);
        if (StringUtil.isEmpty(absoluteValue)) {
            return;
        }

        // For the to property, the value * is accepted without any class lookup.
        if (StringUtil.equals(proName, EasyGoConstant.TO) && StringUtil.equals(absoluteValue, "*")) {
            return;
        }

        // The lookup uses the value exactly as written, so it must be a fully qualified class
        // name.
        PsiClass psiClazz = findReferenceClass(module, absoluteValue);

        if (psiClazz != null) {
            return;
        }

        holder.registerProblem(property, HarmonyEditorBundle.message("harmony.editor.inspections.class.not.find.easyGo", absoluteValue));
    }

    private PsiClass findReferenceClass(Module module, String clazzName) {
        // The search runs in a read action over the module, its dependencies and its libraries; a
        // null result means the class was not found.
        return ApplicationManager.getApplication().runReadAction((Computable<PsiClass>) () ->
                JavaPsiFacade.getInstance(module.getProject()).findClass(clazzName, GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module))
        );
    }
}
