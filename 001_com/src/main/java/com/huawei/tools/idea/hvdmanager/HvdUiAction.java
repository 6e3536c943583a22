/*
 * Base class for device-manager commands that can run from a Swing Action, a mouse click or an
 * activated hyperlink. Each trigger ends in actionPerformed, guarded by the subclass's isEnabled.
 * The provider supplies the selected device and the project. Name and large icon are mirrored into
 * a key/value map so Swing can read them through getValue.
 */
package com.huawei.tools.idea.hvdmanager;

import com.google.common.collect.Maps;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.intellij.openapi.project.Project;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class HvdUiAction extends MouseAdapter implements Action, HyperlinkListener {
  @NotNull
  protected final HvdInfoProvider myHvdInfoProvider;
  /**
   * Static, so the click throttle is shared by every HvdUiAction instance: a click on one action
   * blocks clicks on any other for the same window.
   */
  private static long lastTime = 0;
  @NotNull private String myDescription;
  @NotNull private String myText;
  @NotNull private Icon myIcon;
  /**
   * Backs getValue/putValue; the constructor and the setIcon/setText setters keep NAME and
   * LARGE_ICON_KEY in step with the fields.
   */
  private Map<String, Object> myData = Maps.newHashMap();

  public HvdUiAction(@NotNull HvdInfoProvider hvdInfoProvider,
                     @NotNull String text,
                     @NotNull String description,
                     @NotNull Icon icon) {
    myHvdInfoProvider = hvdInfoProvider;
    myText = text;
    myIcon = icon;
    myDescription = description;
    putValue(LARGE_ICON_KEY, icon);
    putValue(NAME, text);
  }

  @Override
  public Object getValue(String key) {
    return myData.get(key);
  }

  @Override
  public void putValue(String key, Object value) {
    myData.put(key, value);
  }

  /**
   * Ignored; enablement comes only from the abstract isEnabled.
   */
  @Override
  public void setEnabled(boolean b) {
  }

  @Override
  public abstract boolean isEnabled();

  /**
   * Listeners are neither stored nor notified, so UI bound to this action learns of text or icon
   * changes only by re-reading it.
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
  }

  public String getDescription() {
    return myDescription;
  }

  public String getText() {
    return myText;
  }

  public Icon getIcon() {
    return myIcon;
  }

  public void setIcon(Icon icon) {
    myIcon = icon;
    putValue(LARGE_ICON_KEY, icon);
  }

  public void setText(String text) {
    myText = text;
    putValue(NAME, text);
  }

  public void setDescription(String description) {
    // Unlike text and icon, the description is not written into the value map.
    myDescription = description;
  }

  @Nullable
  protected HvdInfo getHvdInfo() {
    return myHvdInfoProvider.getHvdInfo();
  }

  @Nullable
  protected Project getProject() {
    return myHvdInfoProvider.getProject();
  }

  private static void setLastTime(long newTime) {
    lastTime = newTime;
  }

  // Ignores clicks that follow the previous one within two seconds
  @Override
  public void mouseClicked(MouseEvent mouseEvent) {
    long currentTime = System.nanoTime();
    // The timestamp is updated even when the action is disabled. With clicks at t, t+1.5s and
    // t+2.5s, only the first and third pass the check.
    if (currentTime - lastTime > TimeUnit.SECONDS.toNanos(2L)) {
      setLastTime(currentTime);
      // Subclasses receive a null event from this path and from hyperlinks.
      if(isEnabled())
        actionPerformed(null);
    }
  }

  @Override
  public void hyperlinkUpdate(HyperlinkEvent hyperlinkEvent) {
    // Only ACTIVATED hyperlink events run the action, and hyperlink activations skip the
    // two-second click throttle.
    if(hyperlinkEvent.getEventType() == HyperlinkEvent.EventType.ACTIVATED && isEnabled())
      actionPerformed(null);
  }
}
