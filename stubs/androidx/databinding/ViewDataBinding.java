// Stand-in for the data-binding runtime's ViewDataBinding (that runtime is not served): the base of
// the binding classes, holding the layout's root view and keeping views in step with fields.
package androidx.databinding;

import android.view.View;

import java.util.function.Consumer;

public abstract class ViewDataBinding {

    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Applies the field's value now and on every change.
     */
    protected static <T> void observe(ObservableField<T> field, Consumer<T> apply) {
        // Applies at once; the real runtime defers updates to executePendingBindings on a later
        // frame.
        apply.accept(field.get());
        field.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                apply.accept(field.get());
            }
        });
    }
}
