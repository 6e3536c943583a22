/*
 * Static helpers for resource handling in the IntelliJ PSI. Path tests classify a file as JS/ETS
 * source, ohosTest, config.json or easygo.json by its canonical path or by the names of its parent
 * directories. JSON readers return unquoted value text from JsonProperty and JsonObject nodes, and
 * use "" when nothing is found. createFileResource picks a template from the folder type and root
 * tag, then fills its properties with sample values. The resource-subdirectory checks walk two
 * parents up from a folder and ask ResourceFolderManager whether the grandparent is one of the
 * module's main resource folders.
 */
package com.huawei.deveco.res.utils;

import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ValueResourceNameValidator;
import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.rrm.ResourceFolderManager;
import com.huawei.deveco.res.wizards.dialog.CreateResourceUtil;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.fileTemplates.FileTemplateUtil;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Optional;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 鸿蒙资源工具类
 */
public final class HosResourceUtil {

    /**
     * 根标签字段
     */
    static final String ROOT_TAG_PROPERTY = "ROOT_TAG";

    /**
     * 标签值字段
     */
    static final String TAG_VALUE_PROPERTY = "TAG_VALUE";

    /**
     * The private constructor leaves the class usable only through its static methods.
     */
    private HosResourceUtil() {
    }

    /**
     * 文件是否在Js文件目录下
     *
     * @param psiFile PSI文件
     * @return true:在js文件目下   false:不在js文件目下
     */
    public static boolean isJsDirectoryFile(@NotNull PsiFile psiFile) {
        // getOriginalFile maps a non-physical copy of the file back to the file it was made from,
        // which is the one that has a VirtualFile.
        PsiFile file = psiFile.getOriginalFile();
        VirtualFile virtualFile = file.getVirtualFile();
        // A purely in-memory file with no VirtualFile counts as not being under a JS directory.
        if (virtualFile == null) {
            return false;
        }
        return isJsDirectoryFile(virtualFile);
    }

    /**
     * 是js目录文件吗
     *
     * @param virtualFile virtualFile
     * @return boolean
     */
    public static boolean isJsDirectoryFile(@NotNull  VirtualFile virtualFile) {
        // The test is a plain substring match on the canonical path. For example,
        // ".../entry/src/main/ets/pages/Index.ets" matches through "/main/ets/"; no ets pattern is
        // checked under ohosTest.
        String path = virtualFile.getCanonicalPath();
        // A file with no canonical path returns false before any substring test.
        if (StringUtil.isEmpty(path)) {
            return false;
        }
        return StringUtil.contains(path, "/main/js/")
            || StringUtil.contains(path, "/ohosTest/js/")
            || StringUtil.contains(path, "/main/ets/");
    }

    /**
     * config检查Json
     *
     * @param psiFile PSI文件
     * @return boolean
     */
    public static boolean isValidConfigJson(@NotNull PsiFile psiFile) {
        // The file must be a JsonFile named exactly config.json, and its directory's parent must
        // be named "src", as in entry/src/main/config.json. A null anywhere on the chain (no
        // directory, no parent) empties the Optional and gives false.
        return Optional.of(psiFile)
                .filter(f -> psiFile instanceof JsonFile)
                .filter(f -> StringUtil.equals(f.getName(), "config.json"))
                .map(PsiFile::getOriginalFile)
                .map(PsiFile::getContainingDirectory)
                .map(PsiDirectory::getParent)
                .map(PsiDirectory::getName)
                .filter(name -> StringUtil.equals(name, "src"))
                .isPresent();
    }

    /**
     * 是否为已声明的标识引用名称
     *
     * @param attrValue textName
     * @return true   false
     */
    public static boolean isIdDeclaration(@Nullable String attrValue) {
        // Only the "$+id:" prefix is tested; the text after it is not checked.
        return attrValue != null && attrValue.startsWith("$+id:");
    }

    /**
     * 是否为系统资源引用
     *
     * @param value value
     * @return boolean
     */
    public static boolean isSystemdReference(String value) {
        // Both conditions must hold: ResourceUtils accepts the reference, and it starts with
        // "$ohos:".
        return ResourceUtils.isValidReference(value) && value.startsWith("$ohos:");
    }

    /**
     * 获取同级属性中对应名称的值
     *
     * @param jsonProperty jsJsonProperty
     * @param propertyKey  属性键
     * @return 属性值
     */
    public static String getSiblingPropertyValue(@NotNull JsonProperty jsonProperty, String propertyKey) {
        // Only the direct parent is examined, so the sibling lookup works only when the property
        // sits straight inside a JsonObject.
        PsiElement parentElement = jsonProperty.getParent();
        if (!(parentElement instanceof JsonObject)) {
            return "";
        }
        JsonObject jsonObject = ((JsonObject)parentElement);
        JsonProperty packageProperty = jsonObject.findProperty(propertyKey);
        if (packageProperty != null && packageProperty.getValue() != null) {
            // replace strips every double quote in the value text, not just the outer pair. A
            // non-string value such as 3 comes back as its raw text "3".
            return packageProperty.getValue().getText().replace("\"", "");
        }
        // A missing key and an empty string value both return "", so callers cannot tell them
        // apart.
        return "";
    }

    /**
         * 配置json获取应用程序包
         *
         * @param configFile 配置文件
         * @return 应用包名
         */
    public static String getPackageFromConfig(@NotNull PsiFile configFile) {
        // Only top-level JsonObject children of the file are collected; zero or several of them
        // give "".
        List<JsonObject> configObject = PsiTreeUtil.getChildrenOfTypeAsList(configFile, JsonObject.class);
        if (configObject.size() != 1) {
            return "";
        }
        // This follows the path module.package, so {"module":{"package":"com.example.app"}} yields
        // com.example.app.
        JsonProperty moduleProperty = configObject.get(0).findProperty("module");
        if (moduleProperty == null || moduleProperty.getValue() == null) {
            return "";
        }
        JsonValue moduleValue = moduleProperty.getValue();
        // A "module" value that is not an object, such as a string or an array, gives "".
        if (!(moduleValue instanceof JsonObject)) {
            return "";
        }
        JsonProperty packageProperty = ((JsonObject)moduleValue).findProperty("package");
        if (packageProperty != null && packageProperty.getValue() != null) {
            return packageProperty.getValue().getText().replace("\"", "");
        }
        return "";
    }

    /**
     * 获取json格式的值
     *
     * @param jsonObject   jsonObject
     * @param propertyKey     索引关键
     * @return String
     */
    public static String getJsonPropertyValue(@NotNull JsonObject jsonObject, @NotNull String propertyKey) {
        // Same lookup and quote stripping as getSiblingPropertyValue, but against an object the
        // caller supplies directly.
        JsonProperty packageProperty = jsonObject.findProperty(propertyKey);
        if (packageProperty != null && packageProperty.getValue() != null) {
            return packageProperty.getValue().getText().replace("\"", "");
        }
        return "";
    }

    /**
     * 获取最近的父级Json对象
     *
     * @param jsonElement json元素
     * @return JSON对象
     */
    public static JsonObject getJsonFirstObject(@NotNull  PsiElement jsonElement) {
        // The search starts at the parent, so the element itself is never returned even when it is
        // a JsonObject. Recursion climbs one level per call and returns null once it passes the
        // root without meeting an object.
        PsiElement psiElement = jsonElement.getParent();
        if (psiElement == null) {
            return null;
        }
        if (psiElement instanceof JsonObject) {
            return (JsonObject)psiElement;
        } else {
            return getJsonFirstObject(psiElement);
        }
    }

    /**
     * 是否为相对引用
     *
     * @param name 名字
     * @return 如果是相对引用 {@code true}，否则为 {@code false}
     */
    public static boolean isRelativeReference(@NotNull String name) {
        // Any name with a leading dot counts as relative, including "." and "..".
        return name.startsWith(".");
    }

    /**
     * Gets name of field corresponding to the resource
     *
     * @param styleName resource name.
     * @return converted values
     */
    @NotNull
    public static String getFieldNameByResourceName(@NotNull String styleName) {
        int length = styleName.length();
        // Convert all dots/dashes that might be embedded within the given style
        // name to underscores. We also need to handle theme prefix
        for (int i = 0; i < length; i++) {
            char c = styleName.charAt(i);
            // The first '.', '-' or ':' found triggers one pass that replaces all three kinds at
            // once. For example, "Theme.Base-dark" becomes "Theme_Base_dark"; a name with none of
            // them is returned unchanged.
            if (c == '.' || c == '-' || c == ':') {
                styleName = styleName.replace('.', '_').replace('-', '_').replace(':', '_');
                // noinspection ConstantConditions
                return styleName; // no need to check for other instances of . or -
            }
        }
        // noinspection ConstantConditions
        return styleName;
    }

    /**
     * 创建鸿蒙文件资源
     *
     * @param fileName           fileName
     * @param elementPsiDir      元素PsiDir
     * @param rootTagName        rootTagName
     * @param resourceFolderType resourceFolderType
     * @return PsiElement
     * @throws Exception e
     */
    @NotNull
    public static PsiElement createFileResource(@NotNull String fileName, @NotNull PsiDirectory elementPsiDir, @NotNull String rootTagName,
                                                @NotNull ResourceFolderType resourceFolderType) throws Exception {
        // Template lookup uses the project's FileTemplateManager; any failure in lookup or
        // creation propagates as an Exception to the caller.
        FileTemplateManager manager = FileTemplateManager.getInstance(elementPsiDir.getProject());
        String templateName = getTemplateName(resourceFolderType, rootTagName);
        FileTemplate template = manager.getJ2eeTemplate(templateName);
        // Properties are built before creation so the template can substitute ROOT_TAG and, for
        // element files, TAG_VALUE.
        Properties properties = getProperties(resourceFolderType, rootTagName, elementPsiDir);
        // noinspection ConstantConditions
        return FileTemplateUtil.createFromTemplate(template, fileName, properties, elementPsiDir);
    }

    private static String getTemplateName(@NotNull ResourceFolderType resourceFolderType,
                                          @NotNull String rootTagName) {
        // For ELEMENT folders, five root tags have their own JSON template. Every other tag
        // (string, integer, color and so on) shares HosJsonResourceFile.json.
        if (ResourceFolderType.ELEMENT.equals(resourceFolderType)) {
            switch (rootTagName) {
                case "strarray":
                    return "HosStrarrayResourceFile.json";
                case "intarray":
                    return "HosIntarrayResourceFile.json";
                case "theme":
                    return "HosThemeResourceFile.json";
                case "pattern":
                    return "HosPatternResourceFile.json";
                case "plural":
                    return "HosPluralResourceFile.json";
                default:
                    return "HosJsonResourceFile.json";
            }
        } else if (ResourceFolderType.LAYOUT.equals(resourceFolderType)) {
            return "HosLayoutResourceFile.xml";
        } else {
            return "HosGraphicResourceFile.xml";
        }
    }

    private static Properties getProperties(@NotNull ResourceFolderType resourceFolderType,
                                            @NotNull String rootTagName, @NotNull PsiDirectory elementPsiDir) {
        Properties properties = new Properties();
        // ROOT_TAG is always set. TAG_VALUE is added only for ELEMENT folders, so the XML
        // templates receive no TAG_VALUE.
        properties.setProperty(ROOT_TAG_PROPERTY, rootTagName);
        if (ResourceFolderType.ELEMENT.equals(resourceFolderType)) {
            // The sample value is JSON text. Strings keep their quotes while integer and boolean
            // stay bare, so "integer" gives 100, "float" gives "30.6", and any unlisted tag gives
            // "hello".
            String tag = "\"hello\"";
            switch (rootTagName) {
                case "integer":
                    tag = "100";
                    break;
                case "float":
                    tag = "\"30.6\"";
                    break;
                case "color":
                    tag = "\"#ff0000\"";
                    break;
                case "boolean":
                    tag = "true";
                    break;
                case "plural":
                    // The plural blocks of the folder's locale, as JSON text for the template.
                    tag = CreateResourceUtil.getPluralProperties(elementPsiDir).toString();
                    break;
                default:
                    break;
            }
            // The literal key here has the same text as TAG_VALUE_PROPERTY.
            properties.setProperty("TAG_VALUE", tag);
        }
        return properties;
    }

    /**
     * 是否为正确的鸿蒙资源名称
     *
     * @param name 名字
     * @return boolean
     */
    public static boolean isCorrectHosResourceName(String name) {
        // A null or empty name is rejected first; otherwise the name is correct only when the
        // validator returns no error text.
        return !StringUtil.isEmpty(name) && ValueResourceNameValidator.getErrorText(name) == null;
    }

    /**
     * 是否是有效的easygo
     *
     * @param psiFile PSI文件
     * @return boolean
     */
    public static boolean isValidEasygoJson(@NotNull PsiFile psiFile) {
        // Same chain as isValidConfigJson, but the file must be named easygo.json and its
        // directory's parent must be named "resources".
        return Optional.of(psiFile)
                .filter(file -> file instanceof JsonFile)
                .filter(file -> StringUtil.equals(file.getName(), "easygo.json"))
                .map(PsiFile::getOriginalFile)
                .map(PsiFile::getContainingDirectory)
                .map(PsiDirectory::getParent)
                .map(PsiDirectory::getName)
                .filter(name -> StringUtil.equals(name, "resources"))
                .isPresent();
    }

    /**
     * file是否在资源子目录中（文件必须在 drawable 等资源目录中）
     *
     * @param psiFile PSI文件
     * @param resourceFolderType resourceFolderType
     * @return {@code true} 如果文件在资源子目录中
     */
    public static boolean isInResourceSubdirectory(@NotNull PsiFile psiFile, @Nullable ResourceFolderType resourceFolderType) {
        // The original file is used so a copy still resolves to a real directory; a file with no
        // containing directory gives false.
        PsiFile file = psiFile.getOriginalFile();
        PsiDirectory dir = file.getContainingDirectory();

        return dir != null && isResourceSubdirectory(dir, resourceFolderType);
    }

    /**
     * 目录是否为资源子目录
     *
     * @param directory          此目录
     * @param resourceFolderType resourceFolderType
     * @return {@code true} 如果目录是给定类型的资源子目录
     */
    public static boolean isResourceSubdirectory(@NotNull PsiDirectory directory, @Nullable ResourceFolderType resourceFolderType) {
        // The expected layout is <main resource folder>/<qualifier folder>/<type folder>, as in
        // resources/base/element. The directory name must equal the type's name, a check skipped
        // when the type is null.
        String dirName = directory.getName();
        if (resourceFolderType != null && !StringUtil.equals(dirName, resourceFolderType.getName())) {
            return false;
        }
        PsiDirectory dir = directory.getParent();
        if (dir == null) {
            return false;
        }
        String name = dir.getName();
        // The parent directory's name must be accepted by FolderProperty.checkQualifier.
        if (!FolderProperty.checkQualifier(name)) {
            return false;
        }
        PsiDirectory parentDir = dir.getParent();
        if (parentDir == null) {
            return false;
        }
        VirtualFile virtualFile = parentDir.getVirtualFile();
        // The module is looked up from the grandparent folder; a folder outside any module gives
        // false.
        Module module = ModuleUtil.findModuleForFile(virtualFile, directory.getProject());
        if (module == null) {
            return false;
        }
        // The grandparent must be one of the module's main resource folders, not merely a
        // directory named like one.
        List<VirtualFile> resources = ResourceFolderManager.getInstance(module).getMainFolders();
        return resources.contains(virtualFile);
    }

    /**
     * 是element资源文件
     *
     * @param project 项目
     * @param file virtualfile
     * @return boolean
     */
    public static boolean isElementResourceFile(Project project, VirtualFile file) {
        // The PSI lookup runs inside a read action. A disposed project or an invalid file yields
        // null, and null then fails the instanceof test, so the method returns false.
        PsiFile psiFile = ApplicationManager.getApplication().runReadAction((Computable<PsiFile>) () -> {
            if (project.isDisposed()) {
                return null;
            }
            return file.isValid() ? PsiManager.getInstance(project).findFile(file) : null;
        });
        // Only JSON files inside an element subdirectory of a main resource folder qualify.
        return psiFile instanceof JsonFile && isResourceOfType(psiFile, ResourceFolderType.ELEMENT);
    }

    /**
     * 是否是此类型资源
     *
     * @param file       PSI文件
     * @param folderType folderType
     * @return {@code true} 如果文件为给定资源类型
     */
    public static boolean isResourceOfType(@NotNull PsiFile file, @NotNull ResourceFolderType folderType) {
        // The directory walk reads PSI, so it runs inside a read action; a disposed project
        // short-circuits to false.
        return ApplicationManager.getApplication().runReadAction((Computable<Boolean>) () -> {
            if (file.getProject().isDisposed()) {
                return false;
            }
            return isInResourceSubdirectory(file, folderType);
        });
    }

    /**
     * PsiElement是否位于ohosTest目录
     *
     * @param psiElement PsiElement
     * @return boolean
     */
    public static boolean isInOhosTestPsiElement(@NotNull PsiElement psiElement) {
        VirtualFile virtualFile = getVirtualFile(psiElement);
        if (virtualFile == null) {
            return false;
        }
        return isInOhosTestFile(virtualFile);
    }

    /**
     * 文件是否位于ohosTest目录
     *
     * @param virtualFile 虚拟文件
     * @return boolean
     */
    public static boolean isInOhosTestFile(@NotNull VirtualFile virtualFile) {
        // Paths.get joins with the system separator, so toSystemIndependentName turns it into
        // "src/ohosTest" to match the forward-slash canonical path.
        Path ohosTestPath = Paths.get("src", "ohosTest");
        String path = virtualFile.getCanonicalPath();
        return StringUtil.isNotEmpty(path) && StringUtil.contains(path, FileUtil.toSystemIndependentName(ohosTestPath.toString()));
    }

    /**
     * 获取VirtualFile
     *
     * @param psiElement PsiElement
     * @return VirtualFile
     */
    public static VirtualFile getVirtualFile(@NotNull PsiElement psiElement) {
        VirtualFile virtualFile;
        // A directory supplies its own virtual file; any other element uses the original of its
        // containing file.
        if (psiElement instanceof PsiDirectory) {
            PsiDirectory psiDirectory = (PsiDirectory) psiElement;
            virtualFile = psiDirectory.getVirtualFile();
        } else {
            PsiFile psiFile = psiElement.getContainingFile();
            // Elements that belong to no file give null.
            if (psiFile == null) {
                return null;
            }
            virtualFile = psiFile.getOriginalFile().getVirtualFile();
        }
        return virtualFile;
    }

    /**
     * 获取property值
     *
     * @param property 属性
     * @return 值
     */
    public static String getPropertyValue(JsonProperty property) {
        // A null property or a property without a value both give "".
        if (property == null) {
            return "";
        }
        final JsonValue nameValue = property.getValue();
        if (nameValue == null) {
            return "";
        }
        // unquoteString removes only the surrounding quotes. The other readers here use replace,
        // which strips every double quote.
        return StringUtil.unquoteString(nameValue.getText());
    }
}
