/*
 * Shows a single-choice list built from the extras. Labels and values are paired by index into a
 * ParamHolder, and the value under SelectedValue is preselected. Checking an item posts its value
 * as GUILD_INFO_JOIN_AUTH_CHANGE on the event bus and closes the page.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;

public class OptionPickerFragment extends LoadTimeFragment implements View.OnClickListener, Selectable2.OnItemCheckListener {
    private static final String TAG = OptionPickerFragment.class.getSimpleName();
    
    private ListView listView = null;
    
    private CheckableListAdapter adapter = null;
    
    private ParamHolder optionModel = null;

    /**
     * Created on first access, so every caller shares one ParamHolder.
     */
    public ParamHolder getOptionModel() {
        if (optionModel == null) {
            optionModel = new ParamHolder();
        }
        return optionModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.option_picker, container, false);
            
            // listView must be bound and the options loaded before setupAdapter() uses both.
            this.bindListView();
            this.loadOptions();
            this.setupAdapter();
            this.setupListeners();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void bindListView() {
        listView = (ListView) findView(R.id.listView);
    }

    private void loadOptions() {
        Bundle args = getExtras();
        // The extras and both arrays must be present. A missing title shows as empty.
        String title = args.getString("PageTitle");
        ((TextView) findView(R.id.midTitle)).setText(title == null ? "" : title);
        
        String[] optionLabels = args.getStringArray("OptionLabels");
        String[] optionValues = args.getStringArray("OptionValues");
        // Only complete pairs are kept. For example, 3 labels and 2 values give 2 entries, and the
        // third label is dropped.
        int min = optionLabels.length < optionValues.length ? optionLabels.length : optionValues.length;
        for (int i = 0; i < min; i++) {
            getOptionModel().addEntry(optionLabels[i], optionValues[i]);
        }
        // A missing SelectedValue stores null as the preselected value.
        getOptionModel().setExtra(args.getString("SelectedValue"));
    }

    private void setupAdapter() {
        if (getOptionModel().getEntries().size() == 0) {
            // With no entries no adapter is attached, so the list stays empty and no item can be
            // checked.
            return;
        }
        if (adapter == null) {
            adapter = new CheckableListAdapter(getOptionModel().getEntries(), getActivity());
            adapter.selectItem(getOptionModel().getExtra());
            listView.setAdapter(adapter);
            adapter.setListener(this);
        } else {
            // An existing adapter is refilled and its selection reapplied instead of being
            // replaced.
            adapter.setItems(getOptionModel().getEntries());
            adapter.selectItem(getOptionModel().getExtra());
        }
    }

    private void setupListeners() {
        findView(R.id.leftTopButton).setOnClickListener(this); // left button
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.leftTopButton:
            goBack();
            break;
        }
    }

    @Override
    public void onItemChecked(View v, int position, boolean checked) {
        // Unchecking is ignored. The value comes from the adapter's selected item, cast to
        // ParamHolder.ParamEntry.
        if (checked) {
            getOptionModel().setExtra(((ParamHolder.ParamEntry) adapter.getSelectedItem()).getValue());
            BrivoViaClientApplication.getInstance().getEventBus().post(Message3.MessageType.GUILD_INFO_JOIN_AUTH_CHANGE, getOptionModel().getExtra());
            goBack();
        }
    }
}
