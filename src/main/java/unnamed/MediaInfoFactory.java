/*
 * Builds MediaInfo records whose local path comes either from a remote URL or from the given
 * string itself.
 */
package unnamed;

import android.content.Context;

public class MediaInfoFactory {
    public static void fillMediaInfo(Context context, MediaInfo container, int index, String url, int type) {
        // Any string containing "http" counts as remote; other strings become the local path, and
        // the url field is left unset.
        if (url.contains("http") || url.contains("https")) {
            container.url = url;
            container.localPath = VoiceFileUtils.getVoiceFilePath(context, url);
        } else {
            container.localPath = url;
        }
        container.type = type;
        container.index = index;
    }

    public static MediaInfo createMediaInfo(Context context, int index, String url, int type) {
        MediaInfo mediaInfo = new MediaInfo();
        fillMediaInfo(context, mediaInfo, index, url, type);
        return mediaInfo;
    }
}
