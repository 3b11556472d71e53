// Part of the backend replacement (see Backend.kt): the gift-bag offer. A bag sells through its
// recharge plan, which the pay orders of VipRoutes.kt take like a coin plan; a paid plan is kept
// in Profile.paidPlans, which marks the bag received and makes a buy record.
package backend

import com.bridedor.qiantian.bean.beans.BagInfo
import com.bridedor.qiantian.bean.beans.BagItem
import com.bridedor.qiantian.bean.beans.RechargeTpl
import com.bridedor.qiantian.bean.beans.SingleBuyRecord

internal val bagPlans = listOf(RechargeTpl(201, 6.0, beans = 120), RechargeTpl(202, 30.0, beans = 660),
    RechargeTpl(203, 98.0, beans = 2200), RechargeTpl(204, 68.0, beans = 1500))

internal fun Backend.installGiftbag() {
    class Bag(val name: String, val plan: RechargeTpl, val items: List<String>)
    val bags = listOf(
        Bag("新手礼包", bagPlans[0], listOf("玫瑰×5")), Bag("超值礼包", bagPlans[1], listOf("玫瑰×20", "3天会员")),
        Bag("豪华礼包", bagPlans[2], listOf("跑车×1", "7天会员")),
    )
    val vipBag = Bag("会员礼包", bagPlans[3], listOf("钻戒×1"))
    val recommended = bags[1]
    val offerEnds = HashMap<Long, Long>()
    fun flag(on: Boolean) = if (on) "True" else "False"
    users.getValue(10002).paidPlans.add(202)
    users.getValue(10003).paidPlans.add(201)

    // The offer lasts a day from the user's first look; VIP users get one bag more.
    route("pay/queryBagInfo") {
        val now = System.currentTimeMillis()
        val ttl = (offerEnds.getOrPut(userId) { now + 86_400_000 } - now).coerceAtLeast(0) / 1000
        val offered = if (user.vipOpened) bags + vipBag else bags
        val records = users.values.flatMap { buyer ->
            (bags + vipBag).filter { it.plan.tplId in buyer.paidPlans }.map { SingleBuyRecord(buyer.headPic, buyer.nickname, "购买了${it.name}") }
        }
        BagInfo("https://h5.example/bag/rule", listOf("AlipayApp", "WXPayApp"), offered.map { bag ->
            BagItem(bag.name, flag(bag == recommended), flag(bag.plan.tplId in user.paidPlans),
                bag.plan.tplId, bag.plan.money.toInt().toString(), listOf("${bag.plan.beans}金币") + bag.items)
        }.toMutableList(), records, ttl)
    }
}
