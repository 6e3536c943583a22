package com.huawei.deveco.res.wizards.dialog;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.common.config.LocaleQualifier;
import com.huawei.deveco.res.common.config.ResourceQualifier;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.res.utils.TxtFileReadUtil;
import com.huawei.deveco.res.wizards.util.ResourceCreateContentUtil;
import com.intellij.CommonBundle;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.fileTemplates.FileTemplateUtil;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonElementGenerator;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utility class for create resource files
 */
public class CreateResourceUtil {
    private static final Logger LOG = LogLabelUtil.getLogger(CreateResourceUtil.class);
    private static final String COMMA = ",";
    private static final String ELEMENT_RESOURCE_DIRECTORY = "element";
    private static final String ROOT_TAG_PROPERTY = "ROOT_TAG";
    private static final String TAG_NAME_PROPERTY = "TAG_NAME";
    private static final String TAG_VALUE_PROPERTY = "TAG_VALUE";
    private static final String JSON_RESOURCE_FILE_TEMPLATE = "JsonResourceFileCreateContent.json";
    private static final String STR_ARRAY_RESOURCE_FILE_TEMPLATE = "StrArrayResourceFileCreateContent.json";
    private static final String INT_ARRAY_RESOURCE_FILE_TEMPLATE = "IntArrayResourceFileCreateContent.json";
    private static final String PATTERN_RESOURCE_FILE_TEMPLATE = "PatternResourceFileCreateContent.json";
    private static final String PLURAL_RESOURCE_FILE_TEMPLATE = "PluralResourceFileCreateContent.json";
    private static final int LOCALE_QUALIFIER_INDEX = 1;

    /**
     * Create a single resource, adding it to an existing element file or creating the file
     *
     * @param project                The project
     * @param resourceDirVirtualFile The resource directory
     * @param resourceType           The resource type
     * @param namePair               Folder and file name
     * @param resourceNameValue      Resource name value
     */
    public static void createSingleResource(
            @NotNull Project project,
            @NotNull VirtualFile resourceDirVirtualFile,
            @NotNull ResourceType resourceType,
            @NotNull Pair<String, String> namePair,
            @NotNull Pair<String, String> resourceNameValue) {
        // Creating directories and files and editing the PSI need write access, and running every
        // step here inside one write command makes the whole change a single undoable action.
        WriteCommandAction.runWriteCommandAction(project, () -> {
            String dirName = namePair.first;
            VirtualFile qualifierDir = getChildDirectory(resourceDirVirtualFile, dirName);
            if (qualifierDir == null) {
                LOG.warn("createSingleResource failed: qualifierDir is null.");
                return;
            }

            VirtualFile elementDir = getChildDirectory(qualifierDir, ELEMENT_RESOURCE_DIRECTORY);
            if (elementDir == null) {
                LOG.warn("createSingleResource failed: elementDir is null.");
                return;
            }
            PsiDirectory elementPsiDir = PsiManager.getInstance(project).findDirectory(elementDir);
            if (elementPsiDir == null) {
                LOG.warn("createSingleResource failed: elementPsiDir is null.");
                return;
            }

            String fileName = namePair.second;
            // Only this element directory is searched, so a file of the same name in another
            // qualifier folder does not count.
            boolean isFileExist = isExistenceSpecialFileInElement(Collections.singleton(elementDir), fileName);
            // If the file already exists, insert ResourceNameValue into it; otherwise create the file
            if (isFileExist) {
                // The file URL is the element directory's URL plus "/" plus the file name.
                addKeyValueMethod(project, elementDir.getUrl() + "/" + fileName, resourceType.getName(), resourceNameValue, elementPsiDir);
            } else {
                createTemFile(fileName, resourceType, resourceNameValue, elementPsiDir);
            }
            // Commits the PSI edits to their documents so editors and later reads see the new
            // resource.
            PsiDocumentManager.getInstance(project).commitAllDocuments();
        });
    }

    @Nullable
    public static VirtualFile getChildDirectory(@NotNull VirtualFile parentDir, String childDirName) {
        VirtualFile childDir = parentDir.findChild(childDirName);
        if (childDir == null) {
            try {
                // A missing directory is created here, so this lookup has a side effect and must
                // run inside a write action.
                childDir = parentDir.createChildDirectory(null, childDirName);
            } catch (IOException exception) {
                LOG.warn("getChildDirectory failed:" + exception.getMessage());
                return null;
            }
        }
        return childDir;
    }

    /**
     * Insert the KeyValue into an existing file; an empty file is recreated from the template
     */
    public static void addKeyValueMethod(@NotNull Project project,
                                         @NotNull String targetFileUrl,
                                         @NotNull String resourceTypeName,
                                         @NotNull Pair<String, String> resourcePair,
                                         @NotNull PsiDirectory elementPsiDir) {
        // A URL that resolves to no file, or a file with no PSI, makes this method return without
        // any change.
        PsiFile targetElement = Optional.ofNullable(VirtualFileManager.getInstance().findFileByUrl(targetFileUrl))
                .map((targetElementFile) -> PsiManager.getInstance(project).findFile(targetElementFile))
                .orElse(null);
        if (targetElement == null) {
            return;
        }

        PsiElement firstChild = Optional.ofNullable(targetElement.getFirstChild()).orElse(null);
        // A file with no PSI children is empty, so there is nothing to append to and it is rebuilt
        // from the type's template instead.
        if (firstChild == null) { // If empty, recreate the file from the template
            substituteEmptyElement(resourceTypeName, resourcePair, elementPsiDir, targetElement);
            return;
        }
        // Only a root object whose first property holds an array is extended. Any other layout is
        // left unchanged and nothing is added, with no log entry.
        if (!(firstChild instanceof JsonObject)) {
            return;
        }
        JsonObject jsonObject = (JsonObject) firstChild;
        List<JsonProperty> list = jsonObject.getPropertyList();
        if (list.isEmpty()) {
            return;
        }
        JsonValue jsonValue = list.get(0).getValue();
        if (!(jsonValue instanceof JsonArray)) {
            return;
        }

        JsonArray jsonArray = (JsonArray) jsonValue;
        JsonElementGenerator generator = new JsonElementGenerator(project);
        PsiElement commaElement = generator.createComma();
        String spliceResourceTypeText = ResourceCreateContentUtil.addKeyValueElementContent(
                resourceTypeName, resourcePair.first, resourcePair.second, elementPsiDir);
        PsiFile dummyFile = generator.createDummyFile(spliceResourceTypeText);

        List<JsonValue> jsonValueList = jsonArray.getValueList();
        // A comma is only added when the array already has entries, so an empty array gets no
        // leading separator.
        if (!jsonValueList.isEmpty()) {
            JsonValue lastJsonValue = jsonValueList.get(jsonValueList.size() - 1);
            PsiElement lastChild = lastJsonValue.getLastChild();
            lastJsonValue.addAfter(commaElement, lastChild);
        }
        // The array's last child is its closing bracket, so the new entry goes in just before it.
        jsonArray.addBefore(dummyFile.getFirstChild(), jsonArray.getLastChild());
    }

    /**
     * Substitute or presenting the empty element
     *
     * @param resourceTypeName  The resource type name
     * @param resourceNameValue The resource name value
     * @param elementPsiDir     The Psi element directory
     * @param targetElement     The empty file to replace
     */
    private static void substituteEmptyElement(@NotNull String resourceTypeName,
                                               @NotNull Pair<String, String> resourceNameValue,
                                               @NotNull PsiDirectory elementPsiDir, PsiFile targetElement) {
        ResourceType resourceType = ResourceType.fromTypeName(resourceTypeName);
        if (resourceType == null) {
            return;
        }
        // The old file is deleted before the template file is created under the same name. If the
        // type name is unknown, the empty file stays as it is.
        targetElement.delete();
        createTemFile(targetElement.getName(), resourceType, resourceNameValue, elementPsiDir);
        targetElement.clearCaches();
    }

    /**
     * Create the resource file from its template
     *
     * @param fileName          The filename
     * @param resourceType      The resource type
     * @param resourcePair      The resource name value
     * @param elementPsiDir     The Psi element directory
     */
    private static void createTemFile(String fileName, ResourceType resourceType,
                                      Pair<String, String> resourcePair, @NotNull PsiDirectory elementPsiDir) {
        try {
            createFileResource(fileName, elementPsiDir, resourceType, resourcePair.first, resourcePair.second);
        } catch (Exception exception) {
            // Any failure while building from the template is logged and shown to the user once
            // the write command ends.
            LOG.warn("createTemFile Exception Error!", exception);
            Project project = elementPsiDir.getProject();
            ApplicationManager.getApplication().invokeLater(() -> Messages.showErrorDialog(project,
                    exception.toString(), CommonBundle.getErrorTitle()));
        }
    }

    /**
     * Check whether there is a file in the node directory
     *
     * @param resourceDirs The directories to search
     * @param fileName     The file name to look for
     * @return boolean check result
     */
    public static boolean isExistenceSpecialFileInElement(@NotNull Collection<VirtualFile> resourceDirs, String fileName) {
        boolean hasFound = false;
        for (VirtualFile virtualFile : resourceDirs) {
            // A null directory ends the search with false, even if an earlier directory already
            // held the file.
            if (virtualFile == null) {
                return false;
            }
            VirtualFile[] virtualFiles = virtualFile.getChildren();
            for (VirtualFile child : virtualFiles) {
                if (StringUtil.equals(fileName, child.getName())) {
                    // The search does not stop at the first match, and a match in any directory is
                    // enough.
                    hasFound = true;
                }
            }
        }
        return hasFound;
    }

    public static PsiElement createFileResource(@NotNull String fileName,
                                                @NotNull PsiDirectory elementPsiDir,
                                                @NotNull ResourceType resourceType,
                                                @NotNull String resourceName,
                                                @NotNull String resourceValue) throws Exception {
        FileTemplateManager manager = FileTemplateManager.getInstance(elementPsiDir.getProject());
        FileTemplate template = manager.getJ2eeTemplate(getTemplateName(resourceType));
        Properties properties = getProperties(resourceType.getName(), resourceName, resourceValue, elementPsiDir);
        return FileTemplateUtil.createFromTemplate(template, fileName, properties, elementPsiDir);
    }

    /**
     * Get Template File Name by resource type, used to create a file from the json template
     *
     * @param resourceType The resource type
     * @return The template name
     */
    public static String getTemplateName(@NotNull ResourceType resourceType) {
        String tagName = resourceType.getName();
        switch (tagName) {
            case "strarray":
                return STR_ARRAY_RESOURCE_FILE_TEMPLATE;
            case "intarray":
                return INT_ARRAY_RESOURCE_FILE_TEMPLATE;
            case "pattern":
            case "theme":
                // Pattern and theme share one template, and any type not listed here uses the
                // generic JSON template.
                return PATTERN_RESOURCE_FILE_TEMPLATE;
            case "plural":
                return PLURAL_RESOURCE_FILE_TEMPLATE;
            default:
                return JSON_RESOURCE_FILE_TEMPLATE;
        }
    }

    /**
     * Adjustment parameters in json file template
     *
     * @param tagRootName   The resource type name
     * @param resourceName  The resource name
     * @param resourceValue The resource value
     * @param elementPsiDir The Psi element directory
     * @return Properties property
     */
    public static Properties getProperties(@NotNull String tagRootName, String resourceName, String resourceValue, @NotNull PsiDirectory elementPsiDir) {
        Properties properties = new Properties();
        properties.setProperty(ROOT_TAG_PROPERTY, tagRootName);
        properties.setProperty(TAG_NAME_PROPERTY, resourceName);
        // These types are written into the template unquoted, while every other type is wrapped in
        // double quotes. For example, the value 5 becomes 5 for an integer but "5" for a string.
        if (StringUtil.equals(tagRootName, "intarray") || StringUtil.equals(tagRootName, "integer") || StringUtil.equals(tagRootName, "boolean")) {
            properties.setProperty(TAG_VALUE_PROPERTY, resourceValue);
        } else if (StringUtil.equals(tagRootName, "plural")) {
            // For plurals the given resource value is ignored, and the template value is a JSON
            // array of quantity blocks built from the folder's locale.
            properties.setProperty(TAG_VALUE_PROPERTY, getPluralProperties(elementPsiDir).toString());
        } else {
            properties.setProperty(TAG_VALUE_PROPERTY, "\"" + resourceValue + "\"");
        }
        return properties;
    }

    /**
     * Get a properties json array for plurals
     *
     * @param elementPsiDir The Psi element directory
     * @return The plural json array
     */
    public static com.google.gson.JsonArray getPluralProperties(@NotNull PsiDirectory elementPsiDir) {
        String parentFolderName = Optional.ofNullable(elementPsiDir.getParent())
                .map(PsiDirectory::getName).orElse(null);
        if (parentFolderName == null) {
            // A directory without a parent gets an empty array rather than the default pair.
            return new com.google.gson.JsonArray();
        }
        FolderProperty parentFolderProperty = FolderProperty.getConfigForFolder(parentFolderName);
        // The locale is read from qualifier index 1 of the parent folder's configuration. Any
        // other kind of qualifier there falls back to the default one/other pair.
        ResourceQualifier resourceQualifier = parentFolderProperty.getQualifier(LOCALE_QUALIFIER_INDEX);
        if (!(resourceQualifier instanceof LocaleQualifier)) {
            return getDefaultPluralBlock();
        }
        LocaleQualifier localeQualifier = (LocaleQualifier) resourceQualifier;
        String language = localeQualifier.getLanguage();
        String rules = TxtFileReadUtil.getPluralRules().get(language);
        // A language with no entry in the plural rules also gets the default one/other pair.
        if (rules == null) {
            return getDefaultPluralBlock();
        }
        com.google.gson.JsonArray jsonArray = new com.google.gson.JsonArray();
        // The rule string is split on commas with one block per token, so a rule string of
        // "one,other" yields two blocks.
        List<String> list = Arrays.asList(rules.split(COMMA));
        list.forEach(measureToken -> jsonArray.add(acceptPluralBlock(measureToken)));
        return jsonArray;
    }

    /**
     * Get default plural json array
     *
     * @return The plural json array
     */
    private static com.google.gson.JsonArray getDefaultPluralBlock() {
        com.google.gson.JsonArray jsonArray = new com.google.gson.JsonArray();
        jsonArray.add(acceptPluralBlock("one"));
        jsonArray.add(acceptPluralBlock("other"));
        return jsonArray;
    }

    /**
     * Put the quantity and value into the json object
     *
     * @param measureToken The measure token
     * @return The measure json object
     */
    private static com.google.gson.JsonObject acceptPluralBlock(String measureToken) {
        com.google.gson.JsonObject jsonObject = new com.google.gson.JsonObject();
        jsonObject.addProperty("quantity", measureToken);
        String value = "%d apples";
        // Only "one" and "zero" get the singular sample text. Every other quantity gets the plural
        // text.
        if (StringUtil.equals(measureToken, "one") || StringUtil.equals(measureToken, "zero")) {
            value = "%d apple";
        }
        jsonObject.addProperty("value", value);
        return jsonObject;
    }
}
