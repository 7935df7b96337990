// Stand-in for Firebase Firestore's DocumentReference: one stored document, its id and the object
// that was added.
package com.google.firebase.firestore

class DocumentReference internal constructor(val id: String, val data: Any)
