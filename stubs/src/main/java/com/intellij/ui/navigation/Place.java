// Stand-in for the host's navigation place: the path of a settings page's selections, key by key, handed from a
// navigator to the one it shows.
package com.intellij.ui.navigation;

import com.intellij.openapi.util.ActionCallback;

import java.util.LinkedHashMap;
import java.util.Map;

public class Place {
    private final Map<String, Object> path = new LinkedHashMap<>();

    public Place putPath(String name, Object value) {
        path.put(name, value);
        return this;
    }

    public Object getPath(String name) {
        return path.get(name);
    }

    /** Hands the place on to the object when it navigates; done at once otherwise. */
    public static ActionCallback goFurther(Object object, Place place, boolean requestFocus) {
        if (object instanceof Navigator) {
            ActionCallback callback = ((Navigator) object).navigateTo(place, requestFocus);
            if (callback != null) {
                return callback;
            }
        }
        return ActionCallback.DONE;
    }

    public static void queryFurther(Object object, Place place) {
        if (object instanceof Navigator) {
            ((Navigator) object).queryPlace(place);
        }
    }

    /** A page that can show a place and tell where it is. */
    public interface Navigator {
        ActionCallback navigateTo(Place place, boolean requestFocus);

        default void queryPlace(Place place) {
        }
    }
}
