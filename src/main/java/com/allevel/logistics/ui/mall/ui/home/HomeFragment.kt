/*
 * Builds the mall home screen from three independent parts: an advertisement banner carousel, a
 * fixed grid of service entrances, and a list of product plates appended one by one into a
 * vertical container. initView starts both network requests and builds the entrance grid
 * synchronously. Each loader looks up its views through requireView, so it only works while the
 * fragment has a view. The banner's tap handler shares the hrefs list with the banner request, so
 * links filled in later still line up with banner positions.
 */
package com.allevel.logistics.ui.mall.ui.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.bingoogolapple.bgabanner.BGABanner
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allevel.logistics.R
import com.allevel.logistics.base.AppConstants
import com.allevel.logistics.base.BaseFragment
import com.allevel.logistics.http.ApiClient
import com.allevel.logistics.http.HttpResultSubscriber
import com.allevel.logistics.ui.mall.adapter.ScrollGridLayoutManager
import com.allevel.logistics.ui.mall.bean.AdvertisementInfo
import com.allevel.logistics.ui.mall.bean.ProductInfo
import com.allevel.logistics.ui.mall.bean.ProductListRespVO
import com.allevel.logistics.ui.mall.ui.home.groupall.GroupDetailActivity
import com.allevel.logistics.ui.mall.ui.home.search.ProductDetailActivity
import com.allevel.logistics.ui.mall.ui.home.search.SearchBeginActivity
import com.allevel.logistics.ui.mall.ui.repair.RepairIndexActivity
import com.allevel.logistics.utils.CommonUtils
import com.allevel.logistics.utils.ImageLoader2
import com.allevel.logistics.utils.RxTransformers
import com.allevel.logistics.utils.ToastUtils
import com.common.model.bean.AddressEntry

class HomeFragment : BaseFragment() {

    lateinit var mAdapter: BaseQuickAdapter<AddressEntry, BaseViewHolder>
    /**
     * This field is reassigned for every plate, so after binding it refers only to the last
     * plate's adapter. Each plate's RecyclerView keeps its own adapter.
     */
    lateinit var mAdapterSecKill: BaseQuickAdapter<ProductListRespVO, BaseViewHolder>
    /**
     * This is scratch storage for the entrance loop. A new AddressEntry is created on each pass,
     * so the list entries stay distinct.
     */
    lateinit var mEntranceItem: AddressEntry
    private var entranceLayoutManager: GridLayoutManager? = null
    /**
     * A new manager is created per plate because a LayoutManager can be attached to only one
     * RecyclerView at a time.
     */
    var secKillLayoutManager: GridLayoutManager? = null

    override fun getLayoutRes(): Int {
        return R.layout.m_fragment_home
    }

    override fun initData() {
    }

    /**
     * Banners and plates are filled in when their requests succeed. The entrance grid is complete
     * when this method returns.
     */
    override fun initView(view: View) {
        loadBanners()
        initEntrances()
        loadSecKillPlates()
        requireView().findViewById<RelativeLayout>(R.id.llSearch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                SearchBeginActivity.start(activity!!)
            }
        })
        val tvTitle = requireView().findViewById<TextView>(R.id.tvTitle)
        tvTitle.setText("首页")
        val ivBack = requireView().findViewById<ImageView>(R.id.ivBack)
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity!!.finish()
            }
        })
    }

    override fun initListener() {

    }
    /**
     * Suppresses the lint warning about discarding the Disposable returned by subscribe.
     */
    @SuppressLint("CheckResult")
    private fun loadSecKillPlates() {
        ApiClient.getInstance().plateProducts
            .compose(RxTransformers.applyLoading(disposables, activity!!))
            .subscribe(object : HttpResultSubscriber<List<ProductInfo>?>() {


                // A null list leaves the plate section empty. Each plate is appended as a new
                // view, so calling this twice would show every plate twice.
                fun bindPlates(plates: List<ProductInfo>?) {
                    if (plates == null) {
                        return
                    }

                    for (pi in plates!!) {
                        val plateView = View.inflate(context, R.layout.m_plate_seckills, null)
                        val groupTitle = plateView.findViewById<TextView>(R.id.groupTitle)
                        groupTitle.setText(pi.name)
                        val plateSecKillRecyclerView = plateView.findViewById<RecyclerView>(R.id.plateSecKillRecyclerView)
                        // Lays out two products per row.
                        secKillLayoutManager = ScrollGridLayoutManager(this@HomeFragment.activity!!, 2, GridLayoutManager.VERTICAL, false)

                        // Each plate gets its own adapter instance, so every plate lists only its
                        // own products.
                        mAdapterSecKill = object : BaseQuickAdapter<ProductListRespVO, BaseViewHolder>(R.layout.m_item_plate_seckill) {


                            override fun convert(holder: BaseViewHolder?, p: ProductListRespVO?) {
                                val requestManager = Glide.with(this@HomeFragment.context)
                                // The product logo is turned into a thumbnail address before Glide
                                // loads it into the item image.
                                val requestBuilder = requestManager.load(ImageLoader2.buildThumbnailUrl(p!!.logo))
                                requestBuilder.into(holder!!.getView<ImageView>(R.id.goodsImage))
                                holder.setText(R.id.tvGoodsName, p.productName)
                                holder.setText(R.id.tvGoodsPrice, CommonUtils.formatCents(p.price) )
                                holder.setText(R.id.tvSoldNumber, "已售" + p.sales  )
                                holder.itemView.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        // Tapping a product opens its detail screen by
                                        // productCode.
                                        ProductDetailActivity.start(activity!! ,   p.productCode)
                                    }
                                } )
                            }
                        }
                        groupTitle.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // Tapping the title opens the whole group, passing the plate id
                                // and the title exactly as displayed.
                                GroupDetailActivity.start(activity!! ,   pi.id ,  groupTitle.text.toString()  )
                            }
                        } )
                        plateSecKillRecyclerView.layoutManager = secKillLayoutManager
                        // show at most 8 products per plate
                        if(pi!!.products!!.size > 8){
                            // Keeps only the first eight products, as a subList view of the
                            // original list. For example, 12 products become items 0 to 7, while
                            // exactly 8 are left unchanged. A null products list throws here.
                            pi!!.products = pi!!.products!!.subList(0, 8 )
                        }
                        // The data is added before the adapter is attached, so the grid shows its
                        // rows on first layout.
                        mAdapterSecKill.addData(pi!!.products!! )
                        plateSecKillRecyclerView.adapter = mAdapterSecKill
                        // Plates appear in the order the server returned them.
                        requireView().findViewById<LinearLayout>(R.id.llGroupAll).addView(plateView)
                    }
                }

                // Failures go to ProductErrorHandler instead, and no plate is added.
                override fun onSuccess(plates: List<ProductInfo>?) {
                    bindPlates(plates)
                }
            },ProductErrorHandler())
    }
    @SuppressLint("CheckResult")
    private fun initEntrances() {
        val entrances = ArrayList<AddressEntry>()
        // serviceTypeNames and serviceIconIds are read in parallel by index, so the icon array
        // must be at least as long as the names array.
        for (i in 0 until AppConstants.serviceTypeNames.size){
            mEntranceItem = AddressEntry()
            mEntranceItem.name = AppConstants.serviceTypeNames[i]
            mEntranceItem.icon = AppConstants.serviceIconIds[i]
            entrances.add(mEntranceItem)
        }

        // The entrance grid uses three columns.
        entranceLayoutManager = ScrollGridLayoutManager(activity!! , 3, GridLayoutManager.VERTICAL, false)
        val topProductRecyclerView = requireView().findViewById<RecyclerView>(R.id.entranceRecycleView)
        topProductRecyclerView.layoutManager = entranceLayoutManager
        mAdapter = object : BaseQuickAdapter<AddressEntry, BaseViewHolder>(R.layout.m_item_entrance) {
            override fun convert(holder: BaseViewHolder?, item: AddressEntry?) {
                holder!!.setText(R.id.level2Name, item!!.name)
                holder.setImageResource(R.id.level2Image, item.icon)
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // only the repair entrance is available so far
                        if(item.name == "车辆维修"){
                            // Matching is done on the displayed name, so this literal must equal
                            // the entry in AppConstants.serviceTypeNames. The repair screen is
                            // started with an empty string argument.
                            RepairIndexActivity.start(activity!! , "")
                        } else {
                            // Every other entrance only shows a toast.
                            ToastUtils.showText( "即将上线，敬请期待")
                        }
                    }
                } )
            }
        }
        mAdapter.addData(entrances)
        topProductRecyclerView.adapter = mAdapter

    }

    @SuppressLint("CheckResult")
    private fun loadBanners() {
        // These three lists are parallel: index i in each describes banner i.
        val imageUrls = ArrayList<String>()
        val captions = ArrayList<String>()
        val hrefs = ArrayList<String>()

        // The "APP_BANNER" key selects which advertisements the server returns.
        ApiClient.getInstance().getAdvertisements("APP_BANNER")
                .compose(RxTransformers.applyLoading(disposables, activity!!))
                .subscribe(object : HttpResultSubscriber<List<AdvertisementInfo>?>() {
                    fun bindBanners(b: List<AdvertisementInfo>?) {
                        if (b == null) {
                            return
                        }

                        for (ai in b!!) {
                            // A null sourcePath throws here.
                            imageUrls.add(ImageLoader2.buildThumbnailUrl(ai.sourcePath!!))
                            // Every caption is blank. One is added per image so both lists passed
                            // to setData have the same length.
                            captions.add("")
                            // A missing href is stored as an empty string so later positions stay
                            // aligned. BannerDelegate ignores empty links.
                            hrefs.add(ai.href ?: "")
                        }

                        // With no advertisements, a single placeholder item with an empty image
                        // and caption is shown. Because hrefs stays empty, tapping it finds no
                        // link and does nothing.
                        if(imageUrls.size == 0){
                            requireView().findViewById<BGABanner>(R.id.banner_guide_content).setData(
                                    mutableListOf(""),
                                    mutableListOf(""))
                        } else {
                            requireView().findViewById<BGABanner>(R.id.banner_guide_content).setData(imageUrls, captions)
                        }
                    }

                    override fun onSuccess(b: List<AdvertisementInfo>?) {
                        bindBanners(b)
                    }
                },BannerErrorHandler())

        // Each model is an image address, loaded center-cropped and without a fade animation.
        requireView().findViewById<BGABanner>(R.id.banner_guide_content).setAdapter(object : BGABanner.Adapter<ImageView, String> {
            override fun fillBannerItem(banner: BGABanner?, itemView: ImageView?, model: String?, position: Int) {
                Glide.with(activity).load(model).centerCrop().dontAnimate().into(itemView)
            }
        })
        // The delegate receives the same hrefs list object, so links added when the request
        // succeeds are visible to it.
        requireView().findViewById<BGABanner>(R.id.banner_guide_content).setDelegate(BannerDelegate(hrefs))
    }


    companion object {

        /**
         * Creates the fragment with an empty arguments bundle.
         */
        fun newInstance(): HomeFragment {
            val fragment = HomeFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
