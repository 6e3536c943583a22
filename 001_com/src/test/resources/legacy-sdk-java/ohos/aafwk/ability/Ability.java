package ohos.aafwk.ability;

/** The legacy SDK's base of abilities (a test's SDK jar holds it compiled). */
public class Ability {
    protected void onStart(Object intent) {
    }
}
