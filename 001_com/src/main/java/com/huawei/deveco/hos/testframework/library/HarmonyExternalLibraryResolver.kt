/*
 * Offers a Harmony test library for unresolved JUnit annotation names and the org.junit package.
 * resolveClass turns a listed short name into a fully qualified class with that library's
 * descriptor, and resolvePackage matches the package; anything else returns null.
 */
package com.huawei.deveco.hos.testframework.library

import com.intellij.codeInsight.daemon.quickFix.ExternalLibraryResolver
import com.intellij.codeInsight.daemon.quickFix.ExternalLibraryResolver.ExternalClassResolveResult
import com.intellij.openapi.module.Module
import com.intellij.openapi.roots.ExternalLibraryDescriptor
import com.intellij.util.ThreeState

class HarmonyExternalLibraryResolver : ExternalLibraryResolver() {
    private val PATH = "org.junit"
    private val HARMONY_JUNIT_ANNOTATIONS = setOf(
        "Test",
        "Ignore",
        "RunWith",
        "Before",
        "After",
        "BeforeClass",
        "AfterClass"
    )

    override fun resolveClass(
        shortClassName: String,
        isAnnotation: ThreeState,
        module: Module
    ): ExternalClassResolveResult? {
        // Only ThreeState.YES passes, so UNSURE or NO returns null; for example, annotation "Test"
        // resolves to "org.junit.Test".
        return if (isAnnotation == ThreeState.YES && HARMONY_JUNIT_ANNOTATIONS.contains(shortClassName)) {
            ExternalClassResolveResult(
                "$PATH.$shortClassName",
                HarmonyExternalLibraryDescriptor.HARMONYTEST
            )
        } else {
            null
        }
    }

    override fun resolvePackage(packageName: String): ExternalLibraryDescriptor? {
        // Exact string match only, so "org.junit.rules" returns null.
        return if (PATH == packageName) {
            HarmonyExternalLibraryDescriptor.HARMONYTEST
        } else {
            null
        }
    }

}
