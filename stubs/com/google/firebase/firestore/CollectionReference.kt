// Stand-in for Firebase Firestore's CollectionReference: keeps every added document in memory and
// answers with an already successful Task (the served play-services-tasks).
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.security.SecureRandom

class CollectionReference internal constructor(val id: String) {

    private val added = ArrayList<DocumentReference>()

    /** The documents added so far, oldest first. */
    val documents: List<DocumentReference>
        get() = synchronized(added) { ArrayList(added) }

    /** Stores [data] under a new random id; the Task succeeds with the new document's reference. */
    fun add(data: Any): Task<DocumentReference> {
        val document = DocumentReference(newId(), data)
        synchronized(added) { added.add(document) }
        return Tasks.forResult(document)
    }

    private fun newId(): String {
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        return (1..20).map { chars[random.nextInt(chars.length)] }.joinToString("")
    }

    companion object {
        private val random = SecureRandom()
    }
}
