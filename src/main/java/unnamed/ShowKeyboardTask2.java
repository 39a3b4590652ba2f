/*
 * Queued by RegisterFragment.initViews so that focusing the account field goes through
 * TaskExecutor after the views are set up, instead of running inline.
 */
package unnamed;

class ShowKeyboardTask2 implements Runnable
{
    final RegisterFragment fragment;

    ShowKeyboardTask2(RegisterFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        UiHelper.focusInput(fragment.accountInput);
    }
}
