/*
 * Robolectric tests of the wallet screens, each run against the fresh server and login that
 * LoggedIn sets up. A test seeds state on the server (balance, points, pay password) or through
 * the app's API, launches an activity with the extras it reads, then taps views and checks the
 * shown texts, toasts and the next started intent. The private helpers share that api: wallet()
 * reads the balance back from the server, started() checks which activity a tap opened, and
 * withdrawal() and ensure() open the two withdrawal screens with the extras they need. Screens
 * load their data asynchronously, so checks on loaded text go through idleUntil.
 */
package com.selvitec.mall.wallet

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.hn.library.dialog.PayPasswordDialog
import com.hn.library.extension.refreshMap
import com.selvitec.mall.R
import com.selvitec.mall.activity.BalanceOfSubsidiaryActivity
import com.selvitec.mall.activity.PaySettingActivity
import com.selvitec.mall.activity.ResultActivity
import com.selvitec.mall.activity.WalletActivity
import com.selvitec.mall.activity.WalletDetailActivity
import com.selvitec.mall.activity.WithdrawalActivity
import com.selvitec.mall.activity.WithdrawalEnsureActivity
import com.selvitec.mall.activity.WithdrawalListActivity
import com.selvitec.mall.bean.WalletIndexBean
import com.selvitec.mall.call
import com.selvitec.mall.idleUntil
import com.selvitec.mall.launch
import com.selvitec.mall.nextStarted
import com.selvitec.mall.tap
import com.selvitec.mall.payPw
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WalletTest : LoggedIn() {
    /**
     * Reads the wallet index from the server through the app's API without any screen; it seeds
     * WithdrawalActivity and checks the balance after a withdrawal.
     */
    private fun wallet() = call(api.walletIndex()) as WalletIndexBean

    /**
     * Fails unless an activity was started and its component names cls; a missing intent fails at
     * the first !!.
     */
    private fun started(cls: Class<*>): Intent = nextStarted()!!.also { assertEquals(cls.name, it.component!!.className) }

    /**
     * WithdrawalActivity reads the wallet index from this extra, so the balance it shows is
     * whatever the server holds at launch (100 shows as "100.00" in withdrawToAlipay).
     */
    private fun withdrawal() = launch(WithdrawalActivity::class.java, Intent().putExtra("extra_wallet_index", wallet())).get()

    /**
     * The amount arrives as a string extra and is only checked against the balance on submit, so
     * 500 against a balance of 100 launches fine and is refused later.
     */
    private fun ensure(amount: String) = launch(WithdrawalEnsureActivity::class.java, Intent().putExtra("extra_withdrawal_amount", amount)).get()

    private fun fillEnsure(a: WithdrawalEnsureActivity, account: String, name: String) {
        a.findViewById<EditText>(R.id.et_account).setText(account)
        a.findViewById<EditText>(R.id.et_real_name).setText(name)
    }

    // J40
    @Test
    fun walletShowsTheBalanceAndItsFourEntries() {
        // The screen loads the balance after launch, hence the wait for the shown sum before
        // tapping.
        server.setBalance(mobile, "88.50")
        val a = launch(WalletActivity::class.java).get()
        idleUntil { a.findViewById<TextView>(R.id.tv_wallet_sum).text.toString() == "88.50" }
        tap(a.findViewById(R.id.tv_withdrawal))
        // The withdrawal entry passes the fetched wallet index on, so the 88.50 balance reaches
        // WithdrawalActivity unchanged.
        assertEquals("88.50", started(WithdrawalActivity::class.java).getParcelableExtra<WalletIndexBean>("extra_wallet_index")!!.userMoney)
        tap(a.findViewById(R.id.iv_subTitle))
        // No pay password is set in this test, and the status passed on to the settings screen is
        // 0.
        assertEquals(0, started(PaySettingActivity::class.java).getParcelableExtra<WalletIndexBean>("extra_wallet_index")!!.setPasswordStatus)
        tap(a.findViewById(R.id.tv_wallet_detail))
        started(BalanceOfSubsidiaryActivity::class.java)
        tap(a.findViewById(R.id.tv_withdrawal_detail))
        started(WithdrawalListActivity::class.java)
    }

    @Test
    fun aZeroBalanceRefusesWithdrawal() {
        val a = launch(WalletActivity::class.java).get()
        idleUntil { a.findViewById<TextView>(R.id.tv_wallet_sum).text.toString() == "0.00" }
        // With a balance of 0.00 the withdrawal entry shows the lack-of-balance toast and opens no
        // screen.
        assertEquals(a.getString(R.string.lack_of_balance), toastOf { tap(a.findViewById(R.id.tv_withdrawal)) })
        assertNull(nextStarted())
    }

    // J41
    @Test
    fun balanceAndWithdrawalHistory() {
        server.setBalance(mobile, "100")
        // History: a withdrawal of 10 from 100, then an exchange of 1000 points made after it.
        call(api.withdrawal("10", mobile, "张三"))
        server.addIntegral(mobile, 1000)
        call(api.excharge("1000"))
        val b = launch(BalanceOfSubsidiaryActivity::class.java).get()
        idleUntil { b.mData.size == 2 }
        val rows = b.findViewById<android.view.ViewGroup>(R.id.rv_list)
        // Rows are newest first: the later point exchange is row 0, checked only by its sign, and
        // the withdrawal is row 1 with 100 − 10 = 90.00 left.
        assertEquals(listOf(b.getString(R.string.point), "+"), rows.getChildAt(0).let {
            listOf(it.findViewById<TextView>(R.id.tv_status).text.toString(), it.findViewById<TextView>(R.id.tv_money).text.substring(0, 1))
        })
        assertEquals(listOf(b.getString(R.string.withdrawal), "-10.00", b.getString(R.string.balance_of) + "90.00"), rows.getChildAt(1).let {
            listOf(R.id.tv_status, R.id.tv_money, R.id.tv_balance_of).map { id -> it.findViewById<TextView>(id).text.toString() }
        })

        val w = launch(WithdrawalListActivity::class.java).get()
        // Only the withdrawal is listed here, and its status is still the in-progress one.
        idleUntil { w.mData.size == 1 }
        val row = w.findViewById<android.view.ViewGroup>(R.id.rv_list).getChildAt(0)
        assertEquals(w.getString(R.string.withdrawal_of_ing), row.findViewById<TextView>(R.id.tv_status).text.toString())
        assertEquals("-10.00", row.findViewById<TextView>(R.id.tv_money).text.toString())

        // first_select 1 opens the detail screen on the tab that lists the withdrawal; the wait is
        // for its status text before checking the rest.
        val d = launch(WalletDetailActivity::class.java, Intent().putExtra("first_select", 1)).get()
        idleUntil { texts(d.window.decorView).contains("处理中") }
        assertTrue(texts(d.window.decorView).containsAll(listOf("交易", "提现", "退款", "-10.00")))
    }

    // J42
    @Test
    fun withdrawToAlipay() {
        // The pay password is set through the app, then the balance of 100 the screen should show.
        call(api.setPayPw(payPw("123456"), payPw("123456")))
        server.setBalance(mobile, "100")
        val a = withdrawal()
        assertEquals("100.00", a.findViewById<TextView>(R.id.tv_user_money).text.toString())
        a.findViewById<EditText>(R.id.et_withdrawal_amount).setText("50")
        tap(a.findViewById(R.id.btn_ensure))
        // A valid amount opens the pay-password dialog under the tag pay_password; press drives
        // its keyboard.
        val dialog = a.fragmentManager.findFragmentByTag("pay_password") as PayPasswordDialog
        // The withheld salt: the server refuses the password set through the app, and says so.
        assertEquals("支付密码错误", toastOf { press(dialog.requireView().findViewById(R.id.kbv_keyboard), "123456") })
        // The refused password opens no screen, so the rest of the flow starts from a directly
        // launched WithdrawalEnsureActivity.
        assertNull(nextStarted())

        val e = ensure("50")
        fillEnsure(e, mobile, "张三")
        tap(e.findViewById(R.id.btn_ensure))
        var next: Intent? = null
        // The intent comes only after the server replies; next keeps the first non-null one so a
        // later poll's null cannot overwrite it.
        idleUntil { next = next ?: nextStarted(); next != null }
        // extra_type 1 and a balance of 100 − 50 = 50.00 show that the withdrawal went through.
        assertEquals(1, next!!.getIntExtra("extra_type", 0))
        assertEquals("50.00", wallet().userMoney)
        val r = launch(ResultActivity::class.java, next).get()
        assertEquals(next!!.getStringExtra("extra_des"), r.findViewById<TextView>(R.id.tv_extra2).text.toString())
        tap(r.findViewById(R.id.btn_ensure))
        started(WithdrawalListActivity::class.java)
        // Cleared first so the check below proves that backing out of ResultActivity is what marks
        // WalletActivity for refresh.
        refreshMap.remove("WalletActivity")
        r.onBackPressed()
        assertTrue(r.isFinishing)
        assertEquals(true, refreshMap["WalletActivity"])
    }

    @Test
    fun withdrawalInputChecks() {
        server.setBalance(mobile, "100")
        val a = withdrawal()
        val amount = a.findViewById<EditText>(R.id.et_withdrawal_amount)
        assertEquals("请输入提现金额", toastOf { tap(a.findViewById(R.id.btn_ensure)) })
        // An amount with three decimals is refused by the field, which ends up empty.
        amount.setText("12.345")
        assertEquals("", amount.text.toString())
        // 100.01 is one cent over the balance of 100, so the toast shows and no pay-password
        // dialog opens.
        amount.setText("100.01")
        assertEquals("提现金额已超出余额，请重新输入", toastOf { tap(a.findViewById(R.id.btn_ensure)) })
        assertNull(a.fragmentManager.findFragmentByTag("pay_password"))

        // The ensure screen checks in order: empty account, empty real name, account format, then
        // the amount against the balance; each fill gets past only the first failing check.
        val e = ensure("500")
        val go = e.findViewById<View>(R.id.btn_ensure)
        assertEquals("支付宝账号不能为空", toastOf { tap(go) })
        fillEnsure(e, "abc", "")
        assertEquals("真实姓名不能为空", toastOf { tap(go) })
        fillEnsure(e, "abc", "张三")
        assertEquals("请输入正确的支付宝账号", toastOf { tap(go) })
        fillEnsure(e, "pay@example.com", "张三")
        assertEquals("提现金额已超出余额，请重新输入", toastOf { tap(go) })
        // None of the refused attempts moved money.
        assertEquals("100.00", wallet().userMoney)
    }
}
