/*
 * Base for codecs that convert one payload type to and from a JSONObject.
 */
package unnamed;

import org.json.JSONObject;

public abstract class JsonCodec<T> {
    public abstract JSONObject toJson(T payload);

    public abstract T fromJson(JSONObject jsonObject);

    static public class Payload {
    }
}
