/*
 * Dialog with three tappable rows from the takepic layout: llPIC, llXiangce and llQuxiao. Each row
 * dismisses the dialog first. The first two then call into the host context only when it is an
 * EditDataActivity or CameraStreamingTmpActivity, so with any other context they just close it.
 * setupViews also gives the window a fixed 200 dp width, content height and centred gravity, and
 * dims what lies behind it.
 */
package com.norlebex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.norlebex.R;
import com.norlebex.activity.CameraStreamingTmpActivity;
import com.norlebex.activity.EditDataActivity;

public class TakePicDialog extends Dialog {
    private Context context;

    public TakePicDialog(Context context) {
        super(context, R.style.self_dialog);
        this.context = context;
        // Views are wired in the constructor, so the dialog is ready before show() is called.
        this.setupViews();
    }

    public TakePicDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        this.setupViews();
    }

    private void setupViews(){
        setContentView(R.layout.takepic);
        View ll_PIC = this.findViewById(R.id.llPIC);
        ll_PIC.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
                // Both type checks run independently, and a context of neither type gets no call.
                if(context instanceof EditDataActivity) {
                    ((EditDataActivity) context).takePhoto();
                }
                if(context instanceof CameraStreamingTmpActivity) {
                    ((CameraStreamingTmpActivity) context).takePhoto();
                }
            }
        });

        View ll_Xiangce = this.findViewById(R.id.llXiangce);
        ll_Xiangce.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view)
            {
                dismiss();
                if(context instanceof EditDataActivity) {
                    ((EditDataActivity) context).pickPhoto();
                }
                // CameraStreamingTmpActivity is sent pickImage where EditDataActivity is sent
                // pickPhoto.
                if(context instanceof CameraStreamingTmpActivity) {
                    ((CameraStreamingTmpActivity) context).pickImage();
                }
            }
        });

        View ll_Quxiao = this.findViewById(R.id.llQuxiao);
        ll_Quxiao.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view)
            {
                dismiss();
            }
        });

        Window dialogWindow =this.getWindow();
        WindowManager.LayoutParams lay = dialogWindow.getAttributes();
        lay.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // At density 2.0 this gives 400 pixels; at 3.0 it gives 600.
        lay.width = (int)(200*context.getResources().getDisplayMetrics().density);//宽度，根据像素密度进行设置，此dialog的xml文件是dp设置的，
        lay.dimAmount=0.5f;//背景透明度
        lay.gravity=Gravity.CENTER;

        dialogWindow.setAttributes(lay);
        // This flag is what makes dimAmount take effect; without it the 0.5 value has no visible
        // result.
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
