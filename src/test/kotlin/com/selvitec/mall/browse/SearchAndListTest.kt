/*
 * Tests browsing and searching against a fresh TestServer. It checks the category screen's
 * preselection and grid, and the search screen's hot words and history with single deletes and a
 * full clear. It also checks the goods list's sort toggles, the drawer filter with specs and price
 * range, and the typed suggestions. The helpers list() and all() find a fragment's rv_list and
 * walk a view tree. Most steps tap or click a view and then wait on a list's content with
 * idleUntil.
 */
package com.selvitec.mall.browse

import android.support.v4.app.FragmentActivity
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.selvitec.mall.R
import com.selvitec.mall.TestServer
import com.selvitec.mall.activity.CategoryActivity
import com.selvitec.mall.activity.GoodsDetailActivity
import com.selvitec.mall.activity.GoodsListActivity
import com.selvitec.mall.activity.SearchActivity
import com.selvitec.mall.call
import com.selvitec.mall.bean.SearchBean
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.idleUntil
import com.selvitec.mall.launch
import com.selvitec.mall.loginAs
import com.selvitec.mall.nextStarted
import com.selvitec.mall.tap
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SearchAndListTest {
    private val server = TestServer.fresh()

    /**
     * Takes rv_list from the fragment with the given tag. The !! operators throw a
     * NullPointerException if the fragment or its view is missing.
     */
    private fun list(a: FragmentActivity, tag: String) =
            a.supportFragmentManager.findFragmentByTag(tag)!!.view!!.findViewById<RecyclerView>(R.id.rv_list)

    @Test
    fun categoriesPreselectAndOpenGoods() {
        // DATA "2" preselects a category whose grid shows 厨具 and its subitems. A click on title 2
        // switches the grid at once, so no wait is needed there.
        val a = launch(CategoryActivity::class.java, Intent().putExtra("DATA", "2")).get()
        val grid = a.findViewById<RecyclerView>(R.id.rv_category)
        idleUntil { grid.adapter?.itemCount ?: 0 > 0 }
        assertEquals("厨具|锅具|餐具|清洁|洗衣液", shown(grid))
        val titles = a.findViewById<RecyclerView>(R.id.rv_title)
        titles.getChildAt(2).performClick()
        assertEquals("服装|T恤|衬衫|鞋靴|运动鞋", shown(grid))
        // Grid child 1 is T恤. It opens the goods list with that keyword and category id 311.
        grid.getChildAt(1).performClick()
        nextStarted()!!.let {
            assertEquals(GoodsListActivity::class.java.name, it.component!!.className)
            assertEquals("T恤", it.getStringExtra("extra_search_key"))
            assertEquals("311", it.getStringExtra("extra_category_id"))
        }
    }

    @Test
    fun searchHotWordsHistoryDeleteAndClear() {
        val user = loginAs(server)
        // Three searches by the logged-in user fill the history. The screen lists them newest
        // first: 茶, 苹果, 米.
        call(HttpUtils.api.goodsList(hashMapOf("keyword" to "米", "page" to "1")))
        call(HttpUtils.api.goodsList(hashMapOf("keyword" to "苹果", "page" to "1")))
        call(HttpUtils.api.goodsList(hashMapOf("keyword" to "茶", "page" to "1")))
        val a = launch(SearchActivity::class.java).get()
        val history = a.findViewById<RecyclerView>(R.id.rv_history)
        idleUntil { history.adapter?.itemCount == 3 }
        // replaceBefore puts a fixed label in place of whatever comes before "|芒果", so only the
        // hot words themselves are compared.
        assertEquals("热门搜索|芒果|坚果|T恤|炒锅|洗衣液", shown(a.findViewById(R.id.fl_hot_word)).replaceBefore("|芒果", "热门搜索"))
        assertEquals("茶|苹果|米", shown(history))
        (a.findViewById<ViewGroup>(R.id.fl_hot_word)).getChildAt(1).performClick()
        assertEquals("芒果", nextStarted()!!.getStringExtra("extra_search_key"))
        history.getChildAt(1).performClick()
        assertEquals("苹果", nextStarted()!!.getStringExtra("extra_search_key"))
        // empty keyword: the message, nothing opens
        tap(a.findViewById(R.id.tv_search))
        assertEquals(a.getString(R.string.please_input_shop_name), ShadowToast.getTextOfLatestToast())
        assertEquals(null, nextStarted())
        a.findViewById<EditText>(R.id.et_search_input).setText("坚果")
        tap(a.findViewById(R.id.tv_search))
        assertEquals("坚果", nextStarted()!!.getStringExtra("extra_search_key"))

        // a second long press while the first answer waits to be shown
        history.getChildAt(0).performLongClick()
        // The loop below waits in real time, up to 30 seconds, until the main looper has a pending
        // task again. That way the second long press lands while the first delete answer is still
        // queued.
        val looper = shadowOf(Looper.getMainLooper()).apply { idle() }
        val end = System.currentTimeMillis() + 30_000
        while (looper.isIdle && System.currentTimeMillis() < end) Thread.sleep(5)
        history.getChildAt(1).performLongClick()
        // After both deletes only 米 is left. The assertions check this on screen and in the
        // server's history.
        idleUntil { history.adapter.itemCount == 1 }
        assertEquals("米", shown(history))
        assertEquals(listOf("米"), (call(HttpUtils.api.search()) as SearchBean).searchHistory!!.map { it.keyword })
        tap(a.findViewById(R.id.tv_clear_search))
        idleUntil { history.adapter.itemCount == 0 }
        assertTrue((call(HttpUtils.api.search()) as SearchBean).searchHistory!!.isEmpty())
        // loginAs returned a user, and its id must be non-empty.
        assertTrue(user.userId.isNotEmpty())
    }

    @Test
    fun goodsListSortFilterSuggestionsAndOpen() {
        val a = launch(GoodsListActivity::class.java, Intent().putExtra("extra_search_key", "水果").putExtra("extra_category_id", "11")).get()
        val rv = list(a, "goods_list")
        idleUntil { rv.adapter?.itemCount == 3 }
        assertTrue(shown(rv).startsWith("海南金钻凤梨"))
        // The sale sort puts 烟台红富士苹果 first. The first price tap keeps it first with 海南 before 攀枝花,
        // and a second price tap reverses the order so 攀枝花凯特芒果 leads.
        tap(a.findViewById(R.id.tv_sale))
        idleUntil { shown(rv).startsWith("烟台红富士苹果") }
        tap(a.findViewById(R.id.tv_price))
        idleUntil { shown(rv).startsWith("烟台红富士苹果|") && shown(rv).indexOf("攀枝花") > shown(rv).indexOf("海南") }
        tap(a.findViewById(R.id.tv_price))
        idleUntil { shown(rv).startsWith("攀枝花凯特芒果") }
        // The comprehensive sort restores the original order, with 海南金钻凤梨 first.
        tap(a.findViewById(R.id.tv_comprehensive))
        idleUntil { shown(rv).startsWith("海南金钻凤梨") }

        // drawer: specs and attributes of the found goods, then a price range
        val drawer = a.findViewById<DrawerLayout>(R.id.dl_drawer)
        tap(a.findViewById(R.id.tv_filter))
        assertTrue(drawer.isDrawerOpen(Gravity.END))
        val menu = a.findViewById<ViewGroup>(R.id.ll_filter)
        // Each attribute group is expected as its name followed by its values, for example 重量 with
        // 2.5kg, 5kg and 3kg.
        assertTrue(shown(menu), shown(menu).contains("重量|2.5kg|5kg|3kg") && shown(menu).contains("品牌|果园直供|鲜果坊"))
        // pick clicks the first TextView in the menu tree whose text equals the given one.
        val pick = { text: String -> all(menu).first { it is android.widget.TextView && it.text == text }.performClick() }
        pick("5kg")
        pick("5kg")  // a second tap keeps it chosen
        assertTrue(all(menu).first { it is android.widget.TextView && it.text == "5kg" }.isSelected)
        // Confirming with 5kg chosen leaves 2 goods and closes the drawer.
        tap(a.findViewById(R.id.tv_confirm))
        idleUntil { rv.adapter.itemCount == 2 }
        assertFalse(drawer.isDrawerOpen(Gravity.END))
        // Reset alone reloads the full 3 goods here. After the price range, reset is followed by
        // confirm instead.
        tap(a.findViewById(R.id.tv_reset))
        idleUntil { rv.adapter.itemCount == 3 }

        // The range 30 to 45 keeps a single goods, 海南金钻凤梨.
        a.findViewById<EditText>(R.id.et_price_left).setText("30")
        a.findViewById<EditText>(R.id.et_price_right).setText("45")
        tap(a.findViewById(R.id.tv_confirm))
        idleUntil { rv.adapter.itemCount == 1 }
        assertTrue(shown(rv).startsWith("海南金钻凤梨"))
        tap(a.findViewById(R.id.tv_reset))
        tap(a.findViewById(R.id.tv_confirm))
        idleUntil { rv.adapter.itemCount == 3 }

        // typing shows suggestions; a suggestion searches by keyword
        a.findViewById<EditText>(R.id.et_search_input).setText("芒")
        // Suggestions live in a separate fragment tagged "goods_list_search".
        val words = list(a, "goods_list_search")
        idleUntil { words.adapter?.itemCount ?: 0 > 0 }
        assertEquals("芒果|攀枝花凯特芒果", shown(words))
        // The first suggestion, 芒果, searches by keyword and leaves one goods, goods 2.
        words.getChildAt(0).performClick()
        idleUntil { rv.adapter.itemCount == 1 && shown(rv).startsWith("攀枝花凯特芒果") }
        rv.getChildAt(0).performClick()
        nextStarted()!!.let {
            assertEquals(GoodsDetailActivity::class.java.name, it.component!!.className)
            assertEquals("2", it.getStringExtra("extra_goods_id"))
        }
        // the menu rebuilt for the keyword; a price range its goods miss: an empty list
        a.findViewById<EditText>(R.id.et_price_left).setText("50")
        tap(a.findViewById(R.id.tv_confirm))
        idleUntil { rv.adapter.itemCount == 0 }
        // An empty input followed by search gives the please-input toast.
        a.findViewById<EditText>(R.id.et_search_input).setText("")
        tap(a.findViewById(R.id.tv_search))
        assertEquals(a.getString(R.string.please_input_shop_name), ShadowToast.getTextOfLatestToast())
    }

    /**
     * Returns the view and then all of its descendants, depth first, with each parent before its
     * children.
     */
    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
}
