// Stand-in for Toasty: styled toasts (danger, success, warning, info). Here each is a plain Toast
// with the message, length and gravity it is given.
package com.prathameshmore.toastylibrary

import android.content.Context
import android.widget.Toast

class Toasty(context: Context) {

    fun dangerToasty(context: Context, message: String?, length: Int, gravity: Int) =
        show(context, message, length, gravity)

    fun successToasty(context: Context, message: String?, length: Int, gravity: Int) =
        show(context, message, length, gravity)

    fun warningToasty(context: Context, message: String?, length: Int, gravity: Int) =
        show(context, message, length, gravity)

    fun infoToasty(context: Context, message: String?, length: Int, gravity: Int) =
        show(context, message, length, gravity)

    private fun show(context: Context, message: String?, length: Int, gravity: Int) {
        Toast.makeText(context, message.orEmpty(), length).apply {
            setGravity(gravity, 0, 0)
            show()
        }
    }
}
