// Stand-in for the host's XML file type (absent from intellij-core): *.xml files, in XMLLanguage.
package com.intellij.ide.highlighter;

import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

public class XmlFileType extends LanguageFileType {
    public static final XmlFileType INSTANCE = new XmlFileType();
    public static final String DEFAULT_EXTENSION = "xml";
    public static final String DOT_DEFAULT_EXTENSION = "." + DEFAULT_EXTENSION;

    private XmlFileType() {
        super(XMLLanguage.INSTANCE);
    }

    @Override
    public String getName() {
        return "XML";
    }

    @Override
    public String getDescription() {
        return "XML";
    }

    @Override
    public String getDefaultExtension() {
        return DEFAULT_EXTENSION;
    }

    @Override
    public Icon getIcon() {
        // No icon in this stub; the IDE's XmlFileType returns the XML file icon.
        return null;
    }
}
