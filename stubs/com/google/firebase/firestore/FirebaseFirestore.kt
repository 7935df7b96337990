// Stand-in for Firebase Firestore's FirebaseFirestore: a cloud document store, not served by any
// registry. Here it is a store kept in this process (in memory), one collection per name.
package com.google.firebase.firestore

class FirebaseFirestore private constructor() {

    private val collections = HashMap<String, CollectionReference>()

    /** The same reference every time for a name, so what was added can be read back. */
    fun collection(collectionPath: String): CollectionReference = synchronized(collections) {
        collections.getOrPut(collectionPath) { CollectionReference(collectionPath) }
    }

    companion object {
        private val shared = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = shared
    }
}
