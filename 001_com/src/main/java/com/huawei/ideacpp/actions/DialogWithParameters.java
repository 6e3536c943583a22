package com.huawei.ideacpp.actions;

import java.util.Map;

/**
 * A dialog of a new-file action that hands on what the user entered, by name (FILENAME, ...).
 */
public interface DialogWithParameters {
    /**
     * @return the entered values by parameter name, or null when there are none
     */
    Map<String, Object> getParameters();
}
