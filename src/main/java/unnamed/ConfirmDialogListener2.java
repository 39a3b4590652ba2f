/*
 * Confirm dialog callback that holds the position and checked flag captured when it was created. A
 * negative answer applies that flag to the game state and then sends the presenter's current
 * selected ids. A positive answer reloads instead.
 */
package unnamed;

class ConfirmDialogListener2 implements ConfirmDialog2.ConfirmCallback {
    final GuildSettlePresenter presenter;
    final int position;
    final boolean checked;

    ConfirmDialogListener2(GuildSettlePresenter guildSettlePresenter, int position,
                           boolean checked) {
        this.presenter = guildSettlePresenter;
        this.position = position;
        this.checked = checked;
    }

    @Override
    public void onNegative(boolean isChecked) {
        this.presenter.updateGameState(this.position, this.checked);
        this.presenter.updateSelection(this.presenter.getSelectedIds());
    }

    @Override
    public void onPositive(boolean isChecked) {
        this.presenter.reload();
    }
}
