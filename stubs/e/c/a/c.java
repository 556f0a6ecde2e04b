// Stand-in for the tagged logger that the network code calls under its obfuscated name (origin not
// known): it writes to android.util.Log under the given tag.
package e.c.a;

import android.util.Log;

public class c {

    private final String tag;

    private c(String tag) {
        this.tag = tag;
    }

    public static c e(String tag) {
        return new c(tag);
    }

    public void c(String msg) {
        Log.d(tag, msg);
    }
}
