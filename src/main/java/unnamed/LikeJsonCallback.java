/*
 * Marks the owning OtherHomePageFragment as liked when the like response reports success; a
 * failure changes nothing.
 */
package unnamed;

import org.json.JSONObject;

class LikeJsonCallback extends JsonResultCallback2 {
    final OtherHomePageFragment owner;

    LikeJsonCallback(OtherHomePageFragment owner, LoginInfo loginInfo) {
        super(loginInfo);
        this.owner = owner;
    }

    @Override
    public void handleResult(boolean success, String message, JSONObject data) {
        if (success) {
            owner.setLiked(true);
        }
    }
}
