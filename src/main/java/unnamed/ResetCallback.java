package unnamed;

/**
 * Both cut and paste leave username mode; copy keeps the current mode.
 */
class ResetCallback implements ContextMenuListener
{
    final UcidLoginPage host;
    
    ResetCallback( UcidLoginPage host )
    {
        this.host = host;
    }
    
    @Override
    public void onCut()
    {
        this.host.setSavedPasswordMode( false );
    }

    @Override
    public void onPaste()
    {
        this.host.setSavedPasswordMode( false );
    }

    @Override
    public void onCopy()
    {
    }
}
