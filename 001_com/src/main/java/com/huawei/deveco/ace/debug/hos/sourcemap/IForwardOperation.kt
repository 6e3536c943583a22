package com.huawei.deveco.ace.debug.hos.sourcemap

import com.android.ddmlib.Client
import com.android.ddmlib.IDevice

/**
 * operation of the forward socket : chrome devtools
 *
 *
 */
interface IForwardOperation {
    /**
     * Binds the local port to the device socket. removeForward releases the same binding.
     */
    fun createForward()
    fun removeForward()
    val port: Int
    val client: Client?
    val device: IDevice
}
