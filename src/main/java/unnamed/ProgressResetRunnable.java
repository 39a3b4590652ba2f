/*
 * Posted when progress fills the web view's width; sets the owning client's progress bar width
 * back to zero and lays it out again.
 */
package unnamed;

class ProgressResetRunnable implements Runnable
{
    final PrepaidWebFragment.ProgressChromeClient owner;

    ProgressResetRunnable(PrepaidWebFragment.ProgressChromeClient owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void run()
    {
        owner.progressBar.getLayoutParams().width = 0;
        owner.progressBar.requestLayout();
    }
}
