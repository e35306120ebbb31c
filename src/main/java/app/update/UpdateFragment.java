/*
 * Runs the in-app update screen. It binds the layout, then either installs an APK kept in the
 * app's files directory or downloads it through the download queue. The downloaded flag in the
 * PREFERENCE shared preferences, together with the file's existence, decides which; FragmentHolder
 * sets that flag when a download finishes. On Android O and later, installing first sends the user
 * to the unknown-sources settings when the grant is missing, and onActivityResult resumes from
 * there. startDownload toggles: a running download is marked stopped, a stopped one is requeued,
 * and otherwise a new request is built and submitted.
 */
package app.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBindings;

import com.garnomex.cricpk.App;
import com.garnomex.cricpk.R;

import databinding.FragmentUpdateBinding;
import downloadcore.DefaultExecutors;
import downloadcore.DownloadCore;
import downloader.CancelListener;
import downloader.Downloader;
import downloadhttp.ConnectionClient;
import downloadinternal.DownloadRequestQueue;
import downloadinternal.DownloadTask;
import downloadinternal.DownloaderConfig;
import downloadrequest.DownloadRequest;
import downloadrequest.DownloadRequestBuilder;
import storage.RequestStore;
import app.widgets.CustomToast;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Future;

public class UpdateFragment extends Fragment {

	/**
	 * Starts at 100 and is replaced by the hashed id of the request startDownload creates.
	 * startDownload looks up both the status and the queued request by this id.
	 */
	public int downloadId = 100;
	public FragmentUpdateBinding binding;
	/**
	 * Mirrors the saved preference flag. It is refreshed in onViewCreated and on each
	 * install-button click, and set by FragmentHolder on completion.
	 */
	public boolean downloaded = false;

	/**
	 * Action passed to UpdateClickListener for the close button, which presses back.
	 */
	private static final int DEFAULT_STATE = 0;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1234 is the request code used for the unknown-sources settings screen, which answers
		// "cancelled" when left with back, so the grant itself is checked too.
		if (requestCode == 1234 && (resultCode == Activity.RESULT_OK || getActivity().getPackageManager().canRequestPackageInstalls())) {
			// installApk checks the grant again, so an OK result without the grant reopens the
			// settings screen.
			installApk();
		} else {
			// Also reached for any other request code delivered to this fragment.
			new CustomToast(getContext(), "Permission required for installing update!", Toast.LENGTH_SHORT, R.style.mytost).show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, ignoring container. The root view must be a RelativeLayout
		// for the binding cast below.
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_update, null, false);
		// id always names the view being looked up, so when a lookup fails, the exception below
		// reports that view's resource name.
		int id = R.id.close_btn_update;
		ImageView closeButton = ViewBindings.findChildViewById(rootView, R.id.close_btn_update);
		if (closeButton != null) {
			id = R.id.download_layout;
			LinearLayout downloadLayout = ViewBindings.findChildViewById(rootView, R.id.download_layout);
			if (downloadLayout != null) {
				id = R.id.download_progress;
				ProgressBar downloadProgress = ViewBindings.findChildViewById(rootView, R.id.download_progress);
				if (downloadProgress != null) {
					id = R.id.progress_percent;
					TextView progressPercent = ViewBindings.findChildViewById(rootView, R.id.progress_percent);
					if (progressPercent != null) {
						id = R.id.progress_txt;
						TextView progressText = ViewBindings.findChildViewById(rootView, R.id.progress_txt);
						if (progressText != null) {
							id = R.id.size;
							TextView sizeText = ViewBindings.findChildViewById(rootView, R.id.size);
							if (sizeText != null) {
								id = R.id.update_manage_btn;
								Button manageButton = ViewBindings.findChildViewById(rootView, R.id.update_manage_btn);
								if (manageButton != null) {
									id = R.id.webBtn;
									Button webButton = ViewBindings.findChildViewById(rootView, R.id.webBtn);
									if (webButton != null) {
										// Reached only when all eight child views were found.
										binding = new FragmentUpdateBinding((RelativeLayout) rootView, closeButton, downloadLayout, downloadProgress, progressPercent, progressText, sizeText, manageButton, webButton);
										return rootView;
									}
								}
							}
						}
					}
				}
			}
		}
		// Creation fails with the resource name of the first required child view that is absent.
		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
	}

	@Override
	public void onDetach() {
		// Only DownloadCore's static field is cleared; the queue's requests map, which
		// startDownload reads, is left as it is.
		if (DownloadCore.instance != null) {
			DownloadCore.instance = null;
		}
		super.onDetach();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// This path must match the one openApkInstaller and startDownload use: CricPK.apk in the
		// app's internal files directory.
		final String path = getContext().getApplicationContext().getFilesDir().getAbsolutePath();
		final File apkFile = new File(path, "CricPK.apk");
		binding.closeBtnUpdate.setOnClickListener(new UpdateClickListener(this, DEFAULT_STATE));
		downloaded = Objects.requireNonNull(getActivity()).getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("\u00efsDownloaded", false);
		binding.size.setText(App.getInstance().size);
		// Both are checked, because the flag alone does not show that the file is still present.
		if (downloaded && apkFile.exists()) {
			binding.updateManageBtn.setText("Install");
			// Opening the screen with a finished download goes straight to installation, without a
			// click.
			installApk();
		}
		binding.updateManageBtn.setOnClickListener(new InstallClickListener(this, apkFile));
		binding.webBtn.setOnClickListener(new UpdateClickListener(this, 1));
	}

	public final void installApk() {
		// From Android O, installing packages needs the user's per-app grant; older versions go
		// straight to the installer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (!getActivity().getPackageManager().canRequestPackageInstalls()) {
				// onActivityResult matches request code 1234 to resume installation.
				startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(Uri.parse(String.format("package:%s", getActivity().getPackageName()))), 1234);
			} else {
				openApkInstaller();
			}
		} else {
			openApkInstaller();
		}
	}

	public final void openApkInstaller() {
		final String path = getContext().getApplicationContext().getFilesDir().getAbsolutePath();
		final File apkFile = new File(path, "CricPK.apk");

		if (apkFile.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The file is shared as a content URI through the FileProvider authority
			// cricpkprovider, and the read-grant flag below lets the installer open it.
			intent.setDataAndType(FileProvider.getUriForFile(getContext(), "cricpkprovider", apkFile), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				getActivity().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				new CustomToast(getContext(), "Update failed, please download and install it from our website.", Toast.LENGTH_SHORT, R.style.mytost).show();
			}
		} else {
			// A missing file falls back to downloading it.
			startDownload();
		}
	}

	/**
	 * The views as before a download: button "Update", no progress, progress hidden.
	 */
	public final void resetViews() {
		binding.updateManageBtn.setText(getResources().getString(R.string.update));
		binding.progressTxt.setText("0.0 MB / 0.0 MB");
		binding.downloadProgress.setProgress(0);
		binding.progressPercent.setText("0%");
		binding.downloadProgress.setIndeterminate(false);
		binding.downloadLayout.setVisibility(View.GONE);
	}

	public final void startDownload() {
		// A running status means this click acts as a cancel, since the button reads Cancel while
		// a download is active.
		int status = Downloader.getStatus(downloadId);
		// The download is running, so mark it stopped and reset the views.
		if (Downloader.RUNNING == status) {
			DownloadRequest request = DownloadRequestQueue.getInstance().requests.get(downloadId);
			if (request != null) {
				// Only the status changes; the request stays in the queue map under downloadId,
				// where the stopped branch below looks it up.
				request.status = Downloader.STOPPED;
			}

			resetViews();

		} else {
			binding.downloadLayout.setVisibility(View.VISIBLE);
			// Stays indeterminate until FragmentHolder's first progress callback sets a
			// percentage.
			binding.downloadProgress.setIndeterminate(true);
			binding.updateManageBtn.setText("Cancel");

			// A stopped request is queued again.
			if (Downloader.STOPPED == Downloader.getStatus(downloadId)) {
				DownloadRequest request = DownloadRequestQueue.getInstance().requests.get(downloadId);
				if (request != null) {
					request.status = Downloader.QUEUED;
					// The same request object is resubmitted as a new DownloadTask, and its future
					// is replaced.
					request.future = ((DefaultExecutors) DownloadCore.getInstance().executorSupplier).downloadExecutor.submit(new DownloadTask(request));
				}
			} else {

				ConnectionClient httpClient = new ConnectionClient();

				// Timeouts, user agent, client and store are written to the shared
				// DownloaderConfig instance rather than to this request.
				DownloaderConfig config = DownloaderConfig.instance;
				config.readTimeout = 20000;
				config.connectTimeout = 20000;
				config.userAgent = "PRDownloader";
				config.httpClient = httpClient;
				config.database = new RequestStore(2);

				DownloadRequestQueue.getInstance();

				String dirPath, fileName;
				final String url = App.getInstance().link;
				dirPath = getContext().getApplicationContext().getFilesDir().getAbsolutePath();
				fileName = "CricPK.apk";

				final DownloadRequestBuilder requestBuilder = new DownloadRequestBuilder(url, dirPath, fileName);
				final DownloadRequest request = new DownloadRequest(requestBuilder);
				// Progress and completion callbacks both go to FragmentHolder, which updates this
				// fragment's binding.
				request.progressListener = new FragmentHolder(this, 0);
				request.downloadListener = new FragmentHolder(this, 1);
				request.cancelListener = new CancelListener() {
				};

				final String url1 = request.url;
				final String dirPath1 = request.dirPath;
				final String fileName1 = request.fileName;

				// The download id is the hash of the hex MD5 of url, folder and file name.
				final String key = url1 + File.separator + dirPath1 + File.separator + fileName1;
				byte[] digest;
				try {
					MessageDigest messageDigest = MessageDigest.getInstance("MD5");
					digest = messageDigest.digest(key.getBytes("UTF-8"));
				} catch (NoSuchAlgorithmException e) {
					// MD5 and UTF-8 must be supported by every Java platform, so these branches
					// only wrap checked exceptions.
					throw new RuntimeException("NoSuchAlgorithmException", e);
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException("UnsupportedEncodingException", e);
				}
				// Each digest byte becomes two lowercase hex digits. Masking with 0xFF turns byte
				// -1 into 255, written ff, and byte 10 gets a leading zero to give 0a, so the
				// 16-byte MD5 yields 32 characters.
				StringBuilder builder = new StringBuilder(2 * digest.length);
				for (byte b : digest) {
					int i = b & 0xFF;
					if (i < 0x10) {
						builder.append('0');
					}
					builder.append(Integer.toHexString(i));
				}

				// The same url, folder and file name always produce the same id.
				int id = builder.toString().hashCode();

				request.downloadId = id;
				final DownloadRequestQueue downloadRequestQueue = DownloadRequestQueue.getInstance();
				// Registering the request under its id lets later clicks find it in the running
				// and stopped branches.
				downloadRequestQueue.requests.put(request.downloadId, request);

				request.status = Downloader.QUEUED;
				// Numbers come from the queue's shared atomic counter, so each request gets a
				// distinct, increasing value.
				request.sequenceNumber = downloadRequestQueue.sequence.incrementAndGet();

				Future<?> f = ((DefaultExecutors) DownloadCore.getInstance().executorSupplier).downloadExecutor.submit(new DownloadTask(request));
				request.future = f;

				// Stored so the next click's status lookup refers to this request instead of the
				// initial 100.
				downloadId = request.downloadId;

			}
		}
	}

	public static final class SizeFormatter {
		public static String formatSize(long sizeInBytes) {
			// Uses binary megabytes: 1572864 bytes is 1.5, printed as 1.50 MB. Locale.ENGLISH
			// keeps the decimal point a dot in any device locale.
			double sizeInMBs = (double) sizeInBytes / (1024 * 1024);
			return String.format(Locale.ENGLISH, "%.2f MB", sizeInMBs);
		}
	}
}
