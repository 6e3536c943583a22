/*
 * Stand-in for the IDE's Presentation: text, description, icon, enabled and visible state of an action.
 */
package com.intellij.openapi.actionSystem;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.Icon;

/**
 * Setters here notify no one, unlike the IDE's Presentation, which fires property-change events to
 * its listeners.
 */
public final class Presentation implements Cloneable {
    private String text;
    private String description;
    private Icon icon;
    private boolean enabled = true;
    private boolean visible = true;
    private final Map<String, Object> clientProperties = new HashMap<>();

    public Presentation() {
    }

    public Presentation(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setText(Supplier<String> text) {
        this.text = text.get();
    }

    /**
     * The flag is ignored; the IDE, given true, strips a mnemonic mark such as an underscore from
     * the text.
     */
    public void setText(String text, boolean mayContainMnemonic) {
        this.text = text;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEnabledAndVisible() {
        return enabled && visible;
    }

    public void setEnabledAndVisible(boolean enabled) {
        this.enabled = enabled;
        this.visible = enabled;
    }

    public Object getClientProperty(String key) {
        return clientProperties.get(key);
    }

    public void putClientProperty(String key, Object value) {
        clientProperties.put(key, value);
    }

    @Override
    public Presentation clone() {
        Presentation copy = new Presentation(text);
        copy.description = description;
        copy.icon = icon;
        copy.enabled = enabled;
        copy.visible = visible;
        copy.clientProperties.putAll(clientProperties);
        return copy;
    }
}
