/*
 * Registers a file template group named "Harmony" that holds six JSON resource file templates, one
 * per constant below. Each constant is the template name that the descriptor is keyed by, so other
 * code can use these names to refer to the same templates. The group is built anew on each call to
 * getFileTemplatesDescriptor.
 */
package com.huawei.deveco.res.ohos.wizards.file;

import com.intellij.icons.AllIcons;
import com.intellij.ide.fileTemplates.FileTemplateDescriptor;
import com.intellij.ide.fileTemplates.FileTemplateGroupDescriptor;
import com.intellij.ide.fileTemplates.FileTemplateGroupDescriptorFactory;

/**
 *  The resource file template group provider class
 */
public class HosFileTemplateProvider implements FileTemplateGroupDescriptorFactory {
    /**
     * Json resource file template type
     */
    public static final String JSON_RESOURCE_FILE_TEMPLATE = "OhosJsonResourceFile.json";

    /**
     * intarray resource file template type
     */
    public static final String INTARRAY_RESOURCE_FILE_TEMPLATE = "OhosIntarrayResourceFile.json";

    /**
     * pattern resource file template type
     */
    public static final String PATTERN_RESOURCE_FILE_TEMPLATE = "OhosPatternResourceFile.json";

    /**
     * plural resource file template type
     */
    public static final String PLURAL_RESOURCE_FILE_TEMPLATE = "OhosPluralResourceFile.json";

    /**
     * string array resource file template type
     */
    public static final String STRARRAY_RESOURCE_FILE_TEMPLATE = "OhosStrarrayResourceFile.json";

    /**
     * theme resource file template type
     */
    public static final String THEME_RESOURCE_FILE_TEMPLATE = "OhosThemeResourceFile.json";

    /**
     * Returns a new group on each call. Templates are added in a fixed order: generic JSON
     * resource, then intarray, pattern, plural, string array and theme.
     */
    @Override
    public FileTemplateGroupDescriptor getFileTemplatesDescriptor() {
        // The group uses a generic add-file icon, while each template inside it uses the JSON file
        // icon.
        final FileTemplateGroupDescriptor group = new FileTemplateGroupDescriptor("Harmony", AllIcons.FileTypes.AddAny);
        // Each descriptor takes the template name from a public constant, so these names and the
        // constants stay the same.
        group.addTemplate(new FileTemplateDescriptor(JSON_RESOURCE_FILE_TEMPLATE, AllIcons.FileTypes.Json));
        group.addTemplate(new FileTemplateDescriptor(INTARRAY_RESOURCE_FILE_TEMPLATE, AllIcons.FileTypes.Json));
        group.addTemplate(new FileTemplateDescriptor(PATTERN_RESOURCE_FILE_TEMPLATE, AllIcons.FileTypes.Json));
        group.addTemplate(new FileTemplateDescriptor(PLURAL_RESOURCE_FILE_TEMPLATE, AllIcons.FileTypes.Json));
        group.addTemplate(new FileTemplateDescriptor(STRARRAY_RESOURCE_FILE_TEMPLATE, AllIcons.FileTypes.Json));
        group.addTemplate(new FileTemplateDescriptor(THEME_RESOURCE_FILE_TEMPLATE, AllIcons.FileTypes.Json));
        return group;
    }
}
