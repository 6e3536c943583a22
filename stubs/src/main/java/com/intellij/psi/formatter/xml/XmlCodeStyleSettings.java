// Stand-in for the host's XML code style (absent from intellij-core): the options its XML formatter reads.
package com.intellij.psi.formatter.xml;

import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;

public class XmlCodeStyleSettings extends CustomCodeStyleSettings {
    public boolean XML_ALIGN_ATTRIBUTES = true;
    public boolean XML_SPACE_INSIDE_EMPTY_TAG = false;
    public boolean XML_KEEP_LINE_BREAKS = true;
    public int XML_KEEP_BLANK_LINES = 2;

    public XmlCodeStyleSettings(CodeStyleSettings container) {
        super("XmlCodeStyleSettings", container);
    }
}
