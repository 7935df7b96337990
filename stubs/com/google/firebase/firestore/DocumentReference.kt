// Stand-in for Firebase Firestore's DocumentReference: one stored document, its id, its
// collection and the object that was added.
package com.google.firebase.firestore

class DocumentReference internal constructor(
    val id: String,
    val collectionId: String,
    val data: Any
) {
    val path: String
        get() = "$collectionId/$id"
}
