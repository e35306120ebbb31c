/*
 * Handles the action button of an ErrorView in a fixed way chosen by mode: 0 opens an email
 * compose screen addressed to support, 1 closes the app, and 2 or any other value opens a web page
 * in a viewer. Each branch starts its work from the ErrorView's activity, so that activity must
 * still be alive when the button is clicked.
 */
package app.ui2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.garnomex.cricpk.App;

import java.util.Objects;

public final class ActionClickListener implements View.OnClickListener
{
    public final int mode;
    public final ErrorView dialog;

    public ActionClickListener(ErrorView dialog, int mode)
    {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view)
    {
        switch (mode)
        {
            case 0:
            {
                Activity activity = dialog.activity;
                Objects.requireNonNull(App.getInstance());
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:support@mail.example"));
                activity.startActivity(intent);
                break;
            }
            case 1:
            {
                Objects.requireNonNull(App.getInstance());
                // finishAffinity closes this activity and those below it in the same task before
                // System.exit ends the process with status 0.
                dialog.activity.finishAffinity();
                System.exit(0);
                break;
            }
            case 2:
                dialog.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://blog.example/app-review/")));
                break;
            default:
                dialog.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://blog.example/app-review/")));
                break;
        }
    }

}
