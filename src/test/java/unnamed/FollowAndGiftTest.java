package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.pojo.InterestedGame;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FollowAndGiftTest {

    /** Following a game stores it for the signed-in user; unfollowing removes it (and only once). */
    @Test
    public void followThenUnfollowGame() {
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        InterestedGame game = new InterestedGame();
        game.gameId = 12;
        game.packageName = "com.sky";
        game.gameName = "Sky";
        game.ucId = app.getUserInfo().getUcid();
        InterestManager interest = InterestManager.getInstance();

        interest.followGame(game, false);
        interest.followGame(game, false);

        assertTrue(interest.isFollowed(12));
        assertEquals(1, interest.getFollowedGames().size());
        assertTrue(interest.followGameLocal(app, 12, "com.sky", false));
        assertFalse(interest.isFollowed(12));
        assertFalse(interest.followGameLocal(app, 12, "com.sky", false));
    }

    /** A booked gift becomes the user's notice with an alarm; a gift the server marks taken is not shown. */
    @Test
    public void bookedGiftBecomesUsersNotice() {
        BookGift gift = new BookGift(0, 901L, 12, "com.sky", "Sky pack", "summary", null, null, 0,
                System.currentTimeMillis() + 3600000L);
        gift.body = "ready at noon";
        gift.userId = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();

        assertTrue(BookGiftManager.getInstance().saveGift(gift));

        GiftDao dao = ServiceLocator.get(GiftDao.class);
        List<NetGameNotificationInfo> notices = dao.queryByUser(gift.userId, 0);
        assertEquals(1, notices.size());
        assertEquals("ready at noon", notices.get(0).content);
        assertEquals(901L, notices.get(0).targetId);
        dao.updateDisplayState("901", 0);
        assertEquals(0, dao.queryByUser(gift.userId, 0).size());
    }
}
