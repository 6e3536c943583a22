// Stand-in for the JSON PSI of the IDE's bundled JSON plug-in: an array, [value, ...].
package com.intellij.json.psi;

import java.util.List;

public interface JsonArray extends JsonValue {
    /** The items in their order in the text. */
    List<JsonValue> getValueList();
}
