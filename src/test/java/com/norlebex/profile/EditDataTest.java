/*
 * Robolectric tests of the profile edit form: they change nickname, signature, sex and avatar,
 * press the title bar's save icon, and check what the server stored through a fresh user load. The
 * me and activity fields are set by openForm, which every helper calls first, so tests reach the
 * form through them. Avatars come from the gallery or the camera through receiveResult, and the
 * OptionalValue event recorded after saving shows whether an upload took place. Separate tests
 * cover a cancelled pick, a file that is not a picture, compressing into a missing folder and
 * loading an avatar from an https address.
 */
package com.norlebex.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.norlebex.R;
import com.norlebex.TestServer;
import com.norlebex.activity.EditDataActivity;
import com.norlebex.api.ResponseWrappers;
import com.norlebex.api.UserModel;
import com.norlebex.bean.User;
import com.norlebex.util.AppImageLoader;
import com.norlebex.util.ImageCompressor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static com.norlebex.profile.Scene.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditDataTest {
    User me;
    EditDataActivity activity;

    /** Opens the form for a user whose avatar is at that address (null: none yet). */
    void openForm(String iconUrl) {
        // A new user is made and set as UserModel.profileUser, the user the form edits.
        me = user("13800000001", "旧名字");
        me.setIconUrl(iconUrl);
        UserModel.profileUser = me;
        // The sexModifyTag extra of 0 is passed every time the form is opened here.
        activity = open(Robolectric.buildActivity(EditDataActivity.class, new Intent().putExtra("sexModifyTag", 0)));
    }

    /** Opens the form, taps the avatar and the dialog's row (camera or album); gives the intent that the row started. */
    Intent openAndChoose(int row) {
        openForm(null);
        activity.findViewById(R.id.me_image_userhead).performClick();
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        // The avatar rows start a plain activity, not one for a result, so the intent is taken
        // with getNextStartedActivity.
        return shadowOf(activity).getNextStartedActivity();
    }

    void openAndPick(int result, Intent picked) {
        Intent pick = openAndChoose(R.id.tvAlbum);
        // The result code and data are passed as given, so one helper covers both a successful
        // pick and a cancelled one.
        shadowOf(activity).receiveResult(pick, result, picked);
    }

    /** The title bar's save icon. */
    static View saveIcon(View view) {
        // Finds the save icon by what it shows, a clickable ImageView drawn from the title bar's
        // right-button resource, searching the view tree depth-first and returning the first match
        // or null.
        if (view instanceof ImageView && view.hasOnClickListeners() && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == R.drawable.umeng_socialize_title_right_bt_normal) {
            return view;
        }
        // The loop condition also checks that view is a ViewGroup, so leaf views end the search
        // with no cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = saveIcon(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void savesNicknameSignatureSexAndTheAvatarPickedFromTheGallery() throws Exception {
        openAndPick(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("gallery.png"))));
        ((EditText) activity.findViewById(R.id.etNickname)).setText("新名字");
        ((EditText) activity.findViewById(R.id.etQianming)).setText("新签名");
        activity.findViewById(R.id.tvChooseSex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvBoy).performClick();
        assertEquals("男", text(activity.findViewById(android.R.id.content), R.id.tvChooseSex));

        // Events are cleared just before saving, so the OptionalValue awaited next comes from this
        // save.
        TestServer.events.all.clear();
        saveIcon(activity.getWindow().getDecorView()).performClick();
        until(() -> activity.isFinishing());
        assertTrue(TestServer.await(ResponseWrappers.OptionalValue.class).hasValue);
        // The user is loaded again from the server, so the checks read stored values and not the
        // form's copy.
        User saved = call(ResponseWrappers.UserHolder.class, () -> UserModel.getInstance().loadUserInfo(me.getUserId())).user;
        assertEquals("新名字", saved.getNickName());
        assertEquals("新签名", saved.getNoticeWord());
        assertEquals(1, saved.getSex());
        // The stored avatar address starts with the test server's base URL, which shows the
        // picture was uploaded there.
        assertTrue(saved.getIconUrl().startsWith(TestServer.server.baseUrl()));
    }

    @Test
    public void savesTheAvatarTakenWithTheCamera() throws Exception {
        Intent capture = openAndChoose(R.id.tvCamera);
        TestServer.camera(capture, 48, 36);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        TestServer.events.all.clear();
        saveIcon(activity.getWindow().getDecorView()).performClick();
        until(() -> activity.isFinishing());
        assertTrue(TestServer.await(ResponseWrappers.OptionalValue.class).hasValue);
        String icon = call(ResponseWrappers.UserHolder.class, () -> UserModel.getInstance().loadUserInfo(me.getUserId())).user.getIconUrl();
        // The stored avatar keeps the 48x36 size of the captured picture.
        assertEquals("48x36", TestServer.pictureSize(icon));
    }

    @Test
    public void aCancelledPickUploadsNothing() throws Exception {
        openAndPick(Activity.RESULT_CANCELED, null);
        TestServer.events.all.clear();
        saveIcon(activity.getWindow().getDecorView()).performClick();
        until(() -> activity.isFinishing());
        // settle() runs before the null checks, so a late upload would already be recorded.
        settle();
        // With a cancelled pick, saving must not upload: no OptionalValue event, and the user
        // still has no avatar.
        assertNull(TestServer.events.first(ResponseWrappers.OptionalValue.class));
        assertNull(call(ResponseWrappers.UserHolder.class, () -> UserModel.getInstance().loadUserInfo(me.getUserId())).user.getIconUrl());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the real decoder, which reads no picture from such a file
    public void aPickedFileThatIsNoPictureUploadsNothing() throws Exception {
        File notes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        // The file exists and has content but holds no picture, so only decoding can reject it.
        Files.write(notes.toPath(), "no picture".getBytes());
        openAndPick(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        TestServer.events.all.clear();
        saveIcon(activity.getWindow().getDecorView()).performClick();
        until(() -> activity.isFinishing());
        settle();
        assertNull(TestServer.events.first(ResponseWrappers.OptionalValue.class));
    }

    @Test
    public void compressingIntoAFolderThatIsMissingStillGivesThePicture() throws Exception {
        ImageCompressor.CompressOptions options = new ImageCompressor.CompressOptions();
        options.sourceUri = Uri.fromFile(picture("source.png"));
        // The output file's folder does not exist yet; the returned bitmap's width of 60 shows a
        // picture still came back.
        options.outputFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing/avatar.jpg");
        assertEquals(60, new ImageCompressor().compressImage(RuntimeEnvironment.getApplication(), options).getWidth());
    }

    @Test
    public void loadsAnAvatarKeptAtASecureAddress() {
        openForm("https://127.0.0.1/head.png");
        // The loader's key for the view is the address followed by an underscore and more, so the
        // check is on the prefix.
        String loading = AppImageLoader.getInstance().getLoadingUriForView((ImageView) activity.findViewById(R.id.me_image_userhead));
        assertTrue(loading, loading.startsWith("https://127.0.0.1/head.png_"));
    }
}
