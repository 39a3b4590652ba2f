package unnamed;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

/**
 * Turns a page id into its fragment. Pages are named by class, so a page whose class is not in
 * the build gives null like an unknown id. Fragments made with cache set are kept per activity.
 */
public class FragmentFactory {

    private static final SparseArray<String> PAGES = new SparseArray<String>();

    static {
        // home tabs
        PAGES.put(1002, "unnamed.IndexPage");
        PAGES.put(1003, "unnamed.CategoryRankPage");
        PAGES.put(1052, "unnamed.PlayGamesPage");
        PAGES.put(1062, "unnamed.DiscoveryFragment");
        // games, web pages, settings
        PAGES.put(1006, "unnamed.GameDetailFragment");
        PAGES.put(1007, "unnamed.WebPageFragment");
        PAGES.put(1008, "unnamed.BrowserFragment");
        PAGES.put(1009, "unnamed.ImageGalleryFragment");
        PAGES.put(1010, "unnamed.FavoriteFragment");
        PAGES.put(1011, "unnamed.FeedbackFragment");
        PAGES.put(1012, "unnamed.AboutFragment");
        PAGES.put(1013, "unnamed.WebPageFragment");
        PAGES.put(1014, "unnamed.GameSearchFragment");
        PAGES.put(1015, "unnamed.PackageManagerFragment");
        PAGES.put(1017, "unnamed.SettingsFragment");
        PAGES.put(1022, "unnamed.WebPageFragment");
        PAGES.put(1023, "unnamed.DataPackageFragment");
        PAGES.put(1024, "unnamed.WebPageFragment");
        PAGES.put(1025, "unnamed.SpaceManagerTabFragment");
        PAGES.put(1027, "unnamed.WebPageFragment");
        PAGES.put(1028, "unnamed.InterestedGameFragment");
        PAGES.put(1029, "unnamed.RemotePageFragment");
        PAGES.put(1030, "unnamed.NetGameTabFragment");
        PAGES.put(1031, "unnamed.WebPageFragment");
        PAGES.put(1032, "unnamed.WebPageFragment");
        PAGES.put(1050, "unnamed.ActivityTabFragment");
        PAGES.put(1051, "unnamed.RecommendFragment");
        PAGES.put(1053, "unnamed.MyGamesDownloadFragment");
        PAGES.put(1054, "unnamed.AnimatedView");
        PAGES.put(1056, "unnamed.WebPageFragment");
        PAGES.put(1057, "unnamed.CommentFragment");
        PAGES.put(1058, "unnamed.GameCommentFragment");
        PAGES.put(1059, "unnamed.MyGamesTabFragment");
        PAGES.put(1060, "unnamed.GeneralSettingsFragment");
        PAGES.put(1061, "unnamed.InstallSettingsFragment");
        PAGES.put(4000, "unnamed.FloatWindowSettingsFragment");
        // account
        PAGES.put(1033, "unnamed.AccountManagerFragment");
        PAGES.put(1034, "unnamed.ChangePasswordFragment");
        PAGES.put(1035, "unnamed.PhoneLoginFragment");
        PAGES.put(1036, "unnamed.SmsLoginFragment");
        PAGES.put(1037, "unnamed.AccountLoginFragment");
        PAGES.put(1038, "unnamed.LoginFragment");
        PAGES.put(1039, "unnamed.RegisterFragment");
        PAGES.put(1040, "unnamed.RegisterSuccessFragment");
        PAGES.put(1041, "unnamed.AccountWebPage");
        PAGES.put(1042, "unnamed.LoginFragment");
        PAGES.put(1043, "unnamed.SmsLoginFragment2");
        PAGES.put(1044, "unnamed.SmsCodeSendFragment");
        PAGES.put(1045, "unnamed.AccountLoginFragment2");
        PAGES.put(1046, "unnamed.UcidLoginPage");
        PAGES.put(1047, "unnamed.RegisterFragment2");
        PAGES.put(1048, "unnamed.RegisterLoginFragment");
        PAGES.put(1063, "unnamed.ChangeNicknameFragment");
        // forum and user center
        PAGES.put(1064, "unnamed.SearchResultPage");
        PAGES.put(1065, "unnamed.SearchFragment");
        PAGES.put(1066, "unnamed.ForumThreadFragment");
        PAGES.put(1067, "unnamed.ForumPostFragment");
        PAGES.put(1068, "unnamed.MultiImagePickerFragment");
        PAGES.put(1069, "unnamed.ChannelPageFragment");
        PAGES.put(1070, "unnamed.ForumFragment");
        PAGES.put(1071, "unnamed.BoardSearchFragment");
        PAGES.put(1072, "unnamed.MyActivityFragment");
        PAGES.put(1073, "unnamed.PageJumpFragment");
        PAGES.put(1074, "unnamed.ForumMsgListFragment");
        PAGES.put(1080, "unnamed.PrepaidWebFragment");
        PAGES.put(1090, "unnamed.H5DialogFragment");
        // guild
        PAGES.put(2000, "unnamed.MemberManageFragment");
        PAGES.put(2001, "unnamed.MemberPickFragment");
        PAGES.put(2002, "unnamed.GuildMemberListFragment");
        PAGES.put(2003, "unnamed.ApproveTabFragment");
        PAGES.put(2004, "unnamed.TrumpetSendFragment");
        PAGES.put(2005, "unnamed.TrumpetSelectFragment");
        PAGES.put(2010, "unnamed.GuildSettlePresenter");
        PAGES.put(2011, "unnamed.GamePickFragment");
        PAGES.put(2012, "unnamed.GuildManagerFragment");
        PAGES.put(2013, "unnamed.GuildDetailFragment");
        PAGES.put(2022, "unnamed.MemberSearchFragment");
        PAGES.put(2031, "unnamed.NoticeListFragment");
        PAGES.put(2032, "unnamed.NoticeEditFragment");
        PAGES.put(2035, "unnamed.ArmyGroupDetailFragment");
        PAGES.put(2036, "unnamed.GuildGroupListFragment2");
        PAGES.put(2038, "unnamed.GroupCreateFragment");
        PAGES.put(2040, "unnamed.GuildGiftManageFragment");
        PAGES.put(2041, "unnamed.GuildJoinSettingFragment");
        PAGES.put(2042, "unnamed.AdminTitleFragment");
        PAGES.put(2043, "unnamed.AdminTitleFragment2");
        PAGES.put(2044, "unnamed.GuildInfoEditFragment");
        PAGES.put(2045, "unnamed.SetGuildPasswordFragment");
        PAGES.put(2046, "unnamed.SetPasswordFragment");
        PAGES.put(2047, "unnamed.OptionPickerFragment");
        PAGES.put(2048, "unnamed.RenameGuildFragment");
        PAGES.put(2052, "unnamed.GuildApplyHallFragment");
        PAGES.put(2053, "unnamed.GiftSearchFragment");
        PAGES.put(2055, "unnamed.GuildGiftFragment");
        PAGES.put(2060, "unnamed.GuildMemberCardFragment");
        PAGES.put(2500, "unnamed.GuildMemberPickFragment");
        PAGES.put(2501, "unnamed.PostEditorFragment");
        PAGES.put(2502, "unnamed.BeautySettingFragment");
        // IM and home pages
        PAGES.put(3000, "unnamed.OtherHomePageFragment");
        PAGES.put(3001, "unnamed.UserHomeFragment");
        PAGES.put(3019, "unnamed.ImHomeFragment");
        PAGES.put(3020, "unnamed.ChatFragment");
        PAGES.put(3021, "unnamed.UserProfileFragment");
        PAGES.put(3022, "unnamed.GroupDetailFragment");
        PAGES.put(3051, "unnamed.CreateGroupFragment");
        PAGES.put(3052, "unnamed.GroupManageFragment");
        PAGES.put(3056, "unnamed.GroupSettingsFragment2");
        PAGES.put(3060, "unnamed.GroupInfoFragment");
        PAGES.put(3061, "unnamed.GroupSearchFragment");
        PAGES.put(3064, "unnamed.GroupNotificationFragment");
        PAGES.put(3065, "unnamed.GroupNotificationFragment2");
        PAGES.put(3067, "unnamed.GroupMemberListFragment2");
        PAGES.put(3068, "unnamed.GroupNameEditFragment");
        PAGES.put(3069, "unnamed.GroupHomeFragment");
        PAGES.put(3070, "unnamed.GroupMemberDetailFragment");
        PAGES.put(3078, "unnamed.GroupMemberLevelFragment");
        PAGES.put(3901, "unnamed.AddFriendSearchFragment");
        PAGES.put(3902, "unnamed.StrangerDetailFragment");
        PAGES.put(3903, "unnamed.FriendRequestListFragment");
        PAGES.put(3905, "unnamed.AddFriendRequestFragment");
    }

    private final Activity activity;
    private final SparseArray<Fragment> cache = new SparseArray<Fragment>();

    public FragmentFactory(Activity activity) {
        this.activity = activity;
    }

    /** The fragment of pageId, or null for an id no page has. */
    public static Fragment newFragment(int pageId) {
        String name = PAGES.get(pageId);
        if (name == null) {
            Logger.warn("FragmentFactory# no page for id %d", pageId);
            return null;
        }
        try {
            return (Fragment) Class.forName(name).newInstance();
        } catch (Exception e) {
            Logger.warn("FragmentFactory# page %d (%s) cannot be made: %s", pageId, name, e);
            return null;
        }
    }

    public Fragment createFragment(int pageId, boolean cached) {
        Fragment fragment = newFragment(pageId);
        if (cached && fragment != null) {
            cache.put(pageId, fragment);
        }
        return fragment;
    }

    /** The cached fragment of pageId, else a new one that is cached when cached is set. */
    public Fragment obtainFragment(int pageId, boolean cached) {
        Fragment fragment = cache.get(pageId);
        return fragment != null ? fragment : createFragment(pageId, cached);
    }

    public Fragment obtainFragment(int pageId) {
        return obtainFragment(pageId, true);
    }

    public BaseFragment getFragment(int pageId, boolean cached) {
        return (BaseFragment) obtainFragment(pageId, cached);
    }

    public BaseFragment getFragment(int pageId) {
        return getFragment(pageId, true);
    }

    public void clearCachedFragment(int pageId) {
        cache.remove(pageId);
    }
}
