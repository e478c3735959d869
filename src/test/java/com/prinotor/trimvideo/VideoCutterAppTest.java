/*
 * Exercises the app's screens in Robolectric with real video files made by ffmpeg, and reads
 * durations with ffprobe, so both tools must be on the PATH. Each test builds its activity and
 * drives it through clicks, seek-bar moves or activity results. It then checks the intents the
 * application started, the toasts and the view texts. openGallery answers the permission prompt
 * and empties the started-activity queue, so that nextStarted sees only what the test itself
 * triggers. trim runs a real cut and polls the main looper until it ends.
 * VideoCutterActivity.outputName is static and is read by the share screen, so tests set it before
 * opening that screen.
 */
package com.prinotor.trimvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.prinotor.trimvideo.ui.CreationVideoActivity;
import com.prinotor.trimvideo.ui.ShareVideoActivity;
import com.prinotor.trimvideo.ui.VideoCutterActivity;
import com.prinotor.trimvideo.ui.VideoGalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideoCutterAppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The emulated external storage; every file the tests make or expect lives under it.
     */
    private final File storage = Environment.getExternalStorageDirectory();

    private static File makeVideo(File file, int seconds) throws Exception {
        // Creates parent folders such as "Video Cutter" that tests name directly.
        file.getParentFile().mkdirs();
        // testsrc draws a test pattern of the given length at 10 frames a second; -g 5 puts a
        // keyframe every half second, and -y lets a test remake an existing file.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "testsrc=duration=" + seconds + ":size=160x120:rate=10", "-g", "5", "-pix_fmt", "yuv420p",
                file.getAbsolutePath()).inheritIO().start();
        // A failed encode fails here instead of later, inside the app.
        assertEquals(0, ffmpeg.waitFor());
        return file;
    }

    private VideoGalleryActivity openGallery(boolean grant, String... platformDenied) {
        // setup runs create, start and resume, so the permission prompt has been made by the time
        // it returns.
        VideoGalleryActivity gallery = Robolectric.buildActivity(VideoGalleryActivity.class).setup().get();
        AppStart.answerPermissions(gallery, grant, platformDenied);
        shadowOf(Looper.getMainLooper()).idle();
        // Drops intents started during the launch, so nextStarted sees only those from later
        // steps.
        shadowOf(app).clearNextStartedActivities();
        return gallery;
    }

    private Intent nextStarted() {
        // Each call takes one intent off the queue, and gives null when there is none.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void galleryListsVideosOpensOneAndDropsAMissingOne() throws Exception {
        File longer = makeVideo(new File(storage, "long.mp4"), 5);
        File shorter = makeVideo(new File(storage, "short.mp4"), 2);
        // Called after both files exist, because it scans storage only once.
        AppStart.registerMediaStore();
        // Newer platforms deny the write permission on their own; read is what the list needs.
        VideoGalleryActivity gallery = openGallery(true, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ListView list = gallery.findViewById(R.id.dVideoGalleryList);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("long.mp4", text(row, R.id.txtTitle));
        // The size is in whole kilobytes by integer division, so 10500 bytes show as "Size :
        // 10KB".
        assertEquals("Size : " + longer.length() / 1024 + "KB", text(row, R.id.dVideoSize));
        // 5000 ms are shown as "00:05".
        assertEquals("00:05", text(row, R.id.txtDuration));
        // The banner's "Loading Ad" placeholder is gone once the no-fill answer comes.
        View banner = ((ViewGroup) gallery.findViewById(R.id.gallary_activity)).getChildAt(2);
        assertEquals(View.GONE, ((ViewGroup) banner).getChildAt(0).getVisibility());

        list.performItemClick(row, 0, 0);
        Intent cutter = nextStarted();
        assertEquals(VideoCutterActivity.class.getName(), cutter.getComponent().getClassName());
        assertEquals(longer.getAbsolutePath(), cutter.getStringExtra("EXTRA_VIDEO_PATH"));

        // Deleting the file after the list is built checks that a tap on a stale row is rejected.
        assertTrue(shorter.delete());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertNull(nextStarted());
        assertEquals(app.getString(R.string.error_file_not_exist), ShadowToast.getTextOfLatestToast());
        // One row left in the media store shows the tap also removed the deleted file's entry.
        assertEquals(1, app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
    }

    @Test
    public void refusedPermissionShowsSnackbarAndNoList() {
        VideoGalleryActivity gallery = openGallery(false);
        assertEquals("Storage permission is needed to list videos",
                text(gallery.getWindow().getDecorView(), android.support.design.R.id.snackbar_text));
        // No adapter shows the list was never filled after the denial.
        assertNull(((ListView) gallery.findViewById(R.id.dVideoGalleryList)).getAdapter());
    }

    @Test
    public void pickerResultOpensResolvedFileOrSaysWhy() throws Exception {
        File video = makeVideo(new File(storage, "picked.mp4"), 1);
        AppStart.registerMediaStore();
        VideoGalleryActivity gallery = openGallery(true);
        gallery.findViewById(R.id.dGallery).performClick();
        Intent chooser = nextStarted();
        // The chooser wraps the real picker intent in EXTRA_INTENT.
        Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("video/*", picker.getType());

        // The system's media and downloads documents providers, as the picker's document URIs name them.
        for (String name : new String[]{"media", "downloads"}) {
            // DocumentsContract.isDocumentUri accepts an authority only when a provider for it
            // answers PROVIDER_INTERFACE, so these two are registered for the document URIs below.
            ProviderInfo documents = new ProviderInfo();
            documents.authority = "com.android.providers." + name + ".documents";
            documents.packageName = "com.android.providers." + name;
            documents.name = name + "DocumentsProvider";
            shadowOf(app.getPackageManager()).addOrUpdateProvider(documents);
            shadowOf(app.getPackageManager()).addIntentFilterForProvider(
                    new ComponentName(documents.packageName, documents.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        }
        // A file URI, media-store row 1 and the document id "video:1" must all resolve to the one
        // registered video, which is expected to be row 1.
        Uri[] found = {Uri.fromFile(video), Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "1"),
                DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "video:1")};
        for (Uri uri : found) {
            shadowOf(gallery).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
            assertEquals(video.getAbsolutePath(), nextStarted().getStringExtra("EXTRA_VIDEO_PATH"));
        }
        // A file URI for a file that is absent must give the not-exist toast instead of opening
        // the cutter.
        shadowOf(gallery).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(storage, "gone.mp4"))));
        assertEquals("File not Exist !", ShadowToast.getTextOfLatestToast());
        shadowOf(gallery).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/video/7")));
        assertEquals("Try Again !", ShadowToast.getTextOfLatestToast());
        // Clears the last toast, so the next assertion cannot pass on the earlier "Try Again !".
        ShadowToast.reset();
        // Newer Downloads providers give ids that are not plain numbers.
        shadowOf(gallery).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "msf:12")));
        assertEquals("Try Again !", ShadowToast.getTextOfLatestToast());
        // None of the failed results started an activity.
        assertNull(nextStarted());
    }

    private ActivityController<VideoCutterActivity> openCutter(File video) throws Exception {
        // Only the duration shadow is filled here; the cutter needs no media-store row.
        AppStart.registerDuration(video);
        Intent intent = new Intent(app, VideoCutterActivity.class).putExtra("EXTRA_VIDEO_PATH", video.getAbsolutePath());
        return Robolectric.buildActivity(VideoCutterActivity.class, intent).setup();
    }

    /** Trims 1 s to 3 s and waits for the share screen or a toast. */
    private Intent trim(VideoCutterActivity cutter) throws InterruptedException {
        ((SeekBar) cutter.findViewById(R.id.trimEndBar)).setProgress(3000);
        ((SeekBar) cutter.findViewById(R.id.trimStartBar)).setProgress(1000);
        shadowOf(cutter).clickMenuItem(R.id.done);
        Intent share = null;
        // Polls for up to 60 s, every 50 ms, draining the main looper each round so results posted
        // by the cut arrive. It stops at the first started intent or at any toast.
        for (long end = System.currentTimeMillis() + 60000; share == null && ShadowToast.getTextOfLatestToast() == null
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            share = nextStarted();
        }
        // null means a toast came, or 60 s passed without a result.
        return share;
    }

    @Test
    public void doneCutsTheChosenRangeAndOpensShareScreen() throws Exception {
        File video = makeVideo(new File(storage, "clip.mp4"), 5);
        // A second trim in the same minute overwrites the first one's file and still finishes.
        for (int trim = 0; trim < 2; trim++) {
            VideoCutterActivity cutter = openCutter(video).get();
            Intent share = trim(cutter);
            assertEquals(ShareVideoActivity.class.getName(), share.getComponent().getClassName());
            File output = new File(share.getStringExtra("outputvideo"));
            assertEquals(new File(storage, "Video Cutter"), output.getParentFile());
            // The name is Trim_, then the input's base name, three two-digit groups and three word
            // characters, then .mp4.
            assertTrue(output.getName().matches("Trim_clip_\\d\\d-\\d\\d_\\d\\d-\\w{3}\\.mp4"));
            // 1 s to 3 s should give 2000 ms, within 300 ms.
            assertEquals(2000, AppStart.probeDurationMs(output), 300);
            assertTrue(cutter.isFinishing());
        }
        // An input ffmpeg can't read makes it fail: the trim screen stays and says so.
        VideoCutterActivity cutter = openCutter(video).get();
        // Corrupting the file after the cutter opened keeps the duration already read, so only the
        // cut itself fails.
        Files.write(video.toPath(), "not a video".getBytes());
        assertNull(trim(cutter));
        assertEquals("Try Again !", ShadowToast.getTextOfLatestToast());
        // After the failure the cutter must stay open.
        assertFalse(cutter.isFinishing());
    }

    @Test
    public void trimFrameKeepsTheMinimumPausesAndCancels() throws Exception {
        ActivityController<VideoCutterActivity> controller = openCutter(makeVideo(new File(storage, "clip.mp4"), 5));
        VideoCutterActivity cutter = controller.get();
        SeekBar start = cutter.findViewById(R.id.trimStartBar);
        SeekBar end = cutter.findViewById(R.id.trimEndBar);
        end.setProgress(3000);
        // With the end at 3000 and a 1000 ms minimum, 2500 is lowered to 2000.
        start.setProgress(2500);
        assertEquals(2000, start.getProgress());
        // With the start at 2000, 2200 is raised to 3000.
        end.setProgress(2200);
        assertEquals(3000, end.getProgress());

        ShadowVideoView video = shadowOf((VideoView) cutter.findViewById(R.id.trimVideoView));
        // Pausing the activity must pause the video, and resuming must start it again.
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        controller.resume();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // The AdMob banner's view is hidden once the no-fill answer comes.
        ViewGroup banner = (ViewGroup) ((ViewGroup) cutter.findViewById(R.id.dViewVideoTime).getParent()).getChildAt(1);
        assertEquals(View.GONE, banner.getChildAt(0).getVisibility());

        shadowOf(cutter).clickMenuItem(android.R.id.home);
        assertTrue(cutter.isFinishing());
    }

    @Test
    public void shareScreenSendsToEachAppAndGoesHome() throws Exception {
        File video = makeVideo(new File(storage, "Video Cutter/Trim_clip.mp4"), 1);
        AppStart.registerDuration(video);
        // Set before the build, because the share screen reads its title from this static field in
        // onCreate.
        VideoCutterActivity.outputName = video.getName();
        Intent intent = new Intent(app, ShareVideoActivity.class).putExtra("outputvideo", video.getAbsolutePath());
        ShareVideoActivity share = Robolectric.buildActivity(ShareVideoActivity.class, intent).setup().get();
        assertEquals("Trim_clip.mp4", text(share.getWindow().getDecorView(), R.id.dVideoTitle));
        assertEquals("00:01", text(share.getWindow().getDecorView(), R.id.dShareVideoDuration));
        // The latest dialog is the ad dialog; it is not showing because the load answered no fill.
        Dialog adDialog = ShadowDialog.getLatestDialog();
        assertEquals("Loading Ad..", text(adDialog.getWindow().getDecorView(), R.id.title));
        assertFalse(adDialog.isShowing());

        share.findViewById(R.id.dCardView).performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(video.getAbsolutePath(), view.getData().toString());

        int[] buttons = {R.id.iv_whatsandroid, R.id.iv_facebook, R.id.iv_Insta};
        String[] packages = {"com.whatsapp", "com.facebook.katana", "com.instagram.android"};
        String[] missing = {"Whatsapp doesn't installed", "Facebook doesn't installed", "Instagram doesn't installed"};
        for (int i = 0; i < buttons.length; i++) {
            share.findViewById(buttons[i]).performClick();
            Intent send = nextStarted();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(packages[i], send.getPackage());
            assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));
            // With activity checks on, an intent that no installed app resolves makes
            // startActivity throw, so the second click reaches the not-installed toast. Checks are
            // turned off again before the next button.
            shadowOf(app).checkActivities(true);
            share.findViewById(buttons[i]).performClick();
            assertEquals(missing[i], ShadowToast.getTextOfLatestToast());
            shadowOf(app).checkActivities(false);
        }
        share.findViewById(R.id.iv_Share_More).performClick();
        // More sharing goes through the system chooser instead of a named package.
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());

        shadowOf(share).clickMenuItem(R.id.sharehome);
        assertEquals(CreationVideoActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(share.isFinishing());
    }

    @Test
    public void creationListsTrimmedVideosNewestFirstAndSharesOne() throws Exception {
        File older = makeVideo(new File(storage, "Video Cutter/Trim_a.mp4"), 1);
        File newer = makeVideo(new File(storage, "Video Cutter/Trim_b.mp4"), 1);
        // A minute apart, so the two files cannot tie on a time in the same second.
        older.setLastModified(newer.lastModified() - 60000);
        CreationVideoActivity creations = Robolectric.buildActivity(CreationVideoActivity.class).setup().get();
        ListView list = creations.findViewById(R.id.dCreationList);
        assertEquals(2, list.getAdapter().getCount());
        // Item 0 is the newer file, so the list is newest first.
        assertEquals("Trim_b.mp4", list.getAdapter().getItem(0));

        // A null view is enough, since the click handler uses only the position.
        list.performItemClick(null, 1, 1);
        Intent share = nextStarted();
        assertEquals(ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(older.getAbsolutePath(), share.getStringExtra("outputvideo"));
        // The tap stored the tapped file's name for the share screen.
        assertEquals("Trim_a.mp4", VideoCutterActivity.outputName);
    }

    @Test
    public void formatDurationPadsSecondsAndZeroMinutes() {
        assertEquals("00:05", VideoGalleryActivity.formatDuration(5000));
        // 754000 ms are 12 min 34 s.
        assertEquals("12:34", VideoGalleryActivity.formatDuration(754000));
        // 3723000 ms are 1 h 2 min 3 s; the hours and minutes are not padded, but the seconds are.
        assertEquals("1:2:03", VideoGalleryActivity.formatDuration(3723000));
        // Zero still shows both fields as two digits.
        assertEquals("00:00", VideoGalleryActivity.formatDuration(0));
    }
}
