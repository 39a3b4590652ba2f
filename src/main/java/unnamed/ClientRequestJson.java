/*
 * Builds the JSON body for API calls: a "client" object with caller, device and version fields,
 * plus optional "data", "page" and "option" sections added through the setters. The instance is
 * sent as its toString output.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ClientRequestJson extends JSONObject {

    /**
     * This is the nested "client" object only when the instance is built through the field
     * constructor. An instance parsed from a string keeps this as a separate empty object, so
     * setTplVer does not change its "client" entry.
     */
    private JSONObject clientInfo = new JSONObject();

    public ClientRequestJson(String json) throws JSONException {
        super(json);
    }

    public ClientRequestJson(String caller, String os, String ver, String uuid, String channel, String tpl_ver, String imei, String build) throws JSONException {
        clientInfo.put("caller", caller);
        clientInfo.put("os", os);
        clientInfo.put("ver", ver);
        clientInfo.put("uuid", uuid);
        clientInfo.put("ch", channel);
        clientInfo.put("tpl_ver", tpl_ver);
        clientInfo.put("imei", imei);
        clientInfo.put("apiVer", build);
        this.put("client", clientInfo);
    }

    public void setExtra(JSONObject extra) throws JSONException {
        super.getJSONObject("client").put("ex", extra);
    }

    /**
     * Needs an "ex" object under "client", as added by setExtra; without one, getJSONObject throws
     * JSONException.
     */
    public void putExtra(String key, String ex) throws JSONException {
        super.getJSONObject("client").getJSONObject("ex").put(key, ex);
    }

    public void setId(long id) throws JSONException {
        this.put("id", id);
    }

    public void setData(JSONObject json) throws JSONException {
        this.put("data", json);
    }

    /**
     * Shares the "data" key with setData, so whichever runs last wins; setPage and setPageInfo
     * likewise share "page".
     */
    public void setDataArray(JSONArray array) throws JSONException {
        this.put("data", array);
    }

    public void setPage(int curPage, int pageSize, String order) throws JSONException {
        JSONObject page = new JSONObject();
        page.put("page", curPage);
        page.put("size", pageSize);
        page.put("order", order);
        this.put("page", page);
    }

    public void setPageInfo(JSONObject pageInfo) throws JSONException{
        this.put("page", pageInfo);
    }

    public void setOption(JSONObject option) throws JSONException {
        this.put("option", option);
    }

    public void setTplVer(String ver) {
        JsonUtils2.putString(clientInfo, "tpl_ver", ver);
    }
}
