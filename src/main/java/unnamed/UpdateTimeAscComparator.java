/*
 * Orders game items so that items flagged updated come first, then by last play time with the
 * latest first. A positive play time ranks ahead of a missing one, and a missing one ahead of zero
 * or negative. Pairs where both play times are missing, or both are exactly zero, fall back to
 * install update time, newest first.
 */
package unnamed;

import android.os.Build;

import java.io.File;
import java.util.Comparator;

class UpdateTimeAscComparator implements Comparator
{
    final PlayGamesPage manager;

    UpdateTimeAscComparator(PlayGamesPage manager)
    {
        this.manager = manager;
    }

    @Override
    public int compare(final Object left, final Object right)
    {
        return compareEntries((PlayGamesPage.GameItem) left, (PlayGamesPage.GameItem) right);
    }
    
    public int compareEntries(PlayGamesPage.GameItem item1, PlayGamesPage.GameItem item2)
    {
        // 标记为更新的节点 优先排列
        if (item1.updated && !item2.updated)
        {
            return -1;
        }
        if (!item1.updated && item2.updated)
        {
            return 1;
        }

        // 只有一方有最后启动时间时, 启动时间大于0的节点 优先排列
        if (item1.lastPlayTime == null && item2.lastPlayTime != null)
        {
            // Example: item1 with no play time against item2 at 0 returns -1, so the item with no
            // play time sorts first.
            return (item2.lastPlayTime.longValue() > 0) ? 1 : -1;
        }
        if (item1.lastPlayTime != null && item2.lastPlayTime == null)
        {
            return (item1.lastPlayTime > 0) ? -1 : 1;
        }

        // 最后启动时间较晚的排在前面
        if (item1.lastPlayTime != null && item2.lastPlayTime != null)
        {
            if (item1.lastPlayTime > 0 && item2.lastPlayTime <= 0)
            {
                return -1;
            }
            if (item1.lastPlayTime <= 0 && item2.lastPlayTime > 0)
            {
                return 1;
            }
            // Only two exact zeros fall back to update time; a zero against a negative value is
            // ordered by play time, with zero first.
            if (item1.lastPlayTime.longValue() == 0 && item2.lastPlayTime.longValue() == 0)
            {
                // 如果都没启动过，就按更新时间排列
                return compare(getLastUpdateTime(item1), getLastUpdateTime(item2));
            }
            return compare(item1.lastPlayTime.longValue(), item2.lastPlayTime.longValue());
        }

        // 最近更新的排在前面
        return compare(getLastUpdateTime(item1), getLastUpdateTime(item2));
    }
    
    /**
     * 比较两个数字的大小
     * @return a小于b返回1, 相等返回0, 否则返回-1.
     */
    private int compare(long a, long b)
    {
        // Larger values sort first: compare(100, 200) returns 1, placing the item with 200 ahead.
        if(a == b)
        {
            return 0;
        }
        if(a < b)
        {
            return 1;
        }
        return -1;
    }
    
    private long getLastUpdateTime(PlayGamesPage.GameItem item)
    {
        long updateTime = 0;
        // Before GINGERBREAD, the modification time of the file at info.sourceDir is used instead;
        // File.lastModified reports 0 when that file cannot be read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
        {
            updateTime = item.info.lastUpdateTime;
        }
        else
        {
            updateTime = new File(item.info.sourceDir).lastModified();
        }
        return updateTime;
    }
}
