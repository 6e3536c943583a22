/*
 * Declares three shared IElementType constants bound to DisassemblyLanguage.INSTANCE, created once
 * at class load and compared by identity wherever the disassembly text is tokenized.
 */
package com.huawei.bitfun.intellij.disassembly;

import com.intellij.psi.tree.IElementType;

public class DisassemblyElements {
    public final static IElementType ADDRESS_ELEMENT_TYPE = new IElementType("ADDRESS_ELEMENT_TYPE", DisassemblyLanguage.INSTANCE);
    public final static IElementType BYTES_ELEMENT_TYPE = new IElementType("ADDRESS_ELEMENT_TYPE", DisassemblyLanguage.INSTANCE);
    public final static IElementType INSTRUCTION_ELEMENT_TYPE = new IElementType("INSTRUCTION_ELEMENT_TYPE", DisassemblyLanguage.INSTANCE);
}
