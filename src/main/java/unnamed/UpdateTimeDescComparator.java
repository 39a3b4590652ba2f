/*
 * Orders game items by install update time alone, most recent first, using the same
 * version-dependent update-time lookup as the play-time comparator.
 */
package unnamed;

import android.os.Build;

import java.io.File;
import java.util.Comparator;

class UpdateTimeDescComparator implements Comparator
{
    final PlayGamesPage manager;

    UpdateTimeDescComparator(PlayGamesPage manager)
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
        // Play times and updated flags play no part here; equal update times compare as 0.
        return compare(getLastUpdateTime(item1), getLastUpdateTime(item2));
    }

    /**
     * 比较两个数字的大小
     * @return a小于b返回1, a等于b返回0, 否则返回-1.
     */
    private int compare(long a, long b)
    {
        // Equal values return 0; the larger value sorts first.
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
        // Before GINGERBREAD, the file at info.sourceDir supplies the time instead of
        // info.lastUpdateTime.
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
