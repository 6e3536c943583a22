/*
 * Holds the shared element types for documentation comments: leaf types for comment delimiters,
 * data, asterisks, and tag name and value, plus one composite tag type. Each constant is created
 * once when the interface is initialised, so these fields can be compared by identity.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.element.JavaScriptDocElementType;
import com.huawei.ace.psi.doc.impl.JavaScriptDocTagImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public interface JavaScriptDocTokenTypes {
	IElementType DOC_COMMENT_START = new JavaScriptDocElementType("DOC_COMMENT_START");
	IElementType DOC_COMMENT_END = new JavaScriptDocElementType("DOC_COMMENT_END");
	IElementType DOC_COMMENT_DATA = new JavaScriptDocElementType("DOC_COMMENT_DATA");
	IElementType DOC_COMMENT_ASTERISK = new JavaScriptDocElementType("DOC_COMMENT_ASTERISK");
	IElementType DOC_TAG_NAME = new JavaScriptDocElementType("DOC_TAG_NAME");
	IElementType DOC_TAG_VALUE = new JavaScriptDocElementType("DOC_TAG_VALUE");
	/**
	 * An anonymous subclass lets the tag type build its own node, a JavaScriptDocTagImpl bound to
	 * this element type.
	 */
	IElementType DOC_TAG = new JavaScriptDocCompositeElementType("DOC_TAG") {
		@NotNull
		@Override
		public ASTNode createCompositeNode() {
			return new JavaScriptDocTagImpl(this);
		}
	};
}
