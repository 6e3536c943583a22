/*
 * Listens to an old process handler and, when it terminates, moves its printed text to the new
 * handler and then shows the debug session tab on the UI thread.
 */
package com.huawei.deveco.ace.debug.hos.run

import com.android.tools.idea.run.AndroidProcessText
import com.intellij.execution.process.ProcessAdapter
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessHandler
import com.intellij.openapi.application.ApplicationManager
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.impl.XDebugSessionImpl

internal class SessionProcessListener(
    private val oldProcessHandler: ProcessHandler,
    private val newProcessHandler: ProcessHandler,
    private val session: XDebugSession
) : ProcessAdapter() {
    override fun processTerminated(event: ProcessEvent) {
        // Detaching first means later events from the old handler no longer reach this listener.
        oldProcessHandler.removeProcessListener(this)
        // Transfer text from the old process to the new one.
        val oldText = AndroidProcessText.get(oldProcessHandler)
        // When no text is attached, nothing is copied.
        oldText?.printTo(newProcessHandler)
        ApplicationManager.getApplication().invokeLater {
            // Show the debug session tab on the UI thread.
            if (session is XDebugSessionImpl) {
                session.showSessionTab()
            }
        }
    }
}
