package com.huawei.deveco.res.ohos.utils;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.ohos.common.item.HosResourceItem;
import com.huawei.deveco.res.ohos.common.item.PsiHosResourceItem;
import com.huawei.deveco.res.ohos.rrm.ResourceFolderManager;
import com.huawei.deveco.res.utils.FileExtensions;
import com.huawei.deveco.res.utils.PathString;
import com.huawei.deveco.res.utils.ResourceUtils;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.util.containers.JBIterable;

import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Harmony resources util
 *
 */
public final class HosResourceUtil {
    private HosResourceUtil() {
    }

    /**
     * Returns true if {@link PsiFile} is js directory file of Harmony Project. eg: should return true when
     * file is /projectDir/src/main/js/default/images/icon.png.
     *
     * @param psiFile An initialized {@link PsiFile} object.
     * @return true if the given {@link PsiFile} instance is under a js or ets source directory
     */
    public static boolean isJsDirectoryFile(@NotNull PsiFile psiFile) {
        // Use the original file so that a non-physical copy of the file maps back to the file on
        // disk. A file with no virtual file is never reported as a js directory file.
        psiFile = psiFile.getOriginalFile();
        VirtualFile virtualFile = psiFile.getVirtualFile();

        if (virtualFile == null) {
            return false;
        }
        return isJsDirectoryFile(virtualFile);
    }

    private static boolean isJsDirectoryFile(@NotNull VirtualFile virtualFile) {
        // This is a plain substring test on the '/'-separated canonical path, so the segment can
        // sit anywhere in the path. For example, /p/entry/src/main/js/default/images/icon.png
        // matches, and so does any deeper nesting. ohosTest is only matched for js, not for ets.
        String path = virtualFile.getCanonicalPath();
        if (StringUtil.isEmpty(path)) {
            return false;
        }
        // Must be a js or ets directory.
        return StringUtil.contains(path, "/main/js/") || StringUtil.contains(path, "/ohosTest/js/")
            || StringUtil.contains(path, "/main/ets/");
    }

    /**
     * Check if PsiFile is module.json or config.json
     *
     * @param psiFile file from intellij, must not be null
     * @return true or false
     */
    public static boolean isValidProfileJson(@NotNull PsiFile psiFile) {
        // True for a module.* or config.* JSON file that sits directly in src/main or
        // src/ohosTest.
        return isValidJsonFile(psiFile, "module")
            || isValidJsonFile(psiFile, "config");
    }

    public static boolean isValidModuleJson(@NotNull PsiFile psiFile) {
        return isValidJsonFile(psiFile, "module");
    }

    /**
     * The name is compared without its extension, so any JsonFile whose base name matches is
     * accepted. The layout must be {src}/{main|ohosTest}/{jsonFileName}.*; nothing above src is
     * checked.
     */
    private static boolean isValidJsonFile(@NotNull PsiFile psiFile, @NotNull String jsonFileName) {
        if (!(psiFile instanceof JsonFile)) {
            return false;
        }

        String fileName = psiFile.getName();
        String fileNameNoExtension = FileUtil.getNameWithoutExtension(fileName);
        if (!StringUtil.equals(fileNameNoExtension, jsonFileName)) {
            return false;
        }

        // PsiFile from inspection is a ProxyPsiElementFileSystemItem
        // we use getOriginalFile instead of getVirtualFile
        psiFile = psiFile.getOriginalFile();
        PsiDirectory directory = psiFile.getContainingDirectory();
        if (directory == null) {
            return false;
        }

        String dirName = directory.getName();
        if (!StringUtil.equals(dirName, "main")
            && !StringUtil.equals(dirName, "ohosTest")) {
            return false;
        }

        directory = directory.getParent();
        if (directory == null) {
            return false;
        }
        String parentDirName = directory.getName();
        return StringUtil.equals(parentDirName, "src");
    }

    /**
     * Check if PsiFile is app.json
     *
     * @param psiFile file from intellij, must not be null
     * @return true or false
     */
    public static boolean isValidAppJson(@NotNull PsiFile psiFile) {
        // Unlike the module and config checks, the location is not checked. Any JSON file whose
        // base name is "app" matches, in any directory.
        if (!(psiFile instanceof JsonFile)) {
            return false;
        }

        String fileName = psiFile.getName();
        String fileNameNoExtension = FileUtil.getNameWithoutExtension(fileName);
        return StringUtil.equals(fileNameNoExtension, "app");
    }

    /**
     * get json property value from jsonObject.
     *
     * @param jsonObject a JsonObject, to get property value.
     * @param propertyKey json property key
     * @return property value
     */
    public static String getJsonPropertyValue(@NotNull JsonObject jsonObject, @NotNull String propertyKey) {
        // A missing property, or one with no value, gives "" rather than null. A non-string value
        // comes back as its literal text; for example, 12 gives "12".
        JsonProperty packageProperty = jsonObject.findProperty(propertyKey);
        if (packageProperty == null || packageProperty.getValue() == null) {
            return "";
        }
        return StringUtil.unquoteString(packageProperty.getValue().getText());
    }

    /**
     * get first json object by given psi element.
     *
     * @param jsonElement a psi element.
     * @return first json object
     */
    public static JsonObject getJsonFirstObject(@NotNull PsiElement jsonElement) {
        // The search starts at the parent, so the element itself is never returned even if it is a
        // JsonObject. Null comes back when the root is reached without finding an object. The
        // recursion depth equals the element's depth in the tree.
        PsiElement psiElement = jsonElement.getParent();
        if (psiElement == null) {
            return null;
        }

        if (psiElement instanceof JsonObject) {
            return (JsonObject) psiElement;
        }

        return getJsonFirstObject(psiElement);
    }

    /**
     * Get resource type from element file.
     *
     * @param elementFile Element or profile psi file.
     * @return resource type
     */
    @Nullable
    public static String getResourceTypeFromElementFile(@NotNull PsiFile elementFile) {
        if (!(elementFile instanceof JsonFile)) {
            return null;
        }
        // Only files in an element or profile subdirectory of a main resource folder carry a
        // resource type.
        if (!isInResourceSubdirectory(elementFile, ResourceFolderType.ELEMENT)
            && !isInResourceSubdirectory(elementFile, ResourceFolderType.PROFILE)) {
            return null;
        }
        JsonFile resourceJson = (JsonFile) elementFile;
        JsonValue jsonValue = resourceJson.getTopLevelValue();
        if (!(jsonValue instanceof JsonObject)) {
            return null;
        }

        JsonObject jsonObject = (JsonObject) jsonValue;
        List<JsonProperty> properties = jsonObject.getPropertyList();
        // The top-level object must have exactly one key. For example, {"string": [...]} gives
        // "string"; an empty object or one with several keys gives null.
        if (properties.size() != 1) {
            return null;
        }
        // The list has exactly one entry here, so get() always has a value.
        JsonProperty jsonProperty = properties.stream().findFirst().get();
        return jsonProperty.getName();
    }

    /**
     * Returns the json property declaring the given value resource, or null for file based resources.
     */
    @Nullable
    public static PsiElement getDeclaringValue(@NotNull Project project, @NotNull HosResourceItem item) {
        // File based resources have no declaring json property
        if (item.isFileBased()) {
            return null;
        }
        return getJsonProperty(project, item);
    }

    @Nullable
    public static PsiFile getItemPsiFile(@NotNull Project project, @NotNull HosResourceItem item) {
        // Checked first so that PsiManager is never requested for a disposed project.
        if (project.isDisposed()) {
            return null;
        }
        // PSI-backed items return their own file, which may be null, without going through the
        // virtual file.
        if (item instanceof PsiHosResourceItem) {
            PsiHosResourceItem psiResourceItem = (PsiHosResourceItem) item;
            return psiResourceItem.getPsiFile();
        }
        VirtualFile virtualFile = getSourceAsVirtualFile(item);
        if (virtualFile != null) {
            PsiManager psiManager = PsiManager.getInstance(project);
            return psiManager.findFile(virtualFile);
        }
        return null;
    }

    @Nullable
    private static PsiElement getJsonProperty(Project project, HosResourceItem item) {
        PsiFile psiFile = getItemPsiFile(project, item);
        if (!(psiFile instanceof JsonFile)) {
            return null;
        }
        JsonFile jsonFile = (JsonFile) psiFile;
        String resourceName = item.getOriginalName();
        // This walks every property in the file, nested ones included, in document order. It
        // returns the first property called "name" whose unquoted value equals the item's original
        // name. If several entries share that name, the first one wins.
        SyntaxTraverser<PsiElement> traverser = SyntaxTraverser.psiTraverser(jsonFile);
        JBIterable<JsonProperty> properties = traverser.filter(JsonProperty.class);
        return properties.filter(property -> {
            String name = property.getName();
            if (!StringUtil.equals(name, "name")) {
                return false;
            }
            JsonValue jsonValue = property.getValue();
            if (jsonValue == null) {
                return false;
            }
            String value = StringUtil.unquoteString(jsonValue.getText());
            return StringUtil.equals(resourceName, value);
        }).first();
    }

    /**
     * Test if it is a config.json under src directory.
     * The filename should be config.json and
     * the parent of its containing directory should be src
     */
    public static boolean isValidConfigJson(@NotNull PsiFile psiFile) {
        // Unlike isValidProfileJson, the full file name must match exactly. Only the grandparent
        // is checked, so src/main/config.json and src/ohosTest/config.json match, and so does
        // config.json in any other child of src.
        if (!(psiFile instanceof JsonFile)) {
            return false;
        }
        String fileName = psiFile.getName();
        if (!StringUtil.equals(fileName, "config.json")) {
            return false;
        }

        // A missing directory or parent falls back to "", which never equals "src".
        String parentDirName = Optional.of(psiFile.getOriginalFile())
            .map(PsiFile::getContainingDirectory)
            .map(PsiDirectory::getParent)
            .map(PsiDirectory::getName).orElse("");
        return StringUtil.equals("src", parentDirName);
    }

    public static boolean isInOhosTestDirectory(@NotNull VirtualFile virtualFile) {
        String path = virtualFile.getCanonicalPath();
        // The path must contain src immediately followed by an ohosTest segment.
        return StringUtil.isNotEmpty(path) && StringUtil.contains(path, "/src/ohosTest/");
    }

    @Nullable
    public static VirtualFile getSourceAsVirtualFile(@NotNull HosResourceItem hosResourceItem) {
        // Wrapped in a read action because both the PSI and the VFS lookups need read access,
        // which lets this be called from any thread.
        return ApplicationManager.getApplication().runReadAction((Computable<VirtualFile>) () -> {
            if (hosResourceItem instanceof PsiHosResourceItem) {
                final PsiFile psiFile = ((PsiHosResourceItem) hosResourceItem).getPsiFile();
                return psiFile != null ? psiFile.getVirtualFile() : null;
            } else {
                PathString pathString = hosResourceItem.getOriginalSource();
                return pathString != null ? FileExtensions.toVirtualFile(pathString) : null;
            }
        });
    }

    /**
     * Test if psiFile is in a resource directory.
     * The containing directory of psiFile is checked by {@link #isResourceSubdirectory}.
     * @param psiFile: file in intellij, its original file is used
     * @param folderType: folder directory type to check, null to accept any type
     * @return true or false
     */
    public static boolean isInResourceSubdirectory(@NotNull PsiFile psiFile, @Nullable ResourceFolderType folderType) {
        // PsiFile from inspection is a ProxyPsiElementFileSystemItem
        // we use getOriginalFile instead of getVirtualFile
        psiFile = psiFile.getOriginalFile();
        // A file with no containing directory is never a resource file.
        PsiDirectory directory = psiFile.getContainingDirectory();
        return directory != null && isResourceSubdirectory(directory, folderType);
    }

    /**
     * Test if the directory is a resource directory.
     * Path should be {resources}/{qualifier}/{folderType}, our logic is:
     * 1. Directory name should be the folder type name, if a folder type is given.
     * 2. Parent directory should be a valid qualifier directory.
     * 3. Grandparent directory should be a main resource folder of its module.
     * For 1 and 2, we check via directory names
     * For 3, we check via resource folder manager
     * @param folderType element, media ...
     */
    public static boolean isResourceSubdirectory(@NotNull PsiDirectory directory,
            @Nullable ResourceFolderType folderType) {
        String directoryName = directory.getName();
        // A null folderType skips the name check, so any subdirectory name is accepted at this
        // level.
        if (folderType != null && !StringUtil.equals(directoryName, folderType.getName())) {
            return false;
        }

        // Validate the qualifier directory
        PsiDirectory parentDirectory = directory.getParent();
        if (parentDirectory == null) {
            return false;
        }
        String qualifierName = parentDirectory.getName();
        // For example, in resources/base/element, the name "base" must pass the qualifier check.
        if (!(FolderProperty.checkQualifier(qualifierName))) {
            return false;
        }

        parentDirectory = parentDirectory.getParent();
        if (parentDirectory == null) {
            return false;
        }
        // Above level should be a resource main folder
        VirtualFile virtualFile = parentDirectory.getVirtualFile();

        // Test whether the parent virtual file is in a module.
        final Project project = directory.getProject();
        // The module is looked up from the resources folder itself; a folder outside every module
        // gives false.
        ModuleModel moduleModel = ModuleUtils.findModuleModelByVirtualFile(project, virtualFile);
        if (moduleModel == null) {
            return false;
        }

        List<VirtualFile> resources = ResourceFolderManager.getInstance(moduleModel).getMainFolders();
        // The grandparent must be exactly one of the module's main resource folders; any other
        // folder inside the module does not count.
        return resources.contains(virtualFile);
    }

    public static boolean isElementResourceFile(Project project, VirtualFile file) {
        return ResourceUtils.isElementResourceFile(project, file);
    }

    /**
     * Returns {@code true} if this {@link PsiFile} belongs to the Harmony
     * resource type folder directory.
     *
     * @param file An initialized {@link PsiFile} object.
     * @param folderType The folder type of the filter to be added.
     * @return {@code true} if the given {@link PsiFile} instance is Harmony
     *     resource file
     */
    public static boolean isResourceOfType(@NotNull PsiFile file, @NotNull ResourceFolderType folderType) {
        // A disposed project gives false before any PSI access takes place.
        return ApplicationManager.getApplication().runReadAction((Computable<Boolean>) () -> {
            Project project = file.getProject();
            if (project.isDisposed()) {
                return false;
            }

            return isInResourceSubdirectory(file, folderType);
        });
    }

    /**
     * Get Json Object property value string
     *
     * @param sourceValue source json object
     * @param propName current property name
     * @return property value string
     */
    public static String getPropertyValueText(JsonValue sourceValue, String propName) {
        // A null source, a non-object value, or a missing property or value all give null. This
        // differs from getJsonPropertyValue, which returns "".
        return Optional.ofNullable(sourceValue)
                .map(value -> value instanceof JsonObject ? (JsonObject) value : null)
                .map(jsonObject -> jsonObject.findProperty(propName))
                .map(JsonProperty::getValue)
                .map(PsiElement::getText)
                .map(StringUtil::unquoteString)
                .orElse(null);
    }
}
