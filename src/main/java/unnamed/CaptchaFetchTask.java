/*
 * Background job that builds the standard captcha image URL from provider 1's default host and the
 * key, then downloads it into an in-memory stream shared with the listener that decodes it.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

final class CaptchaFetchTask implements Runnable {
    final CaptchaLoader.LoadCallback callback;
    final String key;

    CaptchaFetchTask(String captchaKey, CaptchaLoader.LoadCallback loadCallback) {
        this.key = captchaKey;
        this.callback = loadCallback;
    }

    @Override
    public void run() {
        String captchaImageUri = ApiHostFactory.getProvider(1).getDefaultHost() + "/client/getCaptchaImage?captchaKey=" + key;
        ByteArrayOutputStream target = new ByteArrayOutputStream();
        HttpHelper.downloadToStream(captchaImageUri, target, 3, new CaptchaDownloadListener(this, target));
    }
}
