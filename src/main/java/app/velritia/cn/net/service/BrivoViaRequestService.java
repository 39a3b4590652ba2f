/*
 * Maps numeric action codes to the executor that handles them for the RequestService base class,
 * and fixes its worker thread count at three. getRequestExecutor builds a fresh executor on each
 * call, so no executor instance is shared between two requests. A few codes share one executor
 * class through grouped case labels, and codes with no case yield null. The codes sit in numeric
 * bands: 1xxx to 8xxx, 10xxx to 13xxx, 40xxx to 41xxx, 50xxx to 51xxx, 60xxx and 70xxx.
 */
package app.velritia.cn.net.service;

import app.velritia.cn.lib.datadroid.service.RequestService;

import unnamed.ActionRequestHandler;
import unnamed.ActionUserInfoOperation;
import unnamed.ApplyGiftApproveListTask;
import unnamed.ApplyGiftCombineRequest;
import unnamed.ApplyStatusRequest;
import unnamed.ArmyGroupDetailRequest;
import unnamed.ArticleSaveRequestHandler;
import unnamed.AssignGiftRequest;
import unnamed.AvatarUploadOperation;
import unnamed.BizCaptchaRequest;
import unnamed.BookGiftMsgOperation;
import unnamed.BusinessCardRequest;
import unnamed.CacheClearHandler;
import unnamed.CacheResetOperation;
import unnamed.CaptchaVerifyRequest;
import unnamed.CategoryListHandler;
import unnamed.CheckInOperation;
import unnamed.CheckPostRequest;
import unnamed.ClearNoticeOperation;
import unnamed.ClearUnreadBadgeService;
import unnamed.ClearUnreadCountService;
import unnamed.ClientInfoRequest;
import unnamed.ClientUpgradeRequest;
import unnamed.CommentOperation;
import unnamed.CreateArmyGroupRequest;
import unnamed.CreateGroupRequest;
import unnamed.DataPackageRequest;
import unnamed.DebugLogRequest;
import unnamed.DefaultInsetPicListRequest;
import unnamed.DeviceGameListRequest;
import unnamed.DiscoveryOperation;
import unnamed.FileUploadOperation;
import unnamed.FloatWindowCheckRequest;
import unnamed.FloatWindowConfigOperation;
import unnamed.FloatWindowSyncOperation;
import unnamed.FollowGameListOperation;
import unnamed.FollowGameOperation;
import unnamed.ForumFavThreadOperation;
import unnamed.ForumInfoOperation;
import unnamed.ForumListOperation;
import unnamed.ForumMsgListOperation;
import unnamed.ForumReplyMsgOperation;
import unnamed.ForumThreadInfoOperation;
import unnamed.ForumThreadListOperation;
import unnamed.ForumUploadRequest;
import unnamed.FriendCheckCanApplyOperation;
import unnamed.FriendCheckVersionOperation;
import unnamed.FriendDeleteOperation;
import unnamed.FriendDetailOperation;
import unnamed.FriendInfoOperation;
import unnamed.FriendIsFriendOperation;
import unnamed.FriendListOperation;
import unnamed.FriendSearchOperation;
import unnamed.GameDetailOperation;
import unnamed.GameIdByForumOperation;
import unnamed.GameIdByPackageOperation;
import unnamed.GameIdByPkgOperation;
import unnamed.GameInfoOperation;
import unnamed.GameListUpdateOperation;
import unnamed.GameSearchRequest;
import unnamed.GameStatusUpdateOperation;
import unnamed.GameStrategyOperation;
import unnamed.GameUpdateInfosOperation;
import unnamed.GetGuildAdminTitleOperation;
import unnamed.GetGuildMemberLevelTitleOperation;
import unnamed.GetPasswordStatusRequest;
import unnamed.GetRequestService;
import unnamed.GetThresholdConfigOperation;
import unnamed.GiftApproveListTask;
import unnamed.GiftApproveOperateTask;
import unnamed.GiftAssignRequest;
import unnamed.GiftCountOperation;
import unnamed.GiftListBookedOperation;
import unnamed.GiftListGotOperation;
import unnamed.GiftOperation;
import unnamed.GiftSearchRequest;
import unnamed.GroupActionRequest;
import unnamed.GroupApplyOperation;
import unnamed.GroupBasicInfoTask;
import unnamed.GroupDetailTask;
import unnamed.GroupGameSearchRequest;
import unnamed.GroupIdTypeTask;
import unnamed.GroupInfoOperation;
import unnamed.GroupJsonPostTask;
import unnamed.GroupListByTypeRequest;
import unnamed.GroupMemberDetailHandler;
import unnamed.GroupMemberDetailRequest;
import unnamed.GroupMemberInfoRequest;
import unnamed.GroupMemberLevelsRequest;
import unnamed.GroupMemberListRequest;
import unnamed.GroupMemberRequest;
import unnamed.GroupMemberSortRequest;
import unnamed.GroupQueryRequest;
import unnamed.GroupStatusRequest;
import unnamed.GuildConfigRequest;
import unnamed.GuildContributionHandler;
import unnamed.GuildDateCountTask;
import unnamed.GuildGameListHandler;
import unnamed.GuildGameListRequest;
import unnamed.GuildGameRequest;
import unnamed.GuildGiftListRequest2;
import unnamed.GuildGiftListRequest;
import unnamed.GuildGroupListRequest;
import unnamed.GuildHomeModulesRequest;
import unnamed.GuildInfoRequest;
import unnamed.GuildInfoUpdateRequest;
import unnamed.GuildJoinPermissionRequest;
import unnamed.GuildMemberDesignationHandler;
import unnamed.GuildMemberRolesTask;
import unnamed.GuildMemberSearchHandler;
import unnamed.GuildNoticeDeleteHandler;
import unnamed.GuildNoticeRequest;
import unnamed.GuildPrivilegeTask;
import unnamed.GuildRenameRequest;
import unnamed.GuildSettleGameHandler;
import unnamed.H5DataApiOperation;
import unnamed.HomePageOperation;
import unnamed.HomePageUpdateOperation;
import unnamed.HtmlTemplateRequest;
import unnamed.ImageUploadOperation;
import unnamed.IncreaseFollowGameOperation;
import unnamed.InitStateRequest;
import unnamed.InputKeywordOperation;
import unnamed.InterestedNotifyOperation;
import unnamed.JoinGuildApproveListTask;
import unnamed.LaunchTimeRequest;
import unnamed.LoadClientParamOperation;
import unnamed.LocalRefreshRequest;
import unnamed.MemberBlacklistRequest;
import unnamed.MemberListRequest;
import unnamed.MemberListWithRolesRequest;
import unnamed.MemberRemoveRequest;
import unnamed.MobileExistTask;
import unnamed.MobileVerifyTask;
import unnamed.ModifyPasswordRequest;
import unnamed.ModuleSaveRequestHandler;
import unnamed.ModuleUcidActionRequestHandler;
import unnamed.MyFavoriteThreadOperation;
import unnamed.MyGroupMemberInfoRequest;
import unnamed.MyReplyOperation;
import unnamed.MyThreadOperation;
import unnamed.NoticeListRequest;
import unnamed.NotificationListOperation;
import unnamed.OtherHomePageOperation;
import unnamed.PostCommentListOperation;
import unnamed.PostRequest;
import unnamed.PostsThreadOperation;
import unnamed.PrizeAssignRequest;
import unnamed.PrizeListRequest;
import unnamed.PublishNoticeRequest;
import unnamed.QuitGuildListRequest;
import unnamed.RawDataOperation;
import unnamed.ReclaimTimeRequest;
import unnamed.RecommendDataOperation;
import unnamed.RecommendGuildRequest;
import unnamed.RenameGuildOperation;
import unnamed.ReportOperation;
import unnamed.SaveAdminTitleOperation;
import unnamed.SceneCodeRequest;
import unnamed.SceneDataOperation;
import unnamed.SceneOperation;
import unnamed.SearchAutoCompleteOperation;
import unnamed.SearchBoardOperation;
import unnamed.SearchCountOperation;
import unnamed.SearchThreadOperation;
import unnamed.SendMessageRequest;
import unnamed.SendPostOperation;
import unnamed.SendThreadOperation;
import unnamed.SendTrumpetHandler;
import unnamed.SessionTimeoutService;
import unnamed.SetAdminTitleOperation;
import unnamed.SetGuildPasswordOperation;
import unnamed.SetVicePresidentPrivilegeTask;
import unnamed.SettleGameListLoader;
import unnamed.SettleGameSearchLoader;
import unnamed.SettleGameSubmitLoader;
import unnamed.ShortenUrlOperation;
import unnamed.SplashOperation;
import unnamed.SpokeListRequest;
import unnamed.StarListRequest;
import unnamed.StatReportHandler;
import unnamed.SubmitFeedbackOperation;
import unnamed.SubmitReportOperation;
import unnamed.SubmitScoreOperation;
import unnamed.SubscribeActivityOperation;
import unnamed.ThreadAttachmentRequest;
import unnamed.ThreadOperation;
import unnamed.ThreadPostOperation;
import unnamed.TraceDataOperation;
import unnamed.TraceStatRequestService;
import unnamed.TrumpetInfoHandler;
import unnamed.TrumpetSelectListHandler;
import unnamed.UPointUrlOperation;
import unnamed.UcIdGuildInfoRequest;
import unnamed.UcidActionRequestHandler;
import unnamed.UnfollowGameOperation;
import unnamed.UpdateNickNameAndSignOperation;
import unnamed.UpdateNoticeRequest;
import unnamed.UploadPictureOperation;
import unnamed.UrlOperation;
import unnamed.UserCenterInfoOperation;
import unnamed.UserHomePageInfoOperation;
import unnamed.UserInfoOperation;
import unnamed.UserLevelPrivilegeOperation;
import unnamed.UserNameUpdateOperation;
import unnamed.UserPrivilegeTask;
import unnamed.VerifyPasswordRequest;

public final class BrivoViaRequestService extends RequestService {

    /**
     * Looks up the executor for one action code with a plain int switch and returns it, or null
     * when the code has no case. To add an action, add a case with an unused code; Java rejects
     * duplicate case labels at compile time, which catches collisions.
     */
    @Override
    public RequestService.RequestExecutor getRequestExecutor(int action) {
        // Starts as null so that an unmatched code falls through the whole switch and returns
        // null.
        RequestService.RequestExecutor executor = null;
        switch (action) {
            // Codes 1002 to 1006 each get their own executor. There is no case for 1001, so that
            // code returns null.
            case 1002:
                executor = new GameStatusUpdateOperation();
                break;
            case 1003:
                executor = new CacheClearHandler();
                break;
            case 1004:
                executor = new GameListUpdateOperation();
                break;
            case 1005:
                executor = new ClearUnreadCountService();
                break;
            case 1006:
                executor = new ClearUnreadBadgeService();
                break;
            // From 1201 to 5601 the codes step by hundreds, with one executor per code, for
            // example 1201, 1401 and 1501. Values in between, such as 1101 and 1301, have no case
            // and return null.
            case 1201:
                executor = new GameUpdateInfosOperation();
                break;
            case 1401:
                // 1401 and 3201 map to two distinct classes with similar names,
                // GameIdByPackageOperation and GameIdByPkgOperation; swapping them changes which
                // code gets which executor.
                executor = new GameIdByPackageOperation();
                break;
            case 1501:
                executor = new ClientUpgradeRequest();
                break;
            case 1601:
                executor = new NotificationListOperation();
                break;
            case 1701:
                executor = new SplashOperation();
                break;
            case 1801:
                executor = new SubmitScoreOperation();
                break;
            case 1901:
                executor = new SubmitFeedbackOperation();
                break;
            case 2001:
                executor = new SubmitReportOperation();
                break;
            case 2101:
                executor = new SearchAutoCompleteOperation();
                break;
            case 2102:
                executor = new InputKeywordOperation();
                break;
            case 2201:
                executor = new HtmlTemplateRequest();
                break;
            case 2301:
                executor = new GameInfoOperation();
                break;
            case 2401:
                executor = new GameStrategyOperation();
                break;
            case 2501:
                executor = new RecommendDataOperation();
                break;
            case 2601:
                executor = new DataPackageRequest();
                break;
            case 3101:
                executor = new H5DataApiOperation();
                break;
            case 3201:
                executor = new GameIdByPkgOperation();
                break;
            case 3301:
                executor = new SearchCountOperation();
                break;
            case 3401:
                executor = new LoadClientParamOperation();
                break;
            case 3501:
                executor = new DeviceGameListRequest();
                break;
            case 3701:
                executor = new BookGiftMsgOperation();
                break;
            case 3801:
                executor = new SceneOperation();
                break;
            case 3901:
                executor = new ReportOperation();
                break;
            case 4001:
                executor = new SubscribeActivityOperation();
                break;
            case 4101:
                executor = new GiftOperation();
                break;
            case 4201:
                executor = new SceneDataOperation();
                break;
            case 5101:
                executor = new GiftCountOperation();
                break;
            case 5201:
                executor = new GiftListGotOperation();
                break;
            case 5301:
                executor = new GiftListBookedOperation();
                break;
            case 5401:
                executor = new StatReportHandler();
                break;
            case 5501:
                executor = new DebugLogRequest();
                break;
            case 5601:
                executor = new TraceStatRequestService();
                break;
            // 6001 and 11003 fall through to the same label, so both codes build a
            // CategoryListHandler. Because the two codes are far apart, a search for 11003 among
            // the 11xxx cases will not find it.
            case 6001:
            case 11003:
                executor = new CategoryListHandler();
                break;
            // Six codes share GetRequestService: 6101, 6201, 6301, 6302, 6401 and 6501. The
            // constructor gets no code from this switch, so any per-code difference has to come
            // from the request itself.
            case 6101:
            case 6201:
            case 6301:
            case 6302:
            case 6401:
            case 6501:
                executor = new GetRequestService();
                break;
            case 6601:
                executor = new ShortenUrlOperation();
                break;
            // 7000 to 7005 map one-to-one except 7004, which has no case and returns null.
            case 7000:
                executor = new FollowGameOperation();
                break;
            case 7001:
                executor = new UnfollowGameOperation();
                break;
            case 7002:
                executor = new FollowGameListOperation();
                break;
            case 7003:
                executor = new IncreaseFollowGameOperation();
                break;
            case 7005:
                executor = new InterestedNotifyOperation();
                break;
            case 7101:
                executor = new GameDetailOperation();
                break;
            // 8000 to 8004 each map to their own executor with no gaps.
            case 8000:
                executor = new ClientInfoRequest();
                break;
            case 8001:
                executor = new TraceDataOperation();
                break;
            case 8002:
                executor = new InitStateRequest();
                break;
            case 8003:
                executor = new LaunchTimeRequest();
                break;
            case 8004:
                executor = new RawDataOperation();
                break;
            // 10001 and 10003 have cases, while 10002 and 10004 do not and return null.
            case 10001:
                executor = new SessionTimeoutService();
                break;
            case 10003:
                executor = new LocalRefreshRequest();
                break;
            // 10010 is listed before 10005. Case order in a switch does not affect matching, so
            // moving it changes nothing.
            case 10010:
                executor = new CacheResetOperation();
                break;
            case 10005:
                executor = new HomePageOperation();
                break;
            case 10011:
                executor = new UserInfoOperation();
                break;
            case 10012:
                executor = new UserCenterInfoOperation();
                break;
            case 10013:
                executor = new CheckInOperation();
                break;
            case 10014:
                executor = new ActionUserInfoOperation();
                break;
            case 10015:
                executor = new AvatarUploadOperation();
                break;
            case 10016:
                executor = new UserNameUpdateOperation();
                break;
            case 10017:
                executor = new UserLevelPrivilegeOperation();
                break;
            // 10020 to 10022 form a contiguous run with one executor each.
            case 10020:
                executor = new FloatWindowConfigOperation();
                break;
            case 10021:
                executor = new FloatWindowCheckRequest();
                break;
            case 10022:
                executor = new FloatWindowSyncOperation();
                break;
            // Only 11001 and 11002 are listed here; 11003 is handled together with 6001 above.
            case 11001:
                executor = new DiscoveryOperation();
                break;
            case 11002:
                executor = new ForumListOperation();
                break;
            // 12001 to 12025 run in sequence except 12017, which has no case and yields null.
            case 12001:
                executor = new PostsThreadOperation();
                break;
            case 12002:
                executor = new SearchThreadOperation();
                break;
            case 12003:
                executor = new ForumReplyMsgOperation();
                break;
            case 12004:
                executor = new ForumThreadListOperation();
                break;
            case 12005:
                executor = new ForumThreadInfoOperation();
                break;
            case 12006:
                executor = new PostCommentListOperation();
                break;
            case 12007:
                executor = new GameIdByForumOperation();
                break;
            case 12008:
                executor = new CheckPostRequest();
                break;
            case 12009:
                executor = new SendThreadOperation();
                break;
            case 12010:
                executor = new ThreadOperation();
                break;
            case 12011:
                executor = new ThreadPostOperation();
                break;
            case 12012:
                executor = new PostRequest();
                break;
            case 12013:
                executor = new SendPostOperation();
                break;
            case 12014:
                executor = new CommentOperation();
                break;
            case 12015:
                executor = new ThreadAttachmentRequest();
                break;
            case 12016:
                executor = new ForumUploadRequest();
                break;
            case 12018:
                executor = new SearchBoardOperation();
                break;
            case 12019:
                executor = new ForumFavThreadOperation();
                break;
            case 12020:
                executor = new MyThreadOperation();
                break;
            case 12021:
                executor = new MyReplyOperation();
                break;
            case 12022:
                executor = new MyFavoriteThreadOperation();
                break;
            case 12023:
                executor = new ForumInfoOperation();
                break;
            case 12024:
                executor = new ForumMsgListOperation();
                break;
            case 12025:
                executor = new ClearNoticeOperation();
                break;
            // 13000 is the only code in its band.
            case 13000:
                executor = new UPointUrlOperation();
                break;
            // The 40xxx codes run from 40000 to 40027. 40003, 40011, 40016 and 40021 have no case
            // and return null.
            case 40000:
                executor = new CreateGroupRequest();
                break;
            case 40001:
                executor = new GroupIdTypeTask();
                break;
            case 40002:
                executor = new GroupDetailTask();
                break;
            case 40004:
                executor = new GroupInfoOperation();
                break;
            case 40005:
                executor = new GroupQueryRequest();
                break;
            case 40006:
                executor = new GroupListByTypeRequest();
                break;
            // Four codes, 40007, 40012, 40022 and 41003, share GroupJsonPostTask. 41003 belongs to
            // the 41xxx band but is grouped here, so it does not appear among the 41000 to 41004
            // cases below.
            case 40007:
            case 40012:
            case 40022:
            case 41003:
                executor = new GroupJsonPostTask();
                break;
            case 40008:
                executor = new GroupMemberSortRequest();
                break;
            case 40009:
                executor = new GroupApplyOperation();
                break;
            case 40010:
                executor = new GroupBasicInfoTask();
                break;
            case 40013:
                executor = new MyGroupMemberInfoRequest();
                break;
            case 40014:
                executor = new FriendCheckCanApplyOperation();
                break;
            case 40015:
                executor = new GroupGameSearchRequest();
                break;
            case 40017:
                executor = new GroupStatusRequest();
                break;
            case 40018:
                executor = new FriendDeleteOperation();
                break;
            case 40019:
                executor = new GroupMemberListRequest();
                break;
            case 40020:
                executor = new GroupMemberInfoRequest();
                break;
            case 40023:
                executor = new GroupMemberLevelsRequest();
                break;
            case 40024:
                executor = new FriendIsFriendOperation();
                break;
            case 40025:
                executor = new ActionRequestHandler();
                break;
            case 40026:
                executor = new FriendCheckVersionOperation();
                break;
            case 40027:
                executor = new GroupMemberDetailRequest();
                break;
            // 41000 to 41004 are covered here, with 41003 handled by the shared group above.
            case 41000:
                executor = new FriendSearchOperation();
                break;
            case 41001:
                executor = new FriendListOperation();
                break;
            case 41002:
                executor = new FriendDetailOperation();
                break;
            case 41004:
                executor = new FriendInfoOperation();
                break;
            // 50001 to 50070 is the largest band. Values with no case include 50015 to 50019,
            // 50028, 50029, 50038 and 50062, which all return null.
            case 50001:
                executor = new GuildPrivilegeTask();
                break;
            case 50002:
                executor = new UserPrivilegeTask();
                break;
            case 50003:
                executor = new SetVicePresidentPrivilegeTask();
                break;
            case 50004:
                executor = new GuildInfoRequest();
                break;
            case 50005:
                executor = new UcIdGuildInfoRequest();
                break;
            case 50006:
                executor = new SendTrumpetHandler();
                break;
            case 50007:
                executor = new PublishNoticeRequest();
                break;
            case 50008:
                executor = new NoticeListRequest();
                break;
            case 50009:
                executor = new TrumpetSelectListHandler();
                break;
            case 50010:
                executor = new MemberListRequest();
                break;
            case 50011:
                executor = new MemberRemoveRequest();
                break;
            case 50012:
                executor = new MemberBlacklistRequest();
                break;
            case 50013:
                executor = new GuildMemberSearchHandler();
                break;
            case 50014:
                executor = new MemberListWithRolesRequest();
                break;
            // 50020 to 50027 form a contiguous run with one executor per code.
            case 50020:
                executor = new GuildSettleGameHandler();
                break;
            case 50021:
                executor = new GuildContributionHandler();
                break;
            case 50022:
                executor = new SettleGameSubmitLoader();
                break;
            case 50023:
                executor = new SettleGameListLoader();
                break;
            case 50024:
                executor = new SettleGameSearchLoader();
                break;
            case 50025:
                executor = new GuildGameListHandler();
                break;
            case 50026:
                executor = new GuildDateCountTask();
                break;
            case 50027:
                executor = new GuildMemberDesignationHandler();
                break;
            // 50030 to 50037 form a contiguous run, then 50038 is skipped and numbering resumes at
            // 50039.
            case 50030:
                executor = new GiftApproveListTask();
                break;
            case 50031:
                executor = new JoinGuildApproveListTask();
                break;
            case 50032:
                executor = new GetGuildAdminTitleOperation();
                break;
            case 50033:
                executor = new SetAdminTitleOperation();
                break;
            case 50034:
                executor = new GetGuildMemberLevelTitleOperation();
                break;
            case 50035:
                executor = new SaveAdminTitleOperation();
                break;
            case 50036:
                executor = new GuildInfoUpdateRequest();
                break;
            case 50037:
                executor = new SetGuildPasswordOperation();
                break;
            case 50039:
                executor = new VerifyPasswordRequest();
                break;
            case 50040:
                executor = new ModifyPasswordRequest();
                break;
            case 50041:
                executor = new GetPasswordStatusRequest();
                break;
            case 50042:
                executor = new MobileVerifyTask();
                break;
            case 50043:
                executor = new MobileExistTask();
                break;
            case 50044:
                executor = new ArmyGroupDetailRequest();
                break;
            case 50045:
                executor = new GuildGroupListRequest();
                break;
            case 50046:
                executor = new GuildRenameRequest();
                break;
            case 50047:
                executor = new GroupActionRequest();
                break;
            case 50048:
                executor = new GuildGameRequest();
                break;
            case 50049:
                executor = new GroupMemberRequest();
                break;
            case 50050:
                executor = new GiftApproveOperateTask();
                break;
            case 50051:
                executor = new ApplyGiftApproveListTask();
                break;
            case 50052:
                executor = new CreateArmyGroupRequest();
                break;
            case 50053:
                executor = new UploadPictureOperation();
                break;
            case 50054:
                executor = new GuildGameListRequest();
                break;
            case 50055:
                executor = new GameSearchRequest();
                break;
            case 50056:
                executor = new GuildJoinPermissionRequest();
                break;
            case 50057:
                executor = new BusinessCardRequest();
                break;
            case 50058:
                executor = new GuildMemberRolesTask();
                break;
            case 50059:
                executor = new GroupMemberDetailHandler();
                break;
            case 50060:
                executor = new HomePageUpdateOperation();
                break;
            case 50061:
                executor = new UrlOperation();
                break;
            case 50063:
                executor = new GuildHomeModulesRequest();
                break;
            case 50064:
                executor = new DefaultInsetPicListRequest();
                break;
            case 50065:
                executor = new GuildNoticeDeleteHandler();
                break;
            case 50066:
                executor = new UpdateNoticeRequest();
                break;
            case 50067:
                executor = new QuitGuildListRequest();
                break;
            case 50068:
                executor = new RenameGuildOperation();
                break;
            case 50069:
                executor = new GetThresholdConfigOperation();
                break;
            case 50070:
                executor = new TrumpetInfoHandler();
                break;
            // 51001 to 51007 each map to their own executor with no gaps.
            case 51001:
                executor = new SpokeListRequest();
                break;
            case 51002:
                executor = new UcidActionRequestHandler();
                break;
            case 51003:
                executor = new ModuleSaveRequestHandler();
                break;
            case 51004:
                executor = new ArticleSaveRequestHandler();
                break;
            case 51005:
                executor = new GuildConfigRequest();
                break;
            case 51006:
                executor = new StarListRequest();
                break;
            case 51007:
                executor = new ModuleUcidActionRequestHandler();
                break;
            // 60001 to 60016 map one-to-one except 60013, which has no case.
            case 60001:
                executor = new ReclaimTimeRequest();
                break;
            case 60002:
                executor = new GiftAssignRequest();
                break;
            case 60003:
                executor = new AssignGiftRequest();
                break;
            case 60004:
                executor = new GuildNoticeRequest();
                break;
            case 60005:
                // 60005 and 60010 use two distinct classes, GuildGiftListRequest and
                // GuildGiftListRequest2, so each code gets its own executor type.
                executor = new GuildGiftListRequest();
                break;
            case 60006:
                executor = new PrizeListRequest();
                break;
            case 60007:
                executor = new PrizeAssignRequest();
                break;
            case 60008:
                executor = new SceneCodeRequest();
                break;
            case 60009:
                executor = new RecommendGuildRequest();
                break;
            case 60010:
                executor = new GuildGiftListRequest2();
                break;
            case 60011:
                executor = new GiftSearchRequest();
                break;
            case 60012:
                executor = new ApplyStatusRequest();
                break;
            case 60014:
                executor = new ApplyGiftCombineRequest();
                break;
            case 60015:
                executor = new BizCaptchaRequest();
                break;
            case 60016:
                executor = new CaptchaVerifyRequest();
                break;
            // 70000 to 70006 map one-to-one except 70003, which has no case.
            case 70000:
                executor = new UserHomePageInfoOperation();
                break;
            case 70001:
                executor = new OtherHomePageOperation();
                break;
            case 70002:
                executor = new SendMessageRequest();
                break;
            case 70004:
                executor = new UpdateNickNameAndSignOperation();
                break;
            case 70005:
                executor = new FileUploadOperation();
                break;
            case 70006:
                executor = new ImageUploadOperation();
                break;
        }
        // There is no default branch, so any code without a case leaves executor null and null is
        // returned to the caller; for example 99999 returns null.
        return executor;
    }

    // Maximum number of worker threads
    @Override
    protected int getMaxThreads() {
        // Returned as a constant, so the cap does not vary with the device or the request load.
        return 3;
    }
}
