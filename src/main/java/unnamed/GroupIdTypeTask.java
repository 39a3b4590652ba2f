package unnamed;

import android.os.Bundle;

/**
 * Looks a group up by its number: the reply's code and msg come back whatever the code, for the
 * caller to tell a found group from an unknown one.
 */
public class GroupIdTypeTask extends GroupJsonPostTask {

    @Override
    protected Bundle parseResponse(ServerResponse response) {
        return codeAndMsg(response);
    }
}
