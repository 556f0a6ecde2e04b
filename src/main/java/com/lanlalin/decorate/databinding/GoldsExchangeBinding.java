/*
 * Holds the exchange dialog's views, looked up once by id from the root, and wires them to a
 * GoldsExchangeDialog. setDialog writes the amount once, passes the cube count to observe with a
 * text update, and routes the four buttons to the dialog's commands.
 */
package com.lanlalin.decorate.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lanlalin.decorate.R;
import com.lanlalin.decorate.view.dialog.GoldsExchangeDialog;
import com.warkiz.widget.IndicatorSeekBar;

/**
 * Binding of layout dress_dialog_golds_exchange, in the form the data-binding compiler generates.
 */
public class GoldsExchangeBinding extends ViewDataBinding {

    public final IndicatorSeekBar seekBar;
    public final TextView tvAmount;
    public final TextView tvCubeCount;
    public final View btnDecrease;
    public final View btnIncrease;
    public final View btnExchange;
    public final View btnCancel;

    public GoldsExchangeBinding(View root) {
        super(root);
        // findViewById returns null when the layout has no view with that id, and the field then
        // stays null.
        seekBar = root.findViewById(R.id.seek_bar);
        tvAmount = root.findViewById(R.id.tv_amount);
        tvCubeCount = root.findViewById(R.id.tv_cube_count);
        btnDecrease = root.findViewById(R.id.btn_decrease);
        btnIncrease = root.findViewById(R.id.btn_increase);
        btnExchange = root.findViewById(R.id.btn_exchange);
        btnCancel = root.findViewById(R.id.btn_cancel);
    }

    public void setDialog(GoldsExchangeDialog dialog) {
        // The amount is read only once here, while the cube count is handed to observe with a
        // callback that updates its text.
        tvAmount.setText(String.valueOf(dialog.getAmount()));
        observe(dialog.getCubeCount(), count -> tvCubeCount.setText(String.valueOf(count)));
        // Each click looks up the command again, so a command replaced on the dialog after binding
        // is still the one that runs.
        btnDecrease.setOnClickListener(v -> dialog.getDecreaseCommand().execute());
        btnIncrease.setOnClickListener(v -> dialog.getIncreaseCommand().execute());
        btnExchange.setOnClickListener(v -> dialog.getExchangeCommand().execute());
        btnCancel.setOnClickListener(v -> dialog.getCancelCommand().execute());
    }
}
