// Stand-in for the data-binding runtime's DataBindingUtil (that runtime is not served): inflates a
// layout and makes its binding class through the app's DataBinderMapperImpl.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates detached, attaches on request, then binds through DataBinderMapperImpl.
 */
public class DataBindingUtil {

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent) {
        View root = inflater.inflate(layoutId, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return (T) DataBinderMapperImpl.getDataBinder(root, layoutId);
    }
}
