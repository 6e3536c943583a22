/*
 * Provides three separate debugger helpers. It finds the native C++ debugger among the registered
 * Android debugger extensions, copies native debugger settings from one state type into another,
 * and reads English strings from a message bundle. The functions share no state and can be called
 * in any order.
 */
package com.huawei.deveco.ace.debug.hos.utils

import com.android.tools.idea.run.editor.AndroidDebugger
import com.huawei.deveco.ohos.debugcommon.debugger.NativeDebuggerState
import com.huawei.hos.debugger.CppHarmonyDebugger
import com.huawei.hos.setting.launch.NativeAppDebuggerState
import java.util.Locale
import java.util.PropertyResourceBundle

object DebuggerUtil {

    private const val BUNDLE_NAME = "messages/AceDebugMessageBundle"

    /**
     * 获取CppHarmonyDebugger
     */
    fun getNativeDebugger(): CppHarmonyDebugger? {
        // Scans the extensions in list order and returns the first one that is a
        // CppHarmonyDebugger, or null when none is registered.
        for (it in AndroidDebugger.EP_NAME.extensionList) {
            if (it is CppHarmonyDebugger) {
                return it
            }
        }
        return null
    }

    /**
     * ohos的NativeDebuggerState转换为hos的NativeAppDebuggerState
     */
    fun ohosToHosNativeDebuggerState(nativeDebuggerState: NativeDebuggerState): NativeAppDebuggerState? {
        // Only five settings are carried over: static/global variable display, logging channels,
        // symbol directories, post-attach commands and startup commands. Every other field keeps
        // the default of a fresh NativeAppDebuggerState, and the result is never null despite the
        // nullable return type.
        val appDebuggerState = NativeAppDebuggerState()
        appDebuggerState.showStaticGlobalVars = nativeDebuggerState.showStaticGlobalVars
        appDebuggerState.loggingTargetChannels = nativeDebuggerState.loggingTargetChannels
        appDebuggerState.symbolDirs = nativeDebuggerState.symbolDirs
        appDebuggerState.setUserPostAttachCommands(nativeDebuggerState.userPostAttachCommands)
        appDebuggerState.setUserStartupCommands(nativeDebuggerState.userStartupCommands)

        return appDebuggerState
    }

    /**
     * 获取资源文件key的值
     */
    fun getBundleValue(key: String): String {
        // The locale is fixed to English whatever the IDE language is, and getString throws
        // MissingResourceException when the key is absent.
        val resourceBundle = PropertyResourceBundle.getBundle(BUNDLE_NAME, Locale.ENGLISH)
        return resourceBundle.getString(key)
    }
}
