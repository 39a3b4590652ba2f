/*
 * Decides whether a log message is sampled, using a percentage weight keyed by the text before the
 * message's first '#'.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Random;

public class LogSampler {
    private static final HashMap<String, Integer> prefixWeights = new HashMap<>(2);
    private static final Random random = new Random();

    static {
        prefixWeights.put("UCDNS#", 1);
        prefixWeights.put("XiaomiAppControl#", 100);
        prefixWeights.put("TraceStat#", 100);
    }

    private static int getWeight(String logMessage) {
        if (!TextUtils.isEmpty(logMessage)) {
            int indexOfSharp = logMessage.indexOf('#');
            if (indexOfSharp > 0) {
                // The prefix keeps its '#', so TraceStat#x looks up TraceStat# and gets 100.
                // nextInt(100) gives 0 to 99, so weight 100 always samples and weight 1 samples
                // about one call in a hundred. An unknown prefix or a leading '#' gives weight 0,
                // which never samples.
                String prefix = logMessage.substring(0, indexOfSharp) + '#';
                Integer weight = prefixWeights.get(prefix);
                return weight == null ? 0 : weight.intValue();
            }
        }
        return 0;
    }

    public static boolean shouldSample(String logMessage) {
        return random.nextInt(100) < getWeight(logMessage);
    }
}
