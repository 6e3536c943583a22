// Stand-in for the host's library properties of a kind that keeps no settings.
package com.intellij.openapi.roots.libraries;

public final class DummyLibraryProperties extends LibraryProperties<Object> {
    public static final DummyLibraryProperties INSTANCE = new DummyLibraryProperties();

    @Override
    public Object getState() {
        return null;
    }

    @Override
    public void loadState(Object state) {
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DummyLibraryProperties;
    }

    @Override
    public int hashCode() {
        return 0;
    }
}
