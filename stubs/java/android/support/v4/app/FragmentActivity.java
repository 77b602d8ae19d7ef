/*
 * Stand-in for the support library's FragmentActivity: Glide 3's with(...) overloads and its RequestManagerRetriever
 * name it. This app's activities are androidx ones, so nothing is ever of this type.
 */
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
