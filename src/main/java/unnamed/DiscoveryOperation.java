/*
 * Fetches the discovery list and the server's current time in one batched request, and keeps a
 * merged copy of the list in shared preferences. execute sends two envelopes, where the
 * DiscoveryData params carry the code and last time of each cached entry. parseResponse compares
 * the reply's server time with the stored "pref_key_discovery_last_time". If they are equal it
 * returns the cached list string unchanged. Otherwise mergeDiscoveryList folds the new entries
 * into the cache, writes the list, time and gift count back, and returns the merged JSON. The
 * preferences are the state that buildDiscoveryParams, parseResponse and mergeDiscoveryList share.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryOperation extends BaseRequestOperation {
    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setGzipEnabled(true);
        task.setEncryptEnabled(true);

        // 构造请求参数
        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        JSONArray dataArray = new JSONArray();

        try {
            // The reply is later read under these same keys, "serverInfo" and "DiscoveryData", by
            // extractServerTime and mergeDiscoveryList.
            dataArray.put(ApiUtils.buildEnvelope("serverInfo", "client.basic.getServerInfo", null, null));
            dataArray.put(ApiUtils.buildEnvelope("DiscoveryData", "layout.discovery.getList", this.buildDiscoveryParams(), null));
            requestJson.setDataArray(dataArray);
        } catch (Exception e) {
            // Any failure while building the envelopes is only logged, and the request is still
            // sent with whatever data array was set.
            Logger.error(e);
        }
        task.setBody(requestJson.toString());
        return this.handleResponse(request, task.execute().body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws WrappedException {
        Bundle bundle = new Bundle();
        if(response.isSuccessWithData()){
            // The default matches the fallback of extractServerTime. So when there is no stored
            // time and no readable server time, the two compare equal and the cached list,
            // possibly null, is returned.
            String lastTime= BrivoViaClientApplication.getAppInstance().getPreferences().getString("pref_key_discovery_last_time", "0000-00-00 00:00:00");
            // Equal times skip the merge and leave preferences untouched. Any other value,
            // including a first run with no stored time, merges the reply and stores it.
            if(lastTime.equals(this.extractServerTime(response.getData().toString()))){
                Log.i("GIFTSYN#","no merge:"+lastTime+"#####"+this.extractServerTime(response.getData().toString()));
                bundle.putString("discovery_list",BrivoViaClientApplication.getAppInstance().getPreferences().getString("pref_key_discovery_list", null));
            }else  {
                Log.i("GIFTSYN#","merge:"+lastTime+"####"+this.extractServerTime(response.getData().toString()));
                bundle.putString("discovery_list",this.mergeDiscoveryList(response.getData().toString()));
            }
        }else{
            throw new WrappedException();
        }
        return bundle;

    }

    /**
     * Builds {"flagInfos":[...],"giftType":"0"} from the cached list and leaves out every entry
     * whose lasttime is still the zero-date marker. With no cached list, or on a JSON error
     * anywhere in the loop, flagInfos and giftType are never added and an empty object is
     * returned.
     */
    private JSONObject buildDiscoveryParams(){
        final JSONObject reqData =  new JSONObject();
        final JSONArray flagInfos = new JSONArray();
        String listStr= BrivoViaClientApplication.getAppInstance().getPreferences().getString("pref_key_discovery_list", null);

        if(listStr!=null)
            try {
                JSONArray list=new JSONArray(listStr);
                for(int i=0;i<list.length();i++)
                {
                    JSONObject reqData_child=new JSONObject();
                    JSONObject listObj = list.getJSONObject(i);
                    // The stored key is "lasttime" but the request key is "lastTime". For example,
                    // a cached {"code":"a","lasttime":T} is sent as {"code":"a","lastTime":T}.
                    if(!listObj.get("lasttime").equals("0000-00-00 00:00:00"))
                    {
                        reqData_child.put("code", listObj.get("code"));
                        reqData_child.put("lastTime", listObj.get("lasttime"));
                        flagInfos.put(reqData_child);
                    }
                }
                reqData.put("flagInfos",flagInfos);
                reqData.put("giftType",String.valueOf(0));
            } catch (JSONException e) {
                Logger.error(e);
            }
        return reqData;
    }
    /**
     * With no cache, every new entry is stored as received plus lasttime set to the zero marker
     * and clickstate "0". With a cache, new entries are walked in order. An entry whose code
     * matches a cached one overwrites that cached object's fields and keeps its lasttime; an
     * unmatched entry becomes a fresh object with the zero lasttime. Only codes in the new list
     * reach the result, in the new list's order. Cached entries the server no longer sends are
     * therefore dropped, and an empty new list yields an empty array that replaces the stored
     * list.
     */
    private String mergeDiscoveryList(String newDiscoveryList){
        JSONArray resultList=null;
        JSONObject jsonObj=null;
        String discoveryListStr = BrivoViaClientApplication.getAppInstance().getPreferences().getString("pref_key_discovery_list", null);
        // Holds the flagNum of the entry with code "yxlb" and stays "0" when no such entry
        // arrives. It is later stored as the "UCGC.gift.newCount" setting.
        String flagNum_yxlb="0";
        if(discoveryListStr==null){
            //如果原来的json没有，直接写入当前没有
            try {
                resultList = new JSONArray();
                jsonObj=new JSONObject(newDiscoveryList);
                JSONArray list = jsonObj.optJSONObject("DiscoveryData").getJSONObject("data").getJSONArray("list");
                for(int i=0;i<list.length();i++){
                    JSONObject dsObj=list.getJSONObject(i);
                    String code=dsObj.getString("code");
                    if(code.equals("yxlb"))
                        flagNum_yxlb=dsObj.getString("flagNum");
                    // Entries start with the zero-date lasttime, so buildDiscoveryParams leaves
                    // them out of the next request.
                    dsObj.put("lasttime", "0000-00-00 00:00:00");
                    dsObj.put("clickstate", "0");
                    resultList.put(dsObj);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else{
            //merge2个json
            try {
                resultList = new JSONArray();
                JSONArray oldlist = new JSONArray(discoveryListStr);
                jsonObj=new JSONObject(newDiscoveryList);
                JSONArray newlist = jsonObj.optJSONObject("DiscoveryData").getJSONObject("data").getJSONArray("list");
                if(newlist!=null&&newlist.length()>0){

                    for(int i=0;i<newlist.length();i++){
                        JSONObject children=newlist.getJSONObject(i);
                        String newcode=children.getString("code");
                        boolean doinsert=true;
                        for(int j=0;j<oldlist.length();j++){
                            JSONObject oldchildren=oldlist.getJSONObject(j);
                            // Only the first cached entry with a matching code is updated in
                            // place, keeping its own lasttime, and the inner search stops there.
                            if(newcode.equals(oldchildren.get("code"))){
                                doinsert=false;
                                oldchildren.put("summary", children.getString("summary"));
                                oldchildren.put("flagNum", children.getString("flagNum"));
                                oldchildren.put("imageUrl", children.getString("imageUrl"));
                                oldchildren.put("iconUrl", children.getString("iconUrl"));
                                oldchildren.put("name", children.getString("name"));
                                oldchildren.put("groupCode", children.getString("groupCode"));
                                oldchildren.put("code", children.getString("code"));
                                if(oldchildren.getString("code").equals("yxlb"))
                                    flagNum_yxlb=children.getString("flagNum");
                                oldchildren.put("effectType", children.getString("effectType"));
                                oldchildren.put("flagType", children.getString("flagType"));
                                oldchildren.put("url", children.getString("url"));
                                // clickstate is reset to "0" on every merge, for updated and new
                                // entries alike.
                                oldchildren.put("clickstate", "0");
                                // loginFlag is read as an int while the other fields are copied as
                                // strings. A missing key throws JSONException, caught below, and
                                // resultList then holds only the entries built before it.
                                oldchildren.put("loginFlag", children.getInt("loginFlag"));
                                oldchildren.put("loginWord", children.getString("loginWord"));


                                resultList.put(oldchildren);
                                break;
                            }
                        }
                        if(doinsert){
                            JSONObject newchildren=new JSONObject();
                            newchildren.put("summary", children.getString("summary"));
                            newchildren.put("flagNum", children.getString("flagNum"));
                            newchildren.put("imageUrl", children.getString("imageUrl"));
                            newchildren.put("iconUrl", children.getString("iconUrl"));
                            newchildren.put("name", children.getString("name"));
                            newchildren.put("groupCode", children.getString("groupCode"));
                            newchildren.put("code", children.getString("code"));
                            if(newchildren.getString("code").equals("yxlb"))
                                flagNum_yxlb=newchildren.getString("flagNum");
                            newchildren.put("effectType", children.getString("effectType"));
                            newchildren.put("flagType", children.getString("flagType"));
                            newchildren.put("url", children.getString("url"));
                            newchildren.put("clickstate", "0");
                            newchildren.put("loginFlag", children.getInt("loginFlag"));
                            newchildren.put("loginWord", children.getString("loginWord"));
                            newchildren.put("lasttime", "0000-00-00 00:00:00");
                            resultList.put(newchildren);
                        }

                    }
                }


            } catch (JSONException e) {
                Logger.error(e);
            }
        }

        // The server time string becomes the new stored last time. Its millisecond value is stored
        // as "get_gift_incr_count_last_time", or 0 when the time is missing or cannot be parsed.
        String serverTimeStr=null;
        long currTime;
        try {
            serverTimeStr=jsonObj.optJSONObject("serverInfo").getJSONObject("data").getString("currTime");
            // SimpleDateFormat parses in the device's default time zone, so the stored
            // milliseconds depend on that zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d=sdf.parse(serverTimeStr);
            currTime=d.getTime();
        } catch (JSONException e) {
            Logger.error(e);
            currTime=0;
        } catch (ParseException e) {
            Logger.error(e);
            currTime=0;
        }
        SharedPreferences.Editor editor= BrivoViaClientApplication.getAppInstance().getPreferences().edit();
        editor.putString("pref_key_discovery_last_time", serverTimeStr);
        editor.putString("pref_key_discovery_list",resultList.toString());
        editor.putString("get_gift_incr_count_last_time",String.valueOf(currTime));
        // The gift count goes through getSettings rather than this editor, so it is not part of
        // the commit below.
        BrivoViaClientApplication.getAppInstance().getSettings()
                .putString("UCGC.gift.newCount",flagNum_yxlb);
        // commit writes synchronously, so a later parseResponse reads the new time and list.
        editor.commit();
        return resultList.toString();
    }
    //获取服务器时间
    private String extractServerTime(String discoveryList){
        // Returned unchanged when a JSONException occurs. This matches the default stored time
        // that parseResponse compares against.
        String lastServerTime="0000-00-00 00:00:00";
        try {
            JSONObject jsonObj=new JSONObject(discoveryList);
            lastServerTime = jsonObj.optJSONObject("serverInfo").getJSONObject("data").getString("currTime");
        } catch (JSONException e) {
            Logger.error(e);
        }
        return lastServerTime;
    }
}
