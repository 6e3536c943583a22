/*
 * Holds one application-wide completion preference, whether sorting by recent selection is on, and
 * persists it through the platform's state mechanism in editor.xml. The platform calls getState,
 * which builds a fresh "state" element and writes this object's fields into it via writeExternal,
 * and loadState, which reads such an element back into this same instance. getInstance returns the
 * registered application service, so every reader sees the loaded value.
 */
package com.huawei.ace.lsp.completion;

import com.intellij.configurationStore.XmlSerializer;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.serialization.SerializationException;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@State(name = "ArkTsCompletionSettings", storages = @Storage(value = "editor.xml"))
public class ArkTsCompletionSettings implements PersistentStateComponent<Element>, Cloneable {
    private static final Logger LOG = Logger.getInstance(ArkTsCompletionSettings.class);
    /**
     * enable smart sorting by recently uesd.
     */
    private boolean enableSortingByRecentlyUsed = true;

    /**
     * get is Enable Sorting By Recently Used.
     *
     * @return true if it is Enable
     */
    public boolean isEnableSortingByRecentlyUsed() {
        return enableSortingByRecentlyUsed;
    }

    /**
     * set Enable Sorting By Recently Used.
     *
     * @param enableSortingByRecentlyUsed is Enable Sorting By Recently Used
     */
    public void setEnableSortingByRecentlyUsed(boolean enableSortingByRecentlyUsed) {
        this.enableSortingByRecentlyUsed = enableSortingByRecentlyUsed;
    }

    /**
     * getInstance
     *
     * @return ArkTsCompletionSettings
     */
    public static ArkTsCompletionSettings getInstance() {
        return ApplicationManager.getApplication().getService(ArkTsCompletionSettings.class);
    }

    @Nullable
    @Override
    public ArkTsCompletionSettings clone() {
        try {
            // Object.clone gives a shallow field copy; if cloning fails or the result has another
            // type, null is returned instead of an exception.
            Object clone = super.clone();
            return (clone instanceof ArkTsCompletionSettings) ? (ArkTsCompletionSettings) clone : null;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public void loadState(@NotNull Element state) {
        try {
            // A serialization failure is logged at info level and swallowed, so the platform never
            // receives an exception from loading.
            XmlSerializer.deserializeInto(state, this);
        } catch (SerializationException e) {
            LOG.info(e);
        }
    }

    @Override
    public Element getState() {
        Element element = new Element("state");
        writeExternal(element);
        return element;
    }

    /**
     * writeExternal
     *
     * @param element element
     */
    public void writeExternal(@NotNull Element element) {
        try {
            // Writing errors are handled the same way, and the element may then be left without
            // the setting.
            XmlSerializer.serializeObjectInto(this, element);
        } catch (SerializationException e) {
            LOG.info(e);
        }
    }
}
