/*
 * Resolves go-to-declaration targets for elements in config.json. Values matching the config
 * pattern factory's permission, common-event, skills entity or skills action patterns are looked
 * up as constant fields of a named Java class and returned as FieldElementWrapper items. A string
 * item of a js[].pages array is instead mapped to an .hml file under the js folder next to
 * config.json and returned as a FileResourceWrapper. The class is stateless and used through
 * INSTANCE; each call fills a fresh list and returns it as an array, empty when nothing resolves.
 */
package com.huawei.deveco.res.json.gotodeclaration;

import static com.huawei.deveco.res.json.completion.configjson.ConfigPatternFactory.createAbilitiesPermissionsPattern;
import static com.huawei.deveco.res.json.completion.configjson.ConfigPatternFactory.createAbilitiesReadOrWritePermissionPattern;
import static com.huawei.deveco.res.json.completion.configjson.ConfigPatternFactory.createCommonEventsPattern;
import static com.huawei.deveco.res.json.completion.configjson.ConfigPatternFactory.createCommonEventsPermissionPattern;
import static com.huawei.deveco.res.json.completion.configjson.ConfigPatternFactory.createReqPermissionsNamePattern;
import static com.huawei.deveco.res.json.completion.configjson.ConfigPatternFactory.createSkillsActionsPattern;
import static com.huawei.deveco.res.json.completion.configjson.ConfigPatternFactory.createSkillsEntitiesPattern;
import static com.intellij.patterns.PlatformPatterns.psiElement;

import com.huawei.deveco.res.common.item.wrapper.FieldElementWrapper;
import com.huawei.deveco.res.common.item.wrapper.FileResourceWrapper;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * config.json 文件语法解析工具类
 */
public final class ConfigToPsiResolver {
    public static final String FD_JS = "js";

    @NotNull
    public static final ConfigToPsiResolver INSTANCE = new ConfigToPsiResolver();

    /**
     * A pages property whose third ancestor is the js property, which puts pages in an object item
     * of the js array.
     */
    private static final PsiElementPattern.Capture<JsonProperty> JS_PAGES = psiElement(JsonProperty.class)
            .withName("pages").withSuperParent(3, psiElement(JsonProperty.class)
                    .withName(FD_JS)
            );

    public static final String FILE_SUFFIX = ".hml";

    private ConfigToPsiResolver() {
    }

    /**
     * 处理json文件资源目标跳转
     *
     * @param context 源元素
     * @return GotoDeclarationTargets Json文件中的GotoDeclarationTargets数组
     */
    public PsiElement[] getConfigGotoDeclarationTargets(@NotNull PsiElement context) {
        List<PsiElement> resultList = new ArrayList<>();
        // The first pattern that accepts wins, and each branch returns at once, so a permission
        // value is never also tried as a page name; all four permission patterns share one lookup
        // class.
        if (createReqPermissionsNamePattern().accepts(context)
              || createAbilitiesPermissionsPattern().accepts(context)
              || createCommonEventsPermissionPattern().accepts(context)
              || createAbilitiesReadOrWritePermissionPattern().accepts(context)) {
            getSystemPermissionGotoDeclarationTargets(context, resultList);
            return resultList.toArray(PsiElement.EMPTY_ARRAY);
        } else if (createCommonEventsPattern().accepts(context)) {
            getSystemEventGotoDeclarationTargets(context, resultList);
            return resultList.toArray(PsiElement.EMPTY_ARRAY);
        } else if (createSkillsEntitiesPattern().accepts(context)) {
            getSystemEntitiesGotoDeclarationTargets(context, resultList);
            return resultList.toArray(PsiElement.EMPTY_ARRAY);
        } else if (createSkillsActionsPattern().accepts(context)) {
            getSystemActionGotoDeclarationTargets(context, resultList);
            return resultList.toArray(PsiElement.EMPTY_ARRAY);
        }

        // Beyond the patterns, only a leaf inside a string literal can resolve; a literal whose
        // parent is not an array yields nothing.
        PsiElement parentElement = context.getParent();
        if (!(parentElement instanceof JsonStringLiteral)) {
            return resultList.toArray(PsiElement.EMPTY_ARRAY);
        }
        PsiElement graParentElement = parentElement.getParent();
        if (graParentElement instanceof JsonArray) {
            // Items of any array other than js[].pages stop here with no targets.
            if (!JS_PAGES.accepts(graParentElement.getParent())) {
                return resultList.toArray(PsiElement.EMPTY_ARRAY);
            }
            // The array check is repeated inside getArrayGotoDeclarationTargets through
            // isJsPagesArray.
            getArrayGotoDeclarationTargets(context, (JsonArray) graParentElement, resultList);
        }
        return resultList.toArray(PsiElement.EMPTY_ARRAY);
    }

    private void getSystemPermissionGotoDeclarationTargets(@NotNull PsiElement context, Collection<PsiElement> resultList) {
        getSystemFieldsGotoDeclarationTargets(context, "ohos.security.SystemPermission", resultList);
    }

    private void getSystemEventGotoDeclarationTargets(@NotNull PsiElement context, Collection<PsiElement> resultList) {
        getSystemFieldsGotoDeclarationTargets(context, "ohos.event.commonevent.CommonEventSupport", resultList);
    }

    private void getSystemEntitiesGotoDeclarationTargets(@NotNull PsiElement context, Collection<PsiElement> resultList) {
        getSystemFieldsGotoDeclarationTargets(context, "ohos.utils.IntentConstants", resultList);
    }

    private void getSystemActionGotoDeclarationTargets(@NotNull PsiElement context, Collection<PsiElement> resultList) {
        getSystemFieldsGotoDeclarationTargets(context, "ohos.utils.IntentConstants", resultList);
    }

    private void getSystemFieldsGotoDeclarationTargets(@NotNull PsiElement context, @NotNull String className, Collection<PsiElement> resultList) {
        // Every quote character is removed, not only the outer pair, so the element text "abc" is
        // compared as abc.
        String nameText = context.getText().replace("\"", "");
        Module currentModule = ModuleUtilCore.findModuleForPsiElement(context);
        if (currentModule == null) {
            return;
        }
        // Searching the module together with its dependencies and libraries lets the class be
        // found when it comes from an SDK library; with no module or no class the list stays
        // unchanged.
        PsiClass globalSystemClass = JavaPsiFacade.getInstance(currentModule.getProject()).findClass(className, GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(currentModule));
        if (globalSystemClass == null) {
            return;
        }
        // getAllFields includes inherited fields; a field matches when its initializer text,
        // stripped of quotes, equals the element text, so a field initialised with "abc" matches
        // abc, and every matching field is added, not just the first.
        List<PsiField> fields = Arrays.stream(globalSystemClass.getAllFields())
                .filter(field -> {
                    PsiExpression psiExpression = field.getInitializer();
                    if (psiExpression != null) {
                        String targetName = psiExpression.getText().replace("\"", "");
                        return nameText.equals(targetName);
                    }
                    return false;
                }).collect(Collectors.toList());
        fields.forEach(field -> resultList.add(new FieldElementWrapper(field)));
    }

    private void getArrayGotoDeclarationTargets(@NotNull PsiElement context, @NotNull JsonArray jsonArray, Collection<PsiElement> resultList) {
        // The page value becomes a relative file path; a config.json in directory D with js module
        // default and page pages/index/index resolves to D/js/default/pages/index/index.hml.
        String arrayText = context.getText().replace("\"", "");
        Module currentModule = ModuleUtilCore.findModuleForPsiElement(context);
        if (isJsPagesArray(jsonArray)) {
            String jsModuleName = getJsModuleName(jsonArray);
            @Nullable PsiDirectory parentPath = context.getContainingFile().getParent();
            VirtualFile virtualFile = null;
            if (parentPath != null) {
                String canonicalPath = parentPath.getVirtualFile().getCanonicalPath();
                if (StringUtils.isEmpty(canonicalPath)) {
                    return;
                }
                // refreshAndFindFileByIoFile refreshes the virtual file system first, so a page
                // file just created on disk can still be found.
                virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(Paths
                        .get(canonicalPath, FD_JS, jsModuleName, arrayText + FILE_SUFFIX).toFile()
                );
            }
            if (virtualFile == null) {
                return;
            }
            PsiFile psiFile = null;
            // Without a module there is no project to look up the PSI file, so no target is added.
            if (currentModule != null) {
                psiFile = PsiManager.getInstance(currentModule.getProject()).findFile(virtualFile);
            }
            if (psiFile != null) {
                resultList.add(new FileResourceWrapper(psiFile));
            }
        }
    }

    /**
     * Repeats the JS_PAGES shape by hand: the array is the value of pages, whose object sits in an
     * array that is the value of js.
     */
    private boolean isJsPagesArray(@NotNull JsonArray jsonArray) {
        PsiElement parentElement = jsonArray.getParent();
        if (!(parentElement instanceof JsonProperty)) {
            return false;
        }
        String pagesKey = ((JsonProperty) parentElement).getName();
        if (!pagesKey.equals("pages")) {
            return false;
        }
        PsiElement graParentElement = parentElement.getParent();
        if (graParentElement == null) {
            return false;
        }
        PsiElement graGraParentElement = graParentElement.getParent();
        if (graGraParentElement instanceof JsonArray) {
            PsiElement jsElement = graGraParentElement.getParent();
            if (!(jsElement instanceof JsonProperty)) {
                return false;
            }
            String jsKey = ((JsonProperty) jsElement).getName();
            return jsKey.equals(FD_JS);
        }
        return false;
    }

    /**
     * The module folder comes from the name key beside pages, read through HosResourceUtil;
     * default is used only when the array's parent is not a property.
     */
    private String getJsModuleName(@NotNull JsonArray jsonArray) {
        PsiElement parentElement = jsonArray.getParent();
        if (!(parentElement instanceof JsonProperty)) {
            return "default";
        }
        return HosResourceUtil.getSiblingPropertyValue(((JsonProperty) parentElement), "name");
    }
}
