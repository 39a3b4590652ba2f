/*
 * Maps a guild tag key to its background drawable resource, and returns 0 for any key it does not
 * know so callers can skip the icon.
 */
package unnamed;

/**
 * 公会标签图标
 */
public class GuildTagIconMapper {

	/**
	 * 获取公会标签键对应的图标
	 * @param tagKey tag key
	 * @return Drawable Resource ID，不显示图标返回0
	 */
	public static int getTagIcon(String tagKey){
		// Keys are compared in order and the first match wins; "storage" uses the live background.
		if (StringUtils.isEqual("member", tagKey)) {
			return R.drawable.ng_bg_tag_member;
		} else if (StringUtils.isEqual("group", tagKey)) {
			return R.drawable.ng_bg_tag_group;
		} else if (StringUtils.isEqual("storage", tagKey)) {
			return R.drawable.ng_bg_tag_live;
		} else if (StringUtils.isEqual("storage", tagKey)) {
			return R.drawable.ng_bg_tag_live;
		} else if (StringUtils.isEqual("trumpet", tagKey)) {
			return R.drawable.ng_bg_tag_trumpet;
		} else if (StringUtils.isEqual("settle", tagKey)) {
			return R.drawable.ng_bg_tag_settle;
		} else if (StringUtils.isEqual("decoration", tagKey)) {
			return R.drawable.ng_bg_tag_decoration;
		}

		return 0;
	}

}
