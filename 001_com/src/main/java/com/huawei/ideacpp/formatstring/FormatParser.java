/*
 * Turns a format string into the list of argument types it consumes, or an error.
 */
package com.huawei.ideacpp.formatstring;

import com.huawei.ideacpp.psi.type.CPPType;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface FormatParser {
    @NotNull
    ParseResult<List<CPPType>> parse(String format);
}
