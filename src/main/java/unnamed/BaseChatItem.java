/*
 * Base for chat rows that build their views from annotations. createView inflates the root layout
 * named by @ItemLayout, optionally inflates the @ItemContentLayout body into a container inside
 * that root, then asks the subclass for its holder and keeps it. bindHolder later fills that
 * holder for each message. ChatItemFactory stores the item in the root view's tag, so a recycled
 * row reuses the same item and holder.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brivovia.im.biz.chat.pojo.ChatMessage;

/**
 * 封装的holder转换业务类
 */
public abstract class BaseChatItem<T extends BaseChatItem.ViewHolder> {
    /**
     * ChatMessageAdapter assigns this after bindView returns, so for a freshly created item it is
     * still null during that item's first bindHolder call.
     */
    protected ChatItemListener listener;
    final boolean stable;
    final String simpleName;

    private T holder;

    public BaseChatItem() {
        stable = false;
        simpleName = getClass().getSimpleName();
    }

    public void setListener(ChatItemListener listener) {
        this.listener = listener;
    }

    /**
     * 渲染Item
     */
    public View createView(Context context, ChatMessage data) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View itemRoot = inflateLayout(inflater);
        inflateContent(inflater, itemRoot);

        // The holder is built only after both layouts are inflated, so createHolder can find views
        // from the content layout too; getHolder returns null until createView has run.
        holder = createHolder(itemRoot, data);

        return itemRoot;
    }

    //获取节点的布局id
    private View inflateLayout(LayoutInflater inflater) {
        final Class<? extends BaseChatItem> clazz = getClass();
        Class<? extends BaseChatItem> supperClazz = clazz;
        View itemRoot = null;

//        向上查找父类
        while (true) {
            // The concrete class is checked first, then each superclass, stopping before
            // BaseChatItem itself; e.g. for C extends B extends BaseChatItem with the annotation
            // only on B, B's layoutId is used.
            if (supperClazz.isAnnotationPresent(ItemLayout.class)) {
                final ItemLayout itemLayout = supperClazz.getAnnotation(ItemLayout.class);
                final int layoutId = itemLayout.layoutId();
                // No parent is passed, so the root is returned unattached.
                itemRoot = inflater.inflate(layoutId, null);
                break;
            }

            supperClazz = (Class<? extends BaseChatItem>) supperClazz.getSuperclass();

            if (supperClazz == BaseChatItem.class) {
                break;
            }
        }

        if (itemRoot == null) {
            throw new RuntimeException("can not found @ItemLayout(int) on method onCreateViewHolder(view) declare");
        }

        return itemRoot;
    }

    // 获取具体消息所在内容的id
    private void inflateContent(LayoutInflater inflater, View itemRoot) {
        final Class<? extends BaseChatItem> clazz = getClass();
        ItemContentLayout contentLayoutAnnotation = null;
        // isAnnotationPresent sees only annotations declared on this class, because
        // ItemContentLayout is not marked @Inherited; a content layout declared on a superclass is
        // ignored and the root is used as it is.
        if (clazz.isAnnotationPresent(ItemContentLayout.class)) {
            contentLayoutAnnotation = clazz.getAnnotation(ItemContentLayout.class);
        }

        if (contentLayoutAnnotation == null) {
            return;
        }

        final int layoutId = contentLayoutAnnotation.layoutId();
        final int containerId = contentLayoutAnnotation.containerId();
        final ViewGroup container = (ViewGroup) itemRoot.findViewById(containerId);

        if (container == null) {
            throw new RuntimeException("can not found the ViewGroup by id @ItemContentLayout(int)");
        }

        // Passing the container attaches the inflated content to it, so it is part of the root
        // before createHolder runs.
        inflater.inflate(layoutId, container);
    }

    public T getHolder() {
        return holder;
    }

    public abstract void bindHolder(T holder, ChatMessage data);

    public abstract T createHolder(View view, ChatMessage data);

    public interface ChatItemListener {
        void onItemClick(View view);

        void onItemLongClick(View view);
    }

    public static class ViewHolder {

    }
}
