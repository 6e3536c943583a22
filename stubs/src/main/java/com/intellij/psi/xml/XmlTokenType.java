// Stand-in for the host's XML token types (absent from intellij-core): the tokens XmlLexer gives.
// Each makes an XmlToken leaf in the PSI.
package com.intellij.psi.xml;

import com.intellij.psi.TokenType;
import com.intellij.psi.impl.source.xml.XmlTokenImpl;
import com.intellij.psi.tree.IElementType;

public interface XmlTokenType {
    IElementType XML_START_TAG_START = new XmlTokenImpl.Type("XML_START_TAG_START");
    IElementType XML_END_TAG_START = new XmlTokenImpl.Type("XML_END_TAG_START");
    IElementType XML_TAG_END = new XmlTokenImpl.Type("XML_TAG_END");
    IElementType XML_EMPTY_ELEMENT_END = new XmlTokenImpl.Type("XML_EMPTY_ELEMENT_END");
    IElementType XML_NAME = new XmlTokenImpl.Type("XML_NAME");
    /**
     * Here this is the same object as XML_NAME, so a check for either token matches both. In the
     * host they are two separate token types.
     */
    IElementType XML_TAG_NAME = XML_NAME;
    IElementType XML_EQ = new XmlTokenImpl.Type("XML_EQ");
    IElementType XML_ATTRIBUTE_VALUE_START_DELIMITER = new XmlTokenImpl.Type("XML_ATTRIBUTE_VALUE_START_DELIMITER");
    IElementType XML_ATTRIBUTE_VALUE_TOKEN = new XmlTokenImpl.Type("XML_ATTRIBUTE_VALUE_TOKEN");
    IElementType XML_ATTRIBUTE_VALUE_END_DELIMITER = new XmlTokenImpl.Type("XML_ATTRIBUTE_VALUE_END_DELIMITER");
    IElementType XML_DATA_CHARACTERS = new XmlTokenImpl.Type("XML_DATA_CHARACTERS");
    IElementType XML_TAG_CHARACTERS = new XmlTokenImpl.Type("XML_TAG_CHARACTERS");
    IElementType XML_ENTITY_REF_TOKEN = new XmlTokenImpl.Type("XML_ENTITY_REF_TOKEN");
    IElementType XML_CHAR_ENTITY_REF = new XmlTokenImpl.Type("XML_CHAR_ENTITY_REF");
    IElementType XML_COMMENT_START = new XmlTokenImpl.Type("XML_COMMENT_START");
    IElementType XML_COMMENT_CHARACTERS = new XmlTokenImpl.Type("XML_COMMENT_CHARACTERS");
    IElementType XML_COMMENT_END = new XmlTokenImpl.Type("XML_COMMENT_END");
    IElementType XML_PI_START = new XmlTokenImpl.Type("XML_PI_START");
    IElementType XML_PI_TARGET = new XmlTokenImpl.Type("XML_PI_TARGET");
    IElementType XML_PI_END = new XmlTokenImpl.Type("XML_PI_END");
    IElementType XML_CDATA_START = new XmlTokenImpl.Type("XML_CDATA_START");
    IElementType XML_CDATA_END = new XmlTokenImpl.Type("XML_CDATA_END");
    IElementType XML_DOCTYPE_START = new XmlTokenImpl.Type("XML_DOCTYPE_START");
    IElementType XML_DOCTYPE_END = new XmlTokenImpl.Type("XML_DOCTYPE_END");
    IElementType XML_BAD_CHARACTER = new XmlTokenImpl.Type("XML_BAD_CHARACTER");
    IElementType XML_WHITE_SPACE = TokenType.WHITE_SPACE;
    /**
     * Here this is the same as XML_WHITE_SPACE and TokenType.WHITE_SPACE. In the host it is a
     * token type of its own.
     */
    IElementType XML_REAL_WHITE_SPACE = TokenType.WHITE_SPACE;
}
