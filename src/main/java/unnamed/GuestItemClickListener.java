/*
 * Item-click handler for the fragment's guest list that looks up the clicked guest and navigates
 * to destination 3000, passing the guest's ucid and type 5 in a bundle.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.velritia.cn.model.parcel.userhomepage.UserGuest;

class GuestItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final UserHomeFragment owner;

    GuestItemClickListener(UserHomeFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Clicks that arrive before guestAdapter exists are ignored.
        if(owner.guestAdapter != null)
        {
            UserGuest guest = owner.guestAdapter.getGuest(position);
            Bundle bundle = new Bundle();
            bundle.putString("other_ucid", guest.ucid);
            bundle.putInt("type", 5);
            Navigator.navigate(owner.app, 3000, bundle);
        }
    }
}
