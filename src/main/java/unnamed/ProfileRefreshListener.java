/*
 * Confirm callback whose negative button makes the home fragment reload its content; the positive
 * button does nothing.
 */
package unnamed;

class ProfileRefreshListener
    implements ConfirmDialog2.ConfirmCallback
{

    final UserHomeFragment owner;

    @Override
    public void onNegative(boolean isCheckBoxChecked)
    {
        owner.reloadContent();
    }

    @Override
    public void onPositive(boolean isCheckBoxChecked)
    {
    }

    ProfileRefreshListener(UserHomeFragment owner)
    {
        this.owner = owner;
    }
}
