/*
 * Forwards a click on an ErrorView button to that view's RetryListener, passing the stored error
 * code. In mode 0 it first asks App whether a network connection is available and shows a short
 * "No Internet" toast instead when there is none. Every other mode calls onRetry at once.
 */
package app.ui2;

import android.view.View;
import android.widget.Toast;

import com.garnomex.cricpk.App;

public final class RetryClickListener implements View.OnClickListener
{
    public final int mode;
    public final ErrorView dialog;
    public final int code;

    public RetryClickListener(ErrorView dialog, int code, int mode)
    {
        this.mode = mode;
        this.dialog = dialog;
        this.code = code;
    }

    @Override
    public final void onClick(final View view)
    {
        switch (mode)
        {
            case 0:
                // Only retry when a network connection is available
                if (App.getInstance().isNetworkAvailable(dialog.activity))
                {
                    dialog.retryListener.onRetry(code);
                }
                else
                {
                    Toast.makeText(dialog.activity, "No Internet", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                dialog.retryListener.onRetry(code);
                break;
            default:
                dialog.retryListener.onRetry(code);
                break;
        }
    }

}
