/*
 * Formats DevTools Protocol remote objects into debug-adapter Variable values, choosing a short
 * display string by type and subtype. Public factory methods build object, function and primitive
 * variables. Private helpers derive the text, using the object preview when present to show up to
 * three properties or array elements. createObjectVariable and createFunctionVariable do not set
 * variablesReference, while createPrimitiveVariableWithValue sets it to 0. All formatting uses
 * Locale.ENGLISH.
 */
package com.huawei.deveco.panda.bridge;

import com.github.kklisura.cdt.protocol.types.runtime.ObjectPreview;
import com.github.kklisura.cdt.protocol.types.runtime.PropertyPreview;
import com.github.kklisura.cdt.protocol.types.runtime.PropertyPreviewType;
import com.github.kklisura.cdt.protocol.types.runtime.RemoteObject;
import com.github.kklisura.cdt.protocol.types.runtime.RemoteObjectSubtype;
import com.github.kklisura.cdt.protocol.types.runtime.RemoteObjectType;
import com.huawei.deveco.panda.util.PandaUtils;
import com.intellij.openapi.util.text.StringUtil;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.eclipse.lsp4j.debug.Variable;

public class VariableResolver {
    /**
     * Matches names made only of decimal digits, such as "0" or "12", which mark array elements in
     * a preview; "length" and "-1" do not match.
     */
    private static final Pattern INDEX_NAME_PATTERN = Pattern.compile("^\\d+$");

    public static Variable createObjectVariable(String name, RemoteObject result) {
        // Internal locations and null objects become fixed text with reference 0, skipping the
        // description and preview handling.
        if (result.getSubtype() == RemoteObjectSubtype.INTERNAL_LOCATION) {
            return createPrimitiveVariableWithValue(name, "internal#location");
        } else if (result.getSubtype() == RemoteObjectSubtype.NULL) {
            return createPrimitiveVariableWithValue(name, "null");
        }

        final String value = getRemoteObjectDesc4Object(result);

        // Indexed and named counts are copied from a PropCount built with zeros.
        PropCount propCount = new PropCount(0, 0);

        final Variable variable = new Variable();
        variable.setName(name);
        variable.setValue(value);
        // The type enum is turned into text by PandaUtils.lowercaseFirstLetter.
        variable.setType(PandaUtils.lowercaseFirstLetter(result.getType()));
        variable.setIndexedVariables(propCount.getIndexedVariables());
        variable.setNamedVariables(propCount.getNamedVariables());

        return variable;
    }

    public static Variable createPrimitiveVariableWithValue(String name, String value) {
        final Variable variable = new Variable();
        variable.setName(name);
        variable.setValue(value);
        // Reference 0 tells the DAP client that the variable has no children to request.
        variable.setVariablesReference(0);

        return variable;
    }

    public static Variable createPrimitiveVariable(String name, RemoteObject result) {
        final String value = getRemoteObjectDesc4Primitive(result);

        final Variable variable = createPrimitiveVariableWithValue(name, value);
        variable.setType(PandaUtils.lowercaseFirstLetter(result.getType()));

        return variable;
    }

    public static Variable createFunctionVariable(String name, RemoteObject result) {
        String value = "function(){ ... }";
        // Falls back to the fixed placeholder when the object has no description.
        if (result.getDescription() != null && getRemoteObjectDesc4Function(result) != null) {
            value = getRemoteObjectDesc4Function(result);
        }
        Variable variable = new Variable();
        variable.setName(name);
        variable.setValue(value);
        variable.setType(PandaUtils.lowercaseFirstLetter(result.getType()));

        return variable;
    }

    /**
     * Without a subtype, objects with a preview use getObjectPreview, and everything else uses the
     * description, which becomes an empty string when missing.
     */
    private static String getRemoteObjectDesc4Object(RemoteObject result) {
        final String desc = (result.getDescription() != null) ? (result.getDescription()) : ("");

        if (result.getSubtype() == null) {
            if (result.getType() == RemoteObjectType.OBJECT && result.getPreview() != null) {
                return getObjectPreview(result);
            } else {
                return desc;
            }
        }
        switch (result.getSubtype()) {
            case NULL:
                return "null";
            case ARRAY:
            case TYPEDARRAY:
                return getArrayPreview(result);
            case ERROR:
                // Keeps only the first line, e.g. "Error: boom\n at f" becomes "Error: boom"; with
                // no newline, or a newline as the first character, the whole description is kept.
                final int firstLineIndex = desc.indexOf('\n');
                return (firstLineIndex > 0) ? (desc.substring(0, firstLineIndex)) : desc;
            case PROMISE:
                if (result.getPreview() == null) {
                    return desc;
                }
                // Appends the status from the preview's [[PromiseStatus]] entry, e.g. description
                // "Promise" with status "pending" gives "Promise { pending }"; without that entry
                // only the description is returned.
                final List<PropertyPreview> promiseStatus = result.getPreview().getProperties()
                        .stream()
                        .filter(propertyPreview -> "[[PromiseStatus]]".equals(propertyPreview.getName()))
                        .toList();
                return promiseStatus.isEmpty() ? desc : String.format(Locale.ENGLISH, "%s { %s }", desc, promiseStatus.get(0).getValue());
            case GENERATOR:
                if (result.getPreview() == null) {
                    return desc;
                }
                // Same as the promise case, using the [[GeneratorStatus]] entry.
                final List<PropertyPreview> generatorStatus = result.getPreview().getProperties()
                        .stream()
                        .filter(propertyPreview -> "[[GeneratorStatus]]".equals(propertyPreview.getName()))
                        .toList();
                return generatorStatus.isEmpty() ? desc : String.format(Locale.ENGLISH, "%s { %s }", desc, generatorStatus.get(0).getValue());
            default:
                if (result.getType() == RemoteObjectType.OBJECT && result.getPreview() != null) {
                    return getObjectPreview(result);
                } else {
                    return desc;
                }
        }
    }

    /**
     * A missing value falls back to the description, which covers values sent only as a
     * description. Numbers that have a value still prefer the description, and other types print
     * the value with toString.
     */
    private static String getRemoteObjectDesc4Primitive(RemoteObject result) {
        if (result.getValue() == null) {
            return (result.getDescription() != null) ? (result.getDescription()) : ("");
        } else if (result.getType() == RemoteObjectType.NUMBER) {
            if (result.getDescription() != null) {
                return result.getDescription();
            } else if (result.getValue() != null) {
                return result.getValue().toString();
            } else {
                return "";
            }
        } else {
            if (result.getValue() != null) {
                return result.getValue().toString();
            }

            return "";
        }
    }

    private static String getRemoteObjectDesc4Function(RemoteObject result) {
        // Cuts the text at the first brace, e.g. "function add(a, b) { return a + b; }" becomes
        // "function add(a, b) {...}". Arrow functions without a brace are cut after "=>", so "(x)
        // => x * 2" becomes "(x) => ...". Anything else is returned whole.
        int firstBraceIdx = result.getDescription().indexOf('{');
        final StringBuilder stringBuilder = new StringBuilder();
        if (firstBraceIdx >= 0) {
            stringBuilder.append(result.getDescription(), 0, firstBraceIdx).append("{...}");
            return stringBuilder.toString();
        }

        int firstArrowIdx = result.getDescription().indexOf("=>");
        if (firstArrowIdx >= 0) {
            stringBuilder.append(result.getDescription(), 0, firstArrowIdx + 2).append(" ...");
            return stringBuilder.toString();
        }

        return result.getDescription();
    }

    public static String getObjectPreview(RemoteObject result) {
        // Appends up to three name: value pairs in braces to the description, e.g. "Object" with a
        // = 1 and b = the string hi gives "Object{a: 1, b: "hi"}". ",..." goes inside the braces
        // when the preview overflowed or has more than three entries.
        StringBuilder desc = new StringBuilder(result.getDescription());
        final ObjectPreview objectPreview = result.getPreview();
        if (objectPreview != null) {
            int defaultLength = 3;
            List<String> names = objectPreview.getProperties()
                    .subList(0, Math.min(objectPreview.getProperties().size(), defaultLength))
                    .stream()
                    .map(propertyPreview -> {
                        String name = propertyPreview.getName();
                        if (name == null) {
                            name = "";
                        }
                        return String.format(Locale.ENGLISH, "%s: %s", name, propertyPreviewToString(propertyPreview));
                    })
                    .toList();
            StringBuffer props = new StringBuffer(StringUtil.join(names, ", "));
            if (objectPreview.getOverflow() || objectPreview.getProperties().size() > defaultLength) {
                props.append(",...");
            }
            desc.append(String.format(Locale.ENGLISH, "{%s}", props));
        }

        return desc.toString();
    }

    private static String propertyPreviewToString(PropertyPreview propertyPreview) {
        String value;
        // A missing value or the text "undefined" is replaced by the preview type in angle
        // brackets; string-typed entries are then wrapped in double quotes.
        if (propertyPreview.getValue() != null && !"undefined".equals(propertyPreview.getValue())) {
            value = propertyPreview.getValue();
        } else {
            value = String.format(Locale.ENGLISH, "<%s>", propertyPreview.getType());
        }
        if (propertyPreview.getType() == PropertyPreviewType.STRING) {
            return String.format(Locale.ENGLISH, "\"%s\"", value);
        } else {
            return value;
        }
    }

    private static String getArrayPreview(RemoteObject result) {
        String value = result.getDescription();
        final ObjectPreview objectPreview = result.getPreview();
        if (objectPreview == null) {
            return value;
        }

        int defaultLength = 3;
        // Only digit-named entries count as elements, so entries such as length are left out.
        final List<PropertyPreview> indexedProp = objectPreview.getProperties()
                .stream()
                .filter(propertyPreview -> isIndexedPropName(propertyPreview.getName()))
                .toList();
        // Shows at most three element values joined by commas, e.g. "Array(5)" with elements 1 to
        // 5 gives "Array(5)[1,2,3, ...]". ", ..." appears when the preview overflowed or more than
        // three elements were found.
        List<String> valueList = indexedProp.subList(0, Math.min(defaultLength, indexedProp.size()))
                .stream()
                .map(PropertyPreview::getValue).toList();

        StringBuffer propPreview = new StringBuffer(StringUtil.join(valueList, ","));
        if (objectPreview.getOverflow() || indexedProp.size() > defaultLength) {
            propPreview.append(", ...");
        }
        return String.format(Locale.ENGLISH, "%s[%s]", value, propPreview);
    }

    private static boolean isIndexedPropName(String name) {
        // find tests the whole name because the pattern is anchored at both ends.
        return INDEX_NAME_PATTERN.matcher(name).find();
    }
}
