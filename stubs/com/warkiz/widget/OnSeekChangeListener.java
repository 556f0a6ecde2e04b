// Stand-in for the IndicatorSeekBar library (not served), under its obfuscated names: onSeeking on
// each change, a when a touch starts, b when it ends.
package com.warkiz.widget;

public interface OnSeekChangeListener {

    void onSeeking(SeekParams seekParams);

    void a(IndicatorSeekBar seekBar);

    void b(IndicatorSeekBar seekBar);
}
