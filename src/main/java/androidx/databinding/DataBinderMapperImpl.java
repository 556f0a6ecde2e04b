/*
 * Maps a layout resource id to the binding class for that layout. Each branch builds the binding
 * from the inflated root view, and the binding looks up its own child views. An id with no branch
 * throws.
 */
package androidx.databinding;

import android.view.View;

import com.lanlalin.decorate.databinding.GoldsExchangeBinding;
import com.lanlalin.indiegame.databinding.FragmentTopUpBinding;
import com.lanlalin.indiegame.databinding.StartFragmentBinding;
import com.lanlalin.indiegame.jailbreak.R;

/**
 * The binding class of each bound layout, as the data-binding compiler generates it for the app.
 */
class DataBinderMapperImpl {

    static ViewDataBinding getDataBinder(View root, int layoutId) {
        // Layout ids are compared one by one in order, so the first matching id wins.
        if (layoutId == R.layout.start_fragment) {
            return new StartFragmentBinding(root);
        } else if (layoutId == R.layout.fragment_top_up) {
            return new FragmentTopUpBinding(root);
        } else if (layoutId == R.layout.dress_dialog_golds_exchange) {
            return new GoldsExchangeBinding(root);
        }
        throw new IllegalArgumentException("No binding for layout " + layoutId);
    }
}
