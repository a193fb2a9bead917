// Stand-in for androidx.activity:activity (an AAR, not on Maven Central): the launcher type the app keeps and calls;
// the activity that registers it supplies launch (e.g. through startActivityForResult).
package androidx.activity.result;

public abstract class ActivityResultLauncher<I> {
    public abstract void launch(I input);
}
