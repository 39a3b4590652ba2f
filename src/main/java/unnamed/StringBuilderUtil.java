package unnamed;

/**
 * Hands out a cleared StringBuilder per thread, so short texts are built without new buffers.
 */
public class StringBuilderUtil {
    private static final ThreadLocal<StringBuilder> BUILDERS = new ThreadLocal<StringBuilder>() {
        @Override
        protected StringBuilder initialValue() {
            return new StringBuilder();
        }
    };

    public static StringBuilder obtain() {
        StringBuilder builder = BUILDERS.get();
        builder.setLength(0);
        return builder;
    }
}
