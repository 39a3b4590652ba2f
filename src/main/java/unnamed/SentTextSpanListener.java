/*
 * Handles a link tap in a sent text row. If longPressed is set, the tap only clears it. Otherwise
 * the href is stored under the im_msgitem_tag_clickable_span_alt key, and the text view goes to
 * SentTextMsgChatItem.invokeSuperClickAlt.
 */
package unnamed;

import cn.brivovia.im.biz.chat.adapter.item.SentTextMsgChatItem;

public class SentTextSpanListener implements LinkSpan.LinkClickListener {
    final SentTextMsgChatItem item;

    public SentTextSpanListener(SentTextMsgChatItem item) {
        this.item = item;
    }

    @Override
    public void onLinkClick(String href) {
        if (item.longPressed) {
            item.longPressed = false;
        } else {
            final SentTextMsgChatItem.SentTextHolder holder = (SentTextMsgChatItem.SentTextHolder) item.getHolder();
            holder.textView.setTag(R.id.im_msgitem_tag_clickable_span_alt, href);
            SentTextMsgChatItem.invokeSuperClickAlt(item, holder.textView);
        }
    }
}
