/*
 * Callback for the network-trace prompt: the negative choice starts a trace through
 * NetTraceManager and shows a short toast, while the positive choice only logs a warning.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

class TraceConfirmListener implements ConfirmDialog2.ConfirmCallback
{

    final NetTraceManager owner;

    final Context context;

    TraceConfirmListener(final NetTraceManager hostObject, final Context context)
    {
        this.owner = hostObject;
        this.context = context;
    }

    @Override
    public void onNegative(final boolean fromUser)
    {
        Logger.logWarning("TraceStat#confirm");
        // The boolean result is ignored, so the toast shows even when no trace starts.
        this.owner.startTrace();
        Toast.makeText(this.context, this.context.getString(R.string.trace_check_text), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPositive(boolean fromUser)
    {
        Logger.logWarning("TraceStat#cancel");
    }
}
