package androidx.databinding;

/**
 * The app's binding component, which the data-binding compiler writes into the app for the
 * binding classes to name. The app declares no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
