/*
 * A base element type for composite documentation nodes. Subclasses must supply
 * createCompositeNode, inherited from ICompositeElementType, to build the tree node.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.stub.element.JavaScriptDocElementType;
import com.intellij.psi.tree.ICompositeElementType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public abstract class JavaScriptDocCompositeElementType extends JavaScriptDocElementType implements ICompositeElementType {
	/**
	 * Passes the debug name straight to the doc element type; it must not be null.
	 */
	public JavaScriptDocCompositeElementType(@NotNull
	@NonNls
	String debugName) {
		super(debugName);
	}
}
