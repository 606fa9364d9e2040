/*
 * Lets the signed-in user edit nickname, signature, sex and avatar, then sends the changes through
 * the presenter. onCreate fills the fields from XApplication.currentUser, registers with EventBus
 * and adds a save button to the title bar. Tapping the avatar opens a camera/album dialog.
 * onActivityResult shrinks the returned picture to fit 480x600, writes it into avatarDir and shows
 * it. Saving uploads that file if one exists, then calls saveInfo. EventBus handlers update the
 * avatar and close the screen once ProfileSaved arrives. They receive events only between the
 * register in onCreate and the unregister in onDestroy.
 */
package com.norlebex.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norlebex.R;
import com.norlebex.api.AppUpdateModel;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.api.UserModel;
import com.norlebex.bean.User;
import com.norlebex.presenter.BasePresenter;
import com.norlebex.presenter.MinePresenter;
import com.norlebex.presenter.impl.UserPresenter;
import com.norlebex.util.AppImageLoader;
import com.norlebex.util.AppUtils;
import com.norlebex.util.ImageCompressor;

import de.greenrobot.event.EventBus;

import java.io.File;

public class EditDataActivity extends BaseActivity implements View.OnClickListener{
    private ImageView avatarView;
    String nickName;
    String noticeWord;
    /**
     * Set by takePhoto and pickPhoto before the picker starts; onActivityResult reuses it, so for
     * the camera it must name the same file the camera was told to write.
     */
    String headFileName;
    /**
     * Stays null until a picture comes back and compresses to a non-null bitmap; the save button
     * uploads only when it is set.
     */
    File headFile;
    User user;
    private Uri photoUri;
    /**
     * Request codes let onActivityResult tell a camera result from an album result.
     */
    final int cameraRequestCode = 100;
    final int albumRequestCode = 200;

    private TextView cameraTextView, albumTextView, cancelTextView;
    /**
     * 1 if the sex has already been modified once
     */
    private int sexModifyTag;
    private TextView sexTextView;
    private TextView boyTextView, girlTextView, secretTextView;
    int verifyState;
    /**
     * Sex code: 1 and 0 map to the two gender labels and 2 to the private label; any other value
     * leaves the label as laid out.
     */
    int sex;
    private EditText nickNameEdit, signatureEdit;
    Bitmap avatarBitmap = null;
    /**
     * Both camera output and compressed avatars are written here; onCreate creates the folder if
     * it is missing.
     */
    File avatarDir = new File(Environment.getExternalStorageDirectory()
            + File.separator + "norlebex" + File.separator);
    @Override
    protected BasePresenter setIAmayaPresenter() {
        // amayaPresenter is later cast to MinePresenter, so createPresenter must keep returning
        // one.
        return createPresenter();
    }
    protected MinePresenter createPresenter() {
        return new UserPresenter();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_data);

        // Falls back to the current user so that onStart has a user to show.
        if (UserModel.profileUser == null) {
            UserModel.profileUser = XApplication.currentUser;
        }
        ((MinePresenter)amayaPresenter).onRefresh();
        // Defaults to 0 when the extra is absent, which leaves sex editable.
        sexModifyTag = getIntent().getIntExtra("sexModifyTag", 0);
        verifyState = XApplication.currentUser.getVerifyState();
        sex = XApplication.currentUser.getSex();
        nickName = XApplication.currentUser.getNickName();
        noticeWord = XApplication.currentUser.getNoticeWord();
        // mkdir creates only the last folder level, directly under external storage.
        if(!avatarDir.exists()){
            avatarDir.mkdir();
        }

        // Registered before the views exist; the User handler calls updateView, which uses
        // avatarView.
        EventBus.getDefault().register(this);

        showBackIcon();
        setTitle("编辑资料");

        nickNameEdit = (EditText) findViewById(R.id.etNickname);
        nickNameEdit.setText(nickName);
        signatureEdit = (EditText) findViewById(R.id.etQianming);
        signatureEdit.setText(noticeWord);
        //初始化性别，保密
        sexTextView = (TextView) findViewById(R.id.tvChooseSex);
        sexTextView.setOnClickListener(this);
        if(sex == 1){                           //性别男
            sexTextView.setText("男");
        }else if(sex == 0){                     //性别女
            sexTextView.setText("女");
        }else if(sex == 2){                     //性别保密
            sexTextView.setText("保密");
        }

        avatarView = (ImageView) findViewById(R.id.me_image_userhead);
        avatarView.setOnClickListener(this);


        // The avatar upload and the text/sex update are two separate requests; the avatar is sent
        // only if a new picture was chosen.
        addItemImage(false, true, R.drawable.umeng_socialize_title_right_bt_normal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(headFile != null){
                    UserModel.getInstance().uploadHeadPic(headFile.getAbsolutePath());
                }
                saveInfo();
            }
        });

    }

    private void saveInfo() {
        String sexStr = String.valueOf(sex);
        // When sex was already changed once, null is sent so the presenter leaves it untouched;
        // with tag 0 and sex 2 the string "2" is sent.
        String modifiedsex = (sexModifyTag == 1) ? null : sexStr;
        ((MinePresenter)amayaPresenter).updateUserInfo(nickNameEdit.getText().toString(), signatureEdit.getText().toString(), modifiedsex);
    }

    @Override
    public void onClick(View v) {
        // The builder is only used to create a bare dialog; each branch replaces the content with
        // its own layout after show().
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (v.getId()) {
            case R.id.me_image_userhead:
                final Dialog dialog = builder.create();
                // The dialog is shown before its window content is replaced, so getWindow has a
                // decor to attach the custom layout to.
                dialog.show();
                Window window = dialog.getWindow();
                window.setBackgroundDrawableResource(R.color.transparent);
                window.setWindowAnimations(R.style.sendgift_style);
                View view = View.inflate(this, R.layout.takepic_dialog, null);
                window.setContentView(view);

                cameraTextView = (TextView) view.findViewById(R.id.tvCamera);
                albumTextView = (TextView) view.findViewById(R.id.tvAlbum);
                cancelTextView = (TextView) view.findViewById(R.id.tvCancle);
                cancelTextView.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                //照相
                cameraTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        takePhoto();
                    }
                });
                //从相册里选择照片
                albumTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        pickPhoto();
                    }
                });
                break;
            case R.id.tvChooseSex:
                // Sex may be changed only once; with the tag set, only a toast appears.
                if(sexModifyTag == 1){
                    AppUtils.showToast(this,"无法重复修改性别");
                }else{
                    final Dialog sexDialog = builder.create();
                    sexDialog.show();
                    Window sexWindow = sexDialog.getWindow();
                    sexWindow.setBackgroundDrawableResource(R.color.transparent);
                    View sexView = View.inflate(this, R.layout.choosesex_dialog, null);
                    sexWindow.setContentView(sexView);
                    boyTextView = (TextView)sexView.findViewById(R.id.tvBoy);
                    girlTextView = (TextView)sexView.findViewById(R.id.tvGirl);
                    secretTextView = (TextView)sexView.findViewById(R.id.tvSecret);
                    boyTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sexDialog.dismiss();
                            sexTextView.setText("男");
                            // Only the local value changes here; it reaches the server when the
                            // user saves.
                            sex = 1;
                        }
                    });
                    girlTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sexDialog.dismiss();
                            sexTextView.setText("女");
                            sex = 0;
                        }
                    });

                    secretTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sexDialog.dismiss();
                            sexTextView.setText("保密");
                            sex = 2;
                        }
                    });
                }
                break;
        }
    }
    public void takePhoto(){
        // A timestamped name gives each capture its own file, so an earlier avatar is not
        // overwritten.
        headFileName = "user_head"+System.currentTimeMillis()+".jpg";
        // FileProvider hands the camera app a content URI for the target file; the authority must
        // match the provider declared for this package.
        photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(avatarDir,headFileName));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
        startActivityForResult(intent,cameraRequestCode);
    }
    public void pickPhoto(){
        // The name is set here too because onActivityResult writes the compressed album picture
        // under it.
        headFileName = "user_head"+System.currentTimeMillis()+".jpg";
        Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent,albumRequestCode);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both sources go through the same compression, bounded to 480 wide and 600 high.
        ImageCompressor.CompressOptions compressOptions  = new ImageCompressor.CompressOptions();
        compressOptions.maxWidth = 480;
        compressOptions.maxHeight = 600;
        ImageCompressor imageCompressor = new ImageCompressor();
        // Any result except a cancel is processed.
        if(resultCode != RESULT_CANCELED){
            if(requestCode == cameraRequestCode){
                // The camera wrote straight to the file given in EXTRA_OUTPUT, so the picture is
                // read back from that path instead of from data.
                compressOptions.sourceUri = Uri.fromFile(new File(avatarDir,headFileName));
                avatarBitmap = imageCompressor.compressImage(this,compressOptions);
            }
            if(requestCode == albumRequestCode){
                // Album results carry the chosen image URI in the returned intent.
                compressOptions.sourceUri = data.getData();
                avatarBitmap = imageCompressor.compressImage(this,compressOptions);
            }
            if(avatarBitmap != null){
                // Only a picture that came back becomes the one Save uploads.
                headFile = new File(avatarDir,headFileName);
                AppUtils.saveBitmap(avatarBitmap,headFile.getAbsolutePath());
                // Shows the local file right away with a 40 radius; the server copy is only sent
                // on save.
                AppImageLoader.getInstance().displayImage(headFile.getAbsolutePath(),avatarView,AppUtils.roundImageOptions(40.0F,R.drawable.icon_bg));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only the first start loads profileUser; later changes arrive through the User event.
        if (user == null) {
            setUser(UserModel.profileUser);
        }

    }
    public void setUser(User user) {
        this.user = user;
        updateView();
    }
    public void onEventMainThread(User user) {
        setUser(user);
    }

    private void updateView() {
        Log.e("", "initInfos notice:" + user.getNoticeWord());
        new DisplayImageOptions.Builder().displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(AppUtils.dpToPx(50.0F))).cacheInMemory(true).cacheOnDisk(true).build();
        // Loads the server avatar URL with a 50 radius, replacing any picture shown before.
        AppImageLoader.getInstance().displayImage(user.getIconUrl(), avatarView, AppUtils.roundImageOptions(50.0F, R.drawable.icon_bg));
        Log.e("tag",""+user.getIconUrl());
    }
    public void onEventMainThread(ResponseWrappers.AppInfoHolder response) {
        AppUpdateModel.getInstance().showUpdateDialog(this, response.appInfo);
    }
    public void onEventMainThread(ResponseWrappers.OptionalValue response) {
        // An event without a value leaves the current avatar in place.
        if (response.hasValue) {
            AppImageLoader.getInstance().displayImage(response.value, avatarView, AppUtils.roundImageOptions(50.0F, R.drawable.icon_bg));
        }
    }
    public void onEventMainThread(ResponseWrappers.ProfileSaved saved){
        // Closing waits for the server to confirm the save, so a failed save keeps the screen
        // open.
        finish();
    }

}
