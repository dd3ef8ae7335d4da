package androidx.databinding;

/**
 * Holds instance binding adapters. This app's adapters are all static, so it declares none; the
 * data binding compiler writes this interface in a full build, here it is written by hand.
 */
public interface DataBindingComponent {
}
