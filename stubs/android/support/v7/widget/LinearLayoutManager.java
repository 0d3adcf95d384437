// Stand-in for the support library's LinearLayoutManager (android.support.v7.widget), not served by Maven Central:
// a vertical list; the RecyclerView stand-in does the layout.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
