/*
 * Event-bus listener that keeps GuildManager's cached ids in step with account and guild events: a
 * login with a changed ucid refetches the guild, and logout or guild dismissal clears the ids.
 */
package unnamed;

class GuildMessageListener implements MessageListener {

    final GuildManager guildManager;

    GuildMessageListener(GuildManager guildManager) {
        this.guildManager = guildManager;
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        switch (message.type) {

            case ACCOUNT_STATUS_CHANGE:
                // account switch or login
                Pair2 switchStatus = (Pair2) message.payload;
                // A login for the same ucid keeps the cached ids; the payload's first element is
                // taken as the login state.
                if (switchStatus.first == LoginEnums.LoginState.LOGINED && AccountState.ucidChanged) {
                    // revise guildInfo
                    guildManager.resetGuild();
                }

                if (switchStatus.first == LoginEnums.LoginState.UNLOGINED) {
                    // clear guildInfo
                    guildManager.clearGuildState();
                }
                break;

            case GUILD_DISMISS:
                // 解散
                guildManager.clearGuildState();
                break;

            default:
                break;
        }
    }

}
