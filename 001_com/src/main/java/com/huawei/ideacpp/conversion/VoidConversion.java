/*
 * Singleton conversion for casts to void; it has no message, so it reports nothing.
 */
package com.huawei.ideacpp.conversion;

public class VoidConversion implements Conversion
{
    public static final VoidConversion INSTANCE = new VoidConversion();
    private VoidConversion()
    {

    }
}
