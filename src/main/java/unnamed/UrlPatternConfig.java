/*
 * Holds ten named lists of compiled regular expressions and converts them to and from JSON. parse
 * turns a string into a config through fromJson, which compiles each array found under its key
 * with toPatternList. toString writes the pattern sources back under the same keys. Failures are
 * logged and yield null instead of throwing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class UrlPatternConfig
{
  /**
   * Each list stays null until fromJson finds its key; a key holding an empty array gives an empty
   * list.
   */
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
    String result;
    try
    {
      // giftListPatterns is written out under the giftList key
      JSONObject jsonObject = new JSONObject();
      // toJsonArray returns null for null or empty lists, and JSONObject.put with a null value
      // removes the key. Such lists are therefore left out, so an empty list parses back as null.
      jsonObject.put("detail", toJsonArray(this.detailPatterns));
      jsonObject.put("news", toJsonArray(this.newsPatterns));
      jsonObject.put("download", toJsonArray(this.downloadPatterns));
      jsonObject.put("gift", toJsonArray(this.giftPatterns));
      jsonObject.put("giftList", toJsonArray(this.giftListPatterns));
      jsonObject.put("special", toJsonArray(this.specialPatterns));
      jsonObject.put("forumThread", toJsonArray(this.forumThreadPatterns));
      jsonObject.put("forumList", toJsonArray(this.forumListPatterns));
      jsonObject.put("forumMsgUrl", toJsonArray(this.forumMsgUrlPatterns));
      jsonObject.put("userCenterUrl", toJsonArray(this.userCenterUrlPatterns));
      result = jsonObject.toString();
    }
    catch (Exception e)
    {
      Logger.error(e);
      result = null;
    }
    // If building the JSON fails, the default Object.toString text is returned instead.
    return result == null ? super.toString() : result;
  }

  private final JSONArray toJsonArray(List<Pattern> patterns)
  {
    JSONArray array;
    // Example: a list holding one pattern compiled from "a.*" becomes the array ["a.*"].
    if ((patterns != null) && (patterns.size() != 0))
    {
      try
      {
        array = new JSONArray();
        for (Pattern pattern : patterns)
          array.put(pattern.pattern());
      }
      catch (Exception e)
      {
        Logger.error(e);
        array = null;
      }
    }
    else
    {
      array = null;
    }
    return array;
  }

  /**
   * Returns null for null input, for malformed JSON, or when fromJson fails.
   */
  public static UrlPatternConfig parse(String json)
  {
    UrlPatternConfig config = null;
    if (json != null)
    {
      try
      {
        config = fromJson(new JSONObject(json));
      }
      catch (Exception e)
      {
        Logger.error(e);
      }
    }
    return config;
  }

  public static UrlPatternConfig fromJson(JSONObject json)
  {
    try
    {
      UrlPatternConfig config = new UrlPatternConfig();
      // getJSONArray throws when a key's value is not an array, which makes fromJson return null
      // for the whole config.
      if (json.has("detail"))
        config.detailPatterns = toPatternList(json.getJSONArray("detail"));
      if (json.has("news"))
        config.newsPatterns = toPatternList(json.getJSONArray("news"));
      if (json.has("download"))
        config.downloadPatterns = toPatternList(json.getJSONArray("download"));
      if (json.has("gift"))
        config.giftPatterns = toPatternList(json.getJSONArray("gift"));
      if (json.has("special"))
        config.specialPatterns = toPatternList(json.getJSONArray("special"));
      if (json.has("giftList"))
        config.giftListPatterns = toPatternList(json.getJSONArray("giftList"));
      if (json.has("forumThread"))
        config.forumThreadPatterns = toPatternList(json.getJSONArray("forumThread"));
      if (json.has("forumList"))
        config.forumListPatterns = toPatternList(json.getJSONArray("forumList"));
      if (json.has("forumMsgUrl"))
        config.forumMsgUrlPatterns = toPatternList(json.getJSONArray("forumMsgUrl"));
      if (json.has("userCenterUrl"))
        config.userCenterUrlPatterns = toPatternList(json.getJSONArray("userCenterUrl"));
      return config;
    }
    catch (Exception e)
    {
      Logger.error(e);
    }
    return null;
  }

  /**
   * One invalid expression makes Pattern.compile throw, which turns this whole list into null
   * while the other keys still parse.
   */
  private static List<Pattern> toPatternList(JSONArray array)
  {
    try
    {
      ArrayList<Pattern> patterns = new ArrayList<Pattern>(8);
      int count = array.length();
      for (int i = 0; i < count; i++)
        patterns.add(Pattern.compile(array.getString(i)));
      return new ArrayList<Pattern>(patterns);
    }
    catch (Exception e)
    {
      Logger.error(e);
    }
    return null;
  }
}
