// Stand-in for the DevTools protocol event Debugger.nativeCalling, which the served cdt-java-client 4.0.0 lacks: the
// engine tells that a step went into native code at an address, and waits for the debugger's answer
// (Debugger.replyNativeCalling). Read from the event's JSON like the served events.
package com.github.kklisura.cdt.protocol.events.debugger;

public class NativeCalling {
    private String nativeAddress;

    public String getNativeAddress() {
        return nativeAddress;
    }

    public void setNativeAddress(String nativeAddress) {
        this.nativeAddress = nativeAddress;
    }
}
