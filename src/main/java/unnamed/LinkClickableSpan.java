/*
 * Text span for a link: a click first offers the URL to UrlManager and, if that returns false,
 * opens it through Navigator; drawing uses the link color with no underline or background.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.velritia.cn.app.BrivoViaClientApplication;

public class LinkClickableSpan extends ClickableSpan { 
	private String url;
	private TextPaint textPaint;
	
	public LinkClickableSpan(String url) {
		this.url = url;
	}
	
	@Override
	public void onClick(View view) {
		if(!UrlManager.handleUrl(url, null)) {
			Navigator.open(BrivoViaClientApplication.getAppInstance(), 1008, "url", url);
		}
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		textPaint = paint;
		paint.setColor(paint.linkColor);
		textPaint.bgColor = 0;
		paint.setUnderlineText(false);
	}
}
