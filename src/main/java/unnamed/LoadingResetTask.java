/*
 * Clears the adapter's loadingInProgress flag so that a later idle scroll can snap again.
 */
package unnamed;

class LoadingResetTask
  implements Runnable
{
  final ThemeListAdapter owner;

  LoadingResetTask(ThemeListAdapter owner)
  {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.loadingInProgress = false;
  }
}
