/*
 * Shows a web page inside a positioned, dialog-style container. onCreateView loads the "url" extra
 * into a DialogWebView and reads an optional width, height, left and top, in dp, from the
 * "options" JSON extra. applyLayout then clamps those values to the screen and places the
 * container. Tapping the empty area around the container closes the page. onEventCallback pushes
 * events into the page's script bridge. The web view is torn down in onDestroyView and onDestroy.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import app.velritia.cn.biz.base.browser.DialogWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class H5DialogFragment extends BaseFragment3 implements View.OnClickListener{
	private DialogWebView webView;
	/**
	 * -1 means "not given". After applyLayout, a size of -1 equals MATCH_PARENT and a position of
	 * -1 means centred on that axis.
	 */
	private int dialogWidth = -1,dialogHeight=-1,dialogLeft=-1,dialogTop=-1;
	private ViewGroup contentContainer;
	private ViewGroup closeArea;
	private Animation showAnimation;
	private boolean animateOnShow=false;
	private String url;
	private String callbackId;
	private JSONObject callbackParam = new JSONObject();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.activity_cpdailog, container, false);
            webView = (DialogWebView) findView(R.id.webview);
            // Every model except this one gets a fully transparent background.
            if ("HTC Sensation XE with Beats Audio".equals(Build.MODEL)) {
                webView.setBackgroundColor(0xffffff);
            } else {
                webView.setBackgroundColor(Color.TRANSPARENT);
            }
			url = getExtras().getString("url");
			webView.loadFileOrUrl(url);
			contentContainer = (ViewGroup) findView(R.id.dialog_contiainer);
			closeArea = (ViewGroup) findView(R.id.close_empty_area);
			closeArea.setOnClickListener(this);
			// The caller's "callbackParam" extra starts as an empty JSON object string.
			getExtras().putString("callbackParam", callbackParam.toString()); 
			callbackId = getExtras().getString("callbackId");
			Logger.info("H5Page#callbackId:%s, %s",callbackId,url);
			JSONObject opts = null;
			try {
				String optstr = getExtras().getString("options");
				if (optstr != null) {
					opts = new JSONObject(optstr);
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Each key is read on its own, so a missing or non-integer key leaves only that value
			// at -1 while the others still apply.
			if (opts != null) {
				try {
					dialogWidth = JsonUtils2.dipToPx((Context)app, opts.getInt("width"));
				} catch (JSONException e) {
				}
				try {
					dialogHeight = JsonUtils2.dipToPx((Context)app, opts.getInt("height"));
				} catch (JSONException e) {
				}
				try {
					dialogLeft = JsonUtils2.dipToPx((Context)app, opts.getInt("left"));
				} catch (JSONException e) {
				}
				try {
					dialogTop = JsonUtils2.dipToPx((Context)app, opts.getInt("top"));
				} catch (JSONException e) {
				}
			}
			applyLayout(dialogLeft, dialogTop, dialogWidth, dialogHeight, false);
			startShowAnimation();
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	/**
	 * A size that is missing, not positive or larger than the screen becomes MATCH_PARENT, with
	 * position 0 on that axis. A size that fits but would run past the edge is pulled back, e.g.
	 * width 400 at left 300 on a 600px-wide screen moves left to 200. A position of -1 with a
	 * fitting size is left for centring.
	 */
	private void applyLayout(final int left, final int top, final int width, final int height, boolean animate) {
		int l=left;
		int t=top;
		int w=width;
		int h=height;
		if (width > 0) {
			int sw = JsonUtils2.getScreenWidth(app);
			if (width > sw) {
				w=RelativeLayout.LayoutParams.MATCH_PARENT;l=0;
			} else if (width+left > sw) {
				l = sw - width;
			}
		} else {
			w=RelativeLayout.LayoutParams.MATCH_PARENT;l=0;
		}
		if (height > 0) {
			int sh = JsonUtils2.getScreenHeight(app);
			if (height > sh) {
				h=RelativeLayout.LayoutParams.MATCH_PARENT;t=0;
			} else if (height + top > sh) {
				t = sh - height;
			}
		} else {
			h=RelativeLayout.LayoutParams.MATCH_PARENT;t=0;
		}
		dialogLeft=l;
		dialogTop=t;
		dialogHeight = h;
		dialogWidth = w;
		Logger.info("H5Page#dialog width:%d, height:%d, left:%d , top:%d",dialogWidth,dialogHeight,dialogLeft,dialogTop);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dialogWidth,dialogHeight);
		// An axis with no position is centred in the parent instead of being offset by a margin.
		if (dialogLeft==-1 && dialogTop==-1) {
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
		} else if (dialogLeft == -1) {
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		} else if (dialogTop == -1) {
			params.addRule(RelativeLayout.CENTER_VERTICAL);
		}
		params.setMargins(dialogLeft, dialogTop, 0, 0);
		contentContainer.setLayoutParams(params);
		contentContainer.requestLayout();
	}
	private void startShowAnimation() {
		if (animateOnShow) {
			if (showAnimation == null) {
			}
			contentContainer.startAnimation(showAnimation);
		}
	}

	@Override
	public void onDestroyView() {
		// The web view is removed from its parent before destroy, and only if it is not already
		// destroyed.
		if (webView != null) {
			if(!webView.isDestroyed()) {
                ViewGroup container = (ViewGroup) webView.getParent();
                if (null != container) {
                    container.removeView(webView);
                }
                //必须要执行destroy
                webView.destroy();
            }
		}
		super.onDestroyView();
	}

	public void onError(int errorCode, String description, String failingUrl,
			String nextUrl) {

	}

	public void onTitleChanged(String title) {

	}

	public void onNetworkChanged(NetworkState networkState) {

		
	}


	@Override
	public void onDestroy() {
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the empty area around the container closes the page; taps on other views are
		// ignored.
		case R.id.close_empty_area:
			goBack();
			break;

		default:
			break;
		}
	}

	public void onVisibilityChanged(boolean visible) {

	}

	/**
	 * The event is forwarded to the page's script bridge.
	 */
	public void onEventCallback(String callbackId, String callbackParam) {
		JsBridgeDispatcher.sendEvent(webView, callbackId, callbackParam);
	}

}
