/*
 * Dialog that shows styled body text with tappable links plus confirm and cancel buttons, using
 * texts passed to the constructor. The views are built in onCreate. Taps on either button are
 * forwarded to the ClickInterface given to setClickListener, and neither button closes the dialog
 * itself.
 */
package com.fensato.jssp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class PrivacyDialog extends Dialog {
    private TextView btnNo;
    private TextView tvContent;
    private Button btnYes;
    private TextView tvWelcome;
    private TextView tvTitle;

    Context context;

    String title;
    SpannableStringBuilder content;
    String confirmBtnText;
    SpannableStringBuilder cancelBtnText;
    /**
     * Null until setClickListener is called, and button taps are ignored while it is null.
     */
    private ClickInterface clickInterface;

    /**
     * The constructor only stores the texts; the views are inflated and filled in onCreate when
     * the dialog is first shown.
     */
    public PrivacyDialog(Context context, String title, SpannableStringBuilder content, String confirmBtnText, SpannableStringBuilder cancelBtnText) {
        super(context, R.style.MyDialog);  //加载dialog样式
        this.context = context;
        this.title = title;
        this.content = content;
        this.confirmBtnText = confirmBtnText;
        this.cancelBtnText = cancelBtnText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog, null);
        setContentView(view);

        btnNo = view.findViewById(R.id.privacy_no);
        tvContent = view.findViewById(R.id.privacy_content);
        btnYes = view.findViewById(R.id.privacy_yes);
        // LinkMovementMethod makes clickable spans inside the content text respond to taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(content);
        btnYes.setText(confirmBtnText);
        btnNo.setText(cancelBtnText);
        btnNo.setOnClickListener(new ClickListener());
        // A single listener class serves both buttons and tells them apart by view id.
        btnYes.setOnClickListener(new ClickListener());

        Window dialogWindow = getWindow();
        // A transparent window background lets the layout's own background show without the
        // default dialog frame.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // For example, a 1080 px wide screen gives an 864 px wide dialog.
        lp.width = (int) (d.widthPixels * 0.8); // 宽度为屏幕宽度的0.8
        dialogWindow.setAttributes(lp);
    }

    public void setClickListener(ClickInterface clickListener) {
        this.clickInterface = clickListener;
    }

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.privacy_no:
                    if (clickInterface != null) {
                        clickInterface.doCancel();
                    }
                    break;
                case R.id.privacy_yes:
                    if (clickInterface != null) {
                        clickInterface.doConfirm();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Callbacks for the two buttons. The dialog does not dismiss itself, so any dismissing must be
     * done by the implementation.
     */
    public interface ClickInterface {

        void doConfirm();

        void doCancel();
    }

}
