/*
 * Second step of password submission: once the guild id arrives, it builds a validate request with
 * the typed password and runs it, with the fragment as listener.
 */
package unnamed;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

class PasswordCheckCallback implements GuildManager.GuildIdCallback
{
    final GuildPrizeFragment fragment;
    final String password;

    PasswordCheckCallback(GuildPrizeFragment fragment, String password)
    {
        this.fragment = fragment;
        this.password = password;
    }

    @Override
    public void onGuildId(long guildId)
    {
        Request request = ApiRequestFactory.createValidatePasswordRequest(guildId, password);
        fragment.app.getRequestManager().execute(request, fragment);
    }
}
