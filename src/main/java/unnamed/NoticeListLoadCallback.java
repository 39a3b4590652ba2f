package unnamed;

class NoticeListLoadCallback
  implements GuildManager.GuildIdCallback
{
  final NoticeListFragment owner;

  NoticeListLoadCallback(NoticeListFragment paramNoticeListFragment)
  {
    this.owner = paramNoticeListFragment;
  }

  /**
   * Requests the guild's notice list. The result comes back to the fragment's onRequestSuccess.
   */
  @Override
  public void onGuildId(long paramLong)
  {
    this.owner.app.getRequestManager().execute(ApiRequestFactory.createNoticeListByGuildRequest(paramLong), this.owner);
  }
}
