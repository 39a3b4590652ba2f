/*
 * Builds the share message by joining title, content, share URL, ad word and ad URL with
 * appendPart, writes it back as the params' text entry and returns it.
 */
package unnamed;

public class ShareTextBuilder extends ShareRequestHandler {

    public static String buildShareText(ShareParameter params) {
        String title = params.getParam("title");
        String shareUrl = params.getParam("shareUrl");
        String adWord = params.getParam("adWord");
        String adUrl = params.getParam("adUrl");
        String content = params.getParam("content");

        StringBuilder preview = new StringBuilder();

        appendPart(preview, title);
        appendPart(preview, content);
        appendPart(preview, shareUrl);
        appendPart(preview, adWord);
        appendPart(preview, adUrl);

        final int maxShareLength = Integer.MAX_VALUE;
        // Over the cap, content would lose as many trailing characters as the overflow, up to all
        // of it, and the text is rebuilt; a length of 120 against a cap of 100 drops 20
        // characters.
        if (preview.length() > maxShareLength) {
            int contentLength = Math.min(content.length(), preview.length() - maxShareLength);
            content = content.substring(0, content.length() - contentLength);
            preview = new StringBuilder();
            appendPart(preview, title);
            appendPart(preview, content);
            appendPart(preview, shareUrl);
            appendPart(preview, adWord);
            appendPart(preview, adUrl);
        }

        String shareText = preview.toString();
        // Side effect: the params' text entry is overwritten with the result.
        params.setText(shareText);
        return shareText;
    }
}
