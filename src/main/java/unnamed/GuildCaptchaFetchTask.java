/*
 * Background job that downloads a guild captcha image. The URL joins provider 2's default host,
 * the guild image path and the key, and the bytes go into a stream that the listener reads when
 * the download ends.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

final class GuildCaptchaFetchTask implements Runnable {
    final CaptchaLoader.LoadCallback callback;
    final String key;

    GuildCaptchaFetchTask(String captchaKey, CaptchaLoader.LoadCallback loadCallback) {
        this.key = captchaKey;
        this.callback = loadCallback;
    }

    @Override
    public void run() {
        String captchaImageUri = ApiHostFactory.getProvider(2).getDefaultHost() + "/guild/getCaptchaImage?captchaKey=" + key;
        ByteArrayOutputStream target = new ByteArrayOutputStream();
        HttpHelper.downloadToStream(captchaImageUri, target, 3, new GuildCaptchaDownloadListener(this, target));
    }
}
