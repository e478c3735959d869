/*
 * Shows a finished video whose path arrives in the "outputvideo" intent extra. The screen shows a
 * Glide thumbnail, a title from VideoCutterActivity.outputName, a duration read with
 * MediaMetadataRetriever and the file size. Tapping the card opens the file in a video player if
 * its extension matches. Four buttons send it with ACTION_SEND to WhatsApp, Facebook, Instagram or
 * a chooser. onCreate also shows a loading dialog and requests a Facebook interstitial ad, which
 * closes the dialog when it loads or fails. outputPath, set once in onCreate, is read by every
 * listener.
 */
package com.prinotor.trimvideo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.prinotor.trimvideo.R;

import java.io.File;
import java.io.IOException;
import java.util.EnumSet;

public class ShareVideoActivity extends AppCompatActivity {
	private ImageView whatsAppButton;
	private ImageView facebookButton;
	private ImageView instagramButton;
	private ImageView shareMoreButton;
	TextView durationView;
	ImageView thumbView;
	TextView titleView;
	TextView sizeView;
	/**
	 * Used only once in onCreate and released there; it cannot be reused afterwards.
	 */
	MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
	int videoSizeKb;
	String outputPath;
	InterstitialAd interstitialAd;
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharevideo);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setElevation(0.0F);
		// Must not be null: new File(outputPath) and every click listener depend on it.
		outputPath = getIntent().getStringExtra("outputvideo");
		whatsAppButton = findViewById(R.id.iv_whatsandroid);
		facebookButton = findViewById(R.id.iv_facebook);
		instagramButton = findViewById(R.id.iv_Insta);
		shareMoreButton = findViewById(R.id.iv_Share_More);
		durationView = findViewById(R.id.dShareVideoDuration);
		thumbView = findViewById(R.id.iv_thumb);
		titleView = findViewById(R.id.dVideoTitle);
		sizeView = findViewById(R.id.dVideoSize);

		Glide.with(ShareVideoActivity.this).load(outputPath).apply(
				new RequestOptions().placeholder(com.prinotor.trimvideo.R.drawable.ic_launcher).centerCrop())
				.into(thumbView);
		// A static field of another activity; when it is null the title is left empty.
		if (VideoCutterActivity.outputName != null) {
			titleView.setText(VideoCutterActivity.outputName);

		} else {
			titleView.setText("");
		}
		try {
			metadataRetriever.setDataSource(ShareVideoActivity.this,
					Uri.parse(outputPath));
			// If the file has no duration metadata, extractMetadata gives null and Long.parseLong
			// throws. The catch then hides the duration view instead of crashing.
			durationView.setText(long2String(Long.parseLong(metadataRetriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))));
		} catch (Exception e) {
			durationView.setVisibility(View.GONE);
		}
		// The retriever is only needed for the duration, so its native resources are freed here.
		try {
			metadataRetriever.release();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// File.length() is 0 for a missing file, giving "0 KB". Integer division truncates:
		// 1,600,000 bytes → 1562 KB, which is above 1024, so 1562 / 1024 shows "1 MB". Exactly
		// 1024 KB still shows "1024 KB".
		videoSizeKb = (int) (new File(outputPath).length() / 1024);
		if (videoSizeKb > 1024)
			sizeView.setText(videoSizeKb / 1024 + " MB");
		else
			sizeView.setText(videoSizeKb + " KB");

		findViewById(R.id.dCardView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// The extension match is case-sensitive, so a path ending in ".MP4" makes the tap
				// do nothing.
				if (outputPath.endsWith(".mp4") || outputPath.endsWith(".avi")
						|| outputPath.endsWith(".mkv")
						|| outputPath.endsWith(".vob")) {
					Bundle data = new Bundle();
					data.putString("key", outputPath);
					try {
						Intent intent = new Intent(
								android.content.Intent.ACTION_VIEW, Uri
										.parse(outputPath));
						intent.setDataAndType(Uri.parse(outputPath), "video/*");
						// Lets the receiving player read the URI even though it belongs to this
						// app.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		whatsAppButton.setOnClickListener(new WhatsAppShareListener());
		facebookButton.setOnClickListener(new FacebookShareListener());
		instagramButton.setOnClickListener(new InstagramShareListener());
		shareMoreButton.setOnClickListener(new ShareMoreListener());
		// Shown before the ad request; onAdLoaded and onError are the only places that dismiss it.
		final Dialog dialog = new AppCompatDialog(ShareVideoActivity.this);

		dialog.setContentView(R.layout.dialog_process);
		((TextView) dialog.findViewById(R.id.title)).setText("Loading Ad..");

		Glide.with(ShareVideoActivity.this)
				.asGif()
				.load(com.prinotor.trimvideo.R.drawable.loading)
				.apply(new RequestOptions()
						.placeholder(com.prinotor.trimvideo.R.drawable.loading))
				.into((ImageView) dialog.findViewById(R.id.tx));

		dialog.show();
		interstitialAd = new InterstitialAd(getApplicationContext(),
				getString(R.string.fb_interestial_id));
		interstitialAd.loadAd(EnumSet.of(CacheFlag.VIDEO));
		interstitialAd.setAdListener(new InterstitialAdListener() {

			@Override
			public void onInterstitialDisplayed(Ad arg0) {

			}

			@Override
			public void onAdLoaded(Ad arg0) {
				dialog.dismiss();
				// The ad is shown as soon as it loads, right after the dialog closes.
				interstitialAd.show();
			}

			@Override
			public void onError(Ad arg0, AdError arg1) {
				dialog.dismiss();
			}

			@Override
			public void onInterstitialDismissed(Ad arg0) {

			}

			@Override
			public void onLoggingImpression(Ad arg0) {

			}

			@Override
			public void onAdClicked(Ad arg0) {

			}
		});

	}

	// Formats a duration in milliseconds as [h:]mm:ss
	private String long2String(long milliSeconds) {
		int hours, minutes, seconds;
		// Example: 3,725,000 ms gives hours 1, leaving 125,000 ms, so minutes 2 and seconds 5,
		// which formats as "1:02:05". 65,000 ms gives "01:05", with no hour part.
		hours = (int) ((milliSeconds / (1000 * 60 * 60)));
		minutes = (int) (((milliSeconds % (1000 * 60 * 60)) / (1000 * 60)));
		seconds = (int) ((milliSeconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
		return ((hours > 0 ? hours + ":" : ""))
				+ (minutes < 10 ? "0" + minutes : minutes) + ":"
				+ (seconds < 10 ? "0" + seconds : seconds);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_share, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// true is returned for every item, including ones not handled here.
		switch (id) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.sharehome:
			// Goes to the creations screen and finishes this screen, so back does not return here.
			startActivity(new Intent(ShareVideoActivity.this,
					CreationVideoActivity.class));
			finish();
			break;
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// A load that ends after the screen closes must not show the ad or touch the dialog.
		interstitialAd.destroy();
		super.onDestroy();
	}

	class WhatsAppShareListener implements View.OnClickListener {
		public void onClick(View v) {
			// EXTRA_TEXT carries the app name and a store link built from this package name.
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("video/*");
			sendIntent.putExtra(
					Intent.EXTRA_TEXT,
					getResources().getString(R.string.app_name)
							+ " Created By : https://play.google.com/store/apps/details?id="
							+ getPackageName());
			try {
				sendIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(new File(outputPath)));
				// setPackage limits delivery to WhatsApp. If it is not installed, startActivity
				// throws ActivityNotFoundException and the catch shows the toast.
				sendIntent.setPackage("com.whatsapp");
				startActivity(sendIntent);
			} catch (Exception e) {
				Toast.makeText(ShareVideoActivity.this,
						"Whatsapp doesn't installed", Toast.LENGTH_LONG).show();
			}
		}
	}

	class FacebookShareListener implements View.OnClickListener {
		public void onClick(View v) {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("video/*");
			sendIntent.putExtra(
					Intent.EXTRA_TEXT,
					getResources().getString(R.string.app_name)
							+ " Created By : https://play.google.com/store/apps/details?id="
							+ getPackageName());
			try {
				sendIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(new File(outputPath)));
				// Same flow as WhatsApp but targeted at the Facebook app; any failure inside the
				// try shows the toast.
				sendIntent.setPackage("com.facebook.katana");
				startActivity(sendIntent);
			} catch (Exception e) {
				Toast.makeText(ShareVideoActivity.this,
						"Facebook doesn't installed", Toast.LENGTH_LONG).show();
			}
		}
	}

	class InstagramShareListener implements View.OnClickListener {
		public void onClick(View v) {

			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("video/*");
			sendIntent.putExtra(
					Intent.EXTRA_TEXT,
					getResources().getString(R.string.app_name)
							+ " Created By : https://play.google.com/store/apps/details?id="
							+ getPackageName());
			try {
				sendIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(new File(outputPath)));
				// Targets the Instagram app; a missing app lands in the catch and shows the toast.
				sendIntent.setPackage("com.instagram.android");
				startActivity(sendIntent);
			} catch (Exception e) {
				Toast.makeText(ShareVideoActivity.this,
						"Instagram doesn't installed", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	class ShareMoreListener implements View.OnClickListener {
		public void onClick(View v) {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("video/*");
			sendIntent.putExtra(
					Intent.EXTRA_TEXT,
					getResources().getString(R.string.app_name)
							+ " Created By : https://play.google.com/store/apps/details?id="
							+ getPackageName());
			try {
				sendIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(new File(outputPath)));
				startActivity(Intent.createChooser(sendIntent,
						"Share Image using"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
