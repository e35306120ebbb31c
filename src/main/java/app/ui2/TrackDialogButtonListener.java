package app.ui2;

import android.content.DialogInterface;
import android.view.View;

public final class TrackDialogButtonListener implements View.OnClickListener
{
    public final int mode;
    public final TrackSelectionDialog dialog;

    public TrackDialogButtonListener(TrackSelectionDialog dialog, int mode)
    {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        // Mode 0 comes from the cancel button. Any other mode is OK, which calls positiveListener
        // with BUTTON_POSITIVE before the same dismiss. positiveListener must therefore be
        // set before OK can be pressed.
        switch (mode)
        {
            case 0:
                dialog.dismiss();
                break;
            default:
                dialog.positiveListener.onClick(dialog.getDialog(), DialogInterface.BUTTON_POSITIVE);
                dialog.dismiss();
                break;
        }
    }

}
