/*
 * Drives automatic paging of a SlideView: message 0 shows the next page and sends another message
 * 0 on the view's switch handler 3000 ms later.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import app.velritia.cn.biz.main.common.SlideView;

public class SlideViewHandler extends Handler {

	final SlideView slideView;

	public SlideViewHandler(SlideView slideView) {
		this.slideView = slideView;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			SlideView.showNextPage(slideView);
			SlideView.getSwitchHandler(slideView).sendEmptyMessageDelayed(0, 3000);
			break;
		}
	}
}
