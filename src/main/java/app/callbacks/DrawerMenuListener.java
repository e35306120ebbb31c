/*
 * Handles drawer item taps, toolbar menu clicks and link opens for MainActivity through the one
 * activity reference it holds. A drawer tap either builds and shows a dialog (privacy page, theme
 * picker, share options) or starts an outside intent, and then the drawer is closed. The dialog
 * buttons are wired to the other listener classes: ThemeChoiceListener writes the picked index
 * into activity.chosenTheme, and ThemeApplyListener reads it back when OK is pressed. A link open
 * starts the player when the network is up, and otherwise shows an error view that is given a
 * StreamCallback for the same slug.
 */
package app.callbacks;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;
import com.garnomex.cricpk.App;
import com.garnomex.cricpk.MainActivity;
import com.garnomex.cricpk.R;

import androidx.core.content.ContextCompat;
import fragments.SearchFragment;
import listeners.LinkClickListener;
import app.ui2.ErrorView;

public final class DrawerMenuListener implements NavigationView.OnNavigationItemSelectedListener,
        Toolbar.OnMenuItemClickListener, LinkClickListener {
    public final MainActivity activity;

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Items are matched by id in one if/else chain. An id that matches none still reaches the
        // drawer close below and returns true.
        if (item.getItemId() == R.id.privacy_btn) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, R.style.alertStyle);
            WebView webView = new WebView(activity);
            // Loads the bundled privacy page from the app's assets into a WebView that becomes the
            // dialog body. An exception from the load is only printed, and the dialog still shows.
            try {
                webView.loadUrl("file:///android_asset/privacy_policy.html");
            } catch (Exception e) {
                e.printStackTrace();
            }
            builder.setView(webView);
            builder.setPositiveButton("Continue", DismissListener.thirdDismiss);
            AlertDialog dialog = builder.create();
            dialog.show();
            // getButton returns null until the dialog has been shown, so the button colour has to
            // be set after show().
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.back));
        } else if (item.getItemId() == R.id.theme_button) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, R.style.alertStyle);
            builder.setTitle("Chose Theme");
            // Reads the saved theme index, or 0 when none is stored, and copies it into
            // chosenTheme. If OK is then pressed without a new pick, ThemeApplyListener sees the
            // two values as equal and changes nothing.
            int theme = activity.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getInt("theme", 0);
            activity.chosenTheme = theme;
            // Array positions are the stored indices: 0 follows the system, 1 is dark and 2 is
            // light. These match the modes that ThemeApplyListener applies.
            String[] themes = {"System Default", "Dark", "Light"};
            // With kind 1, a radio tap only updates activity.chosenTheme, and the dialog stays
            // open until OK or Cancel is pressed.
            builder.setSingleChoiceItems(themes, theme, new ThemeChoiceListener(activity, 1));
            // Receives the index as it was when the dialog opened, so on OK it can tell whether
            // the choice changed.
            builder.setPositiveButton("OK", new ThemeApplyListener(activity, theme));
            builder.setNegativeButton("Cancel", DismissListener.fourthDismiss);
            AlertDialog dialog = builder.create();
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.back));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, R.color.back));
        } else if (item.getItemId() == R.id.facebook_btn) {
            Intent facebookIntent;
            // getPackageInfo throws NameNotFoundException when the package is not installed. That
            // exception is what selects the mobile web page instead of the app deep link.
            try {
                activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000"));
            } catch (PackageManager.NameNotFoundException e) {
                facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/ExamplePage"));
            }
            activity.startActivity(facebookIntent);
        } else if (item.getItemId() == R.id.youtube_btn) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtube.com/channel/EXAMPLE_CHANNEL_ID")));
        } else if (item.getItemId() == R.id.feedback_btn) {
            // ACTION_SENDTO with a mailto URI resolves only to email apps.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:feedback@mail.example"));
            activity.startActivity(emailIntent);
        } else if (item.getItemId() == R.id.whatsapp_btn) {
            activity.startActivity(activity.createViewIntent("https://wa.me/+10000000000"));
        } else if (item.getItemId() == R.id.telegaram_btn) {
            activity.startActivity(activity.createViewIntent("https://t.me/example_channel"));
        } else if (item.getItemId() == R.id.share_btn) {
            // The Link button uses ShareDialogListener kind 0, which sends text. The APK button
            // uses kind 1, which copies and sends the installed APK.
            App app = App.getInstance();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alertStyle);
            builder.setTitle("Share");
            builder.setIcon(R.drawable.ic_baseline_share_24_black);
            builder.setMessage(R.string.shareText);
            builder.setPositiveButton("Link", new ShareDialogListener(app, activity, 0));
            builder.setNegativeButton("APK", new ShareDialogListener(app, activity, 1));
            builder.setNeutralButton("Cancel", DismissListener.firstDismiss);
            AlertDialog dialog = builder.create();
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.back));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, R.color.back));
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(activity, R.color.back));
        }
        // Runs after every branch, including an unmatched id, so a tap that returns normally
        // leaves the drawer closed.
        activity.mainBinding.drawerLayout.closeDrawer(GravityCompat.START);
        // Returning true tells NavigationView the item was handled, so it is shown as the selected
        // item.
        return true;
    }

    @Override
    public void openLink(String slug) {
        // When offline, the player is not started. The error view is shown in state 0 with a
        // callback bound to this slug.
        if (App.getInstance().isNetworkAvailable(activity)) {
            activity.startActivity(activity.createPlayerIntent(slug));
        } else {
            ErrorView state = new ErrorView(activity, activity.errorBinding, activity.new StreamCallback(slug));
            state.showState(0);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.search) {
            // The search fragment is added on top of the current content instead of replacing it.
            // It goes on the back stack under the tag searchFrag, so Back removes it, and the last
            // two animation arguments are the ones played on that pop.
            SearchFragment searchFragment = new SearchFragment();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            int containerId = activity.mainBinding.containerOrScrollView.getId();
            // Any exception from building or committing the transaction is caught and dropped.
            // This includes the IllegalStateException that commit throws after the activity state
            // is saved, in which case the tap does nothing.
            try {
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_left,
                                R.anim.enter_from_left, R.anim.exit_to_left)
                        .add(containerId, searchFragment, "searchFrag")
                        .addToBackStack("searchFrag")
                        .commit();
            } catch (Exception e) {
            }
        }
        // Returning false reports the click as not consumed, even after the search fragment was
        // added.
        return false;
    }

    /**
     * The kind argument is accepted but not stored.
     */
    public DrawerMenuListener(MainActivity activity, int kind) {
        this.activity = activity;
    }
}
