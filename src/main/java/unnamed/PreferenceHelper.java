package unnamed;

/**
 * The app's preferences, see {@link PreferenceUtils} (getGlobalPreferences, getAccountPreferences).
 */
public class PreferenceHelper extends PreferenceUtils {
}
