// Stand-in for the host's Java debugger utilities: the text of a debuggee's value (a string's characters, a
// primitive's value, null as "null"; another object by its type and id, as no method is invoked in the debuggee here).
package com.intellij.debugger.engine;

import com.intellij.debugger.engine.evaluation.EvaluateException;
import com.intellij.debugger.engine.evaluation.EvaluationContext;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.StringReference;
import com.sun.jdi.Value;

public abstract class DebuggerUtils {
    public static String getValueAsString(EvaluationContext evaluationContext, Value value) throws EvaluateException {
        if (value == null) {
            return "null";
        }
        if (value instanceof StringReference) {
            return ((StringReference) value).value();
        }
        if (value instanceof PrimitiveValue) {
            return value.toString();
        }
        if (value instanceof ObjectReference) {
            return value.type().name() + "@" + ((ObjectReference) value).uniqueID();
        }
        throw new EvaluateException("Cannot show the value " + value);
    }
}
