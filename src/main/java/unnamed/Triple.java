/*
 * Holds three public, mutable values of independent types.
 */
package unnamed;

public class Triple<L, M, R> {
    public L first;
    public M second;
    public R third;

    public Triple(L first, M second, R third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object object) {
        boolean ret = false;
        if (object instanceof Triple) {
            Triple triple = (Triple) object;
            ret = first.equals(triple.first)
                    && second.equals(triple.second)
                    && third.equals(triple.third);
        }
        return ret;
    }
}
