/*
 * UI-thread step of the gift check: builds a TipBanner that names the game in brackets, places it
 * in a NotificationBar over the activity's decor view and makes a tap open the gift list.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

class ShowGiftDialogTask implements Runnable {
	final CheckGiftTask checkGiftTask;

	ShowGiftDialogTask(final CheckGiftTask checkGiftTask) {
		this.checkGiftTask = checkGiftTask;
	}

	@Override
	public void run() {
		// Checked again because the activity may have finished during the network call.
		if (checkGiftTask.popup.isActivityAlive()) {
			NotificationBar dialog = NotificationBar.make(checkGiftTask.popup.activity, checkGiftTask.popup.activity
					.getWindow().getDecorView());
			TipBanner tipView = new TipBanner(checkGiftTask.popup.activity);
			tipView.setTextContent("[" + checkGiftTask.popup.record.appName + "]有可领礼包，");
			String url = "请点击领取";
			SpannableStringBuilder spannableStr = new SpannableStringBuilder(url);
			// Colors every character of the prompt except the first in opaque orange.
			spannableStr.setSpan(new ForegroundColorSpan(
					0xFFFF8800), 1, url.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tipView.setRichContent(null, spannableStr);
			tipView.setIcon(R.drawable.ic_notify_gift);
			dialog.setView(tipView.getView());
			dialog.setType(1);
			dialog.setOnClickListener(new GiftListClickListener(this, dialog));
			dialog.show();
		}
	}
}
