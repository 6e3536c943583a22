/*
 * Provides a code style named HarmonyOS for XML. apply sets indentation and XML spacing options,
 * then installs the attribute arrangement rules that the language settings provider also reuses.
 */
package com.huawei.deveco.res.formatter;

import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.codeStyle.PredefinedCodeStyle;
import com.intellij.psi.codeStyle.arrangement.match.StdArrangementMatchRule;
import com.intellij.psi.codeStyle.arrangement.std.StdArrangementSettings;
import com.intellij.psi.codeStyle.arrangement.std.StdArrangementTokens;
import com.intellij.psi.formatter.xml.XmlCodeStyleSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * HosXmlPredefinedCodeStyle.
 */
public class HosXmlPredefinedCodeStyle extends PredefinedCodeStyle {
    /**
     * predefined code style constructor.
     */
    public HosXmlPredefinedCodeStyle() {
        super("HarmonyOS", XMLLanguage.INSTANCE);
    }

    @Override
    public void apply(CodeStyleSettings codeStyleSettings) {
        CommonCodeStyleSettings.IndentOptions indentOptions =
                codeStyleSettings.getIndentOptions(XmlFileType.INSTANCE);
        // Continuation lines get the same indent as normal lines.
        indentOptions.CONTINUATION_INDENT_SIZE = indentOptions.INDENT_SIZE;

        XmlCodeStyleSettings xmlSettings = codeStyleSettings.getCustomSettings(XmlCodeStyleSettings.class);
        xmlSettings.XML_ALIGN_ATTRIBUTES = false;
        xmlSettings.XML_SPACE_INSIDE_EMPTY_TAG = true;
        // Existing line breaks are not kept, so the formatter lays out lines from its own rules.
        xmlSettings.XML_KEEP_LINE_BREAKS = false;
        CommonCodeStyleSettings xmlCommonSettings = codeStyleSettings.getCommonSettings(XMLLanguage.INSTANCE);
        applyArrangementSettings(xmlCommonSettings);
    }

    /**
     * applyArrangementSettings.
     *
     * @param xmlCommonSettings arrangement settings
     */
    public static void applyArrangementSettings(@NotNull CommonCodeStyleSettings xmlCommonSettings) {
        // Rules are tried in list order, and an attribute falls under the first one matching its
        // name and namespace, so the specific rules must stay ahead of the catch-all ones. The
        // resulting order is xmlns:ohos, other xmlns declarations by name, then id, height and
        // width in the ohos namespace in their written order, the remaining ohos attributes by
        // name, and everything else by name.
        List<StdArrangementMatchRule> rules = new ArrayList<>();
        // The namespace pattern "^$" matches only an empty namespace.
        rules.add(HosXmlRearranger.newAttributeRule("xmlns:ohos", "^$", StdArrangementTokens.Order.KEEP));
        rules.add(HosXmlRearranger.newAttributeRule("xmlns:.*", "^$", StdArrangementTokens.Order.BY_NAME));
        rules.add(HosXmlRearranger.newAttributeRule(".*:id", "http://schemas.huawei.com/res/ohos",
                StdArrangementTokens.Order.KEEP));
        rules.add(HosXmlRearranger.newAttributeRule(".*:height", "http://schemas.huawei.com/res/ohos",
                StdArrangementTokens.Order.KEEP));
        rules.add(HosXmlRearranger.newAttributeRule(".*:width", "http://schemas.huawei.com/res/ohos",
                StdArrangementTokens.Order.KEEP));
        rules.add(HosXmlRearranger.newAttributeRule("ohos:.*", "http://schemas.huawei.com/res/ohos",
                StdArrangementTokens.Order.BY_NAME));
        rules.add(HosXmlRearranger.newAttributeRule(".*", ".*", StdArrangementTokens.Order.BY_NAME));
        xmlCommonSettings.setArrangementSettings(
                StdArrangementSettings.createByMatchRules(Collections.emptyList(), rules));
        // Value 1 is the platform's always-rearrange mode, so reformatting rearranges attributes
        // without asking.
        xmlCommonSettings.FORCE_REARRANGE_MODE = 1;
    }
}
