// Stand-in for the host's XML language (absent from intellij-core): the language that .xml files are
// parsed in (XMLParserDefinition, registered in host-xml.xml).
package com.intellij.lang.xml;

import com.intellij.lang.Language;

public class XMLLanguage extends Language {
    public static final XMLLanguage INSTANCE = new XMLLanguage();

    private XMLLanguage() {
        super("XML", "application/xml", "text/xml");
    }
}
