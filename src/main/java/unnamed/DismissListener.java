/*
 * Sends the member card fragment back, by calling goBack on it, whenever the dialog this listener
 * is attached to is dismissed.
 */
package unnamed;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final GuildMemberCardFragment owner;

    DismissListener(GuildMemberCardFragment fragment) {
        this.owner = fragment;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialogInterface) {
        this.owner.goBack();
    }
}
