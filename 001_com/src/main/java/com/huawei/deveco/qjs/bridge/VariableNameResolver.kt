/*
 * Maps scope and variable names for display, returning them unchanged by default.
 */
package com.huawei.deveco.qjs.bridge

// 定义一个接口 VariableNameResolver，其中包含一个默认方法 getName，用于获取变量的显示名称
interface VariableNameResolver {
    fun getName(mappedName: String): String {
        return mappedName
    }
}
