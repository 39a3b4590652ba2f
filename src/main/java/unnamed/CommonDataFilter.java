/*
 * Single-method predicate that decides whether a CommonDataInfo item is accepted.
 */
package unnamed;

import cn.brivovia.imcore.entity.CommonDataInfo;

public interface CommonDataFilter {
    boolean accept(CommonDataInfo data);
}
