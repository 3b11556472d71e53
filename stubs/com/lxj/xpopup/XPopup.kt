// Stand-in for XPopup's builder (com.lxj:xpopup, not served): a small working replacement that
// hands back the custom popup to show.
package com.lxj.xpopup

import android.content.Context
import com.lxj.xpopup.core.CenterPopupView

class XPopup {
    class Builder(context: Context) {
        /**
         * XPopup's asCustom also gives the popup the builder's settings.
         */
        fun asCustom(popup: CenterPopupView): CenterPopupView = popup
    }
}
