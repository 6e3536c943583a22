/*
 * Represents a doc comment as a lazily parsed element of type DOC_COMMENT, and reports that same
 * type through a fixed accessor.
 */
package com.huawei.ace.language.psi.capability.impl;

import com.huawei.ace.language.psi.JavaScriptDocComment;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.capability.JavaScriptDocCommentCapability;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class implements JavaScript doc comment.
 */
public class JavaScriptDocCommentCapabilityImpl extends JavaScriptLazyParseablePsiElement
        implements JavaScriptDocCommentCapability, JavaScriptDocComment {
    /**
     * The JavaScriptDocCommentCapabilityImpl construction method.
     *
     * @param buffer The char buffer.
     */
    public JavaScriptDocCommentCapabilityImpl(@Nullable CharSequence buffer) {
        // The buffer holds the comment text, and the lazy-parseable base class builds child
        // elements from it only when they are first needed.
        super(JavaScriptTypes.DOC_COMMENT, buffer);
    }

    public @NotNull IElementType getTokenType() {
        // Returns the same constant that the constructor passes to the base class; if one of them
        // changes, change the other so the reported token type still matches the element type.
        return JavaScriptTypes.DOC_COMMENT;
    }
}
