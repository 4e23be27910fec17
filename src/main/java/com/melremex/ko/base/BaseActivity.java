/*
 * Supplies a shared base for the app's activities: each instance gets a logger named after its
 * runtime subclass, a lazily built remote-config handle and HTTP client, and common dialogs.
 * onCreate sets up remote config, onResume calls the onAfterResume hook, and onPostResume
 * schedules a delayed airplane-mode and connectivity check that can only offer an exit dialog on
 * failure. handleSignInResult maps sign-in failures either to alerts or to a dialog that restarts
 * GoogleSignInActivity with the same request code. Static binding adapters size and place specific
 * views from DisplayInfo screen metrics, chosen by view id.
 */
package com.melremex.ko.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.BindingAdapter;

import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.melremex.ko.BuildConfig;
import com.melremex.ko.R;
import com.melremex.ko.prefs.DisplayInfo;
import com.melremex.ko.ui.auth.GoogleSignInActivity;

import lib.common.core.log.LogContext;
import lib.common.core.log.Logger;
import lib.common.core.util.AppUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public abstract class BaseActivity extends AppCompatActivity {

	/**
	 * Built in the constructor from getClass(), so the name is that of the concrete subclass and
	 * the thread is whichever thread constructed the activity.
	 */
	public LogContext logger;
	/**
	 * Created on the first getRemoteConfig call, which onCreate makes, so later calls reuse the
	 * configured instance.
	 */
	private FirebaseRemoteConfig remoteConfig;

	/**
	 * Stays null until getHttpClient is called; cancelCallsByTag does nothing while it is null.
	 */
	private OkHttpClient okHttpClient;

	public BaseActivity(){
		logger = new LogContext(getClass().getName(), getClass().getSimpleName(), Thread.currentThread());
	}

	/**
	 * Hook for subclasses, called from onResume after the superclass has resumed; empty by
	 * default.
	 */
	protected void onAfterResume(){ }

	/**
	 * The int attribute carries a view id, not an offset: the id selects which placement is
	 * applied, and any other id leaves the view untouched.
	 */
	@BindingAdapter({"translationY"})
	public static void setViewTranslationY(View view, int id) {
		Logger.info(new LogContext(BaseActivity.class.getName(), BaseActivity.class.getSimpleName(), Thread.currentThread())
				, "#### setTranslationY(" + id + ") ####");

		if(id== R.id.editToolsContainer) {
			// Places the view 100dp below the bottom of the screen, out of sight.
			view.setY(DisplayInfo.screenHeight + AppUtils.dpToPx(100.0f));
		}else if(id== R.id.btnRecapture) {
			// Y is the screen height minus the status bar, the action bar, 18dp and 64dp. With a
			// height of 1920 px, a status bar of 63, an action bar of 147 and dpToPx returning 54
			// and 192, Y is 1464.
			view.setY(DisplayInfo.screenHeight - DisplayInfo.statusBarHeight
					- DisplayInfo.actionBarSize - (int) AppUtils.dpToPx(18.0f) - (int) AppUtils.dpToPx(64.0f));
		}
	}

	/**
	 * Keyed by view id like setViewTranslationY; it rewrites the existing LayoutParams height, so
	 * the view must already have LayoutParams.
	 */
	@BindingAdapter(value = {"layout_height"})
	public static void setLayoutHeight(View view, int id) {
		LogContext logger = new LogContext(BaseActivity.class.getName(), BaseActivity.class.getSimpleName(), Thread.currentThread());
		Logger.info(logger, "#### setLayoutHeight(" + id + ") ####");

		if(id== R.id.markerMenu) {
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			// The menu height equals the action bar plus the notice area height.
			layoutParams.height = DisplayInfo.actionBarSize + DisplayInfo.noticeHeight;
			view.setLayoutParams(layoutParams);
		}else {
			Logger.debug(logger, "R.id.searchToolsContainer : "+R.id.searchToolsContainer);
			if (id == R.id.searchToolsContainer) {
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				// Fills the space below the status bar and action bar; for 1920, 63 and 147 this
				// is 1710 px.
				layoutParams.height = DisplayInfo.screenHeight - DisplayInfo.statusBarHeight - DisplayInfo.actionBarSize;

				Logger.debug(logger, "C.height : "+DisplayInfo.screenHeight);
				Logger.debug(logger, "C.statusBarHeight : "+DisplayInfo.statusBarHeight);
				Logger.debug(logger, "C.actionBarSize : "+DisplayInfo.actionBarSize);
				Logger.debug(logger, "layoutParams.height : "+layoutParams.height);

				view.setLayoutParams(layoutParams);
			}
		}
	}

	/**
	 * Only the etSearch view is resized; other ids are ignored.
	 */
	@BindingAdapter(value = {"layout_width"})
	public static void setLayoutWidth(View view, int id) {
		Logger.info(new LogContext(BaseActivity.class.getName(), BaseActivity.class.getSimpleName(), Thread.currentThread())
				, "#### setLayoutWidth(" + id + ") ####");

		if(id== R.id.etSearch) {
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			// Leaves room for two action-bar-sized items plus 2dp and 60dp. With a width of 1080
			// px, a 147 px action bar and dpToPx returning 6 and 180, the width is 600 px.
			layoutParams.width = DisplayInfo.screenWidth - DisplayInfo.actionBarSize - DisplayInfo.actionBarSize
					- (int)AppUtils.dpToPx(2.0f) - (int)AppUtils.dpToPx(60.0f);
			view.setLayoutParams(layoutParams);
		}
	}


	// ---------------------------------------------------------------------------------------------------------------
	//
	// app event callback
	//
	// ---------------------------------------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.info(logger, "#### onCreate() "+getClass().getSimpleName()+" ####");
		// Called here so that remote config is set up and a fetch starts as soon as any subclass
		// is created.
		getRemoteConfig();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.info(logger, "#### onResume() "+getClass().getSimpleName()+" ####");
		onAfterResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.info(logger, "#### onPause() "+getClass().getSimpleName()+" ####");
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		Logger.info(logger, "#### onPostResume() "+getClass().getSimpleName()+" ####");
		// Each resume schedules a fresh connectivity check, so returning to the activity checks
		// the network again.
		checkNetworkAfterDelay();
	}

	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	@Override
	protected void onDestroy() {
		Logger.warn(logger, "#### onDestroy() "+getClass().getSimpleName()+" ####");
		super.onDestroy();
	}

	/**
	 * The dialog cannot be cancelled, so the user must press the positive button, which only
	 * dismisses it.
	 */
	protected void showAlert(String message){
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setCancelable(false)
				.create()
				.show();
	}

	protected void showExitMessage(String message){
		// Passes the text as the dialog title with no message body.
		showExitDialog(message, null);
	}

	protected void showExitDialog(String title, String message) {
		// Skips the dialog once the activity is finishing, which the delayed network check can
		// reach after finish() has been called.
		if(isFinishing()) return;
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The only way out of this dialog is to leave the app through goHome.
						goHome();
					}
				})
				.setCancelable(false)
				.create()
				.show();
	}

	public final void goHome(){
		// Finishes this activity and those below it in the task with the same affinity, then
		// brings up the launcher as a new task.
		finishAffinity();
		Intent open = new Intent(Intent.ACTION_MAIN);
		open.addCategory(Intent.CATEGORY_HOME);
		open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(open);
		finish();
	}

	protected void showSignInError(int requestId, int errorCode){
		// With a null next, declining posts nothing, so the -1 delay has no effect here.
		showSignInDialog(requestId, errorCode, null, -1);
	}

	protected void showSignInDialog(final int requestId, int errorCode, final Runnable next, final int delay){
		// Request ids 2004 to 2009 select specific messages; any other id falls back to the
		// bookmark message.
		int messageId;
		if(requestId == 2004){
			messageId = R.string.message_dialog_google_auth_top_padding;
		}else if(requestId == 2005
				|| requestId == 2006){
			messageId = R.string.message_dialog_google_auth_add_dictionary;
		}else if(requestId == 2007
				|| requestId == 2008
				|| requestId == 2009){
			messageId = R.string.message_dialog_google_auth_remove_ad;
		}else{
			messageId = R.string.message_dialog_google_auth_bookmark;
		}
		new AlertDialog.Builder(this)
				.setTitle(R.string.title_dialog_google_auth)
				.setMessage(messageId)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Restarts sign-in with the same request id, so the result comes back
						// under the code that raised this dialog.
						startActivityForResult(
								GoogleSignInActivity.createIntent(getApplicationContext()), requestId);
					}
				})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The follow-up runs only when the user declines. A negative delay is
						// clamped to 0, so a delay of -1 posts next with no wait.
						if(next != null) new Handler().postDelayed(next, (delay<0)?0:delay);
						// Records the refusal with the fail code that led here.
						__sendAnalytics_m_signin_refuse(errorCode);
					}
				})
				.setCancelable(false)
				.create()
				.show();
	}

	/**
	 * Scans both queued and running calls on the client's dispatcher and cancels those whose
	 * request tag equals the given tag; requests with no tag never match, because equals(null) is
	 * false.
	 */
	protected void cancelCallsByTag(@NonNull String tag){
		if(okHttpClient != null) {
			for (okhttp3.Call call : okHttpClient.dispatcher().queuedCalls()) {
				if (tag.equals(call.request().tag())) call.cancel();
			}
			for (okhttp3.Call call : okHttpClient.dispatcher().runningCalls()) {
				if (tag.equals(call.request().tag())) call.cancel();
			}
		}
	}

	protected void checkNetworkAfterDelay(){
		// Handler() binds to the calling thread's looper, here the main thread, so the check and
		// any dialog run on the UI thread one second later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Logger.debug(logger, "--------------- airplane mode check -----------------");
				// Airplane mode is checked first and returns early, so only one exit dialog is
				// shown even if the network is also down.
				if(AppUtils.isAirplaneModeOn(getApplicationContext())) {
					showExitMessage(getString(R.string.alert_msg_airplane));
					return;
				}else{
					Logger.debug(logger, "ok...");
				}
				Logger.debug(logger, "--------------- network check -----------------");
				if(! AppUtils.isNetworkConnected(getApplicationContext())) {
					showExitMessage(getString(R.string.alert_msg_network));
					return;
				}else{
					Logger.debug(logger, "ok...");
				}
			}
		}, 1000);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	protected void handleSignInResult(int requestCode, Intent data){
		Logger.info(logger, "#### handleRequestAuthResult() ####");
		// data must not be null; a missing fail code reads as 0, which offers sign-in again.
		int failcode = data.getIntExtra("hwd.intent.extra.SIGNIN_CODE_FAIL", 0);
		Logger.debug(logger, "failcode : "+failcode);
		// Every result, including fail code 0, is reported to analytics before the message is
		// chosen.
		__sendAnalytics_m_signin_error(failcode);
		if(failcode == 0){
			showSignInError(requestCode, failcode);
		}else if(failcode == 5){
			showAlert(getString(R.string.message_fail_signin_drive));
		}else if(failcode == 1){
			// Without a system code this falls to the disconnected case, so only an explicit
			// network-lost cause gets the network message.
			int systemcode = data.getIntExtra("hwd.intent.extra.SIGNIN_CODE_FAIL_SYSTEMCODE", GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED);
			if (systemcode == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
				showAlert(getString(R.string.message_fail_signin_network_lost));
			} else {
				showAlert(getString(R.string.message_fail_signin_disconnected));
			}
		}else if(failcode == 3){
			showAlert(getString(R.string.message_fail_signin_resolution));
		}else if(failcode == 6){
			showAlert(getString(R.string.message_fail_signin_firebase));
		}else if(failcode == 2){
			// A missing system code defaults to CANCELED, which also offers sign-in again.
			int systemcode = data.getIntExtra("hwd.intent.extra.SIGNIN_CODE_FAIL_SYSTEMCODE", ConnectionResult.CANCELED);
			if(systemcode == ConnectionResult.CANCELED
					|| systemcode == ConnectionResult.SIGN_IN_REQUIRED
					|| systemcode == ConnectionResult.SIGN_IN_FAILED
					|| systemcode == ConnectionResult.TIMEOUT
					|| systemcode == ConnectionResult.INTERRUPTED){
				showSignInError(requestCode, failcode);
			}else if(systemcode == ConnectionResult.NETWORK_ERROR){
				showAlert(getString(R.string.message_fail_signin_network_lost));
			}else{
				showAlert(getString(R.string.message_fail_signin));
			}
		}else if(failcode == 4){
			// A missing system code defaults to CANCELED, which offers sign-in again.
			int systemcode = data.getIntExtra("hwd.intent.extra.SIGNIN_CODE_FAIL_SYSTEMCODE", GoogleSignInStatusCodes.CANCELED);
			Logger.debug(logger, "systemcode : "+systemcode);
			if(systemcode == GoogleSignInStatusCodes.CANCELED || systemcode == GoogleSignInStatusCodes.SIGN_IN_REQUIRED
					|| systemcode == GoogleSignInStatusCodes.TIMEOUT || systemcode == GoogleSignInStatusCodes.INTERRUPTED
					|| systemcode == GoogleSignInStatusCodes.INVALID_ACCOUNT || systemcode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED){
				showSignInError(requestCode, failcode);
			}else if(systemcode == GoogleSignInStatusCodes.NETWORK_ERROR || systemcode == GoogleSignInStatusCodes.API_NOT_CONNECTED){
				showAlert(getString(R.string.message_fail_signin_network_lost));
			}else{
				showAlert(getString(R.string.message_fail_signin));
			}
		}else if(failcode == 8){
			showAlert(getString(R.string.message_fail_signin_db_create));
		}else{
			showAlert(getString(R.string.message_fail_signin));
		}
	}

	public FirebaseRemoteConfig getRemoteConfig(){
		if(remoteConfig == null) {
			// Settings, defaults and the fetch are applied only on the first call; later calls
			// return the same instance.
			remoteConfig = FirebaseRemoteConfig.getInstance();
			FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
					.setMinimumFetchIntervalInSeconds(TimeUnit.HOURS.toSeconds(1))
					.build();
			remoteConfig.setConfigSettingsAsync(configSettings);
			remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
			// The listener is scoped to this activity, so it is removed if the activity stops
			// before the fetch completes. On success fetchAndActivate makes values active; on
			// failure only a Crashlytics log is written.
			remoteConfig.fetch(3600)
					.addOnCompleteListener(this, new OnCompleteListener<Void>() {
						@Override
						public void onComplete(@NonNull Task<Void> task) {
							Logger.info(logger, "firebaseRemoteConfig.fetch result "+task.isSuccessful());
							if (task.isSuccessful()) {
								remoteConfig.fetchAndActivate();
							} else {
								FirebaseCrashlytics.getInstance().log("firebaseRemoteConfig fetch failed.");
							}
						}
					});
		}
		return remoteConfig;
	}

	protected boolean checkPlayServices(Context context) {
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int result = googleAPI.isGooglePlayServicesAvailable(context);
		// Any result other than SUCCESS returns false; a user-resolvable error is only logged and
		// no resolution dialog is shown.
		if (result != ConnectionResult.SUCCESS) {
			if(googleAPI.isUserResolvableError(result)) {
				Logger.info(logger, "GoogleApiAvailability.isUserResolvableError."+result);
			} else {
				Logger.info(logger, "This device is not supported.");
			}
			return false;
		}
		return true;
	}

	protected void checkForUpdate(){
		// Compares a fixed 1.0 with the remote app_force_update_version, so a value of 1.1 shows
		// the dialog and 1.0 does not. A value that is not a number throws NumberFormatException
		// out of this method.
		if(Float.parseFloat("1.000")
				< Float.parseFloat(getRemoteConfig().getString("app_force_update_version"))){
			new AlertDialog.Builder(this)
					.setMessage(R.string.alert_need_update)
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Opens the store page and finishes this activity; the dialog cannot
							// be cancelled, so the user cannot go on without this step.
							openStore();
							finish();
						}
					})
					.setCancelable(false)
					.create()
					.show();
		}
	}

	protected OkHttpClient getHttpClient(){
		// One client per activity. Debug builds log full request and response bodies; release builds log nothing.
		if(okHttpClient == null) {
			HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
			interceptor.setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
			OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
			// The connect timeout is 10 s, and the read and write timeouts are 5 s each.
			okHttpClient = builder
					.connectTimeout(10000L, TimeUnit.MILLISECONDS)
					.writeTimeout(5000L, TimeUnit.MILLISECONDS)
					.readTimeout(5000L, TimeUnit.MILLISECONDS)
					.addInterceptor(interceptor)
					.build();
		}
		return okHttpClient;
	}

	protected void openStore(){
		final String LINK_PLAYSTOREID = this.getPackageName();
		// Tries the store app's market URI first and falls back to the web store page if no
		// activity can handle it.
		try {
			/* AndroidMarket */
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + LINK_PLAYSTOREID)));
		} catch (android.content.ActivityNotFoundException e) {
			/* GooglePlayStore */
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
					"https://play.google.com/store/apps/details?id=" + LINK_PLAYSTOREID)));
		}
	}

	private void __sendAnalytics_m_signin_error(int failcode){
		// Analytics failures are swallowed so that reporting never interrupts the handling of the
		// sign-in result.
		try {
			Bundle params = new Bundle();
			params.putInt("code", failcode);
			FirebaseAnalytics.getInstance(this).logEvent("m_signin_error", params);
		}catch(Exception e0){
			// ignore
		}
	}

	private void __sendAnalytics_m_signin_refuse(int failcode){
		// Uses the same event shape as the error report and is logged when the user declines to
		// sign in.
		try {
			Bundle params = new Bundle();
			params.putInt("code", failcode);
			FirebaseAnalytics.getInstance(this).logEvent("m_signin_refuse", params);
		}catch(Exception e0){
			// ignore
		}
	}
}
