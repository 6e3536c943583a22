// Stand-in for the host's XML formatting policy (absent from intellij-core), plain: where the XML formatter breaks
// lines. By default attributes are not wrapped, each child tag starts a line, and the XML code style's options hold.
package com.intellij.psi.formatter.xml;

import com.intellij.formatting.FormattingDocumentModel;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;

public class XmlPolicy {
    private final CodeStyleSettings mySettings;
    private final FormattingDocumentModel myDocumentModel;

    public XmlPolicy(CodeStyleSettings settings, FormattingDocumentModel documentModel) {
        mySettings = settings;
        myDocumentModel = documentModel;
    }

    public FormattingDocumentModel getDocumentModel() {
        return myDocumentModel;
    }

    public int getAttributesWrap() {
        return CommonCodeStyleSettings.DO_NOT_WRAP;
    }

    public boolean insertLineBreakBeforeTag(XmlTag xmlTag) {
        return true;
    }

    public boolean insertLineBreakAfterTagBegin(XmlTag tag) {
        return false;
    }

    public boolean insertLineBreakBeforeFirstAttribute(XmlAttribute attribute) {
        return false;
    }

    public boolean insertLineBreakAfterLastAttribute(XmlAttribute attribute) {
        return false;
    }

    public boolean getShouldKeepLineBreaks() {
        return mySettings.getCustomSettings(XmlCodeStyleSettings.class).XML_KEEP_LINE_BREAKS;
    }

    public boolean getShouldAddSpaceInsideEmptyTag() {
        return mySettings.getCustomSettings(XmlCodeStyleSettings.class).XML_SPACE_INSIDE_EMPTY_TAG;
    }

    public int getKeepBlankLines() {
        return mySettings.getCustomSettings(XmlCodeStyleSettings.class).XML_KEEP_BLANK_LINES;
    }
}
