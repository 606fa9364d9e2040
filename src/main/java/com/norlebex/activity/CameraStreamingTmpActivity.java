/*
 * Gathers a title, an optional cover picture and the current place before a broadcast. takePhoto
 * and pickImage start the camera or the gallery for a result, and onActivityResult saves the
 * picture to one cache file. Tapping start disables the button and sends the title, address and
 * cover path to LiveApi. The answer comes back on the EventBus as a VideoHolder, which enables the
 * button again. On success it opens CameraStreamingActivity with the stream and closes this
 * screen. The screen stays registered on the bus from onCreate to onDestroy.
 */
package com.norlebex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.norlebex.R;
import com.norlebex.api.LiveApi;
import com.norlebex.api.ResponseWrappers.VideoHolder;
import com.norlebex.util.AppUtils;
import com.norlebex.util.ImageCompressor;
import com.norlebex.util.LocationCallback;
import com.norlebex.util.LocationHelper;
import com.norlebex.view.TakePicDialog;

import java.io.File;

import de.greenrobot.event.EventBus;

/**
 * 开播前：the title, the cover photo and the place of the live; starting asks the server for a
 * stream and opens the broadcast with it.
 */
public class CameraStreamingTmpActivity extends Activity {
    /**
     * These request codes tell onActivityResult whether the picture came from the camera or the
     * gallery.
     */
    private static final int CAMERA_REQUEST = 1;
    private static final int ALBUM_REQUEST = 2;
    private EditText titleEdit;
    private ImageView coverView;
    private TextView locationView;
    private File coverFile;
    /**
     * Null until a cover has been saved, so starting without a picture passes null as the cover.
     */
    private String coverPath;

    /** One fix is enough: the place shows as city and district. */
    private final LocationCallback locationCallback = new LocationCallback() {
        // The label shows the address that LocationHelper has stored, not a value taken from the
        // location passed in.
        public void onLocationResult(AMapLocation location) {
            locationView.setText(LocationHelper.getFullAddress());
        }

        public boolean requestAddress() {
            return false;
        }

        public Double getLatitude() {
            return null;
        }

        public void onAddressResult(com.amap.api.services.geocoder.RegeocodeResult result, int code) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_streaming_tmp);
        EventBus.getDefault().register(this);
        // The same file name is used for every pick, so a later cover overwrites the earlier one.
        coverFile = new File(getCacheDir(), "live_cover.jpg");
        titleEdit = (EditText) findViewById(R.id.live_title);
        coverView = (ImageView) findViewById(R.id.live_cover);
        locationView = (TextView) findViewById(R.id.live_location);
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TakePicDialog(CameraStreamingTmpActivity.this).show();
            }
        });
        findViewById(R.id.live_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.live_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until the VideoHolder answer arrives, which stops a
                // second tap from sending another start request.
                v.setEnabled(false);
                // The address is read from LocationHelper at the moment of the tap, not from the
                // text shown in locationView.
                LiveApi.getInstance().startLive(titleEdit.getText().toString().trim(),
                        LocationHelper.getFullAddress(), null, coverPath);
            }
        });
        LocationHelper.addListener(locationCallback);
        LocationHelper.requestLocation(true);
    }

    public void takePhoto() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
    }

    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, ALBUM_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one that returns no intent, leaves the current cover and coverPath
        // as they were.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap cover = null;
        // The capture intent sets no output file, so the camera returns only a small thumbnail
        // bitmap in the "data" extra.
        if (requestCode == CAMERA_REQUEST && data.getExtras() != null) {
            cover = (Bitmap) data.getExtras().get("data");
        } else if (requestCode == ALBUM_REQUEST) {
            // The gallery picture is read through ImageCompressor with a limit of 480 by 600.
            ImageCompressor.CompressOptions options = new ImageCompressor.CompressOptions();
            options.sourceUri = data.getData();
            options.maxWidth = 480;
            options.maxHeight = 600;
            cover = new ImageCompressor().compressImage(this, options);
        }
        // The preview and coverPath change only when the bitmap is saved, so a failed save keeps
        // the previous cover.
        if (cover != null && AppUtils.saveBitmap(cover, coverFile.getAbsolutePath())) {
            coverPath = coverFile.getAbsolutePath();
            coverView.setImageBitmap(cover);
        }
    }

    // 开始直播：没有推流地址时提示系统忙碌，否则把 Stream 对象交给直播界面
    public void onEventMainThread(VideoHolder event) {
        // The button is enabled again before the branch, so a failed start can be retried.
        findViewById(R.id.live_start).setEnabled(true);
        if (event.video == null) {
            Toast toast = Toast.makeText(this, "直播系统忙碌，请稍后重试.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            Intent intent = new Intent(this, CameraStreamingActivity.class);
            // The stream object and both ids go as extras to the broadcast screen. This screen
            // then finishes with a fade.
            intent.putExtra("streamobject", event.video.getStreamObject());
            intent.putExtra("userid", event.video.getUserId());
            intent.putExtra("videoid", event.video.getVideoId());
            AppUtils.startActivity(this, intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
