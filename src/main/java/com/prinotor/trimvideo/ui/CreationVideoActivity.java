/*
 * Reads the "Video Cutter" folder on external storage once, in onCreate, and shows the file names
 * in a plain list. The names are built from the sorted videos list in the same order, so a tap's
 * position picks the matching file. A tap stores that file's name in VideoCutterActivity's static
 * outputName and opens the share screen with the absolute path under "outputvideo".
 */
package com.prinotor.trimvideo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prinotor.trimvideo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the trimmed videos in the "Video Cutter" folder, newest first, and opens ShareVideoActivity
 * on the one tapped.
 */
public class CreationVideoActivity extends AppCompatActivity {

    private final List<File> videos = new ArrayList<File>();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_creation);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0f);

        File[] files = new File(Environment.getExternalStorageDirectory(), "Video Cutter").listFiles();
        // listFiles gives null when the folder is missing or unreadable; the list then stays
        // empty.
        if (files != null) {
            videos.addAll(Arrays.asList(files));
        }
        // Sorts by descending modification time, so a file changed a minute later comes first.
        videos.sort(Comparator.comparingLong(File::lastModified).reversed());
        List<String> names = new ArrayList<String>();
        for (File video : videos) {
            names.add(video.getName());
        }

        ListView list = findViewById(R.id.dCreationList);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The names were added in this order, so the same position indexes both lists.
                File video = videos.get(position);
                // The share screen takes its title from this field.
                VideoCutterActivity.outputName = video.getName();
                Intent intent = new Intent(CreationVideoActivity.this, ShareVideoActivity.class);
                intent.putExtra("outputvideo", video.getAbsolutePath());
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so each menu item counts as handled.
        return true;
    }
}
