package com.bridedor.qiantian.core.ui.message.fragment

import androidx.appcompat.app.AppCompatDialogFragment
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * The red-packet message list, opened from the home red-packet notice.
 */
@Route(path = "/message/RedPacketMsgListFragment")
class RedPacketMsgListFragment : AppCompatDialogFragment()
