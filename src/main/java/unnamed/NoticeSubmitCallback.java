package unnamed;

class NoticeSubmitCallback
  implements GuildManager.GuildIdCallback
{
  final String content;
  final NoticeEditFragment owner;

  NoticeSubmitCallback(NoticeEditFragment paramNoticeEditFragment, String paramString)
  {
    this.owner = paramNoticeEditFragment;
    this.content = paramString;
  }

  /**
   * Runs once the guild id is known. editMode is read now, but content was fixed when submit was
   * pressed. Responses go to the fragment as listener.
   */
  @Override
  public void onGuildId(long paramLong)
  {
    if (this.owner.editMode)
    {
      this.owner.app.getRequestManager().execute(ApiRequestFactory.createUpdateNoticeRequest(paramLong, this.owner.noticeId, this.content), this.owner);
      return;
    }
    this.owner.app.getRequestManager().execute(ApiRequestFactory.createPublishNoticeRequest(paramLong, this.content), this.owner);
  }
}
