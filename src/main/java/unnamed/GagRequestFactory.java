/*
 * Builds the gag request when the group notifier asks for it, from the path it is given, the
 * fragment's guild, group and member ids, and the stored duration.
 */
package unnamed;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

class GagRequestFactory implements GroupNotifier.RequestFactory {
    final GagDurationClickListener parent;
    final int gagDurationMs;

    GagRequestFactory(GagDurationClickListener listener, int gagDuration) {
        this.parent = listener;
        this.gagDurationMs = gagDuration;
    }

    @Override
    public Request createRequest(String path) {
        return GroupRequests.buildGuildGroupTimeRequest(path, this.parent.owner.guildId, this.parent.owner.groupId, this.parent.owner.ucid, this.gagDurationMs);
    }
}
