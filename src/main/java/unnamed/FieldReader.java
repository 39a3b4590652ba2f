/*
 * Reads a static int field by name through reflection, private ones included, and returns 0 when
 * the field is missing or cannot be read, so a real 0 looks the same.
 */
package unnamed;

import java.lang.reflect.Field;

public class FieldReader {

    public static int getStaticIntField(Class<?> cls, String fieldName){
        try {
            Field f = cls.getDeclaredField(fieldName);
            f.setAccessible(true);
            return f.getInt(cls);
        } catch (NoSuchFieldException e) {
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
