/*
 * Orders conversations so that those carrying flag 4 come ahead of the rest. Within each of the
 * two groups, order falls back to the parent class's timestamp comparison.
 */
package unnamed;

import cn.brivovia.imcore.entity.ConversationInfo;

class ConversationComparator extends ConversationList.TimestampComparator {

    final ImManager owner;

    ConversationComparator(ImManager owner) {
        this.owner = owner;
    }

    @Override
    public int compare(ConversationInfo lhs, ConversationInfo rhs) {
        ConversationInfo lhsConv = (ConversationInfo) lhs;
        ConversationInfo rhsConv = (ConversationInfo) rhs;
        // compare only forwards to compareTimestamps, so sorting and direct calls share one
        // ordering.
        return compareTimestamps(lhsConv, rhsConv);
    }

    @Override
    public int compareTimestamps(ConversationInfo lhs, ConversationInfo rhs) {
        // Conversations carrying flag 4 sort first
        boolean lhsTop = lhs.hasFlag(4);
        boolean rhsTop = rhs.hasFlag(4);

        // If lhs is flagged and rhs is not, the result is -1 and lhs comes first. When both or
        // neither are flagged, the timestamp order decides.
        if (lhsTop && !rhsTop) {
            return -1;
        } else if (rhsTop && !lhsTop) {
            return 1;
        }
        return super.compareTimestamps(lhs, rhs);
    }

}
