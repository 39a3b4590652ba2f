/*
 * A TimerTask that toggles the soft keyboard through the app's InputMethodManager, passing no show
 * flag and HIDE_IMPLICIT_ONLY as the hide flag. UiHelper.showKeyboardDelayed runs it once on a
 * timer thread after 200 ms.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.TimerTask;

final class ToggleKeyboardTask extends TimerTask {
  ToggleKeyboardTask() {}

  @Override
  public void run() {
    InputMethodManager imm = (InputMethodManager) BrivoViaClientApplication.getAppInstance()
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
  }
}
