package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an animated GIF into still frames with the platform decoder: the frame at the start and
 * the one 100 ms in (the first change of most emotion animations).
 */
public class GifDecoder {

    public static class Frame {
        public Bitmap bitmap;
        public int time;
    }

    public static Frame[] decode(InputStream in) throws IOException {
        Movie movie = Movie.decodeStream(in);
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            throw new IOException("not a GIF");
        }
        int[] times = {0, Math.min(100, Math.max(0, movie.duration() - 1))};
        Frame[] frames = new Frame[times.length];
        for (int i = 0; i < times.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
            movie.setTime(times[i]);
            movie.draw(new Canvas(bitmap), 0, 0);
            frames[i] = new Frame();
            frames[i].bitmap = bitmap;
            frames[i].time = times[i];
        }
        return frames;
    }
}
