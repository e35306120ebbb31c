/*
 * Handles the update button. It rereads the saved downloaded flag, then installs when that flag is
 * set and the APK file still exists. Otherwise it calls startDownload, which also marks a running
 * download stopped.
 */
package app.update;

import android.content.Context;
import android.view.View;

import java.io.File;
import java.util.Objects;

public final class InstallClickListener implements View.OnClickListener {
	public final UpdateFragment fragment;
	public final File apkFile;
	public InstallClickListener(UpdateFragment fragment, File apkFile) {
		this.fragment = fragment;
		this.apkFile = apkFile;
	}
	@Override
	public final void onClick(View view) {
		fragment.downloaded = Objects.requireNonNull(fragment.getActivity()).getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("\u00efsDownloaded", false);
		if (fragment.downloaded && apkFile.exists()) {
			fragment.binding.updateManageBtn.setText("Install");
			fragment.installApk();
		} else {
			fragment.startDownload();
		}
	}
}
