package unnamed;

import org.json.JSONObject;

/**
 * Reads the gift records of the gift API; an entry without a gift id is rejected (null).
 */
public class GiftJsonParser {

	public static BookGift parseBookGift(JSONObject json) {
		long giftId = json.optLong("giftId");
		if (giftId <= 0) {
			return null;
		}
		BookGift gift = new BookGift(0, giftId, json.optInt("gameId"), json.optString("packageName"),
				json.optString("title"), json.optString("summary"), json.optString("iconUrl"), null,
				json.optInt("expired"), json.optLong("getGiftTime"));
		gift.body = json.optString("body");
		gift.state = json.optInt("state");
		gift.ucId = json.optInt("ucId");
		gift.userId = gift.ucId;
		gift.timestamp = json.optLong("timestamp");
		return gift;
	}

	public static GiftInfo parseGiftInfo(JSONObject json, boolean withCodes) {
		long giftId = json.optLong("giftId");
		if (giftId <= 0) {
			return null;
		}
		JSONObject code = json.optJSONObject("giftCode");
		GiftInfo gift = new GiftInfo(0, giftId, json.optInt("gameId"), json.optString("packageName"),
				withCodes && code != null ? code.toString() : null, json.optInt("pickupType"),
				json.optInt("isTransfer"), json.optInt("isMulti"), json.optString("title"), json.optString("summary"),
				json.optString("iconUrl"), null, json.optInt("expireCd", 1), json.optLong("validTimeBegin"),
				json.optLong("validTimeEnd"));
		gift.ucId = json.optInt("ucId");
		gift.timestamp = json.optLong("timestamp");
		gift.isExpiredFlag = json.optBoolean("expired");
		gift.type = json.optInt("type");
		gift.fromType = json.optInt("fromType");
		gift.exchangeValid = json.optInt("exchangeValid");
		gift.needSubmitParameter = json.optInt("needSubmitParameter");
		return gift;
	}
}
