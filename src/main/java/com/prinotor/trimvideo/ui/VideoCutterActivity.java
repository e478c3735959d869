/*
 * Shows the trim screen for the video path passed in the intent and turns the user's chosen range
 * into a new file. onCreate hands the path to the VideoTrimFrame view and registers this activity
 * as its listener, so the frame's save and cancel actions arrive in startTrim and cancelTrim.
 * startTrim runs a TrimTask, which picks the output name, calls trimVideo on a worker thread to
 * run ffmpeg, then indexes the result and opens ShareVideoActivity. The range itself comes from
 * static fields of VideoUtils, which must be set before a trim starts. CompleteListener turns the
 * frame's completion result into this activity's result.
 */
package com.prinotor.trimvideo.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.TrimCallbacks;
import com.TrimFrameListener;
import com.TrimVideoListener;
import com.VideoUtils;
import com.prinotor.trimvideo.R;
import com.prinotor.trimvideo.VideoTrim.VideoTrimFrame;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoCutterActivity extends AppCompatActivity implements TrimVideoListener, TrimFrameListener {

    private VideoTrimFrame trimFrame;

    /**
     * Set in TrimTask.onPreExecute and read by doInBackground and onPostExecute, so it only holds
     * a value after a task has passed onPreExecute.
     */
    File outputFile;

    /**
     * The activity's own cancelable dialog, which cancelTrim cancels and onDestroy dismisses if it
     * is still showing; TrimTask shows a separate dialog of its own.
     */
    private ProgressDialog progressDialog;

    // Runs the bundled ffmpeg binary to copy the selected range of the input into the output file.
    // Returns true only when ffmpeg ran and exited with status 0.
    public static boolean trimVideo(String inputPath, String outputPath) {
        try {

            // The start and length come from the static VideoUtils.startTime and
            // VideoUtils.duration, so they must be set before this runs. "-c copy" copies the
            // streams without re-encoding; "-y" overwrites an existing output instead of asking.
            String[] cmd = {"/data/data/com.prinotor.trimvideo/ffmpeg","-ss", VideoUtils.startTime+"", "-t",VideoUtils.duration+"", "-i", inputPath, "-c", "copy", "-strict", "experimental", "-y", outputPath};

            // ffmpeg writes its log mostly to stderr, so merging it into stdout lets the single
            // reader below drain all output and keeps the process from stalling on a full pipe
            // before waitFor.
            ProcessBuilder processBuilder =  new ProcessBuilder(cmd).redirectErrorStream(true);

            Process process = processBuilder.start();

            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line;
            Log.v("", "***Starting FFMPEG***");
            while ((line = reader.readLine()) != null) {
                Log.d("", "***" + line + "***");
            }

            Log.d("Stop", "After While");
            reader.close();
            // waitFor is reached only after the output ends, so the calling thread blocks until
            // ffmpeg exits; TrimTask calls this from doInBackground, off the UI thread.
            return process.waitFor() == 0;
        }
        catch (IOException | InterruptedException e){
            // A failure to start ffmpeg or to read its output is logged and reported as a failed trim.
            Log.v("", "Catch memory");
            e.printStackTrace();
            return false;
        }
    }
    @Override
    public final void cancelTrim() {
        // Releases the frame's player through the static VideoTrimFrame.release and closes the
        // screen without calling setResult, so the caller gets the default canceled result.
        progressDialog.cancel();
        VideoTrimFrame.release();
        finish();
    }

    String videoPath;
    private String outputPath;
    /**
     * Static, so the last generated name outlives any one task or activity instance; each
     * TrimTask.onPreExecute overwrites it.
     */
    public static String outputName;
    @Override
    public final void startTrim(final Context context, final String videoPath) {
        // A null path only shows a toast. Otherwise runOnUiThread keeps the task's creation and
        // execute call on the main thread, as AsyncTask needs, whichever thread the frame calls
        // from.
        if (videoPath != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new TrimTask(context,videoPath).execute(new String[0]);
                }
            });
        } else {
            Toast.makeText(this, "Video Not Found", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle bundle) {
        boolean isCutoutMode;


        super.onCreate(bundle);

        // The rotation sensor is ignored, so turning the device does not rotate this screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        setContentView(R.layout.activity_videocutter);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0f);

        Intent intent = getIntent();
        String str = "";
        if (intent != null) {
            // A missing extra leaves the path null, and the frame receives it as is; the cutout
            // flag defaults to false.
            str = intent.getStringExtra("EXTRA_VIDEO_PATH");
            isCutoutMode = intent.getBooleanExtra("EXTRA_TRIMMER_CUTOUT", false);
        } else {
            isCutoutMode = false;
        }
        videoPath = str;

        this.progressDialog = new ProgressDialog(this,R.style.AppCompatAlertDialogStyle);

        Window window = this.progressDialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.progressDialog.setMessage(getString(R.string.trimming_progress));
        this.progressDialog.setCancelable(true);
        this.progressDialog.setOnCancelListener(new CancelListener());
        this.trimFrame = findViewById(R.id.dViewVideoTime);
        if (this.trimFrame != null) {
            this.trimFrame.setCutoutMode(isCutoutMode);
            this.trimFrame.setMaxDuration(3600);
            this.trimFrame.setMinDuration(1000);
            // Both setters take this activity, which is how the frame's save and cancel callbacks
            // reach startTrim and cancelTrim.
            this.trimFrame.setOnTrimVideoListener(this);
            this.trimFrame.setOnK4LVideoListener(this);
            this.trimFrame.setVideoPath(videoPath);
            this.trimFrame.setOnProgressCallback(new ProgressListener());
            this.trimFrame.setOnCompleteCallback(new CompleteListener());

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // The done item saves through the frame and the up arrow cancels through it; every item is
        // reported as handled.
        if (itemId != android.R.id.home) {
            if (itemId == R.id.done) {
             trimFrame.onSaveClicked();
            }
        } else {
            trimFrame.onCancelClicked();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.trimFrame.pauseVideo();
        // The flag lets onResume restart playback only after this pause ran; onResume clears it
        // each time.
        this.trimFrame.wasPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.trimFrame.wasPaused) {
            this.trimFrame.resumeVideo(true);
        }
        this.trimFrame.wasPaused = false;
    }


    /**
     * A non-null result is taken as the output path and returned under "DESTURL" with RESULT_OK,
     * and null gives RESULT_CANCELED; either way the screen closes.
     */
    public final class CompleteListener implements TrimCallbacks.OnCompleteCallback {
        @Override
        public final void onTrimComplete(Object result) {
            Intent intent = new Intent();
            int resultCode;
            if (result != null) {
                // A result that is not a String throws ClassCastException here.
                intent.putExtra("DESTURL", (String) result);
                resultCode = RESULT_OK;
            } else {
                resultCode = RESULT_CANCELED;
            }
            VideoCutterActivity.this.setResult(resultCode, intent);
            VideoCutterActivity.this.finish();
        }
    }

    class CancelListener implements DialogInterface.OnCancelListener {
        @Override
        public final void onCancel(DialogInterface dialogInterface) {
        }
    }

    public final class ProgressListener implements TrimCallbacks.OnProgressCallback {
    }



    /**
     * Raw AsyncTask: doInBackground returns a Boolean boxed as Object, which onPostExecute
     * unboxes.
     */
    final class TrimTask extends AsyncTask {

        Context context;
        String videoPath;
        ProgressDialog progressDialog;


        public TrimTask(Context context,String videoPath) {
            this.context = context;
            this.videoPath = videoPath;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // This dialog cannot be canceled, so the user waits for ffmpeg to finish;
            // onPostExecute dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Video Trimming...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setGravity(Gravity.CENTER);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();

            // Output goes to a "Video Cutter" folder at the external storage root, created on
            // first use.
            File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Video Cutter/");
            String path = f.getAbsolutePath();
            if (!f.exists()) {
                f.mkdirs();
            }
            String videoName = "Vid";
            try {
                // replace removes each of these five extensions anywhere in the name, not only at
                // the end, so "my.mp4.clip.mkv" becomes "my.clip"; any exception keeps the default
                // "Vid".
                videoName = new File(videoPath).getName().replace(".mp4", "").replace(".mkv", "").replace(".3gp", "").replace(".avi", "").replace(".vob","");
            } catch (Exception e) {
            }
            // The name has only minute resolution. For example, "clip.mp4" trimmed at 14:05 on 3
            // March gives "Trim_clip_14-05_03-Mar.mp4", so a later trim of one input in the same
            // minute gets the same name and replaces the earlier file.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH-mm_dd-MMM", Locale.ENGLISH);
            outputName = "Trim_" + videoName + "_" + simpleDateFormat.format(new Date()) + ".mp4";
            outputFile = new File(path, outputName);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            System.out.println("DD->" + VideoCutterActivity.this.videoPath);
            System.out.println("DD->" + outputPath);

            // Runs ffmpeg on this worker thread and returns its success as the task result.
            return trimVideo(videoPath,outputFile.getAbsolutePath());
        }

        @Override
        protected void onPostExecute(Object trimmed) {
            super.onPostExecute(trimmed);
            // Dismissed before the outcome check, so neither branch leaves the spinner showing.
            progressDialog.dismiss();
            // A failed trim keeps the trim screen open, so the user can try again.
            if (!(Boolean) trimmed) {
                Toast.makeText(context, "Try Again !", Toast.LENGTH_SHORT).show();
                return;
            }
            // The written file is indexed, so the media store lists it.
            MediaScannerConnection.scanFile(context, new String[]{
                            outputFile.getPath()},
                    new String[]{"video/mp4"},
                    null);

            // The share screen opens on the trimmed file. The context must be an Activity,
            // because it is cast below to finish it.
            Intent intent = new Intent(context, ShareVideoActivity.class);
            intent.putExtra("outputvideo", outputFile.getAbsolutePath());
            context.startActivity(intent);
            ((Activity) context).finish();
        }
    }

}
