/*
 * Hands out one lazily created ApiHostSource per host family, cached in static fields so later
 * calls return the same object. Type 2 gives the guild provider, 3 the IM provider, 4 the
 * static-resource provider, and 0, 1, 5 or any other value gives the flex provider.
 */
package unnamed;

public class ApiHostFactory {
    private static DefaultHostProvider staticProvider = null;
    private static FlexHostProvider defaultProvider = null;
    private static ImHostProvider imProvider = null;
    private static GuildHostProvider guildProvider = null;

    public static ApiHostSource getProvider(int type) {
        switch (type) {
            case 2:
                if (guildProvider == null) {
                    guildProvider = new GuildHostProvider();
                }
                return guildProvider;
            case 3:
                if (imProvider == null) {
                    imProvider = new ImHostProvider();
                }
                return imProvider;
            case 4:
                if (staticProvider == null) {
                    staticProvider = new DefaultHostProvider();
                }
                return staticProvider;
            case 0:
            case 1:
            case 5:
            // Example: getProvider(7) falls through to here and returns the shared flex provider.
            default:
                if (defaultProvider == null) {
                    defaultProvider = new FlexHostProvider();
                }
                return defaultProvider;
        }
    }
}
