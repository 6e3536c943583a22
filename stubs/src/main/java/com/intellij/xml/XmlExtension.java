// Stand-in for the host's XmlExtension: what a kind of XML file changes in the XML support; here every file has
// the default one, whose completed tags get the XML tag insert handler.
package com.intellij.xml;

import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class XmlExtension {
    private static final XmlExtension DEFAULT = new XmlExtension();

    public static @NotNull XmlExtension getExtension(@NotNull PsiFile file) {
        return DEFAULT;
    }

    public boolean useXmlTagInsertHandler() {
        return true;
    }
}
