/*
 * Handles a link tap in a sent text row. If longPressed is set, the tap only clears it. Otherwise
 * the href is stored under the im_msgitem_tag_clickable_span key of the text view, and that view
 * goes to SentTextMsgChatItem.invokeSuperClick.
 */
package unnamed;

import cn.brivovia.im.biz.chat.adapter.item.SentTextMsgChatItem;

public class SentTextClickListener implements LinkSpan.LinkClickListener {
    final SentTextMsgChatItem item;

    public SentTextClickListener(SentTextMsgChatItem item) {
        this.item = item;
    }


    @Override
    public void onLinkClick(String href) {
        if (item.longPressed) {
            item.longPressed = false;
        } else {
            final SentTextMsgChatItem.SentTextHolder holder = (SentTextMsgChatItem.SentTextHolder) item.getHolder();
            holder.textView.setTag(R.id.im_msgitem_tag_clickable_span, href);
            SentTextMsgChatItem.invokeSuperClick(item, holder.textView);
        }
    }
}
