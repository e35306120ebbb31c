/*
 * Shows the splash screen, runs startup checks, loads remote config and then moves on to either
 * the player or the main screen. onCreate builds the views, an ErrorView over the error layout and
 * an ApiClient, then runs the package, files-directory and blocked-app checks before requesting
 * "app.php". onSuccess decodes the response's "data" field and passes it to App.applyConfig with
 * this activity as the callback. checkAppVersion either shows a state through statePresenter or
 * calls openNextScreen. Errors go through statePresenter.showState, and its retries come back
 * through onRetry with a numeric tag.
 */
package com.garnomex.cricpk

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import base.BaseActivity
import app.interfaces.SplashCallback
import com.google.firebase.messaging.FirebaseMessaging
import com.garnomex.cricpk.Helpers.ApiClient
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import com.unity3d.ads.UnityAds
import app.bindings.ErrorLayoutBinding
import java.security.MessageDigest
import org.json.JSONException
import org.json.JSONObject
import app.ui2.ErrorView
import app.update.UpdateFragment

class Splash : BaseActivity(), ErrorView.RetryListener, ApiClient.ApiCallback, SplashCallback {


    /**
     * Created in onCreate; onBackPressed and onDestroy cancel its requests and set it to null.
     */
    var configLoader: ApiClient? = null
    /**
     * Set in onCreate before any request is sent, so every callback can use it.
     */
    lateinit var statePresenter: ErrorView
    lateinit var binding: ErrorLayoutBinding

    /**
     * Failure callback from ApiClient; the code is passed straight to the state view, whose retry
     * comes back through onRetry.
     */
    override fun onError(code: Int) {
        statePresenter.showState(code)
    }

    fun openNextScreen() {
        val intent = intent
        // Ad SDKs are started here, just before the splash leaves, and only when the loaded config
        // enables ads.
        if ( App.getInstance().adsEnabled == true) {
            StartAppSDK.init(App.getInstance().context, App.getInstance().adId, false)
            UnityAds.initialize(applicationContext, App.getInstance().unityId)
        }
        var i : Intent
        // A launch with a data URI opens Player with the URI path, minus every "/watch/", as the
        // slug; for example the path "/watch/abc" gives "abc".
        if ( intent.data != null) {
            var videoName: String? = intent.data!!.path
            videoName = videoName!!.replace("/watch/", "")
            i = Intent(this, Player::class.java)
            i.putExtra("slug",videoName)
        }
        else {
            i = Intent(this, MainActivity::class.java)
        }
        startActivity(i)
        // Finishing takes the splash off the task, so back from the next screen does not return
        // here.
        finish()
    }

    /**
     * Hashes each signing certificate with SHA, Base64-encodes and trims it, then acts once per
     * hash. For example, with one certificate, enforce true, a hash equal to remoteSignature and
     * isAppValid false, it subscribes to "latestVersion", stores isUpdateAvailable=false and opens
     * the next screen.
     */
    fun checkAppVersion(remoteSignature : String, isAppValid : Boolean, enforce : Boolean) {

        // On API 28+ it reads apkContentsSigners when there are several signers and the signing
        // history otherwise. Any exception gives an empty array, so the loop below never runs and
        // no state is shown.
        val sigs: List<String> = listOf(*try {
            packageManager.getPackageInfo(
                packageName,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) PackageManager.GET_SIGNING_CERTIFICATES
                else @Suppress("DEPRECATION") PackageManager.GET_SIGNATURES
            ).run {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if (signingInfo.hasMultipleSigners()) {
                        signingInfo.apkContentsSigners
                    } else {
                        signingInfo.signingCertificateHistory
                    }
                } else {
                    @Suppress("DEPRECATION") signatures
                }
            }
        } catch (e: Exception) {
            emptyArray<Signature>()
        }).map { sig ->
            with(MessageDigest.getInstance("SHA")) {
                update(sig.toByteArray())
                try {
                    // Base64.DEFAULT adds a line break, hence trim; the empty catch yields Unit,
                    // which the filter below drops.
                    Base64.encodeToString(digest(), Base64.DEFAULT).trim()
                } catch (e: Exception) {
                }
            }
        }.toList().filter {
            it is String && it.isNotBlank()
        } as List<String>

        // With several certificates this body runs once for each, so showState or openNextScreen
        // can run more than once.
        sigs.forEach { localSignature ->

            if ( enforce == true) {
                if ( localSignature == remoteSignature ) {
                    // isAppValid true stores isUpdateAvailable=true, subscribes to "oldVersion"
                    // and shows state 5, whose retry opens UpdateFragment.
                    if ( isAppValid == true) {
                        getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("isUpdateAvailable", true).apply()
                        FirebaseMessaging.getInstance().subscribeToTopic("oldVersion")
                        statePresenter.showState(5)
                    } else {
                        FirebaseMessaging.getInstance().subscribeToTopic("latestVersion")
                        getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("isUpdateAvailable", false).apply()
                        openNextScreen()
                    }
                } else statePresenter.showState(4)
            } else {
                if ( isAppValid == true) {
                    FirebaseMessaging.getInstance().subscribeToTopic("oldVersion")
                    getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("isUpdateAvailable", true).apply()
                    statePresenter.showState(5)
                } else {
                    FirebaseMessaging.getInstance().subscribeToTopic("latestVersion")
                    getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("isUpdateAvailable", false).apply()
                    openNextScreen()
                }
            }
        }
    }

    /**
     * The response must be JSON with a string "data" field; only a JSONException is caught, and it
     * shows state 2.
     */
    override fun onSuccess(result: String) {
        try {
            val jsonObj = JSONObject(result)
            App.getInstance().applyConfig(App.getInstance().decodeBase64(jsonObj.getString("data")),this)
        } catch (e: JSONException) {
            e.printStackTrace()
            statePresenter.showState(2)
        }
    }

    override fun onBackPressed() {
        if (configLoader != null) {
            configLoader!!.cancelAll()
            configLoader = null
        }
        // The dispatcher pops the update screen when it is open; only otherwise does the splash close.
        val closing = supportFragmentManager.backStackEntryCount == 0
        onBackPressedDispatcher.onBackPressed()
        // The back-stack count is read before dispatching because dispatching pops the update
        // entry.
        if (closing) finish()
    }

    /**
     * Tags 0 and 1 resend the config request and hide the error layout. Tag 5 adds UpdateFragment
     * into container_splash on the back stack, so back removes it. Other tags do nothing.
     */
    override fun onRetry(tag: Int) {
        when (tag) {
            1, 0 -> {
                configLoader!!.sendRequest("app.php", null, this)
                binding.root.visibility = View.GONE
            }
            5 -> supportFragmentManager.beginTransaction()
                .add(R.id.container_splash, UpdateFragment(), "update")
                .addToBackStack(null)
                .commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The StartApp splash is disabled before super.onCreate, ahead of the SDK start in
        // openNextScreen.
        StartAppAd.disableSplash()
        super.onCreate(savedInstanceState)

        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.activity_splash, null, false)
        // the splash layout must contain all of these views
        ViewBindings.findChildViewById<FrameLayout>(view, R.id.container_splash)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.container_splash))
        val errorLayout = ViewBindings.findChildViewById<View>(view, R.id.error_layout_splash)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.error_layout_splash))
        // Only the error layout's binding is kept; the other two lookups only check that those
        // views exist.
        val errorBinding = ErrorLayoutBinding.bind(errorLayout)
        ViewBindings.findChildViewById<ImageView>(view, R.id.imageView)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.imageView))
        setContentView(view as ConstraintLayout)
        binding = errorBinding

        statePresenter = ErrorView(this, binding, this)
        configLoader = ApiClient(this)

        if (applicationContext.packageName != "com.example.cricpk") {
            statePresenter.showState(4)
            return
        }

        // Counts the dots in the files-dir path, stopping once the count passes 3. For example
        // "/data/user/0/com.garnomex.cricpk/files" has 2. A count above 3, or a path containing
        // "999", shows state 4.
        val mainDirectory = this.filesDir.path
        var appName = 0
        for (c in mainDirectory.indices) {
            if (appName > 3) break
            if (mainDirectory[c] == '.') appName++
        }

        if (mainDirectory.contains("999") || appName > 3) statePresenter.showState(4)
        else {

            // A blocked app shows the dialog instead of the request, so no config is loaded.
            if ( App.getInstance().findBlockedApp(packageManager) == true) {
                App.getInstance().showBlockedAppDialog(this)
            } else {
                configLoader!!.sendRequest("app.php",null,this)
            }
        }
    }

    /**
     * onResume follows onCreate, so on first launch the blocked-app check and its dialog can run
     * twice.
     */
    override fun onResume() {
        super.onResume()
        if ( App.getInstance().findBlockedApp(packageManager) == true) {
            App.getInstance().showBlockedAppDialog(this)
        }
    }

    /**
     * Pending requests are cancelled before super.onDestroy tears the activity down.
     */
    override fun onDestroy() {
        if (configLoader != null) {
            configLoader!!.cancelAll()
            configLoader = null
        }
        super.onDestroy()
    }
}
