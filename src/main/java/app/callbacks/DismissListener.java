/*
 * Shared click handler for dialog buttons that only close their dialog, exposed as four static
 * instances with kinds 0 to 3. Every branch of onClick dismisses, so the kind never changes the
 * behaviour, and any other value falls to the default branch, which also dismisses.
 */
package app.callbacks;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    /**
     * DrawerMenuListener passes firstDismiss to the share dialog, thirdDismiss to the privacy
     * dialog and fourthDismiss to the theme dialog's Cancel button.
     */
    public final static DismissListener firstDismiss = new DismissListener(0);
    public final static DismissListener secondDismiss = new DismissListener(1);
    public final static DismissListener thirdDismiss = new DismissListener(2);
    public final static DismissListener fourthDismiss = new DismissListener(3);

    public final int kind;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0: {
                dialog.dismiss();
                break;
            }
            case 1: {
                dialog.dismiss();
                break;
            }
            case 2: {
                dialog.dismiss();
                break;
            }
            default: {
                dialog.dismiss();
                break;
            }
        }
    }

    public DismissListener(int kind) {
        this.kind = kind;
    }
}
