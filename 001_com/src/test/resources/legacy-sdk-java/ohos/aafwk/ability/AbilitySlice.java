package ohos.aafwk.ability;

/** The legacy SDK's base of ability slices, an ability's pages (a test's SDK jar holds it compiled). */
public class AbilitySlice {
    protected void onStart(Object intent) {
    }

    public void setUIContent(int layoutId) {
    }
}
