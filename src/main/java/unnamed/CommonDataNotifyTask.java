/*
 * Offers one common-data item to the filters registered under its type in the dispatcher's
 * commonDataListeners, one at a time, until one accepts it. When no set exists for that type the
 * item is dropped.
 */
package unnamed;

import cn.brivovia.imcore.entity.CommonDataInfo;

import java.util.HashSet;
import java.util.Iterator;

class CommonDataNotifyTask implements Runnable {

        final MessageDispatcher manager;
        final CommonDataInfo info;

        CommonDataNotifyTask(MessageDispatcher manager, CommonDataInfo info) {
            this.manager = manager;
            this.info = info;
        }

        @Override
        public void run() {
            HashSet<CommonDataFilter> set = manager.commonDataListeners.get(info.getType());
            if (set != null) {
                Iterator<CommonDataFilter> itor = set.iterator();
                while (itor.hasNext()) {
                    // The first filter returning true ends the loop. HashSet iteration order is
                    // unspecified, so which filter sees the item first is not fixed.
                    if (itor.next().accept(info)) {
                        break;
                    }
                }
            }
        }
    }
