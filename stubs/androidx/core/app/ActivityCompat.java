// Stand-in for androidx.core:core (an AAR, not on Maven Central): checkSelfPermission comes from ContextCompat as in the library.
package androidx.core.app;

import androidx.core.content.ContextCompat;

public class ActivityCompat extends ContextCompat {
    protected ActivityCompat() {
    }
}
