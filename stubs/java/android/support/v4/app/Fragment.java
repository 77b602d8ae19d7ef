/*
 * Stand-in for the support library's Fragment: Glide 3's with(...) overloads and its RequestManagerRetriever name it.
 * This app uses androidx fragments, so nothing is ever of this type.
 */
package android.support.v4.app;

public class Fragment {
}
