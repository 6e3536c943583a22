// Stand-in for the JSON PSI of the IDE's bundled JSON plug-in: an object, {"name": value, ...}.
package com.intellij.json.psi;

import java.util.List;

public interface JsonObject extends JsonValue {
    /** The properties in their order in the text. */
    List<JsonProperty> getPropertyList();

    /** The first property of that name, or null. */
    JsonProperty findProperty(String name);
}
