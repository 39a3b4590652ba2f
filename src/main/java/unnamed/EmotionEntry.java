package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/**
 * 每个表情项的描述
 */
public abstract class EmotionEntry {
    /**
     * 表情对应文本
     */
    public String tag;
    /**
     * 表情资源路径，加载类根据类型自行处理
     */
    public String path;
    /**
     * 表情类型
     */
    public int type;

    /**
     * 解码后bitmap的软引用缓存，防止OOM
     */
    protected SoftReference<Bitmap> cachedBitmap;

    /**
     * 解析bitmap
     */
    public abstract Bitmap decodeBitmap(Context context) ;

    /**
     * 解析指定size的bitmap
     */
    public abstract Bitmap decodeScaledBitmap(Context context, int width, int height);

    /**
     * 解析gif类型表情的bitmap
     */
    public abstract Bitmap decodeGif(Context context);

    /**
     * 解析gif类型表情的指定size的bitmap
     */
    public abstract Bitmap decodeScaledGif(Context context, int width, int height);

}
