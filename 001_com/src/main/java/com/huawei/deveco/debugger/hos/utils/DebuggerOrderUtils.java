package com.huawei.deveco.debugger.hos.utils;

import com.android.tools.idea.run.editor.AndroidDebugger;

import java.util.PriorityQueue;

/**
 * Used for managing debugger queue and calculate debugger priority.
 */
public class DebuggerOrderUtils {
    /**
     * Lower order values are polled first. All order values are non-negative, so the subtraction
     * cannot overflow. The queue is static, so every caller shares it.
     */
    private static PriorityQueue<AndroidDebugger> debuggerQueue = new PriorityQueue<>((o1, o2) -> {
        if (o1 instanceof AndroidDebugger && o2 instanceof AndroidDebugger) {
            AndroidDebugger o1Debugger = o1;
            AndroidDebugger o2Debugger = o2;
            return debuggerOrder(o1Debugger) - debuggerOrder(o2Debugger);
        } else {
            return 1;
        }
    });

    /**
     * Add item to debugger queue.
     *
     * @param debugger debugger
     */
    public static void addToDebuggerPriorityQueue(AndroidDebugger debugger) {
        debuggerQueue.add(debugger);
    }

    /**
     * Get debugger with highest priority.
     *
     * @return debugger
     */
    public static AndroidDebugger poll() {
        return debuggerQueue.poll();
    }

    /**
     * Clean up debugger queue.
     */
    public static void clean() {
        debuggerQueue.clear();
    }

    /**
     * Get queue size.
     *
     * @return queue size
     */
    public static int queueSize() {
        return debuggerQueue.size();
    }

    /**
     * Gives the poll rank for a debugger id: "Auto" is 0 and "Dual" is 5. Unknown ids get
     * Integer.MAX_VALUE, so they sort after every known id.
     */
    private static int debuggerOrder(AndroidDebugger debugger) {
        switch (debugger.getId()) {
            case "Auto":
                return 0;
            case "Js":
                return 1;
            case "Java":
                return 2;
            case "Native":
                return 3;
            case "DualJs":
                return 4;
            case "Dual":
                return 5;
            default:
                return Integer.MAX_VALUE;
        }
    }
}
