package com.huawei.deveco.ace.debug.hos.config

enum class DebugEngine {
    JERRY_SCRIPT,
    QUICK_JS,
    V8_PANDA;

    companion object{
        /**
         * Every simulator type here also maps to JERRY_SCRIPT in getDebugEngine, so the two lists
         * must be kept in step.
         */
        private val simulators = arrayOf("liteWearable","fitnessWatch","smartVision")

        // Picks the JS engine used on the given device type; unknown types fall back to V8_PANDA
        fun getDebugEngine(deviceType: String): DebugEngine {
            return when (deviceType) {
                "smartVision","liteWearable","fitnessWatch" -> JERRY_SCRIPT
                "tv","smartWatch","wearable","watch" -> QUICK_JS
                else -> V8_PANDA
            }
        }

        fun isSimulator(deviceType: String): Boolean {
            return simulators.contains(deviceType)
        }
    }
}
