/*
 * Combines Swing action and mouse listener contracts so one listener object can handle both.
 */
package com.huawei.ohos.log.view.listeners;

import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

public interface MixActionListener extends ActionListener, MouseListener {
}
