/*
 * Drives the UpdateFragment's views from the update download's callbacks. Progress updates the bar
 * and the size text. Completion records the download in preferences, switches the button to
 * Install and starts installation. An error restores the pre-download views and shows a toast.
 */
package app.update;

import android.content.Context;
import android.widget.Toast;

import app.widgets.CustomToast;

import com.garnomex.cricpk.R;

import databinding.FragmentUpdateBinding;
import downloader.DownloadListener;
import downloader.ProgressListener;

/**
 * The update download's listener: index 0 is handed in for progress, 1 for the result.
 */
public final class FragmentHolder implements ProgressListener, DownloadListener {
	public final UpdateFragment fragment;
	public final int index;
	public FragmentHolder(UpdateFragment fragment, int index) {
		this.fragment = fragment;
		this.index = index;
	}

	@Override
	public void onProgress(long downloadedBytes, long totalBytes) {
		FragmentUpdateBinding binding = fragment.binding;
		// Multiplying in long before dividing keeps precision: 512 of 2048 bytes gives 25. A zero
		// or negative total shows 0 instead of dividing by it.
		int percent = totalBytes > 0 ? (int) (downloadedBytes * 100 / totalBytes) : 0;
		binding.downloadProgress.setIndeterminate(false);
		binding.downloadProgress.setProgress(percent);
		binding.progressPercent.setText(percent + "%");
		binding.progressTxt.setText(UpdateFragment.SizeFormatter.formatSize(downloadedBytes) + " / "
				+ UpdateFragment.SizeFormatter.formatSize(totalBytes));
	}

	@Override
	public void onDownloadComplete() {
		// Sets the flag that onViewCreated and InstallClickListener read to choose between
		// installing and downloading.
		fragment.requireActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit()
				.putBoolean("\u00efsDownloaded", true).apply();
		fragment.downloaded = true;
		fragment.binding.updateManageBtn.setText("Install");
		fragment.installApk();
	}

	@Override
	public void onError(String message) {
		fragment.resetViews();
		new CustomToast(fragment.getContext(), "Download failed, please try again.", Toast.LENGTH_SHORT, R.style.mytost).show();
	}
}
