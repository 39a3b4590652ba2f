package unnamed;

import org.json.JSONObject;

public class SdkConfig {

    private static JSONObject config = null;

    public static void setConfig(JSONObject clientConfig)
    {
    	// Null is rejected, and any config set earlier is kept.
    	if (clientConfig == null) {
			throw new NullPointerException("sdk client config can't be NULL");
		}
        SdkConfig.config = clientConfig;
    }
}
