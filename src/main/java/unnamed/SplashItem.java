package unnamed;

/**
 * One promotion splash page as stored by SplashHelper: its image or page file, what a tap opens
 * and its stat code.
 */
public class SplashItem {
    public String localPath;
    public String code;
    public String name;
    public String popularizeUrl;
    public int urlType;
    public String clickUrl;
    public int clickType;
    public int gameId;
}
