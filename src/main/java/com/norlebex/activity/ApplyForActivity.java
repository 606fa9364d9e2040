/*
 * Collects a phone number, an SMS code and a photo of an identity card, then uploads them for
 * anchor certification. The send button requests a code. The StringResponse event carries back a
 * token, and a successful send starts a 60-second countdown on a Timer thread that updates the
 * button through a main-thread Handler. Tapping the card image opens a dialog that takes a camera
 * shot or a gallery pick. onActivityResult scales the image down and writes it to one fixed file.
 * Submit checks the code and the photo, uploads the file path with the token and code, and the
 * ResultMessage event closes the screen on success.
 */
package com.norlebex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlebex.R;
import com.norlebex.api.UserApi;
import com.norlebex.api.UserModel;
import com.norlebex.api.ResponseWrappers.ResultMessage;
import com.norlebex.api.ResponseWrappers.StringResponse;
import com.norlebex.presenter.MinePresenter;
import com.norlebex.util.AppUtils;
import com.norlebex.util.ImageCompressor;
import com.norlebex.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class ApplyForActivity extends BaseActivity<MinePresenter> implements View.OnClickListener{
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button submitButton;
    private ImageView idCardView;
    private Button sendCodeButton;
    /**
     * Read from the text fields at click time: phone when a code is requested, code when
     * submitting.
     */
    String phone,code;
    /**
     * Filled by the StringResponse event and sent with the upload; it stays null until a code
     * request has answered.
     */
    String smsToken;
    //照相
    private TextView cameraText,albumText,cancelText;
    private Uri photoUri;
    /**
     * Request codes that tell the camera result from the gallery result in onActivityResult.
     */
    final int REQUEST_CAPTURE = 100;
    final int REQUEST_PICK = 200;
    //用来存放身份证照片的bitmap
    Bitmap idCardBitmap = null;

    /**
     * MSG_COUNTDOWN and MSG_COUNTDOWN_DONE are handled by countdownHandler; the other four codes
     * are handled by smsHandler.
     */
    private static final int MSG_CODE_SENT = 0;
    private static final int MSG_CODE_FAILED = 1;
    private static final int MSG_VERIFY_OK = 2;
    private static final int MSG_VERIFY_FAILED = 3;
    private static final int MSG_COUNTDOWN = 4;
    private static final int MSG_COUNTDOWN_DONE = 5;

    /**
     * One timer per activity, cancelled in onDestroy. Each successful code request schedules a
     * fresh CountdownTask on it.
     */
    private Timer countdownTimer;

    //短信Handler
    private Handler smsHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_CODE_SENT:
                    //短信发送成功，开始倒计时
                    AppUtils.showToast(ApplyForActivity.this, "短信发送成功，请稍候");
                    // No initial delay and a period of 1000 ms, so the button shows 60s at once
                    // and then drops by one each second.
                    countdownTimer.schedule(new CountdownTask(), 0, 1000);
                    break;
                case MSG_CODE_FAILED:
                    //短信发送失败
                    AppUtils.showToast(ApplyForActivity.this,"获取短信验证码失败，请重试");
                    break;
                case MSG_VERIFY_OK:
                    //验证码验证成功
                    AppUtils.showToast(ApplyForActivity.this,"短信验证成功,正在注册,请稍候");
                    break;
                case MSG_VERIFY_FAILED:
                    //验证码验证失败，请重试
                    AppUtils.showToast(ApplyForActivity.this,"短信验证码验证失败,请重试");
                    break;
            }
        }
    };

    /**
     * Created with the activity, which is constructed on the main thread, so its messages are
     * handled there. This lets the Timer thread change the button text only by posting to it.
     */
    private Handler countdownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_COUNTDOWN:
                    String time = (String) msg.obj;
                    sendCodeButton.setText(time);
                    // The button stays unclickable while the countdown runs, so no second code can
                    // be requested until it ends.
                    sendCodeButton.setClickable(false);
                    break;
                case MSG_COUNTDOWN_DONE:
                    String text = (String) msg.obj;
                    sendCodeButton.setText(text);
                    sendCodeButton.setClickable(true);
                    break;
            }
        }
    };

    /**
     * Runs on the Timer's thread and reports each tick by message, never touching views directly.
     */
    private class CountdownTask extends TimerTask{

        private int secondsLeft = 60;

        @Override
        public void run() {
            // Runs 1 through 61 post 60s down to 0s, and run 62, about 61 seconds in, restores the
            // button and stops the task.
            if(secondsLeft < 0){
                resetSendButton();
                // cancel stops only this task, so the timer stays usable for the next code
                // request.
                cancel();
            }else{
                updateCountdown(secondsLeft);
                secondsLeft --;
            }
        }

    }

    private void resetSendButton(){
        Message msg = new Message();
        msg.what = MSG_COUNTDOWN_DONE;
        msg.obj = "获取验证码";
        countdownHandler.sendMessage(msg);
    }

    private void updateCountdown(int secondsLeft){
        Message msg = new Message();
        msg.what = MSG_COUNTDOWN;
        // Sends the text shown on the button, for example 60 becomes "60s".
        msg.obj = secondsLeft + "s";
        countdownHandler.sendMessage(msg);
    }

    @Override
    protected MinePresenter setIAmayaPresenter() {
        return createPresenter();
    }

    protected MinePresenter createPresenter() {
        // With no presenter, amayaPresenter stays null and the null checks in BaseActivity skip
        // every presenter call.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_for);

        countdownTimer = new Timer();
        EventBus.getDefault().register(this);
        // Creates the norlebex folder under external storage so the camera can write imageFile there.
        // mkdir creates only this last level.
        if(!imageDir.exists()){
            imageDir.mkdir();
        }
        showBackIcon();
        setTitle("主播认证");

        phoneEdit = (EditText) findViewById(R.id.etPhone);
        codeEdit = (EditText) findViewById(R.id.etCode);
        idCardView = (ImageView) findViewById(R.id.ivIdentityCard);
        idCardView.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.btSubmit);
        submitButton.setOnClickListener(this);
        sendCodeButton = (Button) findViewById(R.id.btSend);
        sendCodeButton.setOnClickListener(this);
    }

    //存储
    File imageDir = new File(Environment.getExternalStorageDirectory()+ File.separator + "norlebex" + File.separator);
    final String imageName = "idcard" + System.currentTimeMillis() + ".jpg";
    final File imageFile = new File(imageDir, imageName);
    public void takePhoto(){
        // The authority must match a FileProvider declared with that name, and getUriForFile
        // throws if imageFile lies outside that provider's configured paths.
        photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to imageFile, through photoUri (a content: URI).
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(cameraIntent, REQUEST_CAPTURE);
    }

    public void pickPhoto(){
        // The picker returns the chosen image's content URI in the result Intent, which the
        // REQUEST_PICK branch reads.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Images are scaled to fit within 480 by 600 before they are shown and saved.
        ImageCompressor.CompressOptions options = new ImageCompressor.CompressOptions();
        options.maxWidth = 480;
        options.maxHeight = 600;
        ImageCompressor imageCompressor = new ImageCompressor();
        // A cancelled camera or picker keeps the previous bitmap and preview.
        if(resultCode == Activity.RESULT_CANCELED){
            return;
        }
        if(requestCode == REQUEST_CAPTURE){
            // The camera wrote to imageFile, so the file is read back through a plain file URI
            // rather than photoUri.
            options.sourceUri = Uri.fromFile(imageFile);
            idCardBitmap = imageCompressor.compressImage(this, options);
        }
        if(requestCode == REQUEST_PICK){
            options.sourceUri = data.getData();
            idCardBitmap = imageCompressor.compressImage(this, options);
        }

        // When no bitmap was produced and none was chosen before, the preview and file stay
        // unchanged.
        if(idCardBitmap != null){
            // The upload sends imageFile, so a gallery pick is written there too.
            AppUtils.saveBitmap(idCardBitmap, imageFile.getAbsolutePath());
            idCardView.setImageBitmap(idCardBitmap);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btSubmit: {
                // Checks run in this order: a missing code, then a missing photo, then a code
                // length other than 6, each stopping the submit with its own message.
                if (TextUtils.isEmpty(codeEdit.getText())) {
                    ToastUtils.showToast("请输入验证码", true);
                    return;
                } else if (idCardBitmap == null) {
                    ToastUtils.showToast("请选择身份证照片", true);
                    return;
                }
                code = codeEdit.getText().toString();
                // Only exactly six characters pass, so "12345" or "1234567" is rejected without
                // uploading.
                if (code.length() != 6) {
                    AppUtils.showToast(this, "验证码长度有误");
                } else {
                    // The upload's outcome arrives later as a ResultMessage event.
                    UserModel.getInstance().uploadIdCard(imageFile.getAbsolutePath(), smsToken, code);
                }
            }
                break;
            case R.id.btSend:
                phone = phoneEdit.getText().toString();
                // Only a number accepted by checkPhone triggers the code request, and its result
                // arrives as a StringResponse.
                if(AppUtils.checkPhone(phone,true)){
                    UserApi.getInstance().sendSmsCode(phone,2);
                }
                break;
            case R.id.ivIdentityCard:
                // The dialog is shown before its window content is replaced, and the transparent
                // background lets the custom layout's own shape show.
                Dialog dialog = new AlertDialog.Builder(this).create();
                dialog.show();
                Window window = dialog.getWindow();
                window.setBackgroundDrawableResource(R.color.transparent);
                View dialogView = View.inflate(this,R.layout.takepic_dialog,null);
                window.setContentView(dialogView);
                //参数设置
                cameraText = (TextView) dialogView.findViewById(R.id.tvCamera);
                albumText = (TextView) dialogView.findViewById(R.id.tvAlbum);
                cancelText = (TextView) dialogView.findViewById(R.id.tvCancle);

                cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                //拍照
                cameraText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each choice closes the dialog before launching the camera or the
                        // gallery.
                        dialog.dismiss();
                        takePhoto();
                    }
                });
                //选择系统相册
                albumText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        pickPhoto();
                    }
                });
                break;
            default:
                break;

        }
    }
    /**
     * 获取验证码EventBus
     */
    public void onEventMainThread(StringResponse result) {
        // An empty token means the request failed, so the server's message is shown and no
        // countdown starts, which leaves the button free for a retry.
        smsToken = result.value;
        if(TextUtils.isEmpty(smsToken)){
            AppUtils.showToast(this, result.message);
        }else{
            smsHandler.sendEmptyMessage(MSG_CODE_SENT);
        }
    }

    /**
     * 返回提交结果的EventBus回执
     */
    public void onEventMainThread(ResultMessage registerResponse) {
        // Code 200 shows the message and closes the screen. Any other code shows the message and
        // keeps the form filled in for another try.
        if (registerResponse.code == 200){
            AppUtils.showToast(this, registerResponse.message);
            finish();
        } else {
            AppUtils.showToast(this, registerResponse.message);
        }
    }

    // 结束时注销EventBus
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling the timer stops any running countdown, so no tick messages are sent after the
        // screen is gone.
        countdownTimer.cancel();
    }
}
