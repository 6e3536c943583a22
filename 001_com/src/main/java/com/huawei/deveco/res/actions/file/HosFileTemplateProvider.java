/*
 * Registers a "HarmonyOS" group of eight resource file templates with the IDE's file template
 * settings, two XML and six JSON, each identified by one of the name constants declared here.
 * getFileTemplatesDescriptor builds a new group on every call and shares no state beyond these
 * constants.
 */
package com.huawei.deveco.res.actions.file;

import com.intellij.icons.AllIcons;
import com.intellij.ide.fileTemplates.FileTemplateDescriptor;
import com.intellij.ide.fileTemplates.FileTemplateGroupDescriptor;
import com.intellij.ide.fileTemplates.FileTemplateGroupDescriptorFactory;

import org.jetbrains.annotations.NonNls;

/**
 * The Resource File Template Provider
 */
public class HosFileTemplateProvider implements FileTemplateGroupDescriptorFactory {

    /**
     * Each template name carries its extension (.xml or .json), which decides the file type the
     * IDE gives the template.
     */
    @NonNls
    public static final String LAYOUT_RESOURCE_FILE_TEMPLATE = "HosLayoutResourceFile.xml";

    @NonNls
    public static final String GRAPHIC_RESOURCE_FILE_TEMPLATE = "HosGraphicResourceFile.xml";

    @NonNls
    public static final String JSON_RESOURCE_FILE_TEMPLATE = "HosJsonResourceFile.json";

    @NonNls
    public static final String INTARRAY_RESOURCE_FILE_TEMPLATE = "HosIntarrayResourceFile.json";

    @NonNls
    public static final String PATTERN_RESOURCE_FILE_TEMPLATE = "HosPatternResourceFile.json";

    @NonNls
    public static final String PLURAL_RESOURCE_FILE_TEMPLATE = "HosPluralResourceFile.json";

    @NonNls
    public static final String STRARRAY_RESOURCE_FILE_TEMPLATE = "HosStrarrayResourceFile.json";

    @NonNls
    public static final String THEME_RESOURCE_FILE_TEMPLATE = "HosThemeResourceFile.json";

    /**
     * The method gives file template descriptor
     *
     * @return Returns group descriptor of file template
     */
    @Override
    public FileTemplateGroupDescriptor getFileTemplatesDescriptor() {
        // This icon marks only the group node; each template added below gets its own icon
        // matching its extension.
        final FileTemplateGroupDescriptor group =
                new FileTemplateGroupDescriptor("HarmonyOS", AllIcons.FileTypes.AddAny);
        // Only the layout and graphic templates are XML, so they get the XML icon.
        group.addTemplate(new FileTemplateDescriptor(LAYOUT_RESOURCE_FILE_TEMPLATE, AllIcons.FileTypes.Xml));
        group.addTemplate(new FileTemplateDescriptor(GRAPHIC_RESOURCE_FILE_TEMPLATE, AllIcons.FileTypes.Xml));
        // All remaining templates are JSON; a new template needs both a constant above and its own
        // addTemplate call here.
        group.addTemplate(new FileTemplateDescriptor(JSON_RESOURCE_FILE_TEMPLATE, AllIcons.FileTypes.Json));
        group.addTemplate(new FileTemplateDescriptor(INTARRAY_RESOURCE_FILE_TEMPLATE, AllIcons.FileTypes.Json));
        group.addTemplate(new FileTemplateDescriptor(PATTERN_RESOURCE_FILE_TEMPLATE, AllIcons.FileTypes.Json));
        group.addTemplate(new FileTemplateDescriptor(PLURAL_RESOURCE_FILE_TEMPLATE, AllIcons.FileTypes.Json));
        group.addTemplate(new FileTemplateDescriptor(STRARRAY_RESOURCE_FILE_TEMPLATE, AllIcons.FileTypes.Json));
        group.addTemplate(new FileTemplateDescriptor(THEME_RESOURCE_FILE_TEMPLATE, AllIcons.FileTypes.Json));
        return group;
    }
}
