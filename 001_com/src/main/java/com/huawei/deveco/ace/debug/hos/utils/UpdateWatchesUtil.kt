/*
 * Carries watch expressions from one debug session to the next for the same module, and looks up a
 * module's ArkTS or JS SDK. saveWatches stores a session's data under the module's key. A later
 * session then calls updateWatchesFromOldDataSession, which copies the stored watch expressions
 * into its own session data. The SDK functions build a lookup key from the component path and the
 * project's compileSdkVersion and search the local SDKs with it.
 */
package com.huawei.deveco.ace.debug.hos.utils

import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion
import com.huawei.deveco.sdkmanager.core.constants.ComponentPath
import com.huawei.deveco.sdkmanager.hos.idea.api.IdeaUniOhSdkInfoHandler
import com.intellij.util.io.systemIndependentPath
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.impl.XDebugSessionImpl
import com.intellij.xdebugger.impl.ui.XDebugSessionData
import java.util.concurrent.ConcurrentHashMap

object UpdateWatchesUtil {
    /**
     * Process-wide and concurrent. Keys are the OHOS or HOS module objects, compared with their
     * own equals, and entries are only ever added or overwritten, never removed.
     */
    private val debugSessionDataMap = ConcurrentHashMap<Any, XDebugSessionData>()

    /**
     * get ohos or hos module
     */
    private fun getOhosOrHosModule(module: ModuleWrapper): Any {
        // The !! throws NullPointerException when the module of the selected kind is null.
        return if (module.isOhosModule) {
            module.ohosModule!!
        } else {
            module.hosModule!!
        }
    }

    /**
     * 获取ArkTS或JS的SDK版本
     */
    fun getHosSdkVersion(module: OhosModuleModel, isEts: Boolean): String {
        // The local SDK map is rebuilt on every call. When no SDK matches both the component path
        // and compileSdkVersion, an empty string is returned.
        val sdkHandlerMap = IdeaUniOhSdkInfoHandler().getLocalSdks()
        val compileSdkVersion = module.projectModel.compileSdkVersion
        val pathAndApiVersion =
            PathAndApiVersion(if (isEts) ComponentPath.ETS.value() else ComponentPath.JS.value(), compileSdkVersion)
        val sdkInfo = sdkHandlerMap[pathAndApiVersion]
        return if (sdkInfo == null) "" else sdkInfo.version
    }

    /**
     * 获取ArkTS/JS的SDK路径
     *
     * @param module Project Module
     * @param isEts true ets false js
     */
    fun getSdkPath(module: OhosModuleModel, isEts: Boolean): String {
        val sdkHandlerMap = IdeaUniOhSdkInfoHandler().getLocalSdks()
        val compileSdkVersion = module.projectModel.compileSdkVersion
        val pathAndApiVersion =
            PathAndApiVersion(if (isEts) ComponentPath.ETS.value() else ComponentPath.JS.value(), compileSdkVersion)
        val sdkInfo = sdkHandlerMap[pathAndApiVersion]
        // Returns an empty string when either the SDK or its location is missing; otherwise the
        // path uses forward slashes.
        return sdkInfo?.location?.systemIndependentPath ?: ""
    }

    /**
     * 重新获取数据
     */
    fun updateWatchesFromOldDataSession(module: ModuleWrapper, session: XDebugSession) {
        // When nothing was saved for this module, or the saved data has no watch expressions, the
        // new session is left unchanged. The cast throws ClassCastException for any session that
        // is not an XDebugSessionImpl.
        val oldDebugSessionData = debugSessionDataMap[getOhosOrHosModule(module)]
        oldDebugSessionData?.watchExpressions?.let {
            val debugSessionData = (session as XDebugSessionImpl).sessionData
            debugSessionData.watchExpressions = it
        }
    }

    /**
     * 保存数据，module作为键
     */
    fun saveWatches(module: ModuleWrapper, session: XDebugSession) {
        // Replaces any earlier entry, so only the most recently saved session data per module is
        // kept.
        debugSessionDataMap[getOhosOrHosModule(module)] = (session as XDebugSessionImpl).sessionData
    }
}
