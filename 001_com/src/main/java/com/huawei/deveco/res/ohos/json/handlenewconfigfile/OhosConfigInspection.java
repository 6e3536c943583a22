/*
 * Marks errors in Ohos JSON config files as the IDE annotator visits each PSI element. annotate
 * skips elements that are not in a JsonFile, that have no virtual file, or that the helpers place
 * in node_modules, oh_modules or ohosTest. It then routes the element by file kind, using only the
 * first kind that matches: a canonical path ending in module.json5 goes to the module checks, a
 * forms profile goes to the form src checks, and a src profile goes to the page checks. Each check
 * first tests the element against a pattern from OhosConfigPropertyPatternFactory, then reads
 * sibling JSON properties or searches the disk. It reports every problem as an ERROR annotation.
 */
package com.huawei.deveco.res.ohos.json.handlenewconfigfile;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.util.ModuleType;
import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.huawei.deveco.res.ohos.json.schema.loader.JsonConfigUtil;
import com.huawei.deveco.res.ohos.utils.FormUtil;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.ohos.utils.ProfileUtils;
import com.huawei.deveco.res.utils.FileExtensions;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.res.utils.ResourceUtils;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * OhosConfig Inspection Extension.
 */
public class OhosConfigInspection implements Annotator {
    private static final Logger LOG = LogLabelUtil.getLogger(OhosConfigInspection.class);

    /**
     * This runs once for every PSI element, so each check below must filter by its own pattern.
     * The module.json5 test comes first, so a module.json5 file never reaches the forms or pages
     * profile checks.
     */
    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        // 在 Ohos Json 文件中插入合法性校验
        PsiFile psiFile = element.getContainingFile();
        if (!(psiFile instanceof JsonFile)) {
            return;
        }

        VirtualFile configFile = psiFile.getVirtualFile();
        if (configFile == null) {
            return;
        }

        // 不对 node_modules、oh_modules 以及 ohosTest 中的配置文件进行检查
        if (FileExtensions.isInNodeOrOhModules(element)
            || ResourceUtils.isInOhosTestPsiElement(element)) {
            return;
        }

        if (isModuleConfigFile(configFile)) {
            inspectModuleConfigFile(element, configFile, holder);
        } else if (isFormConfigFile(configFile, element)) {
            inspectFormConfigFile(element, holder);
        } else if (isPagesConfigFile(configFile, element)) {
            inspectPageConfigFile(element, holder);
        }
    }

    /**
     * The match is on the path suffix alone. For example, ".../entry/src/main/module.json5" passes
     * and ".../module.json" does not. A null canonical path counts as not a module file.
     */
    private boolean isModuleConfigFile(VirtualFile configFile) {
        String configFilePath = configFile.getCanonicalPath();
        return configFilePath != null && configFilePath.endsWith("module.json5");
    }

    /**
     * This test and the pages test below both delegate to JsonConfigUtil with the same arguments,
     * except for the kind string: "forms" here and "src" for pages.
     */
    private boolean isFormConfigFile(VirtualFile configFile, PsiElement element) {
        return ((JsonConfigUtil.isValidConfigFileUnderProfile("forms", element.getProject(), configFile)));
    }

    private boolean isPagesConfigFile(VirtualFile configFile, PsiElement element) {
        return ((JsonConfigUtil.isValidConfigFileUnderProfile("src", element.getProject(), configFile)));
    }

    /**
     * At most one branch runs per element: first srcEntrance or srcEntry values, then the module
     * object, then ability or extension-ability entries. The last branch acts only on a
     * JsonObject, because the icon and label check reads the ability's properties from it.
     */
    private void inspectModuleConfigFile(PsiElement element, VirtualFile configFile,
        @NotNull AnnotationHolder holder) {
        // 检查 module.json 配置文件中的合法性
        // module.json5 的 srcEntrance、srcEntry字段检查
        if (OhosConfigPropertyPatternFactory.createModuleSrcEntrancePattern().accepts(element)
            || OhosConfigPropertyPatternFactory.createModuleSrcEntryPattern().accepts(element)) {
            inspectSrcEntrance(element, configFile, holder);
        } else if (OhosConfigPropertyPatternFactory.createModulePattern().accepts(element)) {
            // module.json5 module 字段 mainElement 检测
            inspectMainElement(element, holder);
        } else if (OhosConfigPropertyPatternFactory.createModuleAbilityPattern().accepts(element)
            || OhosConfigPropertyPatternFactory.createModuleExtensionAbilityPattern().accepts(element)) {
            if (element instanceof JsonObject) {
                // 检查 module.json5 abilities 字段 icon label 是否存在
                inspectIconAndLabelOfAbilities(element, holder);
            }
        }
    }

    /**
     * The names are compared as raw PSI text with the quotes included. So mainElement
     * "EntryAbility" matches an ability whose name is "EntryAbility", but a value written with
     * different quote characters does not match. If module.mainElement or the ability's name is
     * missing, nothing is reported.
     */
    private void inspectIconAndLabelOfAbilities(PsiElement element, @NotNull AnnotationHolder holder) {
        // 检查 module.json 中 abilities 配置文件中的合法性
        // 仅当 ability 的 name 与 module.mainElement 一致时检查 icon 和 label

        PsiFile psiFile = element.getContainingFile();
        if (!(psiFile instanceof JsonFile)) {
            return;
        }
        JsonFile jsonFile = (JsonFile) psiFile;

        JsonProperty mainElement = findJsonProperty(jsonFile, "module", "mainElement");
        if (mainElement == null) {
            return;
        }

        JsonValue mainElementValue = mainElement.getValue();
        if (mainElementValue == null) {
            return;
        }
        String mainElementText = mainElementValue.getText();
        if (element instanceof JsonObject) {
            JsonObject elementJsonObject = (JsonObject) element;
            JsonProperty nameProperty = elementJsonObject.findProperty("name");
            JsonValue name = nameProperty == null ? null : nameProperty.getValue();
            if (name == null) {
                return;
            }
            String nameText = name.getText();

            JsonProperty icon = elementJsonObject.findProperty("icon");
            JsonProperty label = elementJsonObject.findProperty("label");
            // Only the ability named by module.mainElement needs an icon and a label. Any other
            // ability returns here, so a missing icon or label on it is never flagged.
            if (!mainElementText.equals(nameText)) {
                return;
            }
            // No range is set, so the error attaches to the element being annotated, which is the
            // whole ability object.
            if (icon == null) {
                holder
                    .newAnnotation(HighlightSeverity.ERROR,
                        ResourceEditorBundle.message("harmony.editor.inspections.ability.icon.required")).create();
            }
            if (label == null) {
                holder
                    .newAnnotation(HighlightSeverity.ERROR,
                        ResourceEditorBundle.message("harmony.editor.inspections.ability.label.required")).create();
            }
        }
    }

    /**
     * A missing mainElement is an error only when all of these hold: the file belongs to an
     * OhosModuleModel, module.installationFree is true, and module.type is entry or feature. Any
     * missing property along the way skips the check instead of reporting an error.
     */
    private void inspectMainElement(PsiElement element, @NotNull AnnotationHolder holder) {
        // 检查 module.json 中 module 字段 mainElement 的合法性
        PsiFile psiFile = element.getContainingFile();
        if (!(psiFile instanceof JsonFile)) {
            return;
        }
        JsonFile jsonFile = (JsonFile) psiFile;

        // 不在 moudle 模块内，不检测
        ModuleModel moduleModel = ModuleUtils.findModuleModelByPsiElement(psiFile);
        OhosModuleModel ohosModuleModel = moduleModel instanceof OhosModuleModel ? (OhosModuleModel) moduleModel : null;
        if (ohosModuleModel == null) {
            return;
        }

        // 判断 module.json 是否为原子化服务，是 true：继续检测，否则跳过
        JsonValue installationFreeValue = getModuleProperty(jsonFile, "module",
            "installationFree");
        if (installationFreeValue == null) {
            return;
        }
        // The comparison is on raw text. The JSON boolean true passes, but the string "true" does
        // not, because its text still carries the quotes.
        String isAtomService = installationFreeValue.getText();
        if (!"true".equals(isAtomService)) {
            return;
        }

        // 是否为 entry 或者 feature 类型的 module，是：继续检测，不是：不检测
        JsonValue typeValue = getModuleProperty(jsonFile, "module", "type");
        if (typeValue == null) {
            return;
        }
        // type is a string value, so it is unquoted before being compared with the ModuleType
        // names.
        String type = StringUtil.unquoteString(typeValue.getText());
        if (!StringUtil.equals(ModuleType.ENTRY.toString(), type)
            && !StringUtil.equals(ModuleType.FEATURE.toString(), type)) {
            return;
        }

        // 检查是否有 module.mainElement，有则通过，没有则报错
        JsonValue mainElementValue = getModuleProperty(jsonFile, "module", "mainElement");
        if (mainElementValue == null) {
            holder.newAnnotation(HighlightSeverity.ERROR,
                ResourceEditorBundle.message("harmony.editor.inspections.mainElement.need")).create();
        }
    }

    /**
     * Returns null both when the key path is absent and when the property has no value, and
     * callers treat both cases as missing.
     */
    @Nullable
    private JsonValue getModuleProperty(JsonFile jsonFile, String firstName, String secondName) {
        JsonProperty property = findJsonProperty(jsonFile, firstName, secondName);
        if (property == null) {
            return null;
        }
        return property.getValue();
    }

    /**
     * This handles both srcEntrance and srcEntry values; isSrcEntry only decides which message key
     * to use. An empty value is ignored. A value that does not start with "./" gets a
     * relative-path error. Any other value is looked up under the directory that holds the config
     * file.
     */
    private void inspectSrcEntrance(PsiElement element, VirtualFile configFile, @NotNull AnnotationHolder holder) {
        // 检查 module.json 中 srcEntrance和srcEntry 的合法性
        String text = element.getText();
        final String srcEntrance = StringUtil.unquoteString(text);

        // 路径必须为相对路径，否则展示提示信息
        final String relativePathPrefix1 = "./";
        if (srcEntrance.isEmpty()) {
            return;
        }
        // 使用srcEntrance之前需要先判断是否是以"./"开头
        if (!srcEntrance.startsWith(relativePathPrefix1)) {
            if (isSrcEntry(element)) {
                createNewAnnotation(holder, element, "harmony.editor.inspections.srcEntry.not.relative.path");
            } else {
                // srcEntrance路径不是以"./"开头报错信息提示
                createNewAnnotation(holder, element, "harmony.editor.inspections.srcEntrance.not.relative.path");
            }
            return;
        }
        VirtualFile parentFile = configFile.getParent();
        if (parentFile == null) {
            return;
        }

        // Only a directory parent with a non-null canonical path is searched, because the loop
        // below builds the expected path from that canonical path.
        if (parentFile.isDirectory()) {
            String moduleDir = parentFile.getCanonicalPath();
            if (moduleDir == null) {
                return;
            }
        } else {
            return;
        }

        boolean isExist = false;
        // This walks every file under the config file's directory each time a value is annotated.
        List<VirtualFile> files = VfsUtil.collectChildrenRecursively(parentFile);
        for (VirtualFile virtualFile : files) {
            String virtualFileCanonicalPath = virtualFile.getCanonicalPath();
            if (virtualFileCanonicalPath == null) {
                continue;
            }
            // Only the leading dot is dropped, so "./ets/a.ts" becomes "/ets/a.ts". It counts as
            // found only if the file sits at that exact relative path under the config file's
            // directory.
            if (virtualFileCanonicalPath.equals(parentFile.getCanonicalPath()
                + StringUtils.substring(srcEntrance, 1))) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            if (isSrcEntry(element)) {
                // srcEntry路径对应的文件不存在
                createNewAnnotation(holder, element, "harmony.editor.inspections.srcEntry.not.find", srcEntrance);
            } else {
                // srcEntrance路径对应的文件不存在
                createNewAnnotation(holder, element, "harmony.editor.inspections.srcEntrance.not.find", srcEntrance);
            }
        }
    }

    /**
     * Reads the key of the enclosing JsonProperty, whose first child is its name literal. For
     * example, the key "srcEntry" unquotes to srcEntry and gives true. A missing property, a
     * non-string first child or any other key gives false, and callers then use the srcEntrance
     * messages.
     */
    private boolean isSrcEntry(PsiElement element) {
        PsiElement keyElement = Optional.ofNullable(element).map(
            valueElement -> PsiTreeUtil.getParentOfType(valueElement, JsonProperty.class)).map(
            PsiElement::getFirstChild).filter(propertyElement -> propertyElement instanceof JsonStringLiteral).orElse(
            null);
        return keyElement != null && StringUtil.unquoteString(keyElement.getText()).equals("srcEntry");
    }

    /**
     * A form src must start with "./". It is then resolved against the root directory that
     * JsonConfigUtil derives from the config file. FormUtil decides whether it is checked as an
     * ArkTS form or a JS form.
     */
    private void inspectFormConfigFile(PsiElement element, @NotNull AnnotationHolder holder) {
        // 检查 form 配置文件中 src 字段的合法性
        // ----------前提区分是否是Form配置文件，或者是Form字段------------
        if (!OhosConfigPropertyPatternFactory.createFormSrcPattern().accepts(element)) {
            return;
        }

        // 路径必须为相对路径，否则展示提示信息
        String text = element.getText();
        final String path = StringUtil.unquoteString(text);
        final String relativePathPrefix1 = "./";
        if (!path.startsWith(relativePathPrefix1)) {
            createNewAnnotation(holder, element, "harmony.editor.inspections.formSrc.not.relative.path");
            return;
        }

        PsiFile psiFile = element.getContainingFile();
        VirtualFile configFile = psiFile.getVirtualFile();
        VirtualFile rootDir = JsonConfigUtil.getRootDir(configFile);
        if (rootDir == null) {
            return;
        }

        if (FormUtil.isArkTsForm(element)) {
            inspectArkTsFormSrc(path, rootDir, element, holder);
        } else {
            // JS 卡片
            inspectFormSrc(path, rootDir, element, holder);
        }
    }

    /**
     * The suffix test has no dot, so any path ending in the letters "ets" passes it. A path that
     * passes must also resolve from rootDir, or a not-exist error is shown.
     */
    private void inspectArkTsFormSrc(@NotNull String srcPath, @NotNull VirtualFile rootDir, @NotNull PsiElement element,
        @NotNull AnnotationHolder holder) {
        if (!StringUtil.endsWith(srcPath, "ets")) {
            createNewAnnotation(holder, element, "harmony.editor.inspections.formSrc.extension");
        } else {
            VirtualFile entrysPageFile = rootDir.findFileByRelativePath(srcPath);
            if (entrysPageFile == null) {
                createNewAnnotation(holder, element, "harmony.editor.inspections.formSrc.not.exist");
            }
        }
    }

    /**
     * Example: the path "./js/widget/pages/index/index" gives the superPath root +
     * "/supervisual/widget/pages/index/index.visual" and the hmlPath root +
     * "/js/widget/pages/index/index.hml". The src is accepted if any file under rootDir ends with
     * either of these.
     */
    private void inspectFormSrc(@NotNull String path, @NotNull VirtualFile rootDir, PsiElement element,
        @NotNull AnnotationHolder holder) {
        boolean isExist = false;
        String superPath = path + ".visual";
        // replace swaps every "./js/" occurrence. A path without "./js/" keeps its own folder when
        // the .visual file is looked up.
        if (superPath.contains("./js/")) {
            superPath = superPath.replace("./js/", "./supervisual/");
        }
        superPath = rootDir.getCanonicalPath() + StringUtils.substring(superPath, 1);
        String hmlPath = path + ".hml";
        hmlPath = rootDir.getCanonicalPath() + StringUtils.substring(hmlPath, 1);
        List<VirtualFile> files = VfsUtil.collectChildrenRecursively(rootDir);
        for (VirtualFile virtualFile : files) {
            String virtualFileCanonicalPath = virtualFile.getCanonicalPath();
            if (virtualFileCanonicalPath == null) {
                continue;
            }
            if (virtualFileCanonicalPath.endsWith(superPath) || virtualFileCanonicalPath.endsWith(hmlPath)) {
                isExist = true;
                break;
            }
        }

        // When neither companion file exists, the bare path decides the message. If it does not
        // resolve, a not-found error with the path is shown. If it resolves, an invalid-src error
        // is shown.
        if (!isExist) {
            VirtualFile entrysPageFile = rootDir.findFileByRelativePath(path);
            if (entrysPageFile == null) {
                // form卡片页面的路径不存在
                createNewAnnotation(holder, element, "harmony.editor.inspections.form.not.find", path);
                return;
            }
            // form卡片页面的路径不是js目录下的文件或者Supervisual文件
            createNewAnnotation(holder, element, "harmony.editor.inspections.js.form.invalid.src");
        }
    }

    private void inspectPageConfigFile(PsiElement element, @NotNull AnnotationHolder holder) {
        // 检查 pages 配置文件中 src 字段的合法性
        // ----------前提区分是否是Pages配置文件，或者是Pages字段------------
        if (OhosConfigPropertyPatternFactory.createPagesSrcPattern().accepts(element)) {
            inspectPagesSrc(element, holder);
        }
    }

    /**
     * Pages are searched in the "ets" child of rootDir when the module language is exactly "ets".
     * For any other language value, including null, the "js" child is used.
     */
    private void inspectPagesSrc(PsiElement element, @NotNull AnnotationHolder holder) {
        // 在 ets 或 js 源码目录中查找页面文件
        PsiFile psiFile = element.getContainingFile();
        if (psiFile == null) {
            return;
        }
        VirtualFile configFile = psiFile.getVirtualFile();
        VirtualFile rootDir = JsonConfigUtil.getRootDir(configFile);
        if (rootDir == null) {
            return;
        }

        // 不在 moudle 模块内，不检测
        ModuleModel moduleModel = ModuleUtils.findModuleModelByPsiElement(psiFile);
        OhosModuleModel ohosModuleModel = moduleModel instanceof OhosModuleModel ? (OhosModuleModel) moduleModel : null;
        if (ohosModuleModel == null) {
            return;
        }

        String uiSyntax4page = moduleModel.getLanguage();
        String text = element.getText();
        final String path = StringUtil.unquoteString(text);
        VirtualFile uiSyntax4pageFile = null;
        if ("ets".equals(uiSyntax4page)) {
            uiSyntax4pageFile = rootDir.findChild("ets");
        } else {
            uiSyntax4pageFile = rootDir.findChild("js");
        }
        pagesPathCheck(element, holder, uiSyntax4page, uiSyntax4pageFile, path);
    }

    /**
     * The format check through ProfileUtils.allowPagesCompletion comes first. After that, for
     * example, the path pages/Index with language ets becomes "/pages/Index.ets", and it passes if
     * any file under the source directory ends with that. Because the match is on the suffix,
     * ets/sub/pages/Index.ets also satisfies it.
     */
    private void pagesPathCheck(PsiElement element, @NotNull AnnotationHolder holder, String uiSyntax4page,
        VirtualFile uiSyntax4pageFile, final String path) {
        if (!ProfileUtils.allowPagesCompletion(path)) {
            // 页面路径格式不合法
            createNewAnnotation(holder, element, "harmony.editor.inspections.pages.not.valid.string.start", path);
            return;
        }

        final String pagePath = "/" + path + "." + uiSyntax4page;
        // A missing source directory reports the same not-found message as a missing page file.
        if (uiSyntax4pageFile == null) {
            createNewAnnotation(holder, element, "harmony.editor.inspections.pages.not.find1", pagePath);
            return;
        }

        boolean isExist = false;
        List<VirtualFile> files = VfsUtil.collectChildrenRecursively(uiSyntax4pageFile);
        for (VirtualFile virtualFile : files) {
            String virtualFileCanonicalPath = virtualFile.getCanonicalPath();
            if (virtualFileCanonicalPath == null) {
                continue;
            }
            if (virtualFileCanonicalPath.endsWith(pagePath)) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            // pages config文件配置的page不存在
            createNewAnnotation(holder, element, "harmony.editor.inspections.pages.not.find1", pagePath);
        }
    }

    /**
     * Walks nested objects by key from the top-level object. For example, ("module",
     * "mainElement") first finds module, then finds mainElement inside it. It returns null if the
     * top level is not an object or if a key is missing.
     */
    private JsonProperty findJsonProperty(JsonFile jsonFile, String... params) {
        JsonValue topLevelValue = jsonFile.getTopLevelValue();
        JsonObject jsonObject = topLevelValue instanceof JsonObject ? (JsonObject) topLevelValue : null;
        JsonProperty property = null;
        for (String param : params) {
            if (jsonObject == null) {
                break;
            }
            property = jsonObject.findProperty(param);
            if (property == null) {
                break;
            }
            JsonValue objVal = property.getValue();
            jsonObject = objVal instanceof JsonObject ? (JsonObject) objVal : null;
        }
        return property;
    }

    /**
     * Every error made here has ERROR severity and covers the element's full text range. The
     * bundle message is formatted with params, such as the path that was not found.
     */
    private static void createNewAnnotation(@NotNull AnnotationHolder holder, @NotNull PsiElement element,
        @NotNull String key, @NotNull Object... params) {
        holder.newAnnotation(HighlightSeverity.ERROR, ResourceEditorBundle.message(key, params)).range(element
            .getTextRange()).create();
    }
}
