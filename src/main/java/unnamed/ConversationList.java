/*
 * Keeps conversations in an observable list, sorted newest first by default, with a hash index for
 * lookup by business type and target id. Every add and remove override updates indexMap along with
 * the list, so findConversation stays in step with the contents. onConversationUpdated re-sorts
 * after a timestamp change and tells the listener.
 */
package unnamed;

import cn.brivovia.imcore.entity.ConversationInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ConversationList extends ObservableList<ConversationInfo> {
    /**
     * One entry per key from keyOf. A later conversation with the same key replaces the earlier
     * one, and removing any conversation with that key drops the entry. Null items can be in the
     * list but are never indexed.
     */
    private ConcurrentHashMap<Long, ConversationInfo> indexMap;
    /**
     * Stored as given and returned by getIds; nothing here reads it.
     */
    private int[] ids;
    private Comparator<ConversationInfo> comparator;
    public static final Comparator<ConversationInfo> DEFAULT_COMPARATOR = new TimestampComparator();

    @Override
    public void add(int index, ConversationInfo conversation) {
        insertConversation(index, conversation);
    }

    @Override
    public boolean add(ConversationInfo conversation) {
        return addConversation(conversation);
    }

    @Override
    public ConversationInfo remove(int index) {
        return removeAt(index);
    }

    public int[] getIds() {
        return ids;
    }

    public ConversationList(List<ConversationInfo> infos, int[] ids) {
        this(infos, ids, DEFAULT_COMPARATOR);
    }

    public ConversationList(List<ConversationInfo> infos, int[] ids,
            Comparator<ConversationInfo> comparator) {
        // super keeps the given list itself, so the sort below reorders the caller's list in
        // place.
        super(infos);
        this.ids = ids;
        // Sized at 1.5 times the item count plus 2; for example, 10 conversations give a capacity
        // of 17.
        this.indexMap = new ConcurrentHashMap<Long, ConversationInfo>(
                (int) (infos.size() * 1.5f) + 2);

        for (ConversationInfo info : infos) {
            if (info != null) {
                indexMap.put(Long.valueOf(keyOf(info)), info);
            }
        }

        this.comparator = comparator;

        if (infos.size() > 1) {
            Collections.sort(items, this.comparator);
        }
    }

    /**
     * With two or more items a full re-sort and onChanged are needed, since the updated item may
     * move. With exactly one item, onItemChanged fires only when that item is this same instance.
     * An empty list fires nothing.
     */
    public void onConversationUpdated(ConversationInfo info) {
        if (size() > 1) {
            Collections.sort(items, comparator);
            notifyChanged();
        } else if (size() == 1 && get(0) == info) {
            notifyItemChanged(info);
        }
    }

    public boolean addConversation(ConversationInfo conversation) {
        if (conversation != null) {
            // The index is updated before the list, and it is updated even when super.add later
            // reports no change.
            indexMap.put(keyOf(conversation), conversation);
        }

        return super.add(conversation);
    }

    @Override
    public boolean addAll(Collection<? extends ConversationInfo> collection) {
        for (ConversationInfo conversation : collection) {
            if (conversation != null) {
                indexMap.put(keyOf(conversation), conversation);
            }
        }

        return super.addAll(collection);
    }

    @Override
    public boolean addAll(int index, Collection<? extends ConversationInfo> collection) {
        for (ConversationInfo conversation : collection) {
            if (conversation != null) {
                indexMap.put(keyOf(conversation), conversation);
            }
        }

        return super.addAll(index, collection);
    }

    public void insertConversation(int index, ConversationInfo conversation) {
        if (conversation != null) {
            indexMap.put(keyOf(conversation), conversation);
        }

        super.add(index, conversation);
    }

    public ConversationInfo removeAt(int index) {
        // The item is removed first, so the index entry is dropped only for an item that was
        // really in the list.
        ConversationInfo conversation = super.remove(index);
        if (conversation != null) {
            indexMap.remove(keyOf(conversation));
        }

        return conversation;
    }

    @Override
    public boolean remove(Object conversation) {
        if (conversation != null) {
            // The cast throws ClassCastException for non-null objects that are not
            // ConversationInfo, before the list is touched.
            indexMap.remove(keyOf((ConversationInfo) conversation));
        }

        return super.remove(conversation);
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        for (ConversationInfo conversation : (Collection<ConversationInfo>) collection) {
            if (conversation != null) {
                indexMap.remove(keyOf(conversation));
            }
        }

        return super.removeAll(collection);
    }

    @Override
    public void clear() {
        // The list is cleared first; listeners get onChanged through ObservableList.clear while
        // the index still holds the old entries.
        super.clear();
        indexMap.clear();
    }

    public ConversationInfo findConversation(int bizType, long senderId) {
        long key = ConversationList.makeKey(bizType, senderId);
        return indexMap.get(Long.valueOf(key));
    }

    /**
     * Uses the same formula as keyOf, with senderId in the place of the target id. For example,
     * bizType 2 and senderId 5 give 31*5+2 = 157.
     */
    public static long makeKey(int bizType, long senderId) {
        return 31L * senderId + bizType;
    }

    public static long keyOf(ConversationInfo conversation) {
        return 31L * conversation.getTargetId() + conversation.getBizType();
    }

    /**
     * Starts an empty list, so the constructor neither indexes nor sorts anything.
     */
    public static ConversationList of(int[] ids) {
        List<ConversationInfo> infos = new ArrayList<ConversationInfo>();

        return new ConversationList(infos, ids);
    }


    public static class TimestampComparator implements Comparator<ConversationInfo> {
        @Override
        public int compare(ConversationInfo lhs, ConversationInfo rhs) {
            return compareTimestamps(lhs, rhs);
        }

        public int compareTimestamps(ConversationInfo lhs, ConversationInfo rhs) {
            long lhsTime = lhs.getTimestamp();
            long rhsTime = rhs.getTimestamp();
            // Larger timestamps sort first. For example, 200 against 100 returns -1, so the
            // conversation at 200 comes before the one at 100.
            return lhsTime > rhsTime ? -1 : lhsTime < rhsTime ? 1 : 0;
        }
    }
}
