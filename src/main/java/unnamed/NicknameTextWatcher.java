/*
 * Keeps the nickname page's confirm and clear buttons in step with the edit field on every change.
 * It reads the field's current text rather than the callback arguments and trims it. Confirm is
 * enabled only when the trimmed text differs from the original nickname, so adding only spaces
 * around the original keeps confirm disabled.
 */
package unnamed;

import android.view.View;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class NicknameTextWatcher implements TextWatcher {
   final ChangeNicknameFragment nicknameFragment;

   NicknameTextWatcher(ChangeNicknameFragment nicknameFragment) {
      this.nicknameFragment = nicknameFragment;
   }

   @Override
   public void afterTextChanged(Editable s) {
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
      String nickName = this.nicknameFragment.nicknameEdit.getText().toString().trim();
      if(this.nicknameFragment.originalNickname.equals(nickName)) {
         this.nicknameFragment.confirmButton.setEnabled(false);
      } else {
         this.nicknameFragment.confirmButton.setEnabled(true);
      }

      // An empty trimmed text hides the clear button while keeping its space.
      if(TextUtils.isEmpty(nickName)) {
         this.nicknameFragment.clearButton.setVisibility(View.INVISIBLE);
      } else if(this.nicknameFragment.clearButton.getVisibility() != View.VISIBLE) {
         this.nicknameFragment.clearButton.setVisibility(View.VISIBLE);
      }

   }
}
