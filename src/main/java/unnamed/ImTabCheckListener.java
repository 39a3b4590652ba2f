package unnamed;

import android.widget.RadioGroup;

class ImTabCheckListener implements RadioGroup.OnCheckedChangeListener {

    final ImHomeFragment fragment;

    ImTabCheckListener(ImHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ignores checks made by ImHomeFragment.onPageSelected, so a programmatic check does not
        // call switchTab again. Unknown ids do nothing.
        if (!fragment.suppressCheckEvents) {
            switch (checkedId) {
                case R.id.tab_conversation:
                    fragment.switchTab(0);
                    break;
                case R.id.tab_group:
                    fragment.switchTab(1);
                    break;
                default:
                    break;
            }
        }

    }
}
