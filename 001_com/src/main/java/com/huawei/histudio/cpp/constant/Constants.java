package com.huawei.histudio.cpp.constant;

import com.intellij.openapi.util.IconLoader;

import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Icon;

/** 常量类 */
public interface Constants {
    /** cpp关键字，该类关键字后面存在空格 */
    Set<String> KEYWORD_WITHSPACE =
            Collections.unmodifiableSet(
                    Stream.of(
                                    "class",
                                    "enum",
                                    "struct",
                                    "union",
                                    "if",
                                    "else",
                                    "namespace",
                                    "short",
                                    "bool",
                                    "int",
                                    "double",
                                    "long",
                                    "static",
                                    "friend",
                                    "extern",
                                    "char",
                                    "char16_t",
                                    "char32_t",
                                    "wchar_t",
                                    "void",
                                    "float",
                                    "auto",
                                    "signed",
                                    "unsigned",
                                    "volatile",
                                    "const",
                                    "inline",
                                    "virtual")
                            .collect(Collectors.toSet()));

    /** 分隔符-空格 */
    String WHITESPACE = " ";

    /** cpp类定义相关关键字 */
    Set<String> CLASS_DEFINE =
            Collections.unmodifiableSet(Stream.of("class", "enum", "struct", "union").collect(Collectors.toSet()));

    /** UNIX换行符 */
    String UNIX_LINE_SEPARATOR = "\n";

    /** MAC OS X换行符 */
    String MAC_LINE_SEPARATOR = "\r";

    /** Windows换行符 */
    String WIN_LINE_SEPARATOR = "\r\n";

    /** 宏图标 */
    Icon MACRO_ICON = IconLoader.getIcon("/icons/macro.svg", Constants.class);

    /** 命名空间图标 */
    Icon NAMESPACE_ICON = IconLoader.getIcon("/icons/namespace.svg", Constants.class);

    /** 结构体图标 */
    Icon STRUCT_ICON = IconLoader.getIcon("/icons/struct.svg", Constants.class);

    /** 头文件图标 */
    Icon FILE_ICON = IconLoader.getIcon("/icons/h-icon.svg", Constants.class);

    /** 枚举成员图标 */
    Icon ENUM_MEMBER_ICON = IconLoader.getIcon("/icons/enum_member.svg", Constants.class);
}
