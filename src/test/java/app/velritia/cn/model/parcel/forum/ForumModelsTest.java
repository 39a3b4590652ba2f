package app.velritia.cn.model.parcel.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ForumModelsTest {

    private static <T> T roundTrip(android.os.Parcelable value, android.os.Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** A post as viewThread sends it survives the parcel the post list travels in. */
    @Test
    public void postFromThreadReplyKeepsCommentsAndImages() throws Exception {
        JSONObject json = new JSONObject()
                .put("tid", 7).put("pid", 70).put("author", 3).put("authorName", "ann").put("message", "hi")
                .put("floor", 2).put("commentRemain", 1)
                .put("commentList", new JSONArray().put(new JSONObject().put("cid", 5).put("author", 4).put("message", "ok")))
                .put("attachmentList", new JSONArray().put(new JSONObject().put("aurl", "s.jpg").put("asurl", "b.jpg").put("isImage", 1)));
        Post post = Post.parse(new JSONArray().put(json)).get(0);
        post.pageNum = 2;
        post.jumpAnimation = true;

        Post copy = roundTrip(post, Post.CREATOR);

        assertEquals(70, copy.pid);
        assertEquals(2, copy.floor);
        assertEquals(2, copy.pageNum);
        assertTrue(copy.jumpAnimation);
        assertEquals(5, copy.commentList.get(0).cid);
        assertEquals("ok", copy.commentList.get(0).message);
        assertEquals("b.jpg", copy.attachmentList.get(0).asurl);
        assertNull(copy.medalList);
    }

    @Test
    public void themeListKeepsRecentPostsAndImages() throws Exception {
        JSONObject json = new JSONObject().put("tid", 9).put("subject", "s").put("displayOrder", 1).put("praised", true)
                .put("imageList", new JSONArray().put(new JSONObject().put("aurl", "a")))
                .put("lastPostList", new JSONArray().put(new JSONObject().put("pid", 90)));
        ArrayList<Theme> themes = Theme.parse(new JSONArray().put(json).put((Object) null));

        assertEquals(1, themes.size());
        Theme copy = roundTrip(themes.get(0), Theme.CREATOR);
        assertEquals(9, copy.tid);
        assertEquals(1, copy.displayOrder);
        assertTrue(copy.praised);
        assertEquals("a", copy.imageList.get(0).aurl);
        assertEquals(90, copy.lastPostList.get(0).pid);
    }

    @Test
    public void missingPartsParseToNull() {
        assertNull(Post.parse((JSONObject) null));
        assertNull(Post.parse((JSONArray) null));
        assertNull(PostsThread.parse(null));
        assertNull(UrlList.parse(null));
    }
}
