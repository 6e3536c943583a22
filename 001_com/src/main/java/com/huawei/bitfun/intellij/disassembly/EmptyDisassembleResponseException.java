/*
 * Signals that a disassemble request returned no instructions near the requested address.
 */
package com.huawei.bitfun.intellij.disassembly;

public class EmptyDisassembleResponseException extends Exception{
    public EmptyDisassembleResponseException(String address){
        super("no instruction retrieved around address " + address);
    }
}
