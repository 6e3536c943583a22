/*
 * Classifies a Java debugger value into one of the ObjectTypeEnum kinds: number, character,
 * boolean, array, map or object. It first switches on the simple class name of the underlying JDI
 * value, which settles primitives, strings and arrays directly. Any other value is classified by
 * the renderer the debugger last applied to it. That step goes through the public renderer-based
 * method and three private lookup tables keyed by names. Anything unrecognised, and any non-Java
 * or null value, ends as OBJECT.
 */
package com.huawei.xray.debug.hos.debug.parser.java;

import com.huawei.deveco.xraydebug.ohos.debug.enums.ObjectTypeEnum;
import com.intellij.debugger.engine.JavaValue;
import com.intellij.debugger.ui.tree.render.ArrayRenderer;
import com.intellij.debugger.ui.tree.render.CompoundReferenceRenderer;
import com.intellij.debugger.ui.tree.render.PrimitiveRenderer;
import com.intellij.debugger.ui.tree.render.Renderer;
import com.intellij.debugger.ui.tree.render.UnboxableTypeRenderer;
import com.intellij.xdebugger.frame.XValue;

public class JavaObjectTypeParser {
    /**
     * get object type for java value
     *
     * @param xValue xValue
     * @return ObjectTypeEnum
     */
    public static ObjectTypeEnum getDebuggerValueTypeForJava(XValue xValue) {
        // A value that is not a JavaValue, or whose descriptor holds no JDI value (such as a null
        // reference), is reported as OBJECT without further checks.
        if (!(xValue instanceof JavaValue) || ((JavaValue) xValue).getDescriptor().getValue() == null) {
            return ObjectTypeEnum.OBJECT;
        }

        // Matching relies on exact, case-sensitive simple names of the JDI implementation classes,
        // and a String value counts as CHARACTER, not as an object.
        String valueClassName = ((JavaValue) xValue).getDescriptor().getValue().getClass().getSimpleName();
        switch (valueClassName) {
            case "ByteValueImpl":
            case "IntegerValueImpl":
            case "LongValueImpl":
            case "ShortValueImpl":
            case "FloatValueImpl":
            case "DoubleValueImpl":
                return ObjectTypeEnum.NUMBER;
            case "CharValueImpl":
            case "StringReferenceImpl":
                return ObjectTypeEnum.CHARACTER;
            case "BooleanValueImpl":
                return ObjectTypeEnum.BOOLEAN;
            case "ArrayReferenceImpl":
                return ObjectTypeEnum.ARRAY;
            default:
                // Reference values other than strings and arrays, for example a boxed Integer or a
                // List, land here and are classified by the descriptor's last renderer instead.
                JavaValue javaStringReferenceImpl = (JavaValue) xValue;
                Renderer lastRenderer = javaStringReferenceImpl.getDescriptor().getLastRenderer();
                return getObjectType4JavaByRender(lastRenderer, javaStringReferenceImpl);
        }
    }

    /**
     * get object type for java by renderer
     *
     * @param lastRenderer         lastRenderer
     * @param javaStringReferenceImpl javaStringReferenceImpl
     * @return ObjectTypeEnum
     */
    public static ObjectTypeEnum getObjectType4JavaByRender(Renderer lastRenderer,
                                                            JavaValue javaStringReferenceImpl) {
        // No renderer has been applied yet, so there is nothing to classify by.
        if (lastRenderer == null) {
            return ObjectTypeEnum.OBJECT;
        }
        // The checks run in this order and the first matching renderer kind decides; any other
        // renderer gives OBJECT.
        if (lastRenderer instanceof PrimitiveRenderer) {
            return getObjectType4PrimitiveRenderer(javaStringReferenceImpl.getClass().getSimpleName());
        } else if (lastRenderer instanceof UnboxableTypeRenderer) {
            // Unboxable renderers are told apart by their own class simple name, so
            // IntegerRenderer gives NUMBER.
            return getObjectType4UnboxRenderer(lastRenderer.getClass().getSimpleName());
        } else if (lastRenderer instanceof ArrayRenderer) {
            return ObjectTypeEnum.ARRAY;
        } else if (lastRenderer instanceof CompoundReferenceRenderer) {
            // Compound renderers are matched by their configured display name rather than by their
            // class.
            return getObjectType4CompoundReferenceRenderer(((CompoundReferenceRenderer) lastRenderer).getName());
        }
        return ObjectTypeEnum.OBJECT;
    }

    private static ObjectTypeEnum getObjectType4PrimitiveRenderer(String type) {
        switch (type) {
            case "ByteValueImpl":
            case "ShortValueImpl":
            case "LongValueImpl":
            case "IntegerValueImpl":
            case "FloatValueImpl":
            case "DoubleValueImpl":
                return ObjectTypeEnum.NUMBER;
            case "CharValueImpl":
                return ObjectTypeEnum.CHARACTER;
            case "BooleanValueImpl":
                return ObjectTypeEnum.BOOLEAN;
            default:
                return ObjectTypeEnum.OBJECT;
        }
    }

    private static ObjectTypeEnum getObjectType4UnboxRenderer(String type) {
        switch (type) {
            case "ByteRenderer":
            case "LongRenderer":
            case "FloatRenderer":
            case "ShortRenderer":
            case "IntegerRenderer":
            case "DoubleRenderer":
                return ObjectTypeEnum.NUMBER;
            case "CharacterRenderer":
                return ObjectTypeEnum.CHARACTER;
            case "BooleanRenderer":
                return ObjectTypeEnum.BOOLEAN;
            default:
                return ObjectTypeEnum.OBJECT;
        }
    }

    /**
     * Names must match exactly, so "List" or "Collection" gives ARRAY and "Map" or "Map.Entry"
     * gives MAP, while a name such as "ArrayList" falls through to OBJECT.
     */
    private static ObjectTypeEnum getObjectType4CompoundReferenceRenderer(String type) {
        switch (type) {
            case "Byte":
            case "Short":
            case "Long":
            case "Integer":
            case "Float":
            case "Double":
                return ObjectTypeEnum.NUMBER;
            case "Character":
                return ObjectTypeEnum.CHARACTER;
            case "Boolean":
                return ObjectTypeEnum.BOOLEAN;
            case "List":
            case "Collection":
                return ObjectTypeEnum.ARRAY;
            case "Map":
            case "Map.Entry":
                return ObjectTypeEnum.MAP;
            default:
                return ObjectTypeEnum.OBJECT;
        }
    }
}
