// Stand-in for the IndicatorSeekBar library (not served), under its obfuscated names: what a seek
// reports; field b is the progress.
package com.warkiz.widget;

public class SeekParams {

    public final IndicatorSeekBar a;
    public final int b;

    SeekParams(IndicatorSeekBar seekBar, int progress) {
        this.a = seekBar;
        this.b = progress;
    }
}
