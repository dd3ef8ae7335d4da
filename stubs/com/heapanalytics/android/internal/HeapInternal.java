// Stand-in for Heap analytics' com.heapanalytics.android.internal.HeapInternal (the served heap-android-client
// versions lack captureClick): a click is only written to the log; nothing is recorded or sent.
package com.heapanalytics.android.internal;

import android.util.Log;
import android.view.View;

public class HeapInternal {
    public static void captureClick(View view) {
        Log.d("HeapInternal", "click on " + view);
    }
}
