// Stand-in for the host's XML PSI (absent from intellij-core): a token of an XML file (a leaf of the tree).
package com.intellij.psi.xml;

import com.intellij.psi.tree.IElementType;

public interface XmlToken extends XmlElement {
    IElementType getTokenType();
}
