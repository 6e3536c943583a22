/*
 * Declares the element types that name nodes of the Idl tree and the token types of Idl text as
 * shared constants. Keyword and punctuation tokens take their literal text as debug name, while
 * the other tokens and all element types take upper-case names. Factory turns parsed nodes into
 * PSI: interface definitions, interface names and properties get their own classes, and every
 * other node gets a generic wrapper.
 */
package com.huawei.histudio.zidl.psi;

import com.huawei.histudio.zidl.psi.impl.ZidlInterfaceDefinitionImpl;
import com.huawei.histudio.zidl.psi.impl.ZidlInterfaceNameImpl;
import com.huawei.histudio.zidl.psi.impl.ZidlPropertyImpl;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

/**
 * Element and token types of Idl files: sequenceable and interface declarations, interface
 * definitions with their methods, and the methods' parameters.
 */
public interface ZidlTypes {
    // element types
    IElementType SEQUENCEABLE_DECLARATION = new ZidlElementType("SEQUENCEABLE_DECLARATION");
    /**
     * Each constant is one object created when the interface loads, and Factory matches node types
     * with ==, so a second type made with the same name would not match.
     */
    IElementType SEQUENCEABLE_CLASS_NAME = new ZidlElementType("SEQUENCEABLE_CLASS_NAME");
    IElementType INTERFACE_DECLARATION = new ZidlElementType("INTERFACE_DECLARATION");
    IElementType INTERFACE_DEFINITION = new ZidlElementType("INTERFACE_DEFINITION");
    IElementType INTERFACE_NAME = new ZidlElementType("INTERFACE_NAME");
    IElementType METHOD = new ZidlElementType("METHOD");
    IElementType METHOD_NAME = new ZidlElementType("METHOD_NAME");
    IElementType PROPERTY = new ZidlElementType("PROPERTY");
    IElementType TYPE = new ZidlElementType("TYPE");

    // tokens
    IElementType IDENT = new ZidlTokenType("IDENT");
    IElementType NUMBER = new ZidlTokenType("NUMBER");
    IElementType STRING = new ZidlTokenType("STRING");
    IElementType LINECOMMENT = new ZidlTokenType("LINECOMMENT");
    IElementType BLOCK_COMMENT = new ZidlTokenType("BLOCK_COMMENT");
    /**
     * Keyword tokens, whose debug names are the keyword text itself.
     */
    IElementType INTERFACE = new ZidlTokenType("interface");
    IElementType SEQUENCEABLE = new ZidlTokenType("sequenceable");
    IElementType ONEWAY = new ZidlTokenType("oneway");
    IElementType IN = new ZidlTokenType("in");
    IElementType OUT = new ZidlTokenType("out");
    IElementType INOUT = new ZidlTokenType("inout");
    IElementType PRIMITIVE_TYPE = new ZidlTokenType("PRIMITIVE_TYPE");
    /**
     * Punctuation tokens, each debug-named by its character.
     */
    IElementType SEMICOLON = new ZidlTokenType(";");
    IElementType COMMA = new ZidlTokenType(",");
    IElementType DOT = new ZidlTokenType(".");
    IElementType LPAREN = new ZidlTokenType("(");
    IElementType RPAREN = new ZidlTokenType(")");
    IElementType LBRACE = new ZidlTokenType("{");
    IElementType RBRACE = new ZidlTokenType("}");
    IElementType LBRACKET = new ZidlTokenType("[");
    IElementType RBRACKET = new ZidlTokenType("]");
    IElementType LT = new ZidlTokenType("<");
    IElementType GT = new ZidlTokenType(">");

    /**
     * Maps a parsed node to its PSI wrapper.
     */
    class Factory {
        /**
         * Chooses by the node's element type, checking definitions, names and properties in turn.
         * For example, a PROPERTY node becomes a ZidlPropertyImpl, while a METHOD or TYPE node
         * falls through to a plain ASTWrapperPsiElement.
         */
        public static PsiElement createElement(ASTNode node) {
            IElementType type = node.getElementType();
            if (type == INTERFACE_DEFINITION) {
                return new ZidlInterfaceDefinitionImpl(node);
            }
            if (type == INTERFACE_NAME) {
                return new ZidlInterfaceNameImpl(node);
            }
            if (type == PROPERTY) {
                return new ZidlPropertyImpl(node);
            }
            // The fallback keeps every node wrapped, so createElement never returns null.
            return new ASTWrapperPsiElement(node);
        }
    }
}
