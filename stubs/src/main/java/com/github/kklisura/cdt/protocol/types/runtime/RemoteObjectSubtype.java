// Stand-in, ahead of the served cdt-java-client 4.0.0, for the DevTools protocol's subtypes of a remote object: the
// engines the ArkTS debugger talks to also report a location object (INTERNAL_LOCATION), which the served enum lacks.
// Each constant carries its name on the wire, as the served one does.
package com.github.kklisura.cdt.protocol.types.runtime;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum RemoteObjectSubtype {
    @JsonProperty("array") ARRAY,
    @JsonProperty("null") NULL,
    @JsonProperty("node") NODE,
    @JsonProperty("regexp") REGEXP,
    @JsonProperty("date") DATE,
    @JsonProperty("map") MAP,
    @JsonProperty("set") SET,
    @JsonProperty("weakmap") WEAKMAP,
    @JsonProperty("weakset") WEAKSET,
    @JsonProperty("iterator") ITERATOR,
    @JsonProperty("generator") GENERATOR,
    @JsonProperty("error") ERROR,
    @JsonProperty("proxy") PROXY,
    @JsonProperty("promise") PROMISE,
    @JsonProperty("typedarray") TYPEDARRAY,
    @JsonProperty("arraybuffer") ARRAYBUFFER,
    @JsonProperty("dataview") DATAVIEW,
    @JsonProperty("webassemblymemory") WEBASSEMBLYMEMORY,
    @JsonProperty("wasmvalue") WASMVALUE,
    @JsonProperty("internal#location") INTERNAL_LOCATION
}
