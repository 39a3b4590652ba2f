/*
 * Single entry point for guild-gift network calls. Each send method builds a Request through
 * ApiRequestFactory and runs it on the application's RequestManager with the caller's listener.
 * The nested loaders extend PagedLoader: refresh or loadNext calls loadPage, which sends a paged
 * request, and the matching callback class writes the reply's page info back into the loader
 * before delivering the list.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.PageInfo;

import cn.brivovia.guild.biz.gift.model.parcel.GuildGiftInfo;
import cn.brivovia.guild.biz.gift.model.parcel.PrizeInfo;

import java.util.List;

import org.json.JSONObject;

public class GuildGiftRequests {

    /**
     * The field is volatile so the double-checked lock in getInstance never hands out a reference
     * to an object that is only partly built.
     */
    private static volatile GuildGiftRequests instance = null;

    private GuildGiftRequests() {

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static GuildGiftRequests getInstance() {
        if (instance == null) {
            synchronized (GuildGiftRequests.class) {
                if (instance == null) {
                    instance = new GuildGiftRequests();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the set-apply-condition request from the scene, consume type and consume detail JSON.
     */
    public void sendRequest(String sceneId, int consumeType, JSONObject consumeDetail, RequestManager.RequestListener listener) {
        RequestManager rm = BrivoViaClientApplication.getAppInstance().getRequestManager();
        Request request = ApiRequestFactory.createSetApplyConditionRequest(sceneId, consumeType, consumeDetail);
        rm.execute(request, listener);
    }

    /**
     * Builds the apply-count request from the scene and assign type.
     */
    public void sendGuildRequest(String sceneId, int assignType, RequestManager.RequestListener listener) {
        RequestManager rm = BrivoViaClientApplication.getAppInstance().getRequestManager();
        Request request = ApiRequestFactory.createApplyCountRequest(sceneId, assignType);
        rm.execute(request, listener);
    }

    /**
     * The uids string is passed to the factory as is; any joining of several member ids has to
     * happen before this call.
     */
    public void sendAssignRequest(String sceneId, String uids, RequestManager.RequestListener listener) {
        RequestManager rm = BrivoViaClientApplication.getAppInstance().getRequestManager();
        Request request = ApiRequestFactory.createAssignGiftRequest(sceneId, uids);
        rm.execute(request, listener);
    }

    public static GiftRecordLoader newRecordLoader(int giftType) {
        return new GiftRecordLoader(giftType);
    }

    public static PrizeListLoader newPrizeLoader(int prizeType) {
        return new PrizeListLoader(prizeType);
    }

    public static GiftListLoader newGiftLoader(String giftId, int size) {
        return new GiftListLoader(giftId, size);
    }

    /**
     * Despite its name, this method sends the request built by createAssignPrizeRequest, using the
     * guild and member ids.
     */
    public void sendDetailRequest(String guildId, String memberId, RequestManager.RequestListener listener) {
        RequestManager rm = BrivoViaClientApplication.getAppInstance().getRequestManager();
        Request request = ApiRequestFactory.createAssignPrizeRequest(guildId, memberId);
        rm.execute(request, listener);

    }

    /**
     * Sends the request built by createPutawayGiftRequest for the given guild and gift.
     */
    public void sendRecordRequest(String guildId, int giftId, RequestManager.RequestListener listener) {
        RequestManager rm = BrivoViaClientApplication.getAppInstance().getRequestManager();
        Request request = ApiRequestFactory.createPutawayGiftRequest(guildId, giftId);
        rm.execute(request, listener);

    }

    /**
     * Sends the verify-captcha request with the captcha key and the text the user typed.
     */
    public void verifyCaptcha(String captchaKey, String captcha, RequestManager.RequestListener listener) {
        RequestManager rm = BrivoViaClientApplication.getAppInstance().getRequestManager();
        Request request = ApiRequestFactory.createVerifyCaptchaRequest(captchaKey, captcha);
        rm.execute(request, listener);

    }

    /**
     * Sends the request built by createCheckNeedCaptchaRequest, not a prize-list request.
     */
    public void sendPrizeRequest(String guildId, int giftId, RequestManager.RequestListener listener) {
        RequestManager rm = BrivoViaClientApplication.getAppInstance().getRequestManager();
        Request request = ApiRequestFactory.createCheckNeedCaptchaRequest(guildId, giftId);
        rm.execute(request, listener);

    }

    public static class GiftRecordLoader extends PagedLoader<List<GuildGiftInfo>> {
        /**
         * The initial value 1 is always overwritten by the constructor.
         */
        private int type = 1;

        public GiftRecordLoader(int giftType) {
            this.type = giftType;
        }

        @Override
        protected void loadPage(int page, RequestCallback<List<GuildGiftInfo>> callback) {
            RequestManager rm = BrivoViaClientApplication.getAppInstance().getRequestManager();
            // Page size is fixed at 20; GiftRecordCallback later writes the reply's page info back
            // into this loader.
            Request request = ApiRequestFactory.createStorageApplyGiftListRequest(type, page, 20);
            rm.execute(request, new GiftRecordCallback(this, callback));

        }

    }

    /**
     * Keeps its own pageInfo field, separate from the private one in PagedLoader;
     * PrizeListCallback writes the reply into both.
     */
    public static class PrizeListLoader extends PagedLoader<List<PrizeInfo>> {
        private int type;

        PageInfo pageInfo = new PageInfo();

        private PrizeListLoader(int prizeType) {
            this.type = prizeType;
        }

        @Override
        protected void loadPage(int page, RequestCallback<List<PrizeInfo>> callback) {
            RequestManager rm = BrivoViaClientApplication.getAppInstance().getRequestManager();
            Request request = ApiRequestFactory.createPrizeListRequest(type, page, 20);
            rm.execute(request, new PrizeListCallback(this, callback));
        }
    }

    public static class GiftListLoader extends PagedLoader<List<GuildGiftInfo>> {
        private String sceneId;
        private int pageSize;

        private GiftListLoader(String sceneId, int size) {
            this.sceneId = sceneId;
            this.pageSize = size;
        }

        @Override
        protected void loadPage(int page, RequestCallback<List<GuildGiftInfo>> callback) {
            RequestManager rm = BrivoViaClientApplication.getAppInstance().getRequestManager();
            // Both the size given at construction and the fixed value 20 are passed to the factory
            // along with the page.
            Request request = ApiRequestFactory.createSearchGuildGiftRequest(sceneId, pageSize, page, 20);
            rm.execute(request, new GiftListCallback(this, callback));
        }
    }
}
