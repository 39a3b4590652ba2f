/*
 * Holds the fields parsed from a pull-up link string: version, target page code, action code,
 * optional parameter text and the four-character check hash. toString prints them under the link's
 * letter keys g, b, m and p, and describe turns target and action codes into readable text.
 */
package unnamed;

/**
 * 一个HfpInfo的实体，封装了Hfp链接的全部信息
 */
public class HfpInfo {

	//头信息  
	public int    	version; // 版本ID
	public int		target;  // 入口ID
	public int		action;  // 目标ID
	public String	param;   // 参数
	public String	hash;	
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("HfpInfo");
		sb.append("{g=").append(version);
		sb.append(", b=").append(target);
		sb.append(", m=").append(action);
		sb.append(", p='").append(param).append('\'');
		sb.append(", hash='").append(hash).append('\'');
		sb.append('}');
		return sb.toString();
	}
	
	/**
	 * Unknown codes add nothing, so target 14 with action 12 gives "gift list page-->follow",
	 * while target 99 with action 11 gives just "-->view".
	 */
	public String describe(){
		StringBuffer desc = new StringBuffer();
		// 0x0C,12  详情页
		// 0x0D,13  文章
		// 0x0E,14  礼包
		switch(target){
			case 12:
				desc.append("game detail page");
				break;
			case 13:
				desc.append("article detail page");
				break;
			case 14:
				if(action == 12) {
					desc.append("gift list page");
				} else {
					desc.append("gift detail page");
				}
				break;
		}
		
		desc.append("-->");
		
		// 0x0B,11  查看
		// 0x0C,12  关注
		// 0x0D,13  下载
		// 0x0E,14  领取
		// 0x0F,15  预约
		switch(action){
		 case 11:
			 desc.append("view");
		 	break;
		 case 12:
			 desc.append("follow");
		 	break;
		 case 13:
			 desc.append("donwload");
		 	break;
		 case 14:
			 desc.append("get");
		 	break;
		 case 15:
			 desc.append("subcribe");
		 	break;
		}
		return desc.toString();
	}
}
