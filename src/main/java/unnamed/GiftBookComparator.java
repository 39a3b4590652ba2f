/*
 * Orders BookGift objects by timestamp with the larger value first, for the sort in
 * GiftBookSyncHandler. Equal timestamps give 0, so Collections.sort, being stable, keeps their
 * incoming order.
 */
package unnamed;

import java.util.Comparator;

class GiftBookComparator implements Comparator {
  final GiftBookSyncHandler handler;
 
    GiftBookComparator(GiftBookSyncHandler handler) {
        this.handler = handler;
    }

    @Override
    public int compare(Object gift1, Object gift2) {
        return compareTimestamp((BookGift) gift1, (BookGift) gift2);
    }

    // newest first
    public int compareTimestamp(BookGift bookGift1, BookGift bookGift2) {
        return bookGift1.timestamp > bookGift2.timestamp ? -1 : (bookGift1.timestamp < bookGift2.timestamp ? 1 : 0);
    }
}
