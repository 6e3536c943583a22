// Stand-in for the host's navigation history of a settings dialog: the places its root navigator was at, in order.
package com.intellij.ui.navigation;

import com.intellij.openapi.actionSystem.DataKey;

import java.util.ArrayList;
import java.util.List;

public class History {
    public static final DataKey<History> KEY = DataKey.create("History");

    private final Place.Navigator root;
    private final List<Place> places = new ArrayList<>();

    public History(Place.Navigator root) {
        this.root = root;
    }

    /** Whether a place of the history is being shown again now: never, as nothing goes back or forward here. */
    public boolean isNavigatingNow() {
        return false;
    }

    /** Records where the root navigator is now. */
    public void pushQueryPlace() {
        Place place = new Place();
        root.queryPlace(place);
        places.add(place);
    }

    public void clear() {
        places.clear();
    }
}
