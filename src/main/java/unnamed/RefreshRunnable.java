/*
 * Runnable posted by RefreshCallback; when run, it calls goBack on that callback's fragment.
 */
package unnamed;

class RefreshRunnable
    implements Runnable
{

    final RefreshCallback owner;

    @Override
    public void run()
    {
        owner.owner.goBack();
    }

    RefreshRunnable(RefreshCallback callback)
    {
        owner = callback;
    }
}
