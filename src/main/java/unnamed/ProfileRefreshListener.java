package unnamed;

class ProfileRefreshListener
    implements ConfirmDialog2.ConfirmCallback
{

    final UserHomeFragment owner;

    /**
     * The negative button reloads the content; the positive button does nothing.
     */
    @Override
    public void onNegative(boolean flag)
    {
        owner.reloadContent();
    }

    @Override
    public void onPositive(boolean flag)
    {
    }

    ProfileRefreshListener(UserHomeFragment userhomefragment)
    {
        owner = userhomefragment;
    }
}
