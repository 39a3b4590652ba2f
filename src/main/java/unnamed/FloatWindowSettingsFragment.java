/*
 * Lists per-app floating-window configs and lets the user switch each one on or off. The list is
 * fetched from FloatWindowConfigManager each time the view is created. A tap flips the item's ext1
 * flag in memory, then SaveFloatWindowTask writes it through FloatWindowConfigDao on a worker
 * thread and refreshes the adapter. The adapter shows the same objects the tap handler changes, so
 * the checkbox follows ext1 once notifyDataSetChanged runs.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import app.velritia.cn.biz.base.ui.RecyclingImageView;
import app.velritia.cn.model.pojo.FloatWindowConfig;

import java.util.ArrayList;

public class FloatWindowSettingsFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ArrayList<FloatWindowConfig> configs;
    private FloatWindowAdapter adapter;
    private ListView listView;
    private PackageManager packageManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept across view recreation, so the views are wired only on the
        // first inflate.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.float_window_settings, container, false);
            initViews();
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs on every view creation, replacing the adapter with one over the manager's current
        // list.
        refreshList();
    }

    private void initViews() {

        packageManager = this.getActivity().getPackageManager();

        findView(R.id.navigation_back).setOnClickListener(FloatWindowSettingsFragment.this);
        ((TextView) findView(R.id.navigation_title)).setText(app.getString(R.string.float_window_config_panel_title));
        listView = (ListView) findView(R.id.float_window_list);
        listView.setOnItemClickListener(this);
    }

    private void refreshList() {
        configs = FloatWindowConfigManager.getInstance().getConfigs();
        adapter = new FloatWindowAdapter(configs);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navigation_back:
                goBack();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ext1 is not checked for null here; getView has already rewritten an empty ext1 to "1"
        // for any row that was shown and so could be tapped.
        FloatWindowConfig item = configs.get(position);

        // "1" becomes "0" and any other value becomes "1", so an unexpected value turns the item
        // on.
        if (item.ext1.equals("1")) {
            item.ext1 = "0";
        } else {
            item.ext1 = "1";
        }
        // The flipped object itself is saved, so the row already shows the new state when the task
        // refreshes the adapter.
        new SaveFloatWindowTask().execute(new FloatWindowConfig[] {item});
    }

    /**
     * Saves one config per execution; the loading dialog covers the write from onPreExecute until
     * onPostExecute cancels it.
     */
    class SaveFloatWindowTask extends AsyncTask<FloatWindowConfig, Integer, Boolean> {

        LoadingDialog progressDialog;
        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards, so the
         * post step sees the saved item.
         */
        private FloatWindowConfig config;

        @Override
        protected void onPreExecute() {
            progressDialog = UiHelper.createLoadingDialog(FloatWindowSettingsFragment.this.getActivity(), "正在保存设置...");
            progressDialog.show();

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressDialog.cancel();
            adapter.notifyDataSetChanged();

            if (config != null) {
                // The logged state is the new one: an item just switched to "0" records
                // btn_turnoff, any other value btn_turnon.
                String position = "0".equals(config.ext1) ? "btn_turnoff" : "btn_turnon";

                StatManager.getInstance().addStatWithAllValues(position,"gd_sz_tysz_xfczsgd",String.valueOf(config.gameId),"");
            }
            super.onPostExecute(result);

        }

        @Override
        protected Boolean doInBackground(FloatWindowConfig... config) {

            // No argument means nothing to save, reported as false.
            if (config == null || config.length == 0) {
                return false;
            }

            this.config = config[0];

            boolean result = false;
            FloatWindowConfigDao dbService = ServiceLocator.getService(FloatWindowConfigDao.class);
            if (this.config != null) {
                // Success means the DAO reported a non-zero count; the result is only passed on to
                // the superclass in onPostExecute.
                result = dbService.updateConfig(this.config) != 0;
            }

            return result;
        }
    }

    /**
     * Adapter over the fragment's config list; a null list shows as empty.
     */
    class FloatWindowAdapter extends BaseAdapter {

        ArrayList<FloatWindowConfig> configs;

        public FloatWindowAdapter(ArrayList<FloatWindowConfig> configs) {
            this.configs = configs;
        }

        @Override
        public int getCount() {
            return configs == null ? 0 : configs.size();
        }

        @Override
        public Object getItem(int position) {
            return configs != null && configs.get(position) != null ? configs.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Rows are recycled: a row is inflated and its child views cached in a ViewHolder tag
            // only when no convertView is offered.
            if (convertView == null) {

                holder = new ViewHolder();
                // Inflated without a parent, so layout attributes on the item's root element are
                // not applied from the XML.
                convertView = LayoutInflater.from(app).inflate(R.layout.float_window_setting_item, null);

                holder.icon = (RecyclingImageView) convertView.findViewById(R.id.float_window_app_icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.float_window_name);
                holder.descriptionView = (TextView) convertView.findViewById(R.id.float_window_description);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FloatWindowConfig config = configs.get(position);
            // Name and icon are looked up from the installed package each time a row is bound.
            holder.nameView.setText(JsonUtils.getAppName(packageManager, "", config.pkgName));
            holder.descriptionView.setText(config.getMenuString());

            holder.icon.setBackgroundDrawable(JsonUtils.getAppIcon(packageManager, config.pkgName));

            // A missing ext1 counts as enabled and is written back to the shared config object,
            // which onItemClick relies on.
            if (TextUtils.isEmpty(config.ext1)) {
                config.ext1 = "1";
            }

            if (config.ext1.equals("1")) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            return convertView;
        }
    }

    /**
     * Caches one row's child views so recycled rows skip findViewById.
     */
    static class ViewHolder {

        CheckBox checkBox;
        RecyclingImageView icon;
        TextView nameView;
        TextView descriptionView;

        private ViewHolder() {}

    }

}
