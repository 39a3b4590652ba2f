/*
 * When run, calls the owner's navigate with the host's target and the fixed arguments null, -1 and
 * 0.
 */
package unnamed;

class RetryTask2 implements Runnable
{
    final RetryOwner owner;
    RetryTask2(RetryOwner retryOwner)
    {
        this.owner = retryOwner;
    }

    @Override
    public void run()
    {
        this.owner.navigate(this.owner.host.target, null, -1, 0);
    }
}
