/*
 * Shows shipment tracking for one order on top of SimpleListActivity. getLoadDataObservable
 * fetches a GoodsTracesBean using the order type and id from the intent extras. convertData hands
 * its traces to DeliveryTraceAdapter as list rows, and refreshHeader fills a header with the goods
 * image, delivery state, carrier name and waybill number. Callers pass the order details under the
 * companion's EXTRA_ORDER_TYPE and EXTRA_ORDER_ID keys.
 */
package com.selvitec.mall.activity

import android.annotation.SuppressLint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.hn.library.basemvc.SimpleListActivity
import com.hn.library.constant.RefreshFlag
import com.hn.library.http.HnBaseBean
import com.hn.library.util.SpanUtils
import com.hn.library.util.Utils
import com.selvitec.mall.R
import com.selvitec.mall.adapter.DeliveryTraceAdapter
import com.selvitec.mall.bean.GoodsTracesBean
import com.selvitec.mall.bean.Trace
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.util.setImageUrl
import io.reactivex.Observable

@SuppressLint("SetTextI18n")
class DeliveryDetailActivity : SimpleListActivity<GoodsTracesBean, Trace>() {

    companion object {
        const val EXTRA_ORDER_TYPE = "order_type"
        const val EXTRA_ORDER_ID = "order_id"
    }

    override fun initTitle() {
        setTitleText("物流详情")
    }

    override fun getHeaderLayoutId(): Int = R.layout.header_delivery_detail

    override fun getAdapter(data: ArrayList<Trace>): BaseQuickAdapter<Trace, BaseViewHolder> = DeliveryTraceAdapter(R.layout.item_delivery_detail, mData)

    override fun getLoadDataObservable(): Observable<HnBaseBean<GoodsTracesBean>> {
        // The order type defaults to 1 when the caller put no EXTRA_ORDER_TYPE. The order id is
        // read as a plain string extra.
        val orderType = intent.getIntExtra(EXTRA_ORDER_TYPE, 1)
        val orderId = intent.getStringExtra(EXTRA_ORDER_ID)

        return HttpUtils.api.getGoodsTraces(orderType, orderId);
    }

    override fun getRefreshFlag(): RefreshFlag = RefreshFlag.FLAG_REFRESH_TOP

    /**
     * Returns the bean's traces list unchanged, which the nullable return type allows to be null.
     */
    override fun convertData(data: GoodsTracesBean): MutableList<Trace>? = data.traces

    override fun refreshHeader(data: GoodsTracesBean) {
        val headerView = mHeaderView

        // The header is filled only when the base class has created a header view; otherwise the
        // data is ignored.
        if (headerView != null) {
            val ivIcon = headerView.findViewById(com.selvitec.mall.yunlefan.R.id.iv_goods_preview) as SimpleDraweeView
            val tvState = headerView.findViewById(R.id.tv_state) as TextView
            val tvNumber = headerView.findViewById(R.id.tv_delivery_sn) as TextView
            val tvCompany = headerView.findViewById(R.id.tv_delivery_company) as TextView

            setImageUrl(ivIcon, data.goodsImg)

            // Maps state codes 0 to 5 to labels. Any other value falls back to the code 0 label,
            // so an unknown code 9 reads as "包裹待揽收".
            val state = when (data.state) {
                0 -> "包裹待揽收"
                1 -> "已揽收"
                2 -> "在途中"
                3 -> "到达派件城市"
                4 -> "签收"
                5 -> "问题件"
                else -> "包裹待揽收"
            }

            // setForegroundColor follows append(state), so only the state text takes colorPrimary
            // and the "物流状态：" prefix keeps the default colour.
            tvState.text = SpanUtils()
                    .append("物流状态：").append(state).setForegroundColor(Utils.getColor(R.color.colorPrimary))
                    .create()


            tvCompany.text = "承运公司：" + data.shipperName
            tvNumber.text = "运单编号：" + data.logisticCode
        }

    }

}
