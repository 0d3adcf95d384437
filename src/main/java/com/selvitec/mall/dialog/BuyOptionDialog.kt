/*
 * Shows a bottom sheet where the user picks one option in each spec group of a goods item and a
 * quantity, then passes the choice to mOnEnsureListener. The BuyOptionBean comes from the
 * arguments that newInstance sets. onViewCreated builds one row of option views per group, matches
 * the bean's underscore-joined spec key to one selected tag per group, and shows the matching
 * price and stock. Option clicks swap that group's tag and rerun the same matching and refresh,
 * writing the new key back into the bean. The minus and plus buttons keep the amount within stock,
 * and the action buttons are enabled only while the amount fits the stock.
 */
package com.selvitec.mall.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.hn.library.dialog.BottomDialog
import com.hn.library.util.KeyboardUtils
import com.hn.library.util.SpanUtils
import com.hn.library.util.Utils
import com.selvitec.mall.R
import com.selvitec.mall.bean.BuyOptionBean
import com.selvitec.mall.util.BuyOptionAmountFilter
import com.selvitec.mall.util.setImageUrl
import com.selvitec.mall.util.trimText
import com.selvitec.mall.widget.FlowLayout

/**
 * 加入购物车-dialog
 */

@SuppressLint("SetTextI18n")
class BuyOptionDialog : BottomDialog(), View.OnClickListener {

    /**
     * Read once, on first use, from the arguments that newInstance fills. If they are missing it
     * is null, and onViewCreated, doEnsure, doSpecClick and doChangeAmount then do nothing.
     */
    private val mBuyOptionBean by lazy {
        arguments?.getParcelable<BuyOptionBean>(EXTRA_SPECS)
    }
    /** 当前已选择的规格属性索引 */
    private var mSelectSpecIndex = 0
    /**
     * Outer index is the group's position in filterSpec; inner index is the option's position in
     * that group's specItem list.
     */
    private val mSpecViews = ArrayList<List<TextView>>()//规格属性
    /**
     * Holds the selected tag of each group at that group's index. ensureSelect fills it only while
     * it is empty, and doSpecClick replaces single entries.
     */
    private val mSelectSpecTags = ArrayList<GoodsSpecTag>()//选择规格对象tag
    /**
     * Must be set before the view is created. TYPE_SELECT_SPEC shows the add-to-cart button and
     * labels the right button 立即购买; any other value hides it and labels it 确定. The right button
     * passes this value on as the listener's type.
     */
    var mType = 0
    private val mInputFilter = BuyOptionAmountFilter()
    /**
     * Called by doEnsure after dismissing, with the sorted spec key, the "name:item " text of the
     * chosen options, the amount, the unit price and the pressed button's type. By default it does
     * nothing.
     */
    var mOnEnsureListener: (
        mSelectSpecKey: String, mSelectServes: String, mChooseNum: Int, mUnitPrice: String, type: Int
    ) -> Unit = { _, _, _, _, _ ->
    }

    /**
     * The three calls at the end must keep their order: ensureSelect reads the views made by
     * initSpecView, and refreshSelect reads the price index and tags set by ensureSelect.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val buyOptionData = mBuyOptionBean
        if (buyOptionData != null) {
            //goods preview
            this.view!!.findViewById<SimpleDraweeView>(R.id.sdv_goods_preview).setImageUrl(buyOptionData.goodsImg)
            //sn
            this.view!!.findViewById<TextView>(R.id.tv_goods_sn).text = "商品编号${buyOptionData.goodsSn}"
            //购买数量
            this.view!!.findViewById<TextView>(R.id.tv_edit_amount).text = "${buyOptionData.buyCount}"
            // refreshSelect later gives this filter the stock of the current selection.
            this.view!!.findViewById<TextView>(R.id.tv_edit_amount).filters = arrayOf(mInputFilter)
            //加入购物车、立即购买
            this.view!!.findViewById<TextView>(R.id.tv_right).text = if (mType == TYPE_SELECT_SPEC) "立即购买" else "确定"
            this.view!!.findViewById<TextView>(R.id.tv_left).visibility = if (mType == TYPE_SELECT_SPEC) View.VISIBLE else View.GONE
            //click listener
            this.view!!.findViewById<ImageView>(R.id.iv_minus).setOnClickListener(this)
            this.view!!.findViewById<ImageView>(R.id.iv_add).setOnClickListener(this)
            this.view!!.findViewById<TextView>(R.id.tv_left).setOnClickListener(this)
            this.view!!.findViewById<TextView>(R.id.tv_right).setOnClickListener(this)
            this.view!!.findViewById<TextView>(R.id.tv_edit_amount).setOnClickListener(this)
            //init spec
            initSpecView(buyOptionData)
            //init select、price、trade count、select spec key
            ensureSelect(buyOptionData)
            //刷新
            refreshSelect(buyOptionData)
        }
    }

    /**
     * 刷新（价格、购买数量、规格状态）
     */
    private fun refreshSelect(data: BuyOptionBean) {
        // price
        val spanPrice = SpanUtils().append("¥").setFontSize(18, true)
                .append(if (data.specGoodsPrice.isEmpty()) data.goodsPrice else data.specGoodsPrice.getOrNull(mSelectSpecIndex)?.price ?: data.goodsPrice).setFontSize(24, true)
                .create()
        // The decimal part, from the "." to the end, is shrunk to 12sp. For "¥99.50", ".50" is
        // shrunk. A price with no "." is shown whole.
        val priceIndex = spanPrice.indexOf(".")
        val ssPrice = SpannableStringBuilder(spanPrice)
        if (priceIndex >= 0) ssPrice.setSpan(AbsoluteSizeSpan(12, true), priceIndex, spanPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        view!!.findViewById<TextView>(R.id.tv_price).text = ssPrice
        //store
        val storeCountInt = if (data.specGoodsPrice.isEmpty()) data.goodsStoreCount else data.specGoodsPrice.getOrNull(mSelectSpecIndex)?.storeCount ?: 0
        // The amount field's filter checks typed amounts against this stock.
        mInputFilter.storeCount = storeCountInt
        view!!.findViewById<TextView>(R.id.tv_store_count).text = "库存：${storeCountInt}件"
        //store enough
        refreshAmountStoreCountEnough(storeCountInt)
        // 设置选中指定
        for (i in mSpecViews.indices) {
            // Marks each group's selected option. This also re-selects an option that doSpecClick
            // just deselected when the user tapped the option already selected. It relies on
            // mSelectSpecTags holding one tag per group.
            mSelectSpecTags[i].view.isSelected = true
        }
    }

    /**
     * 根据数据创建规格属性视图
     *
     * @param data 规格属性数据
     */
    private fun initSpecView(data: BuyOptionBean) {
        // Groups are added in filterSpec order, so group i sits at index i in ll_filter_spec, in
        // mSpecViews and in each tag's filterSpecIndex.
        for (i in data.filterSpec.indices) {
            val spec = data.filterSpec[i]
            //create top spec item view
            val itemView = View.inflate(activity, R.layout.inflate_buy_option, null)
            //find top spec item view
            val itemTitleView = itemView.findViewById<TextView>(com.selvitec.mall.yunlefan.R.id.tv_spec_name)
            val itemGroupView = itemView.findViewById<FlowLayout>(R.id.fl_spec_container)
            itemTitleView.text = spec.specName
            val specAdds = ArrayList<TextView>()
            for (j in spec.specItem.indices) {
                val specItem = spec.specItem[j]
                val textView = View.inflate(activity, R.layout.inflate_goods_spec, null) as TextView
                textView.text = specItem.item
                // The tag carries the group index, the option index, the item id and the view
                // itself. onClick sends any view not matched as a fixed control to doSpecClick,
                // which reads this tag.
                textView.tag = GoodsSpecTag(i, j, specItem.itemId, textView)
                textView.setOnClickListener(this)
                itemGroupView.addView(textView)
                specAdds.add(textView)
            }
            //add top spec view to root view
            view!!.findViewById<LinearLayout>(R.id.ll_filter_spec).addView(itemView, i)
            //collection spec key and view
            mSpecViews.add(specAdds)
        }
    }

    /**
     * 当前已选择的规格
     */
    private fun ensureSelect(data: BuyOptionBean) {
        // Item ids joined by underscores, for example "12_5" gives ["12", "5"].
        val keys = data.mSelectSpecKey.split("_")
        // 初始化
        if (mSelectSpecTags.isEmpty()) {
            // Runs only while no tags are held, that is, on the first call after the views are
            // built. Later calls from doSpecClick keep the tags and only rebuild the key and price
            // index.
            for (i in mSpecViews.indices) {
                val specViews = mSpecViews[i]
                for (j in specViews.indices) {
                    val tag = specViews[j].tag as GoodsSpecTag
                    if (keys.contains(tag.specId)) {
                        // The tag is added at its group index, one per group in group order.
                        mSelectSpecTags.add(tag.filterSpecIndex, tag)
                        break
                    }
                }
                // A group with no id in the key starts on its first option.
                if (mSelectSpecTags.size == i && specViews.isNotEmpty()) mSelectSpecTags.add(specViews[0].tag as GoodsSpecTag)
            }
        }
        //重置当前已选择的规格key
        if (mSelectSpecTags.isNotEmpty()) {
            // Ids are sorted as numbers, so tags with ids 12 and 5 give the key "5_12", the form
            // the price entries are compared against. Each item id must be an integer string,
            // since toInt throws otherwise.
            val ids = mSelectSpecTags.map { it.specId.toInt() }
            data.mSelectSpecKey = ids.sorted().joinToString("_")
        }
        //check spec price index
        // If no price entry matches the rebuilt key, mSelectSpecIndex stays -1: the goods price is
        // shown with no stock, so the combination can't be bought.
        mSelectSpecIndex = -1
        // The first entry whose key equals the rebuilt key wins.
        for ((index, item) in data.specGoodsPrice.withIndex()) {
            if (item.key == data.mSelectSpecKey) {
                //设置当前选中的规格属性索引
                mSelectSpecIndex = index
                break
            }
        }
    }

    override fun onClick(v: View?) {
        // Views are compared by identity against the fixed controls; anything else is taken to be
        // an option view carrying a GoodsSpecTag.
        when (v) {
            view!!.findViewById<ImageView>(R.id.iv_minus) -> {
                //decrease amount
                doChangeAmount(true)
            }
            view!!.findViewById<ImageView>(R.id.iv_add) -> {
                //increase amount
                doChangeAmount()
            }
            view!!.findViewById<TextView>(R.id.tv_left) -> {
                //加入购物车
                doEnsure(TYPE_ADD_CART)
            }
            view!!.findViewById<TextView>(R.id.tv_right) -> {
                //立即购买、确定
                doEnsure(mType)
            }
            view!!.findViewById<TextView>(R.id.tv_edit_amount) -> {
                //编辑商品数量
                showKeyboard(v!!)
            }
            else -> {
                //规格属性点击
                doSpecClick(v!!)
            }
        }
    }

    /**
     * 弹出键盘
     */
    private fun showKeyboard(v: View) {
        KeyboardUtils.showSoftInput(v)
    }

    /**
     * 确定
     */
    private fun doEnsure(type: Int) {
        val data = mBuyOptionBean
        if (data != null) {
            val mSelectSpecKey = data.mSelectSpecKey
            //购买数量
            val mChooseNum = view!!.findViewById<TextView>(R.id.tv_edit_amount).trimText()
            //商品价格
            val mUnitPrice = if (data.specGoodsPrice.isEmpty()) data.goodsPrice else data.specGoodsPrice.getOrNull(mSelectSpecIndex)?.price ?: data.goodsPrice
            //规格属性
            val selectServes = StringBuilder("")
            // Builds one "name:item " piece per group in group order, for example "颜色:红 尺码:L "
            // with a trailing space.
            for (i in mSelectSpecTags.indices) {
                val mSelectSpecTag = mSelectSpecTags[i]
                val filterSpecIndex = mSelectSpecTag.filterSpecIndex
                val specItemIndex = mSelectSpecTag.specItemIndex
                val filterSpec = data.filterSpec[filterSpecIndex]
                val specItem = filterSpec.specItem[specItemIndex]
                selectServes.append(filterSpec.specName)
                        .append(":")
                        .append(specItem.item)
                        .append(" ")
            }
            // The dialog is dismissed before the listener runs, and an empty or "0" amount is sent
            // as 1.
            dismiss()
            mOnEnsureListener(mSelectSpecKey, selectServes.toString(), Integer.parseInt(if (TextUtils.isEmpty(mChooseNum) || mChooseNum == "0") "1" else mChooseNum), mUnitPrice, type)
        }
    }

    /**
     * 单个 规格属性点击事件,选中 或者取消选中
     */
    private fun doSpecClick(v: View) {
        val currentSpecTag = v.tag as GoodsSpecTag
        //设置选中
        v.isSelected = true
        //设置取消选中
        mSelectSpecTags[currentSpecTag.filterSpecIndex].view.isSelected = false
        mSelectSpecTags.removeAt(currentSpecTag.filterSpecIndex)
        mSelectSpecTags.add(currentSpecTag.filterSpecIndex, currentSpecTag)
        //检查被选中的规格属性是否存在，以及选中的规格属性是否有更改
        val data = mBuyOptionBean
        if (data != null) {
            //更新选中
            ensureSelect(data)
            //刷新
            refreshSelect(data)
        }
    }

    /**
     * 改变数量
     *
     * @param isMinus 是否是-
     */
    private fun doChangeAmount(isMinus: Boolean = false) {
        val data = mBuyOptionBean
        if (data != null) {
            val view = this.view!!.findViewById<TextView>(R.id.tv_edit_amount)
            // The amount is kept between 1 and the stock (the input filter would empty the field for
            // any other value); an empty field counts as 1, as doEnsure sends it.
            var amount = view.trimText().toIntOrNull() ?: 1
            val storeCount = if (data.specGoodsPrice.isEmpty()) data.goodsStoreCount else data.specGoodsPrice.getOrNull(mSelectSpecIndex)?.storeCount ?: 0
            //变化数量
            amount = (if (isMinus) amount - 1 else amount + 1).coerceIn(1, maxOf(storeCount, 1))
            //设置变化之后的数量
            view.text = amount.toString()
            //刷新可售和不可售之前的状态切换
            refreshAmountStoreCountEnough(storeCount)
        }
    }

    /**
     * Enables tv_left and tv_right in their normal colours only while the typed amount is at most
     * storeCount, and greys them out otherwise. If the amount text can't be parsed, the exception
     * is caught and the buttons keep their last state.
     */
    private fun refreshAmountStoreCountEnough(storeCount: Int) {
        try {
            val buyCount = Integer.parseInt(view!!.findViewById<TextView>(R.id.tv_edit_amount).trimText())
            view!!.findViewById<TextView>(R.id.tv_left).let {
                it.isEnabled = buyCount <= storeCount
                view!!.findViewById<TextView>(R.id.tv_left).setBackgroundColor(Utils.getColor(if (buyCount <= storeCount) R.color.complementaryColor else R.color.c_999))
            }
            view!!.findViewById<TextView>(R.id.tv_right).let {
                it.isEnabled = buyCount <= storeCount
                view!!.findViewById<TextView>(R.id.tv_right).setBackgroundColor(Utils.getColor(if (buyCount <= storeCount) R.color.colorPrimary else R.color.c_999))
            }
        } catch (e: Exception) {
        }
    }

    override fun onDestroyView() {
        // Clearing both lists lets a re-created view rebuild its option views and read the
        // selection again from the bean's mSelectSpecKey. The key still holds the last selection,
        // because the same bean object stays with this dialog.
        mSpecViews.clear()
        mSelectSpecTags.clear()
        super.onDestroyView()
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_buy_option

    /**
     * The type values are passed through mType and on to the listener; only TYPE_SELECT_SPEC and
     * TYPE_ADD_CART are checked here.
     */
    companion object {
        //默认选择规格
        const val TYPE_SELECT_SPEC = 0
        //加入购物车
        const val TYPE_ADD_CART = 1
        //立即购买
        const val TYPE_BUY = 2
        //编辑购物车
        const val TYPE_EDIT_CART = 3
        //传数据StringIntentKey
        const val EXTRA_SPECS = "extra_specs"

        /**
         * The bean has to go into the arguments here, since mBuyOptionBean reads it from there.
         * mType and mOnEnsureListener are set on the returned dialog.
         */
        fun newInstance(buyOptionData: BuyOptionBean): BuyOptionDialog {
            return BuyOptionDialog().apply {
                arguments = Bundle().apply { putParcelable(EXTRA_SPECS, buyOptionData) }
            }
        }
    }
}
