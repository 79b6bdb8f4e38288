// Stand-in for the Firebase app handle: a name and its options, unusable once deleted.
package appcore

import com.google.firebase.FirebaseOptions

class AppHandle(@JvmField val name: String, @JvmField val options: FirebaseOptions) {
    @JvmField
    @Volatile
    var deleted = false

    fun checkNotDeleted() {
        check(!deleted) { "FirebaseApp was deleted" }
    }
}
