package unnamed;

import android.graphics.Color;
import android.util.SparseIntArray;

import java.util.Arrays;

/**
 * Finds the colours that occur most often in a picture's pixels (each channel rounded to 5 bits,
 * so near colours count together), most frequent first.
 */
public class PixelAnalyzer {

    public static class Swatch {
        private final int rgb;
        private final int population;

        Swatch(int rgb, int population) {
            this.rgb = rgb;
            this.population = population;
        }

        public int getRgb() {
            return rgb;
        }

        public int getPopulation() {
            return population;
        }

        /** Hue in degrees [0, 360), saturation and lightness in [0, 1]. */
        public float[] getHsl() {
            float r = Color.red(rgb) / 255f, g = Color.green(rgb) / 255f, b = Color.blue(rgb) / 255f;
            float max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
            float l = (max + min) / 2f, h = 0f, s = 0f, d = max - min;
            if (d > 0) {
                s = d / (1f - Math.abs(2f * l - 1f));
                if (max == r) {
                    h = ((g - b) / d) % 6f;
                } else if (max == g) {
                    h = (b - r) / d + 2f;
                } else {
                    h = (r - g) / d + 4f;
                }
                h *= 60f;
                if (h < 0) {
                    h += 360f;
                }
            }
            return new float[] {h, s, l};
        }
    }

    private final Swatch[] dominantColors;

    public PixelAnalyzer(int[] pixels, int maxColors) {
        SparseIntArray counts = new SparseIntArray();
        for (int pixel : pixels) {
            int key = ((Color.red(pixel) >> 3) << 10) | ((Color.green(pixel) >> 3) << 5) | (Color.blue(pixel) >> 3);
            counts.put(key, counts.get(key) + 1);
        }
        Swatch[] all = new Swatch[counts.size()];
        for (int i = 0; i < counts.size(); i++) {
            int key = counts.keyAt(i);
            int rgb = Color.rgb(((key >> 10) & 31) << 3, ((key >> 5) & 31) << 3, (key & 31) << 3);
            all[i] = new Swatch(rgb, counts.valueAt(i));
        }
        Arrays.sort(all, (a, b) -> b.population - a.population);
        dominantColors = Arrays.copyOf(all, Math.min(maxColors, all.length));
    }

    public Swatch[] getDominantColors() {
        return dominantColors;
    }
}
