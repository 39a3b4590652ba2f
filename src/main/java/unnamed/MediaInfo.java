/*
 * Mutable record of one media item's index, type, URL, path and flags.
 */
package unnamed;

public class MediaInfo {
    public int index;
    public String localPath;
    public boolean failed;
    public boolean loaded;
    public VoiceDownloader.DownloadTask source;
    public int type;
    public String url;
}
