package com.huawei.deveco.res.formatter;

import com.intellij.formatting.FormattingDocumentModel;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.xml.XmlPolicy;
import com.intellij.psi.xml.XmlAttribute;

/**
 * The XML formatting policy of resource files: attributes wrapped and broken around as the resource kind's settings
 * ({@link HosXmlCodeStyleSettings.MySettings}) say; a namespace declaration that comes first gets its own setting.
 */
public class HosXmlPolicy extends XmlPolicy {
    private final HosXmlCodeStyleSettings.MySettings myCustomSettings;

    public HosXmlPolicy(CodeStyleSettings settings, HosXmlCodeStyleSettings.MySettings myCustomSettings,
        FormattingDocumentModel documentModel) {
        super(settings, documentModel);
        this.myCustomSettings = myCustomSettings;
    }

    @Override
    public int getAttributesWrap() {
        return myCustomSettings.wrapAttributes;
    }

    @Override
    public boolean insertLineBreakBeforeFirstAttribute(XmlAttribute attribute) {
        return attribute.isNamespaceDeclaration()
            ? myCustomSettings.shouldInsertBeforeNamespaceDeclare
            : myCustomSettings.shouldInsertBeforeFirstAttributes;
    }

    @Override
    public boolean insertLineBreakAfterLastAttribute(XmlAttribute attribute) {
        return myCustomSettings.shouldInsertAfterLastAttribute;
    }
}
