// Stand-in for the platform's Kotlin path extensions (com.intellij.util.io, top-level functions in Kotlin):
// only the ones the project calls, on java.nio.file (the Java callers' helpers are in PathKt.java).
@file:JvmName("PathExtensionsKt")

package com.intellij.util.io

import java.nio.file.Files
import java.nio.file.Path

fun Path.exists(): Boolean = Files.exists(this)

val Path.systemIndependentPath: String
    get() = toString().replace('\\', '/')
