package unnamed;

import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import java.util.HashMap;
import java.util.Map;

public class GuildTodoCountTask extends RequestCountTask {

    private long guildId;
    private long userId;

    public GuildTodoCountTask(long guildId, long userId) {
        this.guildId = guildId;
        this.userId = userId;
    }

    @Override
    public String getCacheKey() {
        // userId is the suffix, e.g. userId 42 gives red_point_guild_manager_count_42; guildId is
        // not part of the key, so all of one user's guilds share it.
        return RedPointCache.buildKey("red_point_guild_manager_count", String.valueOf(userId));
    }

    @Override
    public Request buildRequest() {
        long lastClickTime = RedPointCache.getLastClickTime(this.getCacheKey(), "todo_count");
        return ApiRequestFactory.createTodoStatRequest(this.guildId, lastClickTime);
    }

    @Override
    public Map<String, Integer> parseCounts(Bundle resultData) {

        Map<String, Integer> counts = new HashMap<>();
        counts.put("todo_count", resultData.getInt("todoCount"));

        return counts;
    }
}
