/*
 * After the guild id arrives, sends either an update for the owner's noticeId or a publish request
 * with the captured content. The owner's editMode, read at callback time, decides which one, and
 * the editor fragment receives the result.
 */
package unnamed;

class NoticeSubmitCallback
  implements GuildManager.GuildIdCallback
{
  final String content;
  final NoticeEditFragment owner;

  NoticeSubmitCallback(NoticeEditFragment owner, String content)
  {
    this.owner = owner;
    this.content = content;
  }

  @Override
  public void onGuildId(long guildId)
  {
    if (this.owner.editMode)
    {
      this.owner.app.getRequestManager().execute(ApiRequestFactory.createUpdateNoticeRequest(guildId, this.owner.noticeId, this.content), this.owner);
      return;
    }
    this.owner.app.getRequestManager().execute(ApiRequestFactory.createPublishNoticeRequest(guildId, this.content), this.owner);
  }
}
