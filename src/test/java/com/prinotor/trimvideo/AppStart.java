/*
 * Drives a whole launch: it stages the videos, fills the metadata and media-store shadows through
 * registerMediaStore, then starts the launcher activity. After granting permissions and draining
 * the main looper, it prints the title, the visible texts and the last toast. VideoCutterAppTest
 * reuses the static helpers. registerDuration and probeDurationMs run ffprobe, so ffprobe must be
 * on the PATH. answerPermissions replays a result for the last permission prompt straight to the
 * activity.
 */
package com.prinotor.trimvideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import host.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Starts the app as Android would, in Robolectric: copies the videos of the folder -Dvideos into the
 * emulated external storage, registers the media-store stand-in, launches the manifest's launcher
 * activity, answers the storage-permission prompt with yes and prints what the screen shows.
 * Run: mvn test -Dtest=AppStart -Dvideos=DIR
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // -Dvideos defaults to a folder named videos; a missing folder gives null, and nothing is
        // copied.
        File[] videos = new File(System.getProperty("videos", "videos")).listFiles();
        for (File video : videos == null ? new File[0] : videos) {
            File copy = new File(Environment.getExternalStorageDirectory(), video.getName());
            // Files.copy throws if a file of that name already exists in storage.
            Files.copy(video.toPath(), copy.toPath());
            // Keeps the source's modification time, so anything sorted by date sees the original
            // order.
            copy.setLastModified(video.lastModified());
        }
        // Must follow the copies, because it scans only the files present at that moment.
        registerMediaStore();

        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launcher intent of the manifest, so the test needs no change
        // when that activity does.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        answerPermissions(activity, true);
        // Runs the work that the permission answer queued on the main thread before the screen is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("[" + ((AppCompatActivity) activity).getSupportActionBar().getTitle() + "]");
        printScreen(activity.findViewById(android.R.id.content));
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Gives each video on the emulated external storage its duration, read by ffprobe, and indexes them. */
    public static void registerMediaStore() throws IOException, InterruptedException {
        File[] files = Environment.getExternalStorageDirectory().listFiles();
        for (File file : files == null ? new File[0] : files) {
            try {
                registerDuration(file);
            } catch (NumberFormatException notAMediaFile) {
                // ffprobe gave no duration: the media store indexes it without one, or not at all.
            }
        }
        // Registers the provider under the authority "media", which MediaStore content URIs use.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Robolectric decodes no media: hands the file's duration, read by ffprobe, to its retriever shadow. */
    public static void registerDuration(File video) throws IOException, InterruptedException {
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(probeDurationMs(video)));
    }

    public static long probeDurationMs(File video) throws IOException, InterruptedException {
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "default=noprint_wrappers=1:nokey=1", video.getAbsolutePath()).start();
        // With these options ffprobe prints only the duration in seconds, such as 5.000000 for a 5
        // s clip. A file that is not media prints no number, and parseDouble then throws
        // NumberFormatException.
        String seconds = new String(probe.getInputStream().readAllBytes()).trim();
        // The output is read to its end before waitFor, so ffprobe never waits on a full pipe.
        probe.waitFor();
        // 5.000000 becomes 5000 and 2.0334 becomes 2033.
        return Math.round(Double.parseDouble(seconds) * 1000);
    }

    /** Answers the activity's last permission prompt as a user would; the platform may deny some anyway. */
    public static void answerPermissions(Activity activity, boolean grant, String... platformDenied) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without a prompt there is nothing to answer, and the activity is not called.
        if (request == null) {
            return;
        }
        // A new int array holds 0, which is PERMISSION_GRANTED, so only denials need writing.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            if (grant && !Arrays.asList(platformDenied).contains(request.requestedPermissions[i])) {
                // Granting it in the shadow application also makes later permission checks agree
                // with the result passed to the activity.
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions[i]);
            } else {
                // A permission is denied either when grant is false or when it is in
                // platformDenied.
                results[i] = PackageManager.PERMISSION_DENIED;
            }
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private static void printScreen(View view) {
        // Skips a hidden view together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Prints only texts that are not empty, one per line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Depth first in child order, so the output follows the layout from top to bottom.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printScreen(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
