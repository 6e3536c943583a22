/*
 * Empty class with no fields or methods, holding no data.
 */
package com.huawei.ideacpp.psi.stub.impl;

public class CPPDeclarationSpecifiersStubImpl {
}
