// Stand-in for the host's XML parser (absent from intellij-core): builds the XML tree from the
// tokens of XmlLexer: a document of prolog items (processing instructions, comments, DOCTYPE) and
// tags; a tag with its attributes (name, '=', quoted value) and its content (tags, text, comments,
// CDATA). It marks what is wrong (a missing name, '=', value or quote, a tag not closed, a closing
// tag of another name) as error elements.
package com.intellij.lang.xml;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlElementType;

import java.util.ArrayDeque;
import java.util.Deque;

public class XmlParser implements PsiParser, XmlElementType {
    private final Deque<String> myOpenTags = new ArrayDeque<>();

    @Override
    public ASTNode parse(IElementType root, PsiBuilder builder) {
        PsiBuilder.Marker file = builder.mark();
        PsiBuilder.Marker document = builder.mark();
        boolean rootSeen = false;
        while (!builder.eof()) {
            IElementType type = builder.getTokenType();
            if (type == XML_START_TAG_START) {
                if (rootSeen) {
                    builder.error("Multiple root tags");
                }
                parseTag(builder);
                rootSeen = true;
            } else if (!parseMisc(builder)) {
                PsiBuilder.Marker error = builder.mark();
                builder.advanceLexer();
                error.error(type == XML_END_TAG_START ? "Closing tag without an opening tag" : "Text is not allowed here");
            }
        }
        document.done(XML_DOCUMENT);
        file.done(root);
        return builder.getTreeBuilt();
    }

    /** A comment, processing instruction, DOCTYPE or CDATA section, if one stands here. */
    private static boolean parseMisc(PsiBuilder builder) {
        IElementType type = builder.getTokenType();
        if (type == XML_COMMENT_START) {
            parseDelimited(builder, XML_COMMENT_END, XML_COMMENT, "Comment is not closed");
        } else if (type == XML_PI_START) {
            parseDelimited(builder, XML_PI_END, XML_PROCESSING_INSTRUCTION, "Processing instruction is not closed");
        } else if (type == XML_CDATA_START) {
            parseDelimited(builder, XML_CDATA_END, XML_CDATA, "CDATA section is not closed");
        } else if (type == XML_DOCTYPE_START) {
            // The host parses a DOCTYPE with its name, identifiers and markup declarations; this
            // stub puts only the opening token into the DOCTYPE element and parses the tokens
            // after it as document content.
            PsiBuilder.Marker doctype = builder.mark();
            builder.advanceLexer();
            doctype.done(XML_DOCTYPE);
        } else {
            return false;
        }
        return true;
    }

    private static void parseDelimited(PsiBuilder builder, IElementType end, IElementType kind, String unclosed) {
        PsiBuilder.Marker marker = builder.mark();
        builder.advanceLexer();
        while (!builder.eof() && builder.getTokenType() != end) {
            builder.advanceLexer();
        }
        if (builder.eof()) {
            builder.error(unclosed);
        } else {
            builder.advanceLexer();
        }
        marker.done(kind);
    }

    private void parseTag(PsiBuilder builder) {
        PsiBuilder.Marker tag = builder.mark();
        builder.advanceLexer();
        String name = null;
        if (builder.getTokenType() == XML_NAME) {
            name = builder.getTokenText();
            builder.advanceLexer();
        } else {
            builder.error("Tag name expected");
        }
        while (builder.getTokenType() == XML_NAME || builder.getTokenType() == XML_BAD_CHARACTER
            || builder.getTokenType() == XML_EQ || builder.getTokenType() == XML_ATTRIBUTE_VALUE_START_DELIMITER) {
            if (builder.getTokenType() == XML_NAME) {
                parseAttribute(builder);
            } else {
                PsiBuilder.Marker error = builder.mark();
                builder.advanceLexer();
                error.error("Attribute name expected");
            }
        }
        if (builder.getTokenType() == XML_EMPTY_ELEMENT_END) {
            builder.advanceLexer();
            tag.done(XML_TAG);
            return;
        }
        if (builder.getTokenType() != XML_TAG_END) {
            builder.error("'>' or '/>' expected");
            tag.done(XML_TAG);
            return;
        }
        builder.advanceLexer();
        myOpenTags.push(name == null ? "" : name);
        try {
            parseContent(builder, tag, name);
        } finally {
            myOpenTags.pop();
        }
    }

    private void parseContent(PsiBuilder builder, PsiBuilder.Marker tag, String name) {
        while (!builder.eof()) {
            IElementType type = builder.getTokenType();
            if (type == XML_START_TAG_START) {
                parseTag(builder);
            } else if (type == XML_END_TAG_START) {
                String closing = builder.lookAhead(1) == XML_NAME ? nameAfterEndTagStart(builder) : null;
                if (closing != null && !closing.equals(name) && myOpenTags.contains(closing)) {
                    // closes an enclosing tag: this one was left open
                    builder.error("Element " + name + " is not closed");
                    tag.done(XML_TAG);
                    return;
                }
                builder.advanceLexer();
                if (builder.getTokenType() == XML_NAME) {
                    if (!builder.getTokenText().equals(name)) {
                        PsiBuilder.Marker wrong = builder.mark();
                        builder.advanceLexer();
                        wrong.error("Wrong closing tag name");
                    } else {
                        builder.advanceLexer();
                    }
                } else {
                    builder.error("Closing tag name expected");
                }
                if (builder.getTokenType() == XML_TAG_END) {
                    builder.advanceLexer();
                } else {
                    builder.error("'>' expected");
                }
                tag.done(XML_TAG);
                return;
            } else if (!parseMisc(builder)) {
                parseText(builder);
            }
        }
        builder.error("Element " + name + " is not closed");
        tag.done(XML_TAG);
    }

    private static String nameAfterEndTagStart(PsiBuilder builder) {
        PsiBuilder.Marker probe = builder.mark();
        builder.advanceLexer();
        String text = builder.getTokenText();
        probe.rollbackTo();
        return text;
    }

    private static void parseText(PsiBuilder builder) {
        PsiBuilder.Marker text = builder.mark();
        int start = builder.getCurrentOffset();
        while (builder.getTokenType() == XML_DATA_CHARACTERS || builder.getTokenType() == XML_ENTITY_REF_TOKEN
            || builder.getTokenType() == XML_CHAR_ENTITY_REF) {
            builder.advanceLexer();
        }
        if (builder.getCurrentOffset() == start) {
            builder.advanceLexer();
        }
        text.done(XML_TEXT);
    }

    private static void parseAttribute(PsiBuilder builder) {
        PsiBuilder.Marker attribute = builder.mark();
        builder.advanceLexer();
        if (builder.getTokenType() != XML_EQ) {
            builder.error("'=' expected");
            attribute.done(XML_ATTRIBUTE);
            return;
        }
        builder.advanceLexer();
        if (builder.getTokenType() != XML_ATTRIBUTE_VALUE_START_DELIMITER) {
            builder.error("Attribute value expected");
            attribute.done(XML_ATTRIBUTE);
            return;
        }
        PsiBuilder.Marker value = builder.mark();
        builder.advanceLexer();
        if (builder.getTokenType() == XML_ATTRIBUTE_VALUE_TOKEN) {
            builder.advanceLexer();
        }
        if (builder.getTokenType() == XML_ATTRIBUTE_VALUE_END_DELIMITER) {
            builder.advanceLexer();
        } else {
            builder.error("Closing quote expected");
        }
        value.done(XML_ATTRIBUTE_VALUE);
        attribute.done(XML_ATTRIBUTE);
    }
}
