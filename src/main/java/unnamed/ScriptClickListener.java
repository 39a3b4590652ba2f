/*
 * Click handler for one script row: it logs the entry's app name and script directory, then passes
 * the entry to the adapter's listener as a secondary action.
 */
package unnamed;

import android.view.View;

import com.rallano.octopus.api.pub.pojo.ScriptEntry;

class ScriptClickListener implements View.OnClickListener {

    final ScriptListAdapter adapter;
    final ScriptEntry entry;

    ScriptClickListener(final ScriptListAdapter adapter, final ScriptEntry entry) {
        this.adapter = adapter;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        Logger.debug("script name: %s, script dir: %s", ScriptClickListener.this.entry.appName, ScriptClickListener.this.entry.scriptDir);
        adapter.listener.onSecondaryAction(ScriptClickListener.this.entry);
    }
}
