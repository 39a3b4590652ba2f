/*
 * Adapts BrowserCompat to the MessageApi.MessageCallback interface. Every item query is forwarded
 * to the browser, and the WrappedItem results are unwrapped to plain objects before they are
 * returned. Commands pass through unchanged.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

class ConversationCallbackAdapter implements MessageApi.MessageCallback
{
    final BrowserCompat.KitKatImpl impl;
    final BrowserCompat browser;

    ConversationCallbackAdapter(BrowserCompat.KitKatImpl impl, BrowserCompat browser)
    {
        this.impl = impl;
        this.browser = browser;
    }

    @Override
    public List<Object> getItems(String query, int id)
    {
        // Unwraps each found item in order into a new list, so the result has the same size and
        // order as the browser's result.
        List<WrappedItem> found = browser.getItems(query, id);
        List<Object> result = new ArrayList<>();
        for (int i = 0, n = found.size(); i < n; i++)
        {
            WrappedItem info = found.get(i);
            result.add(info.unwrap());
        }
        return result;
    }

    @Override
    public Object getItem(int id)
    {
        WrappedItem item = browser.getItem(id);
        // A null item from the browser stays null instead of being unwrapped.
        return item == null ? null : item.unwrap();
    }

    @Override
    public Object getItemById(int id)
    {
        WrappedItem item = browser.getItemById(id);
        return item == null ? null : item.unwrap();
    }

    @Override
    public boolean onCommand(int id, int command, Bundle arguments)
    {
        return browser.onCommand(id, command, arguments);
    }
}
