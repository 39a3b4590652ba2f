/*
 * Mutable tallies of successful, failed and total operations plus elapsed time, all starting at
 * zero.
 */
package unnamed;

// 统计用的计数器
public class Counters {
    public int success = 0;
    public int failed = 0;
    public int total = 0;

    public long elapsedTime = 0L;
}
