/*
 * Watches a connected debug session, reporting to the runner how long it took to reach its first
 * pause. When the session stops on a real device, it removes the device-change listener.
 */
package com.huawei.deveco.ace.debug.hos.run

import com.android.ddmlib.AndroidDebugBridge
import com.huawei.deveco.ace.debug.hos.config.DebugEngine
import com.intellij.xdebugger.XDebugSessionListener
import kotlin.jvm.internal.Ref

class ConnectServerSessionListener(private val runner: HarmonyAceProgramRunner, private val hosDeviceChangeListener: HarmonyAceProgramRunner.HosDeviceChangeListenerImpl,
	private val paused: Ref.BooleanRef, private val startTime: Long) : XDebugSessionListener {
    override fun sessionPaused() {
        // The shared flag makes this run once: with startTime 1000 and a first pause at 3500, 2500
        // ms is traced and later pauses are ignored.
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
