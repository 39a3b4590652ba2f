/*
 * Receives the ConversationList that ImManager.loadConversations delivers and installs it in the
 * fragment's list view. It writes the fragment's package-visible adapter and conversationList
 * fields directly.
 */
package unnamed;

class ConversationListCallback implements ResultCallback3<ConversationList> {
    final ConversationListFragment fragment;

    ConversationListCallback(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(ConversationList list) {
        // The result is ignored once onDestroy has set destroyed.
        if (fragment.destroyed) {
            return;
        }

        // 列表未变时沿用原有适配器
        if (list == fragment.conversationList && fragment.conversationList != null
                && fragment.adapter != null) {
            // Reattaching the existing adapter keeps its state and avoids rebuilding its image
            // options. Setting it as the list's listener again ensures the list reports changes to
            // this adapter.
            fragment.listView.setAdapter(fragment.adapter);

            // 重新注册监听器
            fragment.conversationList.setListener(fragment.adapter);
        } else {
            // A new adapter captures the currentUid that requestConversations set just before
            // loading. The empty view is attached only on this path.
            fragment.adapter = new ConversationListFragment.ConversationAdapter(fragment.getBaseActivity(), list,
                    fragment.currentUid);

            fragment.conversationList = list;

            fragment.listView.setAdapter(fragment.adapter);
            fragment.listView.setEmptyView(fragment.findView(android.R.id.empty));
        }
    }
}
