package androidx.databinding;

/**
 * Written as the Android Gradle plugin would generate it: the app has no binding adapters that
 * need a component, so it declares none.
 */
public interface DataBindingComponent {
}
