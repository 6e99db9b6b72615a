/*
 * Hosts the React Native component "OTRMobileApp" and gates its start. When root is not allowed, a
 * rooted device ends the task; otherwise onCreate wires the push notification manager into the
 * lifecycle, blocks obscured touches, starts the keep-alive service and checks the permissions
 * built by initPerms. Missing permissions are requested and answered in permissionCallback, which
 * finishes the activity on any refusal except location. Both the all-granted branch and a map
 * result in the callback lead to startAlertWindow. Lifecycle overrides wrap their super calls with
 * instrumentation hooks, and resources pass through ConfigurationUtil with a scale of 1f.
 */
package com.velretor;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactActivityDelegate;
import com.getui.notification.GeTuiNotificationMgr;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.xtoast.XToast;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.miderel.AndroidBug5497Workaround;
import com.miderel.ConfigurationUtil;
import com.miderel.keepalive.service.KeepAliveService;
import com.otrmobileapp.Config;
import com.permissions.util.OtrPermissionListener;
import com.scottyab.rootbeer.RootBeer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@NBSInstrumented
public class MainActivity extends ReactActivity {
  private static final String TAG = "MainActivity";
  public NBSTraceUnit _nbs_trace;
  /**
   * A shared singleton, also initialised in MainApplication.init; this activity forwards onCreate,
   * onNewIntent and onDestroy to it and clears the badge on create and resume.
   */
  private final GeTuiNotificationMgr geTuiNotificationMgr = GeTuiNotificationMgr.getInstance();
  /**
   * Filled once by initPerms during onCreate. The listener below returns this same list object, so
   * initPerms must run before hasPermissions or getPermissions is asked.
   */
  private final ArrayList<String> perms = new ArrayList<>();
  private final OtrPermissionListener otrPermissionListener = () -> perms;
  /**
   * args[0] is read as a map from permission name to result string; any other type skips all
   * handling, including startAlertWindow. Example: CAMERA "denied" shows the toast and finishes,
   * while ACCESS_FINE_LOCATION "denied" only shows the toast.
   */
  private final Callback permissionCallback = args -> {
    Object res = args[0];
    if (res instanceof WritableNativeMap) {
      WritableNativeMap map = (WritableNativeMap) res;
      for (String perm : perms) {
        Log.d(TAG, "permissionCallback: permission=" + perm + ", result=" + map.getString(perm));
        if (!"granted".equals(map.getString(perm))) {
          Toast.makeText(this, R.string.permisson_denied, Toast.LENGTH_LONG).show();
          if (!perm.equals(Manifest.permission.ACCESS_FINE_LOCATION) &&
              !perm.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            finish();
          }
        }
      }

      // Reached once every requested permission in the map has been checked.
      startAlertWindow();
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    NBSTraceEngine.startTracing(this.getClass().getName());
    // Passing null instead of savedInstanceState means the superclass restores no saved state when
    // the activity is recreated.
    super.onCreate(null);
    Log.d(TAG, "onCreate: ");
    // finishAffinity inside the root check marks this activity as finishing, so isFinishing stops
    // onCreate before any service or permission setup.
    if (!Config.IS_ROOT_ALLOWED) {
      terminateAppOnRootDetected();
      if (isFinishing()) {
        return;
      }
    }
    geTuiNotificationMgr.onCreate(getIntent());
    clearBadge();
    View view = findViewById(android.R.id.content);
    // With this flag the content view discards touches delivered while another visible window
    // covers it.
    view.setFilterTouchesWhenObscured(true);
    WebView.setWebContentsDebuggingEnabled(false);
    AndroidBug5497Workaround.assistActivity(this);
    KeepAliveService.start(getApplication(), KeepAliveService.AliveStrategy.JOB_SERVICE);
    initPerms();
    if (!otrPermissionListener.hasPermissions(this, otrPermissionListener.getPermissions())) {
      otrPermissionListener.requestPermissions(this, permissionCallback, otrPermissionListener.getPermissions());
    } else {
      startAlertWindow();
    }
    NBSAppInstrumentation.activityCreateEndIns();
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    geTuiNotificationMgr.onNewIntent(intent);
  }

  @Override
  protected void onResume() {
    NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
    super.onResume();
    Log.d(TAG, "onResume: ");
    // Clearing repeats on every resume, not only on create, so returning from the background also
    // clears the badge.
    clearBadge();
    NBSAppInstrumentation.activityResumeEndIns();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    Log.d(TAG, "onDestroy: ");
    geTuiNotificationMgr.onDestroy();
  }

  @Override
  protected void attachBaseContext(Context base) {
    Log.d(TAG, "attachBaseContext: ");
    // ConfigurationUtil is given scale 1f both here and in getResources, so the base context and
    // later resource lookups are built the same way.
    super.attachBaseContext(ConfigurationUtil.attachBaseContext(base, 1f));
  }

  @Override
  public Resources getResources() {
    return ConfigurationUtil.getResources(this, super.getResources(), 1f);
  }

  @Override
  public void onConfigurationChanged(@NonNull final Configuration newConfig) {
    // Only a font scale other than 1 triggers a pass through the getResources override before the
    // superclass handles the change.
    if (1 != newConfig.fontScale) {
      getResources();
    }

    super.onConfigurationChanged(newConfig);
  }

  private void clearBadge() {
    geTuiNotificationMgr.clearBadge();
  }

  private void terminateAppOnRootDetected() {
    // If the rooted check passes, the quit_reason toast is shown and finishAffinity closes this
    // activity and those below it in the same task.
    RootBeer rootBeer = new RootBeer(this);
    if (rootBeer.isRooted()) {
      Toast.makeText(this, R.string.quit_reason, Toast.LENGTH_LONG).show();
      finishAffinity();
    }
  }

  private void startAlertWindow() {
    // Returns early on every device except the model accepted by canSupportAlertWindow.
    if (!canSupportAlertWindow()) {
      return;
    }
    Log.d(TAG, "startAlertWindow: ");
    OnPermissionCallback callback = new OnPermissionCallback() {
      @Override
      public void onGranted(@NonNull List<String> permissions, boolean all) {
        try {
          // Built on the application context: a 1 by 1 window of layout window_phone at the top
          // end corner with no y offset. Any failure to show it is logged and ignored.
          new XToast<>(getApplication())
              .setContentView(R.layout.window_phone).setGravity(Gravity.TOP | Gravity.END)
              .setWidth(1).setHeight(1).setYOffset(0).show();
        } catch (Exception e) {
          Log.d(TAG, "onGranted: ERROR!!", e);
        }
      }

      @Override
      public void onDenied(@NonNull List<String> permissions, boolean never) {
        OnPermissionCallback.super.onDenied(permissions, never);
      }
    };
    // The overlay is only shown from onGranted; a refusal goes to the interface's default
    // onDenied.
    XXPermissions.with(this).permission(Manifest.permission.SYSTEM_ALERT_WINDOW).request(callback);
  }

  private boolean canSupportAlertWindow() {
    String brand = Build.BRAND;
    String model = Build.MODEL;
    Log.d(TAG, "canSupportAlertWindow: brand=" + brand + ", model=" + model);
    // Example: brand "Xiaomi" with model "Redmi 4X" returns true; brand "Redmi" with model "Redmi
    // Note 8" returns false; any other brand returns false before the model is read.
    if (!(brand.equalsIgnoreCase("Redmi") || brand.equalsIgnoreCase("Xiaomi"))) {
      return false;
    }

    return model.equalsIgnoreCase("Redmi 4X");
  }

  /**
   * Camera, audio, SMS and both location permissions are added on every version, giving 10 entries
   * from API 33 and 8 below it.
   */
  private void initPerms() {
    perms.add(Manifest.permission.CAMERA);
    perms.add(Manifest.permission.RECORD_AUDIO);
    perms.add(Manifest.permission.RECEIVE_SMS);
    perms.add(Manifest.permission.READ_SMS);
    perms.add(Manifest.permission.ACCESS_FINE_LOCATION);
    perms.add(Manifest.permission.ACCESS_COARSE_LOCATION);
    // From API 33 the media permissions are split by type and notifications need a runtime grant.
    // Older versions request the legacy storage pair instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      perms.add(Manifest.permission.READ_MEDIA_AUDIO);
      perms.add(Manifest.permission.READ_MEDIA_VIDEO);
      perms.add(Manifest.permission.READ_MEDIA_IMAGES);
      perms.add(Manifest.permission.POST_NOTIFICATIONS);
    } else {
      perms.add(Manifest.permission.READ_EXTERNAL_STORAGE);
      perms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
  }

  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    // requireNonNull throws only on a null component name, which getMainComponentName never
    // returns here.
    return new DefaultReactActivityDelegate(
        this,
        Objects.requireNonNull(getMainComponentName()),
        // If you opted-in for the New Architecture, we enable the Fabric Renderer.
        DefaultNewArchitectureEntryPoint.getFabricEnabled(), // fabricEnabled
        // If you opted-in for the New Architecture, we enable Concurrent React (i.e. React 18).
        DefaultNewArchitectureEntryPoint.getConcurrentReactEnabled() // concurrentRootEnabled
    );
  }

  @CallSuper
  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Gesture instrumentation sees each event before normal dispatch; the return value comes from
    // the superclass alone.
    NBSGestureInstrument.dispatchTouchEvent(event);
    return super.dispatchTouchEvent(event);
  }

  @Override
  protected String getMainComponentName() {
    // Must match the component name registered on the JavaScript side through AppRegistry.
    return "OTRMobileApp";
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onRestart() {
    NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
    super.onRestart();
    NBSAppInstrumentation.activityRestartEndIns();
  }

  @Override
  public void onStart() {
    // The start and stop transitions are reported to the state monitor before the superclass call.
    NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
    super.onStart();
    NBSAppInstrumentation.activityStartEndIns();
  }

  @Override
  public void onStop() {
    NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
    super.onStop();
  }
}
