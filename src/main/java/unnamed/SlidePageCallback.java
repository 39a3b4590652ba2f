/*
 * Callback for the account switch started from the account page. It passes the LoginInfo to
 * JsonResultCallback2, and handleResult does nothing with the outcome.
 */
package unnamed;

import org.json.JSONObject;

class SlidePageCallback extends JsonResultCallback2 {
   final AccountManagerFragment page;

   SlidePageCallback(AccountManagerFragment page, LoginInfo info) {
      super(info);
      this.page = page;
   }

   @Override
   public void handleResult(boolean success, String message, JSONObject data) {
   }
}
