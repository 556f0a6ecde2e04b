// Stand-in for the IndicatorSeekBar library (not served): what a seek reports.
package com.warkiz.widget;

public class SeekParams {

    public final IndicatorSeekBar seekBar;
    /**
     * Lacks the library's fromUser field.
     */
    public final int progress;

    SeekParams(IndicatorSeekBar seekBar, int progress) {
        this.seekBar = seekBar;
        this.progress = progress;
    }
}
