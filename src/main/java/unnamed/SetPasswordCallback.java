/*
 * Holds the typed password until the guild id is available. It then sends an update-password
 * request with null as the original password, and the result goes to the fragment.
 */
package unnamed;

class SetPasswordCallback implements GuildManager.GuildIdCallback {
    final SetPasswordFragment fragment;
    final String password;

    SetPasswordCallback(final SetPasswordFragment fragment, final String password) {
        this.fragment = fragment;
        this.password = password;
    }

    @Override
    public void onGuildId(final long guildId) {
        fragment.app.getRequestManager().execute(
                ApiRequestFactory.createUpdatePasswordRequest(guildId, null, password),
                fragment);
    }
}
