/*
 * Builds and parses sort parameters of the form key:order.
 */
package unnamed;

import android.text.TextUtils;

/**
 * 排序相关的工具类
 */
public class SortOrderUtils {

	/**
	 * 通过当前的排序字段和排序方式，以及新的键值对 构建出排序参数
	 */
	public static String buildSortParam(String currentUsedKey, String currentSortOrder, String newKey) {
		String nextSortOrder, nextKey;
		// Choosing the key already in use flips its order, while any other key starts at asc.
		// Example: current time:asc with new key time gives time:desc, new key name gives
		// name:asc, and a null key gives default:asc.
		nextKey = TextUtils.isEmpty(newKey) ? "default" : newKey;
		nextSortOrder = newKey != null && newKey.equals(currentUsedKey) ? reverseOrder(currentSortOrder) : "asc";
		return joinSortParam(nextKey, nextSortOrder);
	}

	/**
	 * 将键值对组合成排序参数
	 */
	public static String joinSortParam(String sortKey, String sortOrder) {
		return sortKey + ":" + sortOrder;
	}

	/**
	 * 将排序方式取反。 如 in == "asc" ? "desc" : "asc"
	 */
	public static String reverseOrder(String in) {
		// Anything other than exactly "asc", null included, maps to "asc".
		return "asc".equals(in) ? "desc" : "asc";
	}

	/**
	 * 将排序参数拆分成 [排序键值,排序方式] 的形式。
	 */
	public static String[] splitSortParam(String sortParam) {
		return sortParam.split(":");
	}

}
