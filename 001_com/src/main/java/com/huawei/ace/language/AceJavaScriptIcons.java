package com.huawei.ace.language;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/**
 * Class that keeps all the icons to be displayed in the IDE for JavaScript plugin.
 *
 */
public class AceJavaScriptIcons {
    /**
     * JavaScript file icon
     */
    public static final Icon JS_FILE = IconLoader.getIcon("/icons/javaScript.svg", AceJavaScriptIcons.class);

    /**
     * TypeScript file icon
     */
    public static final Icon TS_FILE = IconLoader.getIcon("/icons/typeScript.svg", AceJavaScriptIcons.class);

    /**
     * Extend TypeScript file icon
     */
    public static final Icon ETS_FILE = IconLoader.getIcon("/icons/extendTypeScript.svg", AceJavaScriptIcons.class);

    /**
     * JavaScript class icon
     */
    public static final Icon JAVASCRIPT_CLASS = IconLoader.getIcon("/icons/javaScript_class.svg",
        AceJavaScriptIcons.class);

    /**
     * TypeScript type alias icon
     */
    public static final Icon TYPESCRIPT_ALIAS = IconLoader.getIcon("/icons/typescript_alias.svg",
        AceJavaScriptIcons.class);

    /**
     * TypeScript enum icon
     */
    public static final Icon TYPESCRIPT_ENUM = IconLoader.getIcon("/icons/typescript_enum.svg",
        AceJavaScriptIcons.class);

    /**
     * TypeScript interface icon
     */
    public static final Icon TYPESCRIPT_INTERFACE = IconLoader.getIcon("/icons/typescript_interface.svg",
        AceJavaScriptIcons.class);

    /**
     * TypeScript namespace icon
     */
    public static final Icon TYPESCRIPT_MODULE = IconLoader.getIcon("/icons/typescript_module.svg",
        AceJavaScriptIcons.class);

    /**
     * TypeScript index signature icon
     */
    public static final Icon TYPESCRIPT_INDEX_SIGNATURE = IconLoader
        .getIcon("/icons/typescript_index_signature.svg", AceJavaScriptIcons.class);

    /**
     * TypeScript class icon
     */
    public static final Icon TYPESCRIPT_CLASS = IconLoader.getIcon("/icons/typescript_class.svg",
        AceJavaScriptIcons.class);


    /**
     * ExtendTypeScript type alias icon
     */
    public static final Icon EXTEND_TYPESCRIPT_ALIAS = IconLoader.getIcon("/icons/extend_typescript_alias.svg",
        AceJavaScriptIcons.class);

    /**
     * ExtendTypeScript enum icon
     */
    public static final Icon EXTEND_TYPESCRIPT_ENUM = IconLoader.getIcon("/icons/extend_typescript_enum.svg",
        AceJavaScriptIcons.class);

    /**
     * ExtendTypeScript interface icon
     */
    public static final Icon EXTEND_TYPESCRIPT_INTERFACE = IconLoader
        .getIcon("/icons/extend_typescript_interface.svg", AceJavaScriptIcons.class);

    /**
     * ExtendTypeScript namespace icon
     */
    public static final Icon EXTEND_TYPESCRIPT_MODULE = IconLoader.getIcon("/icons/extend_typescript_module.svg",
        AceJavaScriptIcons.class);

    /**
     * ExtendTypeScript index signature icon
     */
    public static final Icon EXTEND_TYPESCRIPT_INDEX_SIGNATURE = IconLoader
        .getIcon("/icons/extend_typescript_index_signature.svg", AceJavaScriptIcons.class);

    /**
     * ExtendTypeScript class icon
     */
    public static final Icon EXTEND_TYPESCRIPT_CLASS = IconLoader.getIcon("/icons/extend_typescript_class.svg",
        AceJavaScriptIcons.class);

    /**
     * ExtendTypeScript struct icon
     */
    public static final Icon EXTEND_TYPESCRIPT_STRUCT = IconLoader
            .getIcon("/icons/extend_typescript_struct.svg", AceJavaScriptIcons.class);

    /**
     * ExtendTypeScript component icon
     */
    public static final Icon EXTEND_TYPESCRIPT_COMPONENT = IconLoader
            .getIcon("/icons/extend_typescript_component.svg", AceJavaScriptIcons.class);
}
