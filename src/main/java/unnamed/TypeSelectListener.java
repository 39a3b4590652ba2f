/*
 * Records the tag chosen in a CategoryRankPage. On click, if the tag changed, it reloads the
 * forum's threads for that category from page 1 with 20 items, sets the category label and logs a
 * stat. Every click ends by closing the category panel 500 ms later.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import app.velritia.cn.biz.forum.NativeForum;
import app.velritia.cn.model.parcel.forum.Type;

public class TypeSelectListener implements CategoryRankPage.CategoryTagListener {
    final NativeForum forum;
    /**
     * Keys take the form "id,type", which is how types are matched below.
     */
    String selectedKey;
    String lastKey;

    public TypeSelectListener(NativeForum forum) {
        this.forum = forum;
        selectedKey = "";
        lastKey = "";
    }

    @Override
    public void onCategoryTagChanged(String tag) {
        selectedKey = tag;
    }

    @Override
    public void onClick(View view) {
        if (!selectedKey.equals(lastKey)) {
            // lastKey is set before any match is sought, so a key matching no type is still
            // remembered and clicking it again does nothing.
            lastKey = selectedKey;
            // The default key is checked by its literal text, so it need not appear in
            // forum.types.
            if (selectedKey.equals("-9999,TYPE_TYPE_DEFAULT")) {
                forum.loadThreads(-9999, "TYPE_TYPE_DEFAULT", forum.forumId, forum.gameId, 1, 20);
                ((TextView) forum.rootView.findViewById(R.id.category_tag_tv)).setText("全部分类");
                StatManager.getInstance().addStatWithAllValues("btn_bbscategory", "bksy_all", forum.forumId + "", null);
            } else {
                for (Type i : forum.types) {
                    if (selectedKey.equals(i.id + "," + i.type)) {
                        forum.loadThreads(i.id, i.type, forum.forumId, forum.gameId, 1, 20);
                        ((TextView) forum.rootView.findViewById(R.id.category_tag_tv)).setText(i.name);
                        // threadType and filter both log under the bksy_fl prefix and subForum
                        // under bksy_zbk; other types log nothing.
                        if ("threadType".equals(i.type)) {
                            StatManager.getInstance().addStatWithAllValues("btn_bbscategory", "bksy_fl" + i.id, forum.forumId + "", null);
                        } else if ("subForum".equals(i.type)) {
                            StatManager.getInstance().addStatWithAllValues("btn_bbscategory", "bksy_zbk" + i.id, forum.forumId + "", null);
                        } else if ("filter".equals(i.type)) {
                            StatManager.getInstance().addStatWithAllValues("btn_bbscategory", "bksy_fl" + i.id, forum.forumId + "", null);
                        }
                    }
                }
            }
        }
        TaskExecutor.postDelayed(500L, new TypeSelectRunnable(this));
    }
}
