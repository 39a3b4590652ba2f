/*
 * Login result handler for PrepaidWebFragment: while the fragment still has an activity and the
 * login succeeded with data, a code of 1 sends the URL request again with the saved page name.
 */
package unnamed;

import org.json.JSONObject;

class UpointCallback extends JsonResultCallback2
{
    final PrepaidWebFragment owner;

    UpointCallback(PrepaidWebFragment owner, LoginInfo info)
    {
        super(info);
        this.owner = owner;
    }

    @Override
    public void handleResult(boolean success, String message, JSONObject data)
    {
        if (owner.getActivity() != null && success && data != null)
        {
            // optInt falls back to 0, so a missing code never triggers the retry.
            int code = data.optInt("code", 0);
            if (code == 1)
            {
                owner.requestUpointUrl(owner.upointParams);
            }
        }
    }

}
