/*
 * Mutable pair with two public fields; the no-argument constructor leaves both null.
 */
package unnamed;

public class Pair2<T1, T2> {
    public T1 first;
    public T2 second;

    public Pair2(T1 o1, T2 o2) {
        this.first = o1;
        this.second = o2;
    }

    public Pair2() {
    }

    @Override
    public String toString() {
        return "MessageData2 [o1=" + first + ", o2=" + second + "]";
    }
}
