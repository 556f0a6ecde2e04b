/*
 * Builds a two-button confirm dialog. Its setters return the dialog itself, so the title, text,
 * button label and listener can be chained before show. The views are looked up once in the
 * constructor, and the listener is read only when the right button is clicked.
 */
package com.lanlalin.center.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.lanlalin.center.R;

/**
 * A title, a text and two buttons: the right one runs the listener, both close the dialog.
 */
public class TwoButtonDialog extends Dialog {

    public interface OnTwoButtonDialogClickListener {
        void onClick();
    }

    private final TextView tvTitle;
    private final TextView tvDetail;
    private final TextView btnRight;
    /**
     * May be null, or replaced at any time before the click; the right button reads the current
     * value on each click.
     */
    private OnTwoButtonDialogClickListener listener;

    public TwoButtonDialog(Context context) {
        super(context);
        setContentView(R.layout.center_dialog_two_button);
        tvTitle = findViewById(R.id.tv_title);
        tvDetail = findViewById(R.id.tv_detail);
        btnRight = findViewById(R.id.btn_right);
        findViewById(R.id.btn_left).setOnClickListener(v -> dismiss());
        btnRight.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick();
            }
            // The dialog is dismissed after the listener returns, and it is dismissed even when no
            // listener is set.
            dismiss();
        });
    }

    public TwoButtonDialog setTitleText(String title) {
        tvTitle.setText(title);
        return this;
    }

    /**
     * Takes a string resource id, unlike the String overload above.
     */
    public TwoButtonDialog setTitleText(int titleRes) {
        tvTitle.setText(titleRes);
        return this;
    }

    public TwoButtonDialog setDetailText(String detail) {
        tvDetail.setText(detail);
        return this;
    }

    public TwoButtonDialog setRightButtonText(int textRes) {
        btnRight.setText(textRes);
        return this;
    }

    public TwoButtonDialog setListener(OnTwoButtonDialogClickListener listener) {
        this.listener = listener;
        return this;
    }
}
