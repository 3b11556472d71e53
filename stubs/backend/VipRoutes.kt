// Part of the backend replacement (see Backend.kt): the VIP centre, the recharge info and the pay
// orders, which are made unpaid and marked paid when the pay stand-in reports them (Backend.orderPaid).
package backend

import com.bridedor.qiantian.bean.beans.PayResultInfo
import com.bridedor.qiantian.bean.beans.RechargeInfo
import com.bridedor.qiantian.bean.beans.RechargeTpl
import com.bridedor.qiantian.bean.beans.VipCenterInfo
import com.bridedor.qiantian.bean.beans.VipPrivilege
import com.bridedor.qiantian.bean.beans.VipTpl

internal fun Backend.installVip() {
    val both = listOf("AlipayApp", "WXPayApp")
    val vipPlans = listOf(
        VipTpl(4, "12个月", 288.0, payTypes = listOf("WXPayApp"), giveBeans = 3600),
        VipTpl(1, "连续包月", 25.0, subscribe = true, payTypes = listOf("AlipayApp")),
        VipTpl(2, "1个月", 30.0, payTypes = both, giveBeans = 300),
        VipTpl(3, "3个月", 78.0, selected = true, payTypes = both, giveBeans = 900),
    )
    val coinPlans = listOf(RechargeTpl(101, 6.0, 60.0, beans = 60), RechargeTpl(102, 30.0, 330.0, beans = 330, discountInfo = "多送10%"))
    val privileges = listOf("Chat" to "免费私聊", "Visitor" to "查看访客", "Badge" to "尊贵标识").map { (type, title) ->
        VipPrivilege(type, "vip/$type.png", title, "vip/${type}_detail.png", "https://cdn.example/vip/$type.svga")
    }

    class Order(val id: String, val userId: Long, val tplId: Long)
    val orders = HashMap<String, Order>()
    val paid = HashSet<String>()

    // A VIP plan sells through its own pay types, a coin plan through both.
    fun order(call: Backend.Call, subscribe: Boolean): PayResultInfo {
        val tplId = call.long("tplId")
        val payType = call.str("payType")
        val types = vipPlans.find { it.tplId == tplId && it.subscribe == subscribe }?.payTypes
            ?: both.takeIf { !subscribe && (coinPlans + bagPlans).any { it.tplId == tplId } }
            ?: throw Backend.Refused(400, "充值档位不存在")
        if (payType !in types) throw Backend.Refused(400, "不支持该支付方式")
        val id = "order${orders.size + 1}"
        orders[id] = Order(id, userId, tplId!!)
        return if (subscribe) PayResultInfo(payType!!, content = id)
        else PayResultInfo(payType!!, wxOrderInfo = if (payType == "WXPayApp") id else "", alipayOrderInfo = if (payType == "AlipayApp") id else "")
    }

    route("user/queryVip") {
        VipCenterInfo(
            user.headPic, user.nickname, if (user.vipOpened) "会员特权已开通" else "开通会员，尊享全部特权",
            ArrayList(privileges), vipPlans, vipPlans.flatMap { it.payTypes }.distinct(), user.vipOpened,
            "https://h5.example/vip/protocol", "https://h5.example/vip/renewal"
        )
    }
    route("pay/createAppPay") { call -> order(call, false) }
    route("pay/createSubscribeAppPay") { call -> order(call, true) }
    route("pay/queryRechargeInfo") { RechargeInfo(user.coins, both, coinPlans) }
    payNotice = { orderId ->
        val order = orders[orderId] ?: throw Backend.Refused(404, "订单不存在")
        if (!paid.add(order.id)) throw Backend.Refused(1301, "订单已支付")
        val coins = (coinPlans + bagPlans).find { it.tplId == order.tplId }
        val buyer = users.getValue(order.userId)
        buyer.paidPlans.add(order.tplId)
        if (coins == null) buyer.vipOpened = true else buyer.coins += coins.beans
        if (coins == null) "Vip" else "Coins"
    }
}
