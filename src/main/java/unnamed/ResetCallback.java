package unnamed;

/**
 * Both confirm and cancel leave username mode; a plain dismiss keeps the current mode.
 */
class ResetCallback implements ContextMenuListener
{
    final LoginActivity host;
    
    ResetCallback( LoginActivity host )
    {
        this.host = host;
    }
    
    @Override
    public void onCancel()
    {
        this.host.setUsernameMode( false );
    }

    @Override
    public void onConfirm()
    {
        this.host.setUsernameMode( false );
    }

    @Override
    public void onDismiss()
    {
    }
}
