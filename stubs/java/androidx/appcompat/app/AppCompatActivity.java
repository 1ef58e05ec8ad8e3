// Stand-in for AndroidX AppCompat's AppCompatActivity (androidx.appcompat:appcompat, an AAR that Maven can't
// put on a class path): a plain platform Activity, which is all the project's activities use of it.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
