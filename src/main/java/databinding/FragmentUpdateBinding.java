/*
 * Holds the views of the update screen under a RelativeLayout root: a close icon, a download area
 * with a progress bar and percent text, progress and size text, and two buttons. The constructor
 * only stores the views it is given, so callers must look up and supply each one.
 */
package databinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of fragment_update.
 */
public final class FragmentUpdateBinding {
    public final RelativeLayout root;
    public final ImageView closeBtnUpdate;
    public final LinearLayout downloadLayout;
    public final ProgressBar downloadProgress;
    public final TextView progressPercent;
    public final TextView progressTxt;
    public final TextView size;
    public final Button updateManageBtn;
    public final Button webBtn;

    public FragmentUpdateBinding(RelativeLayout root, ImageView closeBtnUpdate, LinearLayout downloadLayout,
                                 ProgressBar downloadProgress, TextView progressPercent, TextView progressTxt,
                                 TextView size, Button updateManageBtn, Button webBtn) {
        this.root = root;
        this.closeBtnUpdate = closeBtnUpdate;
        this.downloadLayout = downloadLayout;
        this.downloadProgress = downloadProgress;
        this.progressPercent = progressPercent;
        this.progressTxt = progressTxt;
        this.size = size;
        this.updateManageBtn = updateManageBtn;
        this.webBtn = webBtn;
    }
}
