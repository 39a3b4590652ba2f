/*
 * Once the guild id is known, issues the delete request for the stored noticeId and passes the
 * owning list fragment as listener, so its onRequestFinished receives the result.
 */
package unnamed;

class NoticeDeleteCallback
  implements GuildManager.GuildIdCallback
{
  final NoticeListFragment owner;
  final long noticeId;

  NoticeDeleteCallback(NoticeListFragment owner, long noticeId)
  {
    this.owner = owner;
    this.noticeId = noticeId;
  }

  @Override
  public void onGuildId(long guildId)
  {
    this.owner.app.getRequestManager().execute(ApiRequestFactory.createDeleteNoticeRequest(guildId, this.noticeId), this.owner);
  }
}
