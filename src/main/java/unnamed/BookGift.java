package unnamed;

/**
 * A gift the user booked: a row of book_gifts, plus the notice text and state from the server.
 */
public class BookGift {
	public int id;
	public long giftId;
	public int gameId;
	public String packageName;
	public String title;
	public String summary;
	public String iconUrl;
	public String iconDestPath;
	public int expired;
	public long getGiftTime;
	public String body;
	public int userId;
	public int ucId;
	public int state;
	public long timestamp;

	public BookGift() {
	}

	public BookGift(int id, long giftId, int gameId, String packageName, String title, String summary, String iconUrl,
			String iconDestPath, int expired, long getGiftTime) {
		this.id = id;
		this.giftId = giftId;
		this.gameId = gameId;
		this.packageName = packageName;
		this.title = title;
		this.summary = summary;
		this.iconUrl = iconUrl;
		this.iconDestPath = iconDestPath;
		this.expired = expired;
		this.getGiftTime = getGiftTime;
	}
}
