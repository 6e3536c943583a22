/*
 * Shared UI constants, such as the click count meaning one click.
 */
package com.huawei.profiler.view.common;

public interface UiConstant {
    interface Value {
        /**
         * 鼠标单击，两次以上算其他case
         */
        public static final int MOUSE_SINGLE_CLICK = 1;
    }
}
