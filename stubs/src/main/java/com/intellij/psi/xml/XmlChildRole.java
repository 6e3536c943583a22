// Stand-in for the host's XmlChildRole (absent from intellij-core): finds the parts of a tag or attribute node.
package com.intellij.psi.xml;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.Nullable;

public final class XmlChildRole {
    /** The name of a start tag (the first name token of the tag). */
    public static final RoleFinder START_TAG_NAME_FINDER = new RoleFinder(XmlTokenType.XML_NAME);
    /** The name of an attribute. */
    public static final RoleFinder ATTRIBUTE_NAME_FINDER = new RoleFinder(XmlTokenType.XML_NAME);
    /** The value of an attribute. */
    public static final RoleFinder ATTRIBUTE_VALUE_FINDER = new RoleFinder(XmlElementType.XML_ATTRIBUTE_VALUE);

    private XmlChildRole() {
    }

    public static final class RoleFinder {
        private final IElementType myType;

        RoleFinder(IElementType type) {
            myType = type;
        }

        public @Nullable ASTNode findChild(ASTNode parent) {
            return parent == null ? null : parent.findChildByType(myType);
        }
    }
}
