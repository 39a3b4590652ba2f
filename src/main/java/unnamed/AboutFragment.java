/*
 * Shows a screen with a back button and a version label built from the installed version name and
 * the build number string. The view is inflated once and then reused. Tapping back closes the
 * hosting activity with result code 1.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AboutFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Inflation and wiring happen only while rootView is null, so a later call keeps the first
	 * view and its listeners. The returned view comes from the base class call.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_about, container, false);
			initViews();
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// The result is set before finish so the caller receives code 1 when this activity
			// closes.
			getBaseActivity().setResult(1);
			getBaseActivity().finish();
			break;
		default:
			break;
		}
	}
	
	private void initViews(){
		RelativeLayout baseBar = (RelativeLayout) findView(R.id.barlayout);
		baseBar.findViewById(R.id.btn_back).setOnClickListener(this);
		// Clicks on about_us reach the default branch of onClick and do nothing. The version label
		// reads like "v" + versionName + " Build " + build_number.
		findView(R.id.about_us).setOnClickListener(this);
		((TextView)findView(R.id.tv_title)).setText("关于");
		((TextView)findView(R.id.version))
			.setText("v" + InstalledGames.getVersionName(app) + " Build " + app.getString(R.string.build_number));
	}

}
