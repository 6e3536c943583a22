/*
 * Keeps the interface default, so every name passes through unchanged.
 */
package com.huawei.deveco.qjs.bridge

class VariableNameResolverImpl: VariableNameResolver {


    override fun getName(mappedName: String): String {
        return super.getName(mappedName)
    }
}
