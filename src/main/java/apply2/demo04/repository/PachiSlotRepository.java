package apply2.demo04.repository;

import android.content.Context;
import android.content.SharedPreferences;

import apply2.demo04.App;

/**
 * Pachi-slot settings kept in the preference file "pachi_slot_settings": whether the app offers
 * the pachi slot (set at every start from the menus) and whether the user chose the light effect.
 * Both default to false.
 */
public class PachiSlotRepository {
    private static final String PREFS_NAME = "pachi_slot_settings";
    private static final String KEY_FUNCTION = "enable_function";
    private static final String KEY_LIGHT_EFFECT = "enable_light_effect";

    private final SharedPreferences _prefs;

    PachiSlotRepository(App app) {
        _prefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void enablePachiSlotFunction(boolean enable) {
        _prefs.edit().putBoolean(KEY_FUNCTION, enable).apply();
    }

    public boolean isEnablePachiSlotFunction() {
        return _prefs.getBoolean(KEY_FUNCTION, false);
    }

    public void enablePachiSlotLightEffect(boolean enable) {
        _prefs.edit().putBoolean(KEY_LIGHT_EFFECT, enable).apply();
    }

    public boolean isEnablePachiSlotLightEffect() {
        return _prefs.getBoolean(KEY_LIGHT_EFFECT, false);
    }
}
