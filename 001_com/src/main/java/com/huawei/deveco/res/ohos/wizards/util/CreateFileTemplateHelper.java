package com.huawei.deveco.res.ohos.wizards.util;

import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.ohos.wizards.file.HosFileTemplateProvider;
import com.huawei.deveco.res.wizards.dialog.CreateResourceUtil;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.fileTemplates.FileTemplateUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * Creates a new element resource file from the template of its root tag (the resource type), holding one entry
 * with a sample value of that type.
 */
public final class CreateFileTemplateHelper {
    private static final String ROOT_TAG_PROPERTY = "ROOT_TAG";

    private static final String TAG_VALUE_PROPERTY = "TAG_VALUE";

    private CreateFileTemplateHelper() {
    }

    /**
     * Creates the file in the directory.
     *
     * @param fileName the file's name
     * @param directory the element directory
     * @param rootTagName the resource type of the file's entries
     * @param folderType the type of the resource folder
     * @return the new file
     * @throws Exception when the file cannot be made
     */
    @NotNull
    public static PsiElement createFileResource(@NotNull String fileName, @NotNull PsiDirectory directory,
        @NotNull String rootTagName, @NotNull ResourceFolderType folderType) throws Exception {
        FileTemplate template = FileTemplateManager.getInstance(directory.getProject())
            .getJ2eeTemplate(getTemplateName(rootTagName));
        Properties properties = new Properties();
        properties.setProperty(ROOT_TAG_PROPERTY, rootTagName);
        if (folderType == ResourceFolderType.ELEMENT) {
            properties.setProperty(TAG_VALUE_PROPERTY, getSampleValue(rootTagName, directory));
        }
        return FileTemplateUtil.createFromTemplate(template, fileName, properties, directory);
    }

    private static String getTemplateName(@NotNull String rootTagName) {
        switch (rootTagName) {
            case "strarray":
                return HosFileTemplateProvider.STRARRAY_RESOURCE_FILE_TEMPLATE;
            case "intarray":
                return HosFileTemplateProvider.INTARRAY_RESOURCE_FILE_TEMPLATE;
            case "theme":
                return HosFileTemplateProvider.THEME_RESOURCE_FILE_TEMPLATE;
            case "pattern":
                return HosFileTemplateProvider.PATTERN_RESOURCE_FILE_TEMPLATE;
            case "plural":
                return HosFileTemplateProvider.PLURAL_RESOURCE_FILE_TEMPLATE;
            default:
                return HosFileTemplateProvider.JSON_RESOURCE_FILE_TEMPLATE;
        }
    }

    /**
     * The sample value of an entry, as JSON text: strings quoted, integers and booleans bare, plurals as the
     * quantity blocks of the folder's locale.
     */
    private static String getSampleValue(@NotNull String rootTagName, @NotNull PsiDirectory directory) {
        switch (rootTagName) {
            case "integer":
                return "100";
            case "float":
                return "\"30.6\"";
            case "color":
                return "\"#ff0000\"";
            case "boolean":
                return "true";
            case "plural":
                return CreateResourceUtil.getPluralProperties(directory).toString();
            default:
                return "\"hello\"";
        }
    }
}
