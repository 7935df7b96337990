/*
 * Checks the rating prompt on MainActivity. Two clicks on the beers button show no dialog and the
 * third does. A low rating with text then posts one Complaint to the complaints collection and
 * thanks the user.
 */
package com.torviVo.android.beerApp

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import com.google.firebase.firestore.FirebaseFirestore
import com.torviVo.android.beerApp.features.MainActivity
import com.torviVo.android.beerApp.models.Complaint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class FeedbackTest : AppTest() {

    @Test
    fun aLowRatingsFormPostsAComplaintAndThanksTheUser() {
        val complaints = FirebaseFirestore.getInstance().collection("complaints")
        // Counted first so that drop(before) leaves only the documents this test adds.
        val before = complaints.documents.size
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        repeat(2) {
            main.findViewById<View>(R.id.bottomBarBeersBtn).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // != true also passes when no dialog has been shown at all.
            assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true)
        }
        main.findViewById<View>(R.id.bottomBarBeersBtn).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }

        val rating = ShadowDialog.getLatestDialog()
        // A rating of 2 stars is the low rating whose feedback is sent as a complaint.
        rating.findViewById<RatingBar>(R.id.dialog_rating_rating_bar).rating = 2f
        rating.findViewById<EditText>(R.id.dialog_rating_feedback).setText("More stouts please")
        rating.findViewById<View>(R.id.dialog_rating_button_feedback_submit).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Thank you for improving this app!" }

        // single() fails if the submit stored no complaint or more than one, and the cast fails if
        // the stored data is not a Complaint.
        val complaint = complaints.documents.drop(before).single().data as Complaint
        assertEquals("More stouts please", complaint.feedback)
        assertEquals(2f, complaint.rate)
        assertNotNull(complaint.details)
    }
}
