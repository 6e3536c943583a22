/*
 * Defines the language id behind the disassembly file type; only INSTANCE can exist.
 */
package com.huawei.bitfun.intellij.disassembly;

import com.intellij.lang.Language;

public class DisassemblyLanguage extends Language {
    public static final DisassemblyLanguage INSTANCE = new DisassemblyLanguage();

    private DisassemblyLanguage() {
        super("DAP_DISASSEMBLY");
    }
}
