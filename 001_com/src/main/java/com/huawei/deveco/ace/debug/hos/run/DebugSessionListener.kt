/*
 * Reports the time from startTime to a debug session's first pause to the runner, and on stop
 * removes the device-change listener unless the device is a simulator.
 */
package com.huawei.deveco.ace.debug.hos.run

import com.android.ddmlib.AndroidDebugBridge
import com.huawei.deveco.ace.debug.hos.config.DebugEngine
import com.intellij.xdebugger.XDebugSessionListener
import kotlin.jvm.internal.Ref

class DebugSessionListener(private val paused: Ref.BooleanRef, private val startTime: Long, private val runner: HarmonyAceProgramRunner,
		private val hosDeviceChangeListener: HarmonyAceProgramRunner.HosDeviceChangeListenerImpl) : XDebugSessionListener {
    override fun sessionPaused() {
        // The flag is shared with whoever created it, so a later pause, or another listener
        // holding the same holder, does not trace again.
        if (!paused.element) {
            val biz = System.currentTimeMillis() - startTime
            runner.trace(biz,true)
            paused.element = true
        }
    }

    override fun sessionStopped() {
        if (!DebugEngine.isSimulator(runner.deviceType)) {
            AndroidDebugBridge.removeDeviceChangeListener(hosDeviceChangeListener)
        }
    }
}
