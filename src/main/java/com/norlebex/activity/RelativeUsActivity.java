/*
 * Shows a static text screen with a back icon; the content of the asset relation.txt is read
 * through ProtocolActivity.readAssetText and placed into the text_protocol view.
 */
package com.norlebex.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.norlebex.R;
import com.norlebex.presenter.BasePresenter;

public class RelativeUsActivity extends BaseActivity
{
    @Override
    protected BasePresenter setIAmayaPresenter()
    {
        // This screen needs no presenter, so none is supplied.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relativeus);
        setTitle(getString(R.string.setting_relativeus));
        showBackIcon();

        TextView tv = (TextView) findViewById(R.id.text_protocol);

        String text = ProtocolActivity.readAssetText(this, "relation.txt");

        tv.setText(text);
    }
}
