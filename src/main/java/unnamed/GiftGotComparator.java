/*
 * Orders GiftInfo objects by timestamp with the larger value first, for the sort in
 * GiftGotSyncHandler. Equal timestamps give 0, so the stable Collections.sort keeps their order.
 */
package unnamed;

import java.util.Comparator;

class GiftGotComparator implements Comparator {
  final GiftGotSyncHandler handler;
 
    GiftGotComparator(GiftGotSyncHandler handler) {
        this.handler = handler;
    }

    @Override
    public int compare(Object gift1, Object gift2) {
        return compareTimestamp((GiftInfo) gift1, (GiftInfo) gift2);
    }

    // newest first
    public int compareTimestamp(GiftInfo giftInfo1, GiftInfo giftInfo2) {
        return giftInfo1.timestamp > giftInfo2.timestamp ? -1
                : (giftInfo1.timestamp < giftInfo2.timestamp ? 1 : 0);
    }
}
