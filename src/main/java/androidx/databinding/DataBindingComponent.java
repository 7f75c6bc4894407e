package androidx.databinding;

/**
 * The per-app component interface that the data-binding annotation processor generates; the build
 * runs no such processor, and the app declares no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
