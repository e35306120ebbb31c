/*
 * Handles dialog buttons that share the app or quit it, with the behaviour fixed by kind at
 * construction. Kind 0 sends a text share, kind 1 copies the installed APK into the cache and
 * shares it through a FileProvider, and any other kind closes the task's activities and ends the
 * process. The activity constructor always sets kind 2, which reaches that last branch. context is
 * held as Object and cast in each branch, so kinds 0 and 1 need a Context and the exit branch
 * needs an Activity.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import androidx.core.content.FileProvider;

import com.garnomex.cricpk.App;
import com.garnomex.cricpk.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ShareDialogListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final App app;
    public final Object context;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0: {
                Context context = (Context) this.context;
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT,
                        app.getString(R.string.share_txt) + " https://share.example/app-review/");
                // NO_HISTORY keeps the launched activity out of the history stack once the user
                // leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                context.startActivity(intent);
                dialog.dismiss();
                break;
            }
            case 1: {
                Context context = (Context) this.context;
                // sourceDir is the path of the installed base APK, which the app can read without
                // any permission.
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                String sourceDir = applicationInfo.sourceDir;
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The wildcard type lets the chooser offer any app that accepts a stream.
                intent.setType("*/*");
                File apkFile = new File(sourceDir);
                // Copy the installed APK into the cache so it can be shared
                try {
                    // Copies into a fixed cache subfolder. An existing folder is reused, and if
                    // the folder neither exists nor can be made, nothing is shared, though the
                    // dialog still dismisses.
                    File extractDir = new File(context.getCacheDir() + "/ExtractedApk");
                    if (extractDir.isDirectory() || extractDir.mkdirs()) {
                        // The file name is the app label with spaces removed, so a label "My App"
                        // gives MyApp.apk. An existing file of that name is truncated and
                        // overwritten by the FileOutputStream.
                        File outFile = new File(extractDir.getPath() + "/"
                                + context.getString(applicationInfo.labelRes).replace(" ", "") + ".apk");
                        if (outFile.exists() || outFile.createNewFile()) {
                            try (InputStream in = new FileInputStream(apkFile);
                                 OutputStream out = new FileOutputStream(outFile)) {
                                // Copies in 1024-byte chunks until read returns -1 at end of file.
                                // A return of 0 also ends the loop.
                                byte[] buffer = new byte[1024];
                                while (true) {
                                    int read = in.read(buffer);
                                    if (read <= 0) {
                                        break;
                                    }
                                    out.write(buffer, 0, read);
                                }
                            }
                            // Reached only after try-with-resources has closed both streams, so
                            // the file handed out below is complete.
                            System.out.println("File copied.");
                            // The authority string has to match a FileProvider declared in the
                            // manifest, or getUriForFile throws IllegalArgumentException.
                            intent.putExtra(Intent.EXTRA_STREAM,
                                    FileProvider.getUriForFile(context.getApplicationContext(), "cricpkprovider", outFile));
                            context.startActivity(Intent.createChooser(intent, "Share app via"));
                        }
                    }
                } catch (IOException e) {
                    // An I/O error skips the share, and the dialog is still dismissed below.
                    e.printStackTrace();
                }
                dialog.dismiss();
                break;
            }
            default: {
                // finishAffinity closes this task's activities and System.exit then ends the
                // process, so the break after it is never reached.
                Activity activity = (Activity) this.context;
                activity.finishAffinity();
                System.exit(0);
                break;
            }
        }
    }

    public ShareDialogListener(App app, Context context, int kind) {
        this.kind = kind;
        this.app = app;
        this.context = context;
    }

    /**
     * Constructor for the exit button. Kind 2 reaches the default branch.
     */
    public ShareDialogListener(App app, Activity activity) {
        this.kind = 2;
        this.app = app;
        this.context = activity;
    }
}
