// Stand-in, ahead of the served cdt-java-client 4.0.0, for the DevTools protocol's reasons of a Debugger.paused event:
// the engines the ArkTS debugger talks to also pause on start, which the served enum lacks (BREAK_ON_START). Each
// constant carries its name on the wire, as the served one does.
package com.github.kklisura.cdt.protocol.events.debugger;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum PausedReason {
    @JsonProperty("ambiguous") AMBIGUOUS,
    @JsonProperty("assert") ASSERT,
    @JsonProperty("CSPViolation") CSP_VIOLATION,
    @JsonProperty("debugCommand") DEBUG_COMMAND,
    @JsonProperty("DOM") DOM,
    @JsonProperty("EventListener") EVENT_LISTENER,
    @JsonProperty("exception") EXCEPTION,
    @JsonProperty("instrumentation") INSTRUMENTATION,
    @JsonProperty("OOM") OOM,
    @JsonProperty("other") OTHER,
    @JsonProperty("promiseRejection") PROMISE_REJECTION,
    @JsonProperty("XHR") XHR,
    @JsonProperty("breakOnStart") BREAK_ON_START
}
