package com.huawei.deveco.res.databind.utils;

import com.huawei.deveco.res.databind.res.HosDataBindingInfo;
import com.huawei.deveco.res.databind.res.HosDataBindingResourceType;
import com.huawei.deveco.res.databind.res.PsiDataBindResourceItem;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

/**
 * Rules of data-binding layouts: which attribute values are expressions, the names of the binding classes, and the
 * classes the declared types stand for.
 */
public final class DataBindingUtil {
    private static final String JAVA_LANG = "java.lang.";

    private DataBindingUtil() {
    }

    /**
     * Whether an attribute value is a binding expression, {@code ${...}} or the two-way {@code $={...}}.
     *
     * @param value the attribute's value
     * @return true for an expression
     */
    public static boolean isBindingExpression(@Nullable String value) {
        return value != null && (value.startsWith("${") || value.startsWith("$={"));
    }

    /**
     * The binding class's name of a layout file: the file's name without extension, each part between
     * underscores capitalised ({@code activity_main.xml} gives {@code ActivityMain}).
     *
     * @param fileName the layout's file name
     * @return the class name
     */
    public static String convertToJavaClassName(String fileName) {
        String name = fileName.contains(".") ? fileName.substring(0, fileName.indexOf('.')) : fileName;
        StringBuilder className = new StringBuilder();
        for (String part : name.split("_")) {
            if (!part.isEmpty()) {
                className.append(part.substring(0, 1).toUpperCase(Locale.ROOT)).append(part.substring(1));
            }
        }
        return className.toString();
    }

    /**
     * The qualified name of a type a variable or import declares: a qualified name as written, a name an import of
     * the layout declares as that import's type, else with {@code qualifyJavaLang} the java.lang class of that name.
     * Type arguments are dropped.
     *
     * @param type the declared type
     * @param dataBindingInfo the layout's declarations
     * @param qualifyJavaLang whether a plain name stands for a java.lang class
     * @return the qualified name, null when there is no type
     */
    @Nullable
    public static String getQualifiedType(@Nullable String type, @Nullable HosDataBindingInfo dataBindingInfo,
        boolean qualifyJavaLang) {
        if (StringUtil.isEmptyOrSpaces(type)) {
            return null;
        }
        String rawType = type.contains("<") ? type.substring(0, type.indexOf('<')).trim() : type.trim();
        if (rawType.contains(".")) {
            return rawType;
        }
        if (dataBindingInfo != null) {
            PsiDataBindResourceItem imported = dataBindingInfo.getItems(HosDataBindingResourceType.IMPORT).get(rawType);
            if (imported != null) {
                return imported.getTypeDeclaration("type");
            }
        }
        return qualifyJavaLang ? JAVA_LANG + rawType : rawType;
    }
}
