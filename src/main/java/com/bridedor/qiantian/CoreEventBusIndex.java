/*
 * Gives EventBus a fixed table of which subscriber classes handle which events, so it can find
 * handler methods without scanning each class at registration. A static block fills one shared map
 * once, when the class loads, by passing each entry through putIndex. getSubscriberInfo then only
 * reads that map. Every handler listed is set to run on the main thread, and every entry asks
 * EventBus to also check the subscriber's superclasses.
 */
package com.bridedor.qiantian;

import com.bridedor.qiantian.bean.beans.LoveCertEvent;
import com.bridedor.qiantian.bean.events.AgreeAutoProtocolServiceEvent;
import com.bridedor.qiantian.bean.events.OpenVipSuccessEvent;
import com.bridedor.qiantian.bean.events.PayResultEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class CoreEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class. It is written only during static initialisation and
     * only read afterwards.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Both VIP screens subscribe to the same three events, so a payment result reaches
        // whichever of them is registered.
        putIndex(new SimpleSubscriberInfo(com.bridedor.qiantian.core.ui.vip.VipCenterActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("receivePayResult", PayResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOpenVipSuccessEvent", OpenVipSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAgreeAutoProtocolServiceEvent", AgreeAutoProtocolServiceEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.bridedor.qiantian.core.ui.vip.VipCenterDialogFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("receivePayResult", PayResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOpenVipSuccessEvent", OpenVipSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAgreeAutoProtocolServiceEvent", AgreeAutoProtocolServiceEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.bridedor.qiantian.core.ui.message.fragment.MessageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("receivePayResult", PayResultEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.bridedor.qiantian.core.ui.message.fragment.MessageParentFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("loginChange", LoveCertEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.bridedor.qiantian.core.ui.recharge.GiftBagRechargeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("receivePayResult", PayResultEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        // The key comes from the info itself, so a second entry for the same class would replace
        // the first.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // The lookup uses only the exact class, so a subclass without its own entry gets null
        // here.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
