package com.huawei.ace.language.formatter;

import com.intellij.application.options.codeStyle.properties.CommaSeparatedValues;
import com.intellij.configurationStore.Property;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;

import java.util.Objects;

import org.jetbrains.annotations.NonNls;

/**
 * Custom code style settings for HML files. Each public field is exposed under the external name
 * in its Property annotation, and its initializer is the default. Wrap fields take
 * CommonCodeStyleSettings wrap constants. The comma-separated tag lists default to empty, meaning
 * no tags are listed.
 */
public class HmlCodeStyleSettings extends CustomCodeStyleSettings {
    /**
     * hml keep whitespaces settings.
     */
    @Property(externalName = "keep_whitespaces")
    public boolean HML_KEEP_WHITESPACES = true;

    /**
     * hml attribute wrap settings.
     */
    @Property(externalName = "attribute_wrap")
    @CommonCodeStyleSettings.WrapConstant
    public int HML_ATTRIBUTE_WRAP = CommonCodeStyleSettings.WRAP_AS_NEEDED;

    /**
     * hml text wrap settings.
     */
    @Property(externalName = "text_wrap")
    @CommonCodeStyleSettings.WrapConstant
    public int HML_TEXT_WRAP = CommonCodeStyleSettings.WRAP_AS_NEEDED;

    /**
     * hml expression wrap settings.
     */
    @Property(externalName = "expression_wrap")
    @CommonCodeStyleSettings.WrapConstant
    public int HML_EXPRESSION_WRAP = CommonCodeStyleSettings.WRAP_AS_NEEDED;

    /**
     * hml keep line breaks settings.
     */
    @Property(externalName = "keep_line_breaks")
    public boolean HML_KEEP_LINE_BREAKS = true;

    /**
     * hml keep line breaks in text settings.
     */
    @Property(externalName = "keep_line_breaks_in_text")
    public boolean HML_KEEP_LINE_BREAKS_IN_TEXT = true;

    /**
     * hml keep line breaks in expression settings.
     */
    @Property(externalName = "keep_line_breaks_in_expression")
    public boolean HML_KEEP_LINE_BREAKS_IN_EXPRESSION = true;

    /**
     * hml keep blank lines settings.
     */
    @Property(externalName = "keep_blank_lines")
    public int HML_KEEP_BLANK_LINES = 2;

    /**
     * hml align attributes settings.
     */
    @Property(externalName = "align_attributes")
    public boolean HML_ALIGN_ATTRIBUTES = true;

    /**
     * hml align text settings.
     */
    @Property(externalName = "align_text")
    public boolean HML_ALIGN_TEXT = false;

    /**
     * hml space around equality in attribute settings.
     */
    @Property(externalName = "space_around_equality_in_attribute")
    public boolean HML_SPACE_AROUND_EQUALITY_IN_ATTRIBUTE = false;

    /**
     * hml space after tag name settings.
     */
    @Property(externalName = "space_after_tag_name")
    public boolean HML_SPACE_AFTER_TAG_NAME = false;

    /**
     * hml space inside empty tag settings.
     */
    @Property(externalName = "space_inside_empty_tag")
    public boolean HML_SPACE_INSIDE_EMPTY_TAG = false;

    /**
     * hml elements to insert new line before settings.
     */
    @Property(externalName = "add_new_line_before_tags")
    @CommaSeparatedValues
    @NonNls
    public String HML_ELEMENTS_TO_INSERT_NEW_LINE_BEFORE = "";

    /**
     * hml elements to remove new line before settings.
     */
    @Property(externalName = "remove_new_line_before_tags")
    @CommaSeparatedValues
    @NonNls
    public String HML_ELEMENTS_TO_REMOVE_NEW_LINE_BEFORE = "";

    /**
     * hml dont indent children of settings.
     */
    @Property(externalName = "do_not_indent_children_of_tags")
    @CommaSeparatedValues
    @NonNls
    public String HML_DO_NOT_INDENT_CHILDREN_OF = "";

    /**
     * hml dont align children of min lines settings.
     */
    @Property(externalName = "do_not_align_children_of_min_lines")
    public int HML_DO_NOT_ALIGN_CHILDREN_OF_MIN_LINES = 0;

    /**
     * hml inline elements settings.
     */
    @Property(externalName = "inline_tags")
    @CommaSeparatedValues
    @NonNls
    public String HML_INLINE_ELEMENTS = "";

    /**
     * hml dont add breaks if inline content settings.
     */
    @Property(externalName = "do_not_break_if_inline_tags")
    @CommaSeparatedValues
    @NonNls
    public String HML_DONT_ADD_BREAKS_IF_INLINE_CONTENT = "";

    /**
     * hml newline before first attribute settings.
     */
    @Property(externalName = "new_line_before_first_attribute")
    public CodeStyleSettings.HtmlTagNewLineStyle HML_NEWLINE_BEFORE_FIRST_ATTRIBUTE
            = CodeStyleSettings.HtmlTagNewLineStyle.Never;

    /**
     * hml newline after last attribute settings.
     */
    @Property(externalName = "new_line_after_last_attribute")
    public CodeStyleSettings.HtmlTagNewLineStyle HML_NEWLINE_AFTER_LAST_ATTRIBUTE
            = CodeStyleSettings.HtmlTagNewLineStyle.Never;

    /**
     * The tag name identifies this settings group inside the enclosing CodeStyleSettings. Renaming
     * it means values stored under the old name are no longer found.
     */
    public HmlCodeStyleSettings(CodeStyleSettings settings) {
        super("HmlStyleSettings", settings);
    }

    @Override
    public boolean equals(Object object) {
        return super.equals(object);
    }

    @Override
    public int hashCode() {
        // The hash is taken over the setting fields. When a setting is added, add it to this list
        // as well.
        return Objects.hash(HML_KEEP_WHITESPACES, HML_ATTRIBUTE_WRAP, HML_TEXT_WRAP, HML_EXPRESSION_WRAP,
            HML_KEEP_LINE_BREAKS, HML_KEEP_LINE_BREAKS_IN_TEXT, HML_KEEP_LINE_BREAKS_IN_EXPRESSION, HML_KEEP_BLANK_LINES,
            HML_ALIGN_ATTRIBUTES, HML_ALIGN_TEXT, HML_SPACE_AFTER_TAG_NAME, HML_SPACE_AROUND_EQUALITY_IN_ATTRIBUTE,
            HML_SPACE_INSIDE_EMPTY_TAG, HML_ELEMENTS_TO_INSERT_NEW_LINE_BEFORE, HML_ELEMENTS_TO_REMOVE_NEW_LINE_BEFORE,
            HML_DO_NOT_ALIGN_CHILDREN_OF_MIN_LINES, HML_DO_NOT_INDENT_CHILDREN_OF, HML_INLINE_ELEMENTS,
            HML_DONT_ADD_BREAKS_IF_INLINE_CONTENT, HML_NEWLINE_BEFORE_FIRST_ATTRIBUTE, HML_NEWLINE_AFTER_LAST_ATTRIBUTE);
    }
}
