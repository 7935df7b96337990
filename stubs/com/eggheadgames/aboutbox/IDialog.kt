// Stand-in for AboutBox's IDialog: how the about screen opens a link (the app supplies it).
package com.eggheadgames.aboutbox

import androidx.appcompat.app.AppCompatActivity

interface IDialog {
    fun open(activity: AppCompatActivity?, url: String?, tag: String?)
}
