package unnamed;

import org.json.JSONObject;

class UserHomeRequestHandler extends JsonResultCallback2
{

    final UserHomeFragment owner;

    /**
     * handleResult is empty, so every result and error is dropped.
     */
    @Override
    public void handleResult(boolean flag, String s, JSONObject jsonobject)
    {
    }

    UserHomeRequestHandler(UserHomeFragment userhomefragment, LoginInfo logininfo)
    {
        super(logininfo);
        owner = userhomefragment;
    }
}
