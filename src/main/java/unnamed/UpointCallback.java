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
    public void handleResult(boolean result, String loginInfo, JSONObject response)
    {
        // Requests the same section again only if the login succeeded, the fragment is still
        // attached and the response code is 1. A missing code reads as 0 and is ignored.
        if (owner.getActivity() != null && result && response != null)
        {
            int code = response.optInt("code", 0);
            if (code == 1)
            {
                owner.requestUpointUrl(owner.upointParams);
            }
        }
    }

}
