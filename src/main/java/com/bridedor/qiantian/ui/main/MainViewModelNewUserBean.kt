/*
 * Supplies a new, empty MutableLiveData for NewUserGiftBean each time it is invoked.
 */
package com.bridedor.qiantian.ui.main

import androidx.lifecycle.MutableLiveData
import com.bridedor.qiantian.bean.beans.NewUserGiftBean

internal val newUserBeanFactory: () -> MutableLiveData<NewUserGiftBean> = {
    MutableLiveData()
}
