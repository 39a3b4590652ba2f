package unnamed;

class NoticeDeleteCallback
  implements GuildManager.GuildIdCallback
{
  final NoticeListFragment owner;
  final long noticeId;

  NoticeDeleteCallback(NoticeListFragment paramNoticeListFragment, long paramLong)
  {
    this.owner = paramNoticeListFragment;
    this.noticeId = paramLong;
  }

  /**
   * Deletes the notice captured at click time under the fetched guild id. The fragment handles the
   * response.
   */
  @Override
  public void onGuildId(long paramLong)
  {
    this.owner.app.getRequestManager().execute(ApiRequestFactory.createDeleteNoticeRequest(paramLong, this.noticeId), this.owner);
  }
}
