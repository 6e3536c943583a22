// Stand-in for the host's names of the places an action runs from.
package com.intellij.openapi.actionSystem;

public final class ActionPlaces {
    public static final String MAIN_MENU = "MainMenu";
    public static final String WELCOME_SCREEN = "WelcomeScreen";
    public static final String ACTION_SEARCH = "GoToAction";

    private ActionPlaces() {
    }

    public static boolean isMainMenuOrActionSearch(String place) {
        return MAIN_MENU.equals(place) || ACTION_SEARCH.equals(place);
    }

    public static String getPopupPlace(String place) {
        return place + "Popup";
    }
}
