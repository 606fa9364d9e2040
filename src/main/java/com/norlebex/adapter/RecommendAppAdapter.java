/*
 * Lists recommended apps; tapping an icon downloads that app's APK to a fixed file in the external
 * cache directory. Download progress updates notification 98 through a RemoteViews progress bar.
 * Success replaces it with notification 99, whose tap opens the installer, and also launches the
 * installer directly. The click listener, download callbacks and showNotification share the
 * downloading flag, lastProgress, notifyView, apkUri and the intents. Only one download runs at a
 * time.
 */
package com.norlebex.adapter;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norlebex.R;
import com.norlebex.activity.MainActivity;
import com.norlebex.activity.XApplication;
import com.norlebex.download.DefaultRetryPolicy;
import com.norlebex.download.DownloadListener;
import com.norlebex.download.DownloadManager;
import com.norlebex.download.DownloadRequest;
import com.norlebex.bean.AppDownLoad;
import com.norlebex.util.AppUtils;
import com.norlebex.util.Logger;

import java.io.File;
import java.io.IOException;

public class RecommendAppAdapter extends BaseListAdapter<AppDownLoad>{
	
    Context context;
    private boolean downloading;
    /**
     * MAX_DOWNLOAD_TASKS is a static compile-time constant, so it can be read here even though it
     * is declared further down.
     */
    private DownloadManager downloader = new DownloadManager(MAX_DOWNLOAD_TASKS);
    private int downloadTaskId;
    /**
     * Starts at -1 so the first progress value always differs from it.
     */
    private int lastProgress = -1;
    private static final int MAX_DOWNLOAD_TASKS = 4;
    private LayoutInflater inflater;
    private RemoteViews notifyView;
    private Intent installIntent;
    private Intent mainIntent ;
    private final DisplayImageOptions displayOptions;
	private NotificationManager notificationManager;
	AppDownLoad appInfo;
	private Uri apkUri;
	public RecommendAppAdapter(Context context) {
		inflater = LayoutInflater.from(context);
        displayOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.loading_icon)
                .showImageOnLoading(R.drawable.loading_icon)
                .showImageForEmptyUri(R.drawable.loading_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

    }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
         ViewHolder viewHolder;

         if (convertView == null) {
             convertView = inflater.inflate(R.layout.item_apprecommend, null);
             viewHolder = new ViewHolder(convertView);
             convertView.setTag(viewHolder);
         } else {
             viewHolder = (ViewHolder)convertView.getTag();
         }
         final AppDownLoad app =getItem(position);
         viewHolder.appName.setText(app.getAppName());
         XApplication.getImageLoader().displayImage(app.getAppIconUrl(), viewHolder.appIcon, displayOptions);
         // The listener is set again on every bind, so a recycled icon captures the app of its
         // current row.
         viewHolder.appIcon.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SdCardPath")
			@Override
			public void onClick(View v) {
				// Taps on any row are ignored while a download runs; the flag is cleared in
				// onSuccess and onFailure.
				if (!downloading) {
					// Must run before any showNotification call, because it supplies
					// notificationManager and mainIntent.
					initNotification();
					Uri downLoadUrl = Uri.parse(app.getAndroidDownUrl());
					// Every app downloads to the same file name, so the old file is deleted and
					// recreated, and a new download overwrites the previous APK.
					File destinationFile = new File(XApplication.instance.getExternalCacheDir().getAbsolutePath() + "/amaya.apk");
					try {
						if (!destinationFile.getParentFile().exists()) {
							destinationFile.getParentFile().mkdirs();
						}
						if (destinationFile.exists()) {
							destinationFile.delete();
						}
						destinationFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					apkUri = Uri.fromFile(destinationFile);
					Logger.logError("amaya", "downloadApk()...destinationUri="
							+ destinationFile.getAbsolutePath());
					DownloadRequest request = new DownloadRequest(downLoadUrl)
							.setDestination(apkUri)
							.setPriority(DownloadRequest.Priority.LOW)
							.setRetryPolicy(new DefaultRetryPolicy())
							.setListener(new DownloadListener() {

								@Override
								public void onSuccess(int id) {
									downloading = false;
									// Passing progress equal to max, here 100 and 100, selects the
									// install branch of showNotification.
									showNotification(100, 100, "下载成功,请点击安装");
								}

								@Override
								public void onFailure(int id, int errorCode, String errorMsg) {
									downloading = false;
									// Progress 0 with max 100 takes the progress branch: the
									// failure text is shown with an empty bar, and no installer
									// starts.
									showNotification(100, 0, "下载失败,请重试");
								}

								@Override
								public void onProgress(int id, long totalSize,
										long bytesWritten, int progress) {
									if (lastProgress != 924) {
										String percent = formatProgress(progress, totalSize);
										// Only a change in progress posts a notification, so
										// repeated callbacks at the same percentage do not
										// re-notify.
										if (lastProgress != progress) {
											showNotification(100, progress, "已下载(" + percent + ") " + progress + "%");
										}
									}
								}
							});
					downloadTaskId = downloader.add(request);
					// The flag is set after queuing; the notification flags below read it to
					// choose between ongoing and auto-cancel.
					downloading = true;
				}
			}
		});
        return convertView;
    }
	private void initNotification() {
		  if (this.notificationManager == null) {
		    this.notificationManager = 
		      ((NotificationManager)XApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE));
		  }
		  mainIntent = new Intent(XApplication.getContext(), MainActivity.class);
	
		}
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void showNotification(final int max, int progress, String content)
	  {
	    // Builds a fresh Notification on each call, with the app icon and a fixed ticker string.
	    Notification notification = new Notification(R.drawable.big_logo,
	    				XApplication.getContext().getString(R.string.version_ready_download),  
	    					System.currentTimeMillis());
	    // Ongoing while downloading. After a failure the flag is already false, so the failure
	    // notice can be swiped away.
	    notification.flags = downloading ? Notification.FLAG_ONGOING_EVENT : Notification.FLAG_AUTO_CANCEL;
	    // Keeps the low 28 bits of the clock, giving a non-negative int request code.
	    int requestCode = (int)(System.currentTimeMillis() & 0xFFFFFFF);
	    PendingIntent pendingIntent =null;
	    // Any progress below max updates the progress notification; progress equal to max switches
	    // to the install notification.
	    if (max !=  progress) {
	      // The progress view is created once and reused across updates; the install branch
	      // replaces it with a fresh one.
	      if (notifyView == null) {
	        this.notifyView = new RemoteViews(
	          XApplication.getContext().getPackageName(),
	          R.layout.amaya_notify_green);
	      }
	      updateNotificationView(max, progress, content);
	      pendingIntent = PendingIntent.getActivity(XApplication.getContext(),
	    	        requestCode, this.mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	      mainIntent.putExtra("uri", apkUri);
	      notification.contentIntent = pendingIntent;
	      notification.contentView = this.notifyView;
	      this.notificationManager.notify(98, notification);
	    }
	    else {
	    //文件地址
	     	if (apkUri == null) {
	     		apkUri = Uri.fromFile(new File(XApplication.instance.getExternalCacheDir() + "/amaya.apk"));
	     	}
	    //安装
	      installIntent = new Intent();
	      installIntent.setAction(Intent.ACTION_VIEW);
	      installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
          installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          pendingIntent = PendingIntent.getActivity(XApplication.getContext(), requestCode, installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	      installIntent.putExtra("uri", apkUri);
	      notification.contentIntent = pendingIntent;
	      this.notifyView = new RemoteViews(
	        XApplication.getContext().getPackageName(),
	        R.layout.amaya_notify_green);
	      updateNotificationView(max, progress, content);
	      notification.contentView = this.notifyView;
	      notification.flags = Notification.FLAG_AUTO_CANCEL;
	      // Clears the progress notice and any earlier install notice, then posts the new install
	      // notice as 99.
	      this.notificationManager.cancel(98);//取消正在下载的
	      this.notificationManager.cancel(99);//取消先前的安装
	      this.notificationManager.notify(99, notification);
	      // Opens the installer at once as well as from the notification tap.
	      AppUtils.startActivity(XApplication.getContext(), installIntent);
	    }
	    // Remembered so onProgress can skip repeated values.
	    lastProgress = progress;
	  }
	  
	private void updateNotificationView(int max, int progress, String content)
	{
	  this.notifyView.setTextViewText(R.id.wjq_notify_title, content);
	  this.notifyView.setProgressBar(R.id.wjq_notify_pdbar, max, progress,false);
	}
	/**
	 * Uses decimal units. For example, total 2,500,000 at 40 gives current 1,000,000 and
	 * "1.0/2.5MB"; total 5,000 at 50 gives "2.5/5.0Kb"; totals under 1000 give raw
	 * "current/total".
	 */
	private String formatProgress(int progress, long total)
	  {
	    String formatProgress = "";
	    long current = total * progress / 100;
	    if (total >= 1000000L)
	      formatProgress = String.format("%.1f", new Object[] { Float.valueOf((float)current / 1000000.0F) }) + "/" + String.format("%.1f", new Object[] { Float.valueOf((float)total / 1000000.0F) }) + "MB";
	    else if (total >= 1000L)
	    	formatProgress = String.format("%.1f", new Object[] { Float.valueOf((float)current / 1000.0F) }) + "/" + String.format("%.1f", new Object[] { Float.valueOf((float)total / 1000.0F) }) + "Kb";
	    else {
	      formatProgress = current + "/" + total;
	    }
	    return formatProgress;
	  }

     /**
      * The ButterKnife binder fills the icon and name fields in the constructor.
      */
     static class ViewHolder {
         @Bind(R.id.app_icon)
         ImageView appIcon;
         @Bind(R.id.app_name)
         TextView appName;
         public ViewHolder(View view) {
             ButterKnife.bind(this, view);
         }
     }
}
