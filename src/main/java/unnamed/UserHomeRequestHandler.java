/*
 * JSON result handler that passes the login info to its superclass and keeps the home fragment;
 * its handleResult body is empty.
 */
package unnamed;

import org.json.JSONObject;

class UserHomeRequestHandler extends JsonResultCallback2
{

    final UserHomeFragment owner;

    @Override
    public void handleResult(boolean success, String message, JSONObject data)
    {
    }

    UserHomeRequestHandler(UserHomeFragment owner, LoginInfo loginInfo)
    {
        super(loginInfo);
        this.owner = owner;
    }
}
