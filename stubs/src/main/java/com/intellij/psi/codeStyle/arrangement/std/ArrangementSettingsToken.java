/*
 * Stand-in for the host's arrangement settings token: a named condition or option of arrangement rules (an entry
 * type, a modifier, an order, ...), equal by its id.
 */
package com.intellij.psi.codeStyle.arrangement.std;

public class ArrangementSettingsToken {
    private final String id;
    private final String representation;

    public ArrangementSettingsToken(String id, String representation) {
        this.id = id;
        this.representation = representation;
    }

    public String getId() {
        return id;
    }

    public String getRepresentationValue() {
        return representation;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ArrangementSettingsToken && ((ArrangementSettingsToken) other).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return representation;
    }
}
