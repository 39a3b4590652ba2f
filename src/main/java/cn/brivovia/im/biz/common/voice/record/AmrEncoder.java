/*
 * Static native bindings to the amrEncode library, which is loaded once when the class
 * initializes.
 */
package cn.brivovia.im.biz.common.voice.record;

public class AmrEncoder {

    static {
        System.loadLibrary("amrEncode");
    }

    public static native int AmrInitEnc(String path, int mode);

    public static native int AmrEncodeFromeByte(byte[] data);

    public static native int AmrCloseEnc();

}
