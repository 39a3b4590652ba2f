/*
 * Refresh trigger that posts a RefreshRunnable through TaskExecutor rather than acting on the
 * fragment directly.
 */
package unnamed;

class RefreshCallback
    implements RefreshCallback2
{

    final UserHomeFragment owner;

    RefreshCallback(UserHomeFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onRefresh()
    {
        TaskExecutor.post(new RefreshRunnable(this));
    }
}
