/*
 * Configures the process-wide React Native host and runs startup checks before the app's services
 * come up. onCreate loads native libraries, calls the Flipper entry point and exits the process if
 * the first signing certificate does not match the expected one. init then starts the push
 * manager, the instrumentation agent and per-process WebView data directory handling. That WebView
 * path runs getProcessName, sets an optional directory suffix, and probes a lock file, deleting
 * and recreating it when the lock cannot be taken. Resources and the base context pass through
 * ConfigurationUtil with a scale of 1f, as in the activity.
 */
package com.velretor;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.centaurwarchief.smslistener.SmsListenerPackage;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.soloader.SoLoader;
import com.getui.notification.GeTuiNotificationMgr;
import com.getui.notification.GeTuiNotificationPackage;
import com.honeywell.barcode.scanner.HoneywellBarcodeScannerPackage;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.miderel.ConfigurationUtil;
import com.miderel.modules.alert.AlertAndroidPackage;
import com.miderel.modules.config.NativeConfigPackage;
import com.miderel.modules.log.LogPackage;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.List;

@NBSInstrumented
public class MainApplication extends Application implements ReactApplication {
  private static final String TAG = "MainApplication";
  /**
   * Built once per Application and handed out by getReactNativeHost. Its package list is the
   * autolinked set followed by six manually added modules.
   */
  private final ReactNativeHost mReactNativeHost =
      new DefaultReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
          @SuppressWarnings("UnnecessaryLocalVariable")
          List<ReactPackage> packages = new PackageList(this).getPackages();
          // Packages that cannot be autolinked yet can be added manually here, for example:
          packages.add(new NativeConfigPackage());
          packages.add(new GeTuiNotificationPackage());
          packages.add(new AlertAndroidPackage());
          packages.add(new SmsListenerPackage());
          packages.add(new HoneywellBarcodeScannerPackage());
          packages.add(new LogPackage());
          return packages;
        }

        @Override
        protected String getJSMainModuleName() {
          return "index";
        }

        @Override
        public boolean getUseDeveloperSupport() {
          // Developer support follows BuildConfig.DEBUG, which is false in this build
          // configuration.
          return BuildConfig.DEBUG;
        }

        @Override
        protected Boolean isHermesEnabled() {
          return BuildConfig.IS_HERMES_ENABLED;
        }

        @Override
        protected boolean isNewArchEnabled() {
          return BuildConfig.IS_NEW_ARCHITECTURE_ENABLED;
        }
      };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    NBSAppInstrumentation.applicationCreateBeginIns();
    super.onCreate();
    // SoLoader has to be initialised before getReactInstanceManager on the next line creates the
    // instance manager that loads native libraries.
    SoLoader.init(this, /* native exopackage */ false);
    ReactNativeFlipper.initializeFlipper(this, getReactNativeHost().getReactInstanceManager());
    // The tamper check runs after host setup but before init; a mismatch ends the process with
    // System.exit(0), so no push, agent or WebView setup happens.
    if (applicationTampered()) {
      System.exit(0);
    }
    init();
    NBSAppInstrumentation.applicationCreateEndIns();
  }

  @Override
  protected void attachBaseContext(Context base) {
    NBSAppInstrumentation.attachBaseContextBeginIns(base);
    super.attachBaseContext(ConfigurationUtil.attachBaseContext(base, 1f));
    NBSAppInstrumentation.attachBaseContextEndIns();
  }

  @Override
  public Resources getResources() {
    return ConfigurationUtil.getResources(this, super.getResources(), 1f);
  }

  @Override
  public void onConfigurationChanged(@NonNull final Configuration newConfig) {
    // Same font-scale condition as the activity, with the new configuration logged.
    if (1 != newConfig.fontScale) {
      Log.d(TAG, "onConfigurationChanged: newConfig=" + newConfig);
      getResources();
    }

    super.onConfigurationChanged(newConfig);
  }

  private void init() {
    Log.d(TAG, "init: Build.BRAND=" + Build.BRAND + ", MODEL=" + Build.MODEL + ", id=" + Build.ID + ", DEVICE=" + Build.DEVICE + ", PRODUCT=" + Build.PRODUCT);
    GeTuiNotificationMgr.getInstance().init(this);
    // Application.onCreate runs in every process of the app, so the agent is configured and
    // started once per process with the application context.
    NBSAppAgent.setLicenseKey(BuildConfig.TINGYUN_APP_KEY).setRedirectHost("wkrd.tingyun.com").setStartOption(0x3fff).start(this.getApplicationContext());
    handleWebViewDir(this);
  }

  /**
   * 非默认进程时为 WebView 设置数据目录后缀，并检查数据目录的锁文件（仅 Android P 及以上）
   * @param context 应用程序的 Context
   */
  private static void handleWebViewDir(Context context) {
    // WebView.setDataDirectorySuffix exists only from API 28, so older versions skip the whole
    // step.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
      return;
    }

    try {
      String suffix = "";

      String processName = getProcessName(context);
      String packageName = context.getPackageName();
      Log.d(TAG, "handleWebViewDir: processName=" + processName + ", packageName=" + packageName);

      // Example: in process "pkg:push" of package "pkg" the suffix becomes "pkg:push" and the lock
      // path ends in "/app_webview_pkg:push/webview_data.lock"; in the main process the path ends
      // in "/app_webview/webview_data.lock". A null process name also differs, so the package name
      // becomes the suffix.
      if (!TextUtils.equals(context.getPackageName(), processName)) { // 判断不等于默认进程名称
        processName = TextUtils.isEmpty(processName) ? packageName : processName;
        Log.d(TAG, "handleWebViewDir: suffix=" + processName);
        WebView.setDataDirectorySuffix(processName);
        suffix = "_" + processName;
      }
      // 尝试锁定 WebView 数据目录的锁文件，无法锁定时重建
      tryLockOrRecreateFile(context, suffix);
    } catch (Exception e) {
      // Any failure, including setDataDirectorySuffix throwing because a WebView was already used
      // in this process, is only logged and startup continues.
      Log.e(TAG, "handleWebViewDir: ERROR!", e);
    }
  }

  /**
   * 尝试锁定 WebView 数据目录的锁文件，无法锁定时删除并重建
   * @param context 应用程序的 Context
   * @param suffix WebView 的数据目录后缀
   */
  private static void tryLockOrRecreateFile(Context context, String suffix) {
    String lockFile = "/webview_data.lock";
    final String filePath = context.getDataDir().getAbsolutePath() + "/app_webview" + suffix + lockFile;
    File file = new File(filePath);
    // If the lock file does not exist, nothing is done.
    if (file.exists()) {
      // 尝试使用 tryLock
      try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw")) {
        FileChannel fileChannel = randomAccessFile.getChannel();
        // tryLock returns null when another program holds an overlapping lock. A lock obtained
        // here is released at once, so the probe leaves the file unlocked.
        FileLock tryLock = fileChannel.tryLock();
        if (tryLock != null) {
          tryLock.close();
        } else {
          // The result of delete is passed on, so createFile recreates the file only after a
          // successful deletion.
          createFile(file, file.delete());
        }
      } catch (Exception e) {
        Log.e(TAG, "tryLockOrRecreateFile: ERROR!!", e);
        // An exception, such as a lock already held within this JVM or an I/O failure, deletes the
        // file if it is present and then tries to recreate it.
        createFile(file, file.exists() && file.delete());
      }
    }
  }

  private static void createFile(File file, boolean deleted) {
    try {
      // Creates the file only when it was deleted and is still absent; errors are printed and
      // swallowed.
      if (deleted && !file.exists()) {
        file.createNewFile();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Scans the running processes for this pid; it returns null for a null context or when no entry
   * matches, which handleWebViewDir treats as a non-default process.
   */
  private static String getProcessName(Context context) {
    if (context == null) {
      return null;
    } else {
      ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
        if (processInfo.pid == android.os.Process.myPid()) {
          return processInfo.processName;
        }
      }

      return null;
    }
  }

  private boolean applicationTampered() {
    boolean check = false;
    PackageManager packageManager = this.getPackageManager();
    try {
      // Only the first certificate is compared, as a char string, against the "app.signature"
      // system property or the built-in default. If the package cannot be found, the method
      // reports not tampered.
      PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
      Signature[] signatures = packageInfo.signatures;
      // The genuine certificate; a build signed with another key names its own in app.signature.
      check = signatures[0].toCharsString()
          .equals(System.getProperty("app.signature", "3082..."));
    } catch (PackageManager.NameNotFoundException e) {
      Log.e(TAG, "applicationTampered: ERROR!!!", e);
      return false;
    }
    // True means the certificate did not match.
    return !check;
  }
}
