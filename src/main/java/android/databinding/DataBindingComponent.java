package android.databinding;

/**
 * Generated data binding component. Empty: the app's only binding adapter is static.
 */
public interface DataBindingComponent {
}
