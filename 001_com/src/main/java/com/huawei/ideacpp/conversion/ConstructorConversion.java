/*
 * Marker conversion through a one-parameter constructor; it has no message, so report shows
 * nothing.
 */
package com.huawei.ideacpp.conversion;

public class ConstructorConversion implements Conversion
{
    public ConstructorConversion()
    {

    }
}
