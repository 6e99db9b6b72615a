/*
 * Robolectric tests that launch the whole app through the Start harness and check what startup
 * sets up. They cover the React start call and the keep-alive job, font scale, root and permission
 * handling, the overlay window, keyboard resizing and recovery from a locked WebView lock file.
 * Shadow settings are changed before launch. Results are read from the text Start gathers in
 * printed, from the activity in main, or from Robolectric shadows.
 */
package com.velretor;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.velretor.host.ShadowRootBeer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own Start.
     */
    private final Start app = new Start();
    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void startsReactAndKeepsTheAppAlive() throws Exception {
        app.launch();
        assertThat(app.printed.toString(), containsString("JS received: AppRegistry.runApplication [\"OTRMobileApp\""));
        // get(0) assumes the keep-alive job is the first pending job after launch; if no job is
        // scheduled, it throws IndexOutOfBoundsException.
        JobInfo job = ((JobScheduler) application.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        assertEquals("com.miderel.keepalive.service.KeepAliveService", job.getService().getClassName());
        assertTrue(job.isPeriodic());
        // With this flag Android drops touches on the content view while another visible window
        // covers it.
        assertTrue(app.main.get().findViewById(android.R.id.content).getFilterTouchesWhenObscured());
    }

    @Test
    @Config(fontScale = 1.3f)
    public void fontScaleStaysOne() throws Exception {
        app.launch();
        // @Config starts the scale at 1.3, so these exact checks (delta 0) pass only if both the
        // application and the activity resources are reset to 1.
        assertEquals(1f, application.getResources().getConfiguration().fontScale, 0f);
        assertEquals(1f, app.main.get().getResources().getConfiguration().fontScale, 0f);
    }

    @Test
    public void rootedDeviceEndsTheApp() throws Exception {
        // rooted is static, so the finally block clears it even if launch throws, and later tests
        // still see an unrooted device.
        ShadowRootBeer.rooted = true;
        try {
            app.launch();
        } finally {
            ShadowRootBeer.rooted = false;
        }
        assertThat(app.printed.toString(), containsString("toast: " + application.getString(R.string.quit_reason)));
        assertTrue(app.main.get().isFinishing());
    }

    @Test
    public void deniedPermissionShowsToastAndFinishesUnlessLocation() throws Exception {
        app.launch();
        assertThat(app.printed.toString(), containsString("permission request: " + Manifest.permission.CAMERA));
        assertThat(app.printed.toString(), containsString(Manifest.permission.POST_NOTIFICATIONS));
        // Clears any finish recorded so far, so isFinishing below reflects only the denial that
        // follows.
        shadowOf(app.main.get()).resetIsFinishing();
        // Denying only the two location permissions must show the denied toast yet keep the
        // activity open; denying CAMERA after a fresh launch must finish it.
        app.step("permission deny " + Manifest.permission.ACCESS_FINE_LOCATION + " " + Manifest.permission.ACCESS_COARSE_LOCATION);
        assertThat(app.printed.toString(), containsString("toast: " + application.getString(R.string.permisson_denied)));
        assertFalse(app.main.get().isFinishing());
        app.launch();
        shadowOf(app.main.get()).resetIsFinishing();
        app.step("permission deny " + Manifest.permission.CAMERA);
        assertTrue(app.main.get().isFinishing());
    }

    @Test
    public void alertWindowOnlyOnRedmi4X() throws Exception {
        // With canDrawOverlays true, the XXPermissions stub grants SYSTEM_ALERT_WINDOW at once
        // without opening the settings screen, so only brand and model decide whether the window
        // is added.
        ShadowSettings.setCanDrawOverlays(true);
        ShadowBuild.setBrand("Xiaomi");
        ShadowBuild.setModel("Redmi Note 8");
        app.launch();
        app.step("permission grant");
        assertThat(app.printed.toString(), not(containsString("window added")));
        ShadowBuild.setModel("Redmi 4X");
        app.launch();
        assertThat(app.printed.toString(), containsString("window added: View 1x1"));
    }

    @Test
    public void contentShrinksWhileKeyboardShows() throws Exception {
        app.launch();
        View content = ((ViewGroup) app.main.get().findViewById(android.R.id.content)).getChildAt(0);
        // A display half the root's height stands for a shown keyboard. A 1000 px root gives a 500
        // px display, which the content height must match after a layout pass; restoring the full
        // height must put MATCH_PARENT back.
        Display display = ShadowDisplay.getDefaultDisplay();
        int height = content.getRootView().getHeight();
        shadowOf(display).setHeight(height / 2);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(height / 2, content.getLayoutParams().height);
        shadowOf(display).setHeight(height);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, content.getLayoutParams().height);
    }

    @Test
    public void lockedWebViewLockFileIsRecreated() throws Exception {
        // The file holds the four bytes "held" and stays locked by this JVM while onCreate runs,
        // where a FileChannel lock on it would throw OverlappingFileLockException. A length of 0
        // afterwards shows the file was recreated, not kept.
        File lock = new File(application.getDataDir(), "app_webview/webview_data.lock");
        lock.getParentFile().mkdirs();
        Files.writeString(lock.toPath(), "held");
        try (RandomAccessFile file = new RandomAccessFile(lock, "rw"); FileLock held = file.getChannel().lock()) {
            application.onCreate();
        }
        assertTrue(lock.exists());
        assertEquals(0, lock.length());
    }
}
