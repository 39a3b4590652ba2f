package unnamed;

class NoticeListLoadCallback
  implements GuildManager.GuildIdCallback
{
  final NoticeListFragment owner;

  NoticeListLoadCallback(NoticeListFragment owner)
  {
    this.owner = owner;
  }

  /**
   * Requests the guild's notice list. The result comes back to the fragment's onRequestFinished.
   */
  @Override
  public void onGuildId(long guildId)
  {
    this.owner.app.getRequestManager().execute(ApiRequestFactory.createNoticeListByGuildRequest(guildId), this.owner);
  }
}
