/*
 * Shows a full-screen error or notice layout and wires its buttons according to a numeric code.
 * showState makes the root visible and fills the icon, title, message and button text through
 * setContent. It then attaches a RetryClickListener or ActionClickListener that holds a reference
 * back to this view. Retry clicks end in the RetryListener given at construction.
 */
package app.ui2;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.garnomex.cricpk.R;

import app.bindings.ErrorLayoutBinding;

public class ErrorView
{

    public final Activity activity;
    public final RetryListener retryListener;
    public final ErrorLayoutBinding views;

    public ErrorView(Activity activity, ErrorLayoutBinding views, RetryListener listener)
    {
        this.activity = activity;
        this.retryListener = listener;
        this.views = views;
    }

    /**
     * Only codes 0 to 5 are handled. Any other code just makes the layout visible and leaves its
     * content and listeners as they were.
     */
    public void showState(final int code)
    {
        views.root.setVisibility(View.VISIBLE);

        if (code == 0)
        {
            // Code 0 keeps whatever content the layout already shows and uses the retry path that
            // first checks for a network connection.
            views.actionButton.setOnClickListener(new RetryClickListener(this, code, 0));
        }
        else if (code == 1)
        {
            setContent(activity.getDrawable(R.drawable.error),
                    activity.getResources().getString(R.string.connect_error_title),
                    activity.getResources().getString(R.string.con_dialog_text),
                    activity.getResources().getString(R.string.retry));

            // Mode 1 retries at once without the network check and passes code 1 back to the
            // RetryListener.
            views.actionButton.setOnClickListener(new RetryClickListener(this, code, 1));
        }
        else if (code == 2)
        {
            setContent(activity.getDrawable(R.drawable.error),
                    activity.getResources().getString(R.string.server_warning_title),
                    activity.getResources().getString(R.string.server_warning_text),
                    activity.getResources().getString(R.string.server_warning_btn));
            // Mode 0 of ActionClickListener opens an email compose screen.
            views.actionButton.setOnClickListener(new ActionClickListener(this, 0));
        }
        else if (code == 3)
        {
            setContent(activity.getDrawable(R.drawable.ic_warning),
                    activity.getResources().getString(R.string.sniffing_warning_title),
                    activity.getResources().getString(R.string.sniffing_warning_txt),
                    activity.getResources().getString(R.string.exit));

            // Mode 1 of ActionClickListener closes every activity in the task and ends the
            // process.
            views.actionButton.setOnClickListener(new ActionClickListener(this, 1));
        }
        else if (code == 4)
        {
            setContent(activity.getDrawable(R.drawable.ic_warning),
                    activity.getResources().getString(R.string.app_warning_title),
                    activity.getResources().getString(R.string.app_warning_text),
                    activity.getResources().getString(R.string.app_warning_btn));
            views.actionButton.setOnClickListener(new ActionClickListener(this, 2));
        }
        else if (code == 5)
        {
            setContent(activity.getDrawable(R.drawable.update),
                    activity.getResources().getString(R.string.update_title),
                    activity.getResources().getString(R.string.update_txt),
                    activity.getResources().getString(R.string.update));

            // Only the update state shows the secondary button, and showState never hides it
            // again, so it stays visible after a later call with another code.
            views.secondaryButton.setVisibility(View.VISIBLE);
            views.secondaryButton.setOnClickListener(new ActionClickListener(this, 3));
            // Mode 2 reaches the default branch of RetryClickListener, which calls onRetry(5)
            // without a network check.
            views.actionButton.setOnClickListener(new RetryClickListener(this, code, 2));
        }

    }

    /**
     * Changes only these four views; visibility and click listeners are left to the caller.
     */
    public final void setContent(Drawable icon, String title, String text, String btnText)
    {
        views.iconView.setImageDrawable(icon);
        views.titleView.setText(title);
        views.messageView.setText(text);
        views.actionButton.setText(btnText);
    }

    public interface RetryListener
    {
        void onRetry(int code);
    }

}
