/*
 * Stores the first result of a post check on the forum and ignores the second and third results
 * and cancel.
 */
package unnamed;

import app.velritia.cn.biz.forum.CheckPostResult;
import app.velritia.cn.biz.forum.NativeForum;

public class PostCheckCallback implements CheckPostRequester.CheckPostCallback {
    final NativeForum forum;

    public PostCheckCallback(NativeForum forum) {
        this.forum = forum;
    }

    @Override
    public void onFirstResult(CheckPostResult result) {
        NativeForum.setCheckPostResult(forum, result);
    }

    @Override
    public void onSecondResult(CheckPostResult result) {
    }

    @Override
    public void onThirdResult(CheckPostResult result) {
    }

    @Override
    public void onError() {
        // On error an empty CheckPostResult is stored, so the forum still holds a result object
        // after a failed check.
        NativeForum.setCheckPostResult(forum, new CheckPostResult());
    }

    @Override
    public void onCancel() {
    }
}
