/*
 * The settings screen routes every row through one click listener in onClick. onCreate registers
 * the seven rows and fills in the cache size label, and clearing the cache measures that size
 * again. Logging out clears the stored user, logs the IM client out, then starts the login
 * entrance in a fresh task so no signed-in screen stays behind. Feedback is typed into a dialog
 * and handed to UserModel together with the contact field.
 */
package com.norlebex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norlebex.R;
import com.norlebex.api.UserModel;
import com.norlebex.presenter.BasePresenter;
import com.norlebex.util.AppUtils;
import com.norlebex.util.CacheCleaner;
import com.norlebex.util.ToastUtils;
import com.norlebex.util.UserPrefs;

/**
 * Settings, opened from the Mine tab: verify phone, blacklist, recommended apps, feedback, clear
 * cache, about us, and log out (back to the login entrance).
 */
public class MySettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned in onCreate before the first showCacheSize call, which writes to it without a null
     * check.
     */
    private TextView cacheSizeText;

    @Override
    protected BasePresenter setIAmayaPresenter() {
        // Returns no presenter; every row of this screen is handled directly in onClick.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        setTitle(R.string.setting_title);
        showBackIcon();
        cacheSizeText = (TextView) findViewById(R.id.setting_cache_size);
        // Only these rows get this activity as their click listener, so a row added to the layout
        // does nothing until its id is listed here and given a case in onClick.
        int[] rows = {R.id.setting_verify_phone, R.id.setting_blacklist, R.id.setting_recommend_app,
                R.id.setting_feedback, R.id.setting_clear_cache, R.id.setting_about, R.id.setting_logout};
        for (int row : rows) {
            findViewById(row).setOnClickListener(this);
        }
        showCacheSize();
    }

    private void showCacheSize() {
        // If measuring the cache throws, the label is left blank so the failure cannot end
        // onCreate or the clear-cache click.
        try {
            cacheSizeText.setText(CacheCleaner.getFormattedCacheSize(this));
        } catch (Exception e) {
            cacheSizeText.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_verify_phone:
                AppUtils.startActivity(this, new Intent(this, VerifyPhoneActivity.class));
                break;
            case R.id.setting_blacklist:
                AppUtils.startActivity(this, new Intent(this, BlackListActivity.class));
                break;
            case R.id.setting_recommend_app:
                AppUtils.startActivity(this, new Intent(this, RecommendAppActivity.class));
                break;
            case R.id.setting_about:
                AppUtils.startActivity(this, new Intent(this, RelativeUsActivity.class));
                break;
            case R.id.setting_feedback:
                showFeedbackForm();
                break;
            case R.id.setting_clear_cache:
                CacheCleaner.clearAppCache(this);
                // Measured again right after clearing, so the label shows what is left rather than
                // the old size.
                showCacheSize();
                ToastUtils.showResourceToast(R.string.setting_cache_cleared, true);
                break;
            case R.id.setting_logout:
                // The stored user is cleared and the IM client logged out before the entrance
                // starts, so the entrance starts with nobody signed in.
                UserPrefs.clearUser();
                XApplication.imHelper.logout();
                Intent intent = new Intent(this, LoginEntranceActivity.class);
                // NEW_TASK with CLEAR_TASK drops every activity in the task, so Back from the
                // entrance cannot reach a signed-in screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                AppUtils.startActivity(this, intent);
                finish();
                break;
        }
    }

    private void showFeedbackForm() {
        // Inflated without a parent because the dialog hosts it; final so the send listener can
        // read its two fields.
        final View form = getLayoutInflater().inflate(R.layout.dialog_feedback, null);
        new AlertDialog.Builder(this).setTitle(R.string.setting_feedback).setView(form)
                .setPositiveButton(R.string.setting_feedback_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both fields are sent exactly as typed, and an empty content or contact
                        // is not checked here.
                        UserModel.getInstance().sendFeedback(
                                ((EditText) form.findViewById(R.id.feedback_content)).getText().toString(),
                                ((EditText) form.findViewById(R.id.feedback_contact)).getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}
