package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * URL regex lists grouped by page kind. fromJson and toString use the same JSON keys, and a field
 * stays null when its key is absent.
 */
public class UrlPatternConfig
{
  public List<Pattern> detailPatterns = null;
  public List<Pattern> newsPatterns = null;
  public List<Pattern> downloadPatterns = null;
  public List<Pattern> giftPatterns = null;
  public List<Pattern> giftListPatterns = null;
  public List<Pattern> specialPatterns = null;
  public List<Pattern> forumThreadPatterns = null;
  public List<Pattern> forumListPatterns = null;
  public List<Pattern> forumMsgUrlPatterns = null;
  public List<Pattern> userCenterUrlPatterns = null;

  @Override
  public String toString()
  {
    String str;
    try
    {
      // giftListPatterns is written out under the giftList key
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("detail", toJsonArray(this.detailPatterns));
      localJSONObject.put("news", toJsonArray(this.newsPatterns));
      localJSONObject.put("download", toJsonArray(this.downloadPatterns));
      localJSONObject.put("gift", toJsonArray(this.giftPatterns));
      localJSONObject.put("giftList", toJsonArray(this.giftListPatterns));
      localJSONObject.put("special", toJsonArray(this.specialPatterns));
      localJSONObject.put("forumThread", toJsonArray(this.forumThreadPatterns));
      localJSONObject.put("forumList", toJsonArray(this.forumListPatterns));
      localJSONObject.put("forumMsgUrl", toJsonArray(this.forumMsgUrlPatterns));
      localJSONObject.put("userCenterUrl", toJsonArray(this.userCenterUrlPatterns));
      str = localJSONObject.toString();
    }
    catch (Exception localException)
    {
      Logger.error(localException);
      str = null;
    }
    // If building the JSON fails, this falls back to Object's default string instead of returning
    // null.
    return str == null ? super.toString() : str;
  }

  /**
   * Returns null for a null or empty list. org.json's put drops a key whose value is null, so
   * empty lists leave no key in the output.
   */
  private final JSONArray toJsonArray(List<Pattern> paramList)
  {
    JSONArray localJSONArray;
    if ((paramList != null) && (paramList.size() != 0))
    {
      try
      {
        localJSONArray = new JSONArray();
        for (Pattern localPattern : paramList)
          localJSONArray.put(localPattern.pattern());
      }
      catch (Exception localException)
      {
        Logger.error(localException);
        localJSONArray = null;
      }
    }
    else
    {
      localJSONArray = null;
    }
    return localJSONArray;
  }

  /**
   * Returns null for null input, for malformed JSON, or when fromJson fails. Errors are only
   * logged.
   */
  public static UrlPatternConfig parse(String paramString)
  {
    UrlPatternConfig localUrlPatternConfig = null;
    if (paramString != null)
    {
      try
      {
        localUrlPatternConfig = fromJson(new JSONObject(paramString));
      }
      catch (Exception localException)
      {
        Logger.error(localException);
      }
    }
    return localUrlPatternConfig;
  }

  /**
   * Every key is optional. If a present key does not hold an array, the whole result is null, not
   * a partly filled config.
   */
  public static UrlPatternConfig fromJson(JSONObject paramJSONObject)
  {
    try
    {
      UrlPatternConfig localUrlPatternConfig = new UrlPatternConfig();
      if (paramJSONObject.has("detail"))
        localUrlPatternConfig.detailPatterns = toPatternList(paramJSONObject.getJSONArray("detail"));
      if (paramJSONObject.has("news"))
        localUrlPatternConfig.newsPatterns = toPatternList(paramJSONObject.getJSONArray("news"));
      if (paramJSONObject.has("download"))
        localUrlPatternConfig.downloadPatterns = toPatternList(paramJSONObject.getJSONArray("download"));
      if (paramJSONObject.has("gift"))
        localUrlPatternConfig.giftPatterns = toPatternList(paramJSONObject.getJSONArray("gift"));
      if (paramJSONObject.has("special"))
        localUrlPatternConfig.specialPatterns = toPatternList(paramJSONObject.getJSONArray("special"));
      if (paramJSONObject.has("giftList"))
        localUrlPatternConfig.giftListPatterns = toPatternList(paramJSONObject.getJSONArray("giftList"));
      if (paramJSONObject.has("forumThread"))
        localUrlPatternConfig.forumThreadPatterns = toPatternList(paramJSONObject.getJSONArray("forumThread"));
      if (paramJSONObject.has("forumList"))
        localUrlPatternConfig.forumListPatterns = toPatternList(paramJSONObject.getJSONArray("forumList"));
      if (paramJSONObject.has("forumMsgUrl"))
        localUrlPatternConfig.forumMsgUrlPatterns = toPatternList(paramJSONObject.getJSONArray("forumMsgUrl"));
      if (paramJSONObject.has("userCenterUrl"))
        localUrlPatternConfig.userCenterUrlPatterns = toPatternList(paramJSONObject.getJSONArray("userCenterUrl"));
      return localUrlPatternConfig;
    }
    catch (Exception localException)
    {
      Logger.error(localException);
    }
    return null;
  }

  /**
   * A single entry that cannot be read or compiled makes the whole list null, not just that entry.
   * Only this field is lost; the rest of fromJson carries on.
   */
  private static List<Pattern> toPatternList(JSONArray paramJSONArray)
  {
    try
    {
      ArrayList<Pattern> localArrayList = new ArrayList<Pattern>(8);
      int i = paramJSONArray.length();
      for (int j = 0; j < i; j++)
        localArrayList.add(Pattern.compile(paramJSONArray.getString(j)));
      List<Pattern> localList = new ArrayList<Pattern>(localArrayList);
      return localList;
    }
    catch (Exception localException)
    {
      Logger.error(localException);
    }
    return null;
  }
}
