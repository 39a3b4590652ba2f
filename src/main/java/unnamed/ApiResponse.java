package unnamed;

import org.json.JSONObject;

/**
 * Reply of the account server: {"id", "state": {"code", "msg"}, "data"}. Code 1 is success; the
 * client makes its own replies with the negative codes (-3 no network, -5 no answer) and 99 for a
 * failed exchange.
 */
public class ApiResponse {
    public static final int SUCCESS = 1;

    private final int code;
    private final String message;
    private final JSONObject data;

    public ApiResponse(int code, String message, JSONObject data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    /**
     * Text that is not a reply of this shape gives code 99, as a failed exchange does.
     */
    public static ApiResponse parse(String json) {
        try {
            JSONObject reply = new JSONObject(json);
            JSONObject state = reply.getJSONObject("state");
            return new ApiResponse(state.getInt("code"), state.optString("msg", ""), reply.optJSONObject("data"));
        } catch (Exception e) {
            return error(99, "网络没有响应，请稍后再试");
        }
    }

    public static ApiResponse success(String message) {
        return new ApiResponse(SUCCESS, message, null);
    }

    public static ApiResponse error(int code, String message) {
        return new ApiResponse(code, message, null);
    }

    public static ApiResponse of(int code, String message) {
        return error(code, message);
    }

    public static ApiResponse failureWithCode(int code, String message) {
        return error(code, message);
    }

    /**
     * A local failure with no server code behind it.
     */
    public static ApiResponse failure(String message) {
        return error(-1, message);
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getData() {
        return data;
    }
}
