/*
 * Lists the videos in the external media store and opens the trim screen for the one the user
 * picks, either from this list or from a system picker. onCreate asks for storage permission when
 * needed, and loadVideos runs only once read access is held; it queries the media store into
 * videoCursor and binds VideoAdapter to it. The click handler and the adapter both move the shared
 * videoCursor and write the shared columnIndex field, so each reads its column right after moving.
 * A picked document returns in onActivityResult, is resolved to a file path, and goes to
 * openCutter just like a list pick.
 */
package com.prinotor.trimvideo.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video.Media;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.VideoUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinotor.trimvideo.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoGalleryActivity extends AppCompatActivity {

    ListView videoList;

    /**
     * Scratch column index shared by getView and the click handler; each sets it just before
     * reading from the cursor.
     */
    private int columnIndex;
    /**
     * Null until loadVideos runs; the adapter and the click handler both read rows from it.
     */
    private Cursor videoCursor;
    private VideoAdapter adapter;
    private View rootView;

    String currentPath;

    /**
     * Each getView call overwrites it, so after a layout pass it holds the image view of the last
     * row built.
     */
    ImageView thumbnailView;
    static int selectedIndex = 1;
    /**
     * Request code for the storage permission request, matched in onRequestPermissionsResult.
     */
    int permissionRequestCode = 4;

    private boolean isVideoCutter;
    private boolean isVideoMix;

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
            try {
                System.gc();
                columnIndex = videoCursor.getColumnIndexOrThrow("_data");

                // The list position is used directly as the cursor row, because the adapter maps
                // position n to row n.
                videoCursor.moveToPosition(position);
                final String videoPath = videoCursor.getString(columnIndex);

                File file = new File(videoPath);
                // A row whose file is gone is removed from the media store by its _id, for example
                // "_id=57", and the click ends with a message instead of opening the trimmer.
                if (!file.exists()) {
                    getContentResolver().delete(Media.EXTERNAL_CONTENT_URI, new StringBuilder("_id=").append(videoCursor.getInt(videoCursor.getColumnIndexOrThrow("_id"))).toString(), null);
                    Toast.makeText(getApplicationContext(), R.string.error_file_not_exist, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A failure starting the trimmer keeps the gallery open with a toast; a failure
                // reading the cursor falls to the outer catch, which closes the gallery.
                try {
                    openCutter(videoPath);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();

                    Toast.makeText(VideoGalleryActivity.this, "Try Again !", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e2) {
                Toast.makeText(VideoGalleryActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
                VideoGalleryActivity.this.finish();
            }

        }
    };

    final void openCutter(String videoPath) {
        Intent intent = new Intent(VideoGalleryActivity.this, VideoCutterActivity.class);
        // Only the path is passed; the cutout extra that the trim screen reads is not set, so it
        // defaults to false there.
        intent.putExtra("EXTRA_VIDEO_PATH", videoPath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Only a successful result for pickRequestCode is handled here; every result still reaches
        // the superclass at the end.
        if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
            final Uri uri = data.getData();
            boolean isKitkat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
            String selectedImagePath = null;

            // Document URIs, available from KitKat, carry a provider-specific id, which each
            // branch below maps to a file path by the URI's authority.
            if (isKitkat && DocumentsContract.isDocumentUri(this, uri)) {
                // ExternalStorageProvider
                if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                    final String docId = DocumentsContract.getDocumentId(uri);
                    // An id such as "primary:DCIM/a.mp4" splits into the volume and the path on
                    // it; only the primary volume is resolved, giving the external storage root
                    // plus "/DCIM/a.mp4".
                    final String[] split = docId.split(":");
                    final String type = split[0];

                    if ("primary".equalsIgnoreCase(type)) {
                        selectedImagePath = Environment.getExternalStorageDirectory() + "/"
                                + split[1];
                    }

                    // DownloadsProvider
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {

                    final String id = DocumentsContract.getDocumentId(uri);
                    // Newer platforms give ids that are not plain numbers, such as "msf:12"; those
                    // leave the path null.
                    try {
                        final Uri contentUri = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

                        selectedImagePath = VideoUtils.getDataColumn(this, contentUri, null,
                                null);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // MediaProvider
                } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    final String docId = DocumentsContract.getDocumentId(uri);
                    // An id such as "video:42" picks the video table and queries the row with _id
                    // 42, passed as a bound argument.
                    final String[] split = docId.split(":");
                    final String type = split[0];

                    Uri contentUri = null;
                    if ("image".equals(type)) {
                        contentUri = Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = Audio.Media.EXTERNAL_CONTENT_URI;
                    }

                    final String selection = "_id=?";
                    final String[] selectionArgs = new String[]{split[1]};

                    selectedImagePath = VideoUtils.getDataColumn(this, contentUri,
                            selection, selectionArgs);
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                // For this one photos provider the path is taken from the last path segment; other
                // content URIs are queried for their _data column.
                if ("com.google.android.apps.photos.content".equals(uri
                        .getAuthority()))
                    selectedImagePath = uri.getLastPathSegment();
                else
                    selectedImagePath = VideoUtils.getDataColumn(this, uri, null,
                            null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                // A file URI already carries the path.
                selectedImagePath = uri.getPath();
            }

            String msg;
            // An empty path means no branch could resolve the URI; a path whose file is missing
            // gets its own message.
            if (!TextUtils.isEmpty(selectedImagePath)) {
                File file = new File(selectedImagePath);
                if (file.exists()) {
                    openCutter(selectedImagePath);
                } else {
                    msg = "File not Exist !";
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
            } else {
                msg = "Try Again !";
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    // Formats a duration in milliseconds as [hours:]minutes:seconds.
    public static String formatDuration(long milliseconds) {
        try {
            String hoursStr, minutesStr, secondsStr;
            // For 3,725,000 ms: hours 1, minutes 125,000 / 60,000 = 2, seconds 5, giving "1:2:05".
            // Minutes are padded only when zero, so 65,000 ms gives "1:05" and 5,000 ms gives
            // "00:05".
            long hours = milliseconds / (1000 * 60 * 60);
            long minutes = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
            long seconds = (milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000;
            minutesStr = String.valueOf(minutes);
            if (minutesStr.equals("0")) {
                minutesStr = "00";
            }
            secondsStr = seconds < 10 ? "0" + seconds : String.valueOf(seconds);
            if (hours > 0) {
                hoursStr = hours + ":";
            } else {
                hoursStr = "";
            }
            return hoursStr + minutesStr + ":" + secondsStr;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when formatting throws; getView passes this null straight to setText.
        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        setContentView(R.layout.activity_videogallery);

        getSupportActionBar().setElevation(0.0f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        rootView = findViewById(R.id.gallary_activity);
        Intent intent = getIntent();
        isVideoCutter = intent.getBooleanExtra("isVideoCutter", false);

        isVideoMix = intent.getBooleanExtra("isVideoMix", false);

        // Below Android 6.0 permissions are granted at install, so the list loads at once;
        // otherwise it loads only after onRequestPermissionsResult sees read access granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Write is listed first and read second, and onRequestPermissionsResult relies on that
            // order when it checks index 1.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);

        } else {

            loadVideos();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The up arrow acts like back and closes the gallery.
            onBackPressed();
        }
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        if (requestCode == permissionRequestCode) {

            // Both permissions must come back and the second (read, which the query needs) must be
            // granted; newer platforms deny write on their own. Any other answer skips loading.
            if (grantResults.length == 2 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                loadVideos();

            } else {
                Snackbar.make(rootView, "Storage permission is needed to list videos", Snackbar.LENGTH_LONG).show();

            }
            return;
        } else {

            // Request codes other than the storage request go to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void loadVideos() {
        System.gc();
        // DURATION and DATE_TAKEN are projected because getView reads them by their column names
        // "duration" and "datetaken", as it reads "_data", "_display_name" and "_size".
        String[] proj = new String[]{Media._ID, Media.DATA, Media.DISPLAY_NAME, Media.SIZE, Media.DURATION, Media.DATE_TAKEN};

        // managedQuery ties the cursor to this activity's lifecycle; with no selection and no sort
        // order, it returns every external video row in the provider's default order.
        videoCursor = managedQuery(Media.EXTERNAL_CONTENT_URI, proj, null, null, null);

        videoCursor.getCount();
        videoList = findViewById(R.id.dVideoGalleryList);
        adapter = new VideoAdapter(getApplicationContext());
        videoList.setAdapter(adapter);
        videoList.setOnItemClickListener(itemClickListener);

        // The picker button is wired only here, so it does nothing until videos have loaded; it
        // offers any app that returns a video, and the choice arrives in onActivityResult under
        // pickRequestCode.
        findViewById(R.id.dGallery).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Video"), pickRequestCode);
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        });

    }

    /**
     * Identifies the picker result in onActivityResult; a field declared after its uses is still
     * legal Java.
     */
    private int pickRequestCode = 102;

    /**
     * Maps videoCursor rows one to one: list position n is cursor row n, and getItem and getItemId
     * both return the position itself.
     */
    public final class VideoAdapter extends BaseAdapter {
        /**
         * One formatter per adapter; getView, which uses it, runs on the UI thread.
         */
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
        private Context context;

        public VideoAdapter(Context c) {
            context = c;
        }

        @Override
        public int getCount() {
            return videoCursor.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint("SetTextI18n")
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call instead of reusing convertView, so no row
            // carries views left over from another position.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_videogallery, null);
            try {

                TextView txtTitle = convertView.findViewById(R.id.txtTitle);
                TextView dVideoSize = convertView.findViewById(R.id.dVideoSize);
                TextView txtDuration = convertView.findViewById(R.id.txtDuration);
                TextView txtDate = convertView.findViewById(R.id.txtdate);
                thumbnailView = convertView.findViewById(R.id.imgIcon);
                columnIndex = videoCursor.getColumnIndexOrThrow("_data");

                videoCursor.moveToPosition(position);

                // Kept for the thumbnail load below.
                currentPath = videoCursor.getString(columnIndex);

                columnIndex = videoCursor.getColumnIndexOrThrow("_display_name");
                videoCursor.moveToPosition(position);

                txtTitle.setText(videoCursor.getString(columnIndex));

                columnIndex = videoCursor.getColumnIndexOrThrow("_size");
                videoCursor.moveToPosition(position);

                // Bytes are divided by 1024 in long arithmetic before the float cast, so fractions
                // are dropped: 500,000 bytes gives "488KB", while 5,000,000 bytes gives 4882 KB,
                // which the second division and int cast show as "4MB".
                float fileSize = (float) (Long.parseLong(videoCursor.getString(columnIndex)) / 1024);
                dVideoSize.setText(fileSize < 1024.0f ? "Size : " + ((int) fileSize + "KB") : "Size : " + ((int) (fileSize / 1024.0f) + "MB"));

                // Glide loads a frame from the file path, showing a loading image meanwhile and a
                // placeholder if decoding fails.
                Glide.with(context).load(currentPath).apply(new RequestOptions().placeholder(R.drawable.ic_loading).error(R.drawable.ic_placeholder).centerCrop()).into(thumbnailView);

                columnIndex = videoCursor.getColumnIndexOrThrow("duration");
                videoCursor.moveToPosition(position);

                // The column is looked up by name again rather than through columnIndex; a null
                // value makes parseLong throw NumberFormatException.
                txtDuration.setText(formatDuration(Long.parseLong(videoCursor.getString(videoCursor.getColumnIndexOrThrow("duration")))));

                columnIndex = videoCursor.getColumnIndexOrThrow("datetaken");
                videoCursor.moveToPosition(position);

                // datetaken holds milliseconds since the epoch and is shown as day-month-year with
                // hours, minutes and seconds.
                txtDate.setText(dateFormat.format(new Date(Long.parseLong(videoCursor.getString(columnIndex)))));
            } catch (NumberFormatException e) {
                e.printStackTrace();

            } catch (RuntimeException e2) {
                e2.printStackTrace();

            }

            return convertView;
        }
    }
}
