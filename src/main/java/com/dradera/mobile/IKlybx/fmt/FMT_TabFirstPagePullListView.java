/*
 * Shows the first tab: a pull-to-refresh list whose header holds an auto-scrolling banner pager
 * and four shortcut tiles, and whose rows are insurance categories, each with a grid of
 * subcategories. Two network calls fill it: getBanner fills BannerBeanList and re-arms the pager,
 * and getCategory refills mInsureTypeDataList and rebuilds the row adapter. Each row's binding
 * builds a nested adapter over that category's SubList, padding odd-sized lists with a blank
 * entry. Taps on a category, a subcategory or the sales tile open the product list with the tapped
 * bean as an extra, while banners and the other tiles open web pages.
 */
package com.dradera.mobile.IKlybx.fmt;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKlybx.R;
import com.dradera.mobile.IKlybx.act.ACT_ProList;
import com.dradera.mobile.IKlybx.act.ACT_WebView;
import com.dradera.mobile.IKlybx.base.DraderaYunBaseListFramgemt;
import com.dradera.mobile.IKlybx.net.UserApi;
import com.dradera.mobile.IKlybx.net.base.NetListener;
import com.dradera.mobile.IKlybx.net.base.ResponseBean;
import com.dradera.mobile.IKlybx.request.SaleRankProListRqs;
import com.dradera.mobile.IKlybx.response.BannerBean;
import com.dradera.mobile.IKlybx.response.InsureTypeList;
import com.dradera.mobile.IKlybx.response.InsureTypeSubList;
import com.dradera.mobile.IKlybx.utils.ConstantValue;
import com.dradera.mobile.IKlybx.utils.HttpUrlFindUtil;
import com.dradera.mobile.IKlybx.widget.FullGridView;
import com.dradera.mobile.IKlybx.widget.DraderaTitleView;
import com.dradera.mobile.core.act.YunActivity;
import com.dradera.mobile.core.adapter.BaseAdapterHelper;
import com.dradera.mobile.core.adapter.QuickAdapter;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.image.HImageLoader;
import com.dradera.mobile.core.pull.PullToRefreshListView;
import com.dradera.mobile.core.utils.GsonUtil;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import me.angeldevil.autoscrollviewpager.AutoScrollViewPager;

/**
 * Rows are InsureTypeList beans; the base list fragment owns the pull-to-refresh state that
 * setPullOver, setPullFailed and notifyDataSetChanged update.
 */
public class FMT_TabFirstPagePullListView extends DraderaYunBaseListFramgemt<InsureTypeList> implements View.OnClickListener {

    @ViewInject(R.id.InsureKind_pull_listview)
    PullToRefreshListView InsureKind_pull_listview;

    /**
     * Header inflated in initView; the banner pager, its indicator and the four tiles are all
     * looked up inside it, not in the fragment layout.
     */
    View HeadView;
    @ViewInject(R.id.first_page_title_view)
    DraderaTitleView my_title_view;

    private CirclePageIndicator indicator;
    private AutoScrollViewPager viewPager = null;
    /**
     * Shared by the banner adapter and the page-click listener; getBanner clears and refills this
     * same instance, so both see the new data without being handed a new list.
     */
    private List<BannerBean> BannerBeanList = new ArrayList<BannerBean>();

    /**
     * Backs the row adapter; getCategory clears and refills it in place, and row and category
     * clicks index into it by position.
     */
    private List<InsureTypeList> mInsureTypeDataList = new ArrayList<InsureTypeList>();
    /**
     * Reassigned for each row being bound to that category's SubList, so it points at the SubList
     * of the most recently bound row.
     */
    private List<InsureTypeSubList> mInsureTypeSubDataList = new ArrayList<InsureTypeSubList>();

    /**
     * Rebuilt from scratch on every successful category load rather than updated.
     */
    public QuickAdapter<InsureTypeList> mAdapter = null;
    RelativeLayout rl_request_test;
    RelativeLayout rl_customization_solution;
    RelativeLayout rl_sale_rank;
    RelativeLayout rl_more_insurance;

    /*************
     * Title set
     ***********/

    @Override
    public void initTitle() {
        // Both requests are started here, so data loading begins as soon as the title is set up.
        setTitleView(my_title_view);
        addMiddleTextView(R.string.tab_first_page, null);

        // 获取Banner数据
        getBanner();
        // 获取险种还有参数
        getCategory();
    }

    /*************
     * View Init
     ***********/

    @Override
    protected int getLayoutId() {
        return R.layout.fmt_tab_first_page;
    }

    @Override
    public void initView() {

        HeadView = View.inflate(getActivity(), R.layout.head_first_page_tab, null);

        // The header must be added before the list gets its adapter for it to show above the
        // category rows.
        InsureKind_pull_listview.getRefreshableView().addHeaderView(HeadView);

        indicator = HeadView.findViewById(R.id.indicator);
        viewPager = HeadView.findViewById(R.id.AutoScrollView);

        rl_request_test = HeadView.findViewById(R.id.rl_request_test);
        rl_customization_solution = HeadView.findViewById(R.id.rl_customization_solution);
        rl_sale_rank = HeadView.findViewById(R.id.rl_sale_rank);
        rl_more_insurance = HeadView.findViewById(R.id.rl_more_insurance);

        rl_request_test.setOnClickListener(this);
        rl_customization_solution.setOnClickListener(this);
        rl_sale_rank.setOnClickListener(this);
        rl_more_insurance.setOnClickListener(this);

        // Binds the pager while BannerBeanList is still empty; the count is zero until getBanner
        // fills the list.
        initBannerView();

        ((PullToRefreshListView) getPullListView()).isTabProduct(false);
        // 刷新数据
        autoRefresh();
    }

    /**
     * Banner init
     */

    PagerAdapter bannerAdapter = new PagerAdapter()
    {

        // Each page is a new ImageView loaded from the banner's ImgUrl; the view itself is
        // returned as the page key, which isViewFromObject then compares by identity.
        @SuppressWarnings("deprecation")
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            ImageView bannerView = new ImageView(container.getContext());

            if (BannerBeanList != null && BannerBeanList.size() != 0)
            {
                HImageLoader.getInstance().displayImage(BannerBeanList.get(position).ImgUrl, bannerView);
            }

			// 控制图片的大小
			bannerView.setScaleType(ImageView.ScaleType.FIT_XY);

			container.addView(bannerView);
			return bannerView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// Pairs with instantiateItem: the key is the view, so it can be removed directly.
			container.removeView((View) object);
		}

		@Override
		public int getCount()
		{
			return (BannerBeanList != null) ? BannerBeanList.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object o)
		{
			return view == o;
		}

		@Override
		public int getItemPosition(Object object)
		{
			// Returning POSITION_NONE makes the pager drop and recreate every page on
			// notifyDataSetChanged, so replaced banners show new images instead of stale ones.
			return POSITION_NONE;
		}
	};

    /**
     * Links the indicator to the pager, sets its paging behaviour and starts auto-scrolling, then
     * routes page taps to the web view.
     */
    public void initBannerView() {
        viewPager.setAdapter(bannerAdapter);
        indicator.setViewPager(viewPager);
        indicator.setSnap(true);
        viewPager.setScrollFactgor(5.0);
        viewPager.setOffscreenPageLimit(4);
        // The value passed is the auto-scroll interval.
        viewPager.startAutoScroll(2000);

        viewPager.setOnPageClickListener(new AutoScrollViewPager.OnPageClickListener() {
            @Override
            public void onPageClick(AutoScrollViewPager autoScrollPager, int position) {
                // 页面点击监听
                if (BannerBeanList != null && BannerBeanList.size() != 0) {
                    // Opens the tapped banner's LinkUrl with its AdName as the title; the size
                    // check skips taps while no banners are loaded.
                    ACT_WebView.startHere(FMT_TabFirstPagePullListView.this,
                            BannerBeanList.get(position).AdName,
                            BannerBeanList.get(position).LinkUrl, true);
                }
            }
        });
    }

    /**
     * 显示险种
     */
    public void updateInsureKindView() {

        // Each row shows the category's title and icon, then binds its own subcategory grid.
        mAdapter = new QuickAdapter<InsureTypeList>(mContext, R.layout.item_insure_kind, mInsureTypeDataList) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final InsureTypeList item) {
                helper.setText(R.id.tv_typeTextView, item.Title);
                helper.setImageUrl(R.id.iv_typeImageView, item.IconPath);
                int index = helper.getPosition();
                FullGridView gv_secondaryKind = helper.getView(R.id.gv_secondaryKind);

                helper.getView(R.id.ll_insureKind).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position at click time instead of using the bound index, so a
                        // recycled row opens the category it currently shows.
                        InsureTypeList bean = mInsureTypeDataList.get(helper.getPosition());
                        putExtra(ConstantValue.INTENT_DATA, bean);
                        startActivity(ACT_ProList.class, YunActivity.ANIM_TYPE.RIGHT_IN);
                    }
                });
                // Called on every bind, so each recycled row's grid gets a fresh adapter for its
                // current category.
                updateSecondaryInsureKindView(index, gv_secondaryKind, item.Title);
            }
        };
        setAdapter(mAdapter);
    }

    // 子险种点击
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            // The tapped sub-item is taken from the grid's own adapter, so the right bean is found
            // whichever row the grid belongs to.
            InsureTypeSubList bean = (InsureTypeSubList) adapterView.getAdapter().getItem(position);
            bean.ParentTitle = ((InsureTypeSubList) adapterView.getAdapter().getItem(position)).ParentTitle;
            // Skips the blank padding cell added by addEmptySubItem, so tapping the filler does
            // nothing.
            if (!"".equals(bean.Title)) {
                putExtra(ConstantValue.INTENT_DATA, bean);
                startActivity(ACT_ProList.class, YunActivity.ANIM_TYPE.RIGHT_IN);
            }
        }
    };

    /**
     * 显示险种子项目
     */
    public void updateSecondaryInsureKindView(int insureTypeIndex, FullGridView gv_secondaryKind, final String parentTitle) {

        // Must run before addEmptySubItem, which appends to whatever list this field holds.
        mInsureTypeSubDataList = mInsureTypeDataList.get(insureTypeIndex).SubList;

        // Categories without a SubList get no sub-adapter and no click listener on their grid.
        if (mInsureTypeSubDataList != null) {

            // 奇数个子项时补一个空项
            if (mInsureTypeSubDataList.size() % 2 != 0) {
                // Example: 5 subitems gives 5 % 2 = 1, so one blank is added to make 6. The blank
                // is written into the model's SubList, so later binds see an even size and add
                // nothing more.
                addEmptySubItem();
            }
            QuickAdapter<InsureTypeSubList> subAdapter = new QuickAdapter<InsureTypeSubList>(mContext,
                    R.layout.item_insure_secondary_kind, mInsureTypeSubDataList) {
                @Override
                protected void convert(BaseAdapterHelper helper, final InsureTypeSubList item) {
                    // Stamps the parent category title onto each sub-item during binding, so the
                    // bean passed to the product list carries it.
                    item.ParentTitle = parentTitle;
                    // 分隔线的显示
                    if (helper.getPosition() % 2 == 0) {
                        // Even positions 0, 2 and 4 hide the divider and odd ones show it; the
                        // blank padding item hides it whatever its position.
                        helper.setVisible(R.id.line_v, false);

                    } else if (helper.getPosition() % 2 == 1) {
                        helper.setVisible(R.id.line_v, true);
                    }

                    if (TextUtils.equals(item.Title, "")) {
                        helper.setVisible(R.id.line_v, false);
                    }

                    helper.setText(R.id.tv_category, item.Title);

                    // A missing subtitle hides the time-limit text and clears it, so a recycled
                    // cell does not keep an earlier subtitle.
                    if (!TextUtils.isEmpty(item.Subtitle)) {
                        helper.setVisible(R.id.tv_time_limit, true);
                        helper.setText(R.id.tv_time_limit, item.Subtitle);
                    } else {
                        helper.setVisible(R.id.tv_time_limit, false);
                        helper.setText(R.id.tv_time_limit, null);
                    }
                }
            };

            gv_secondaryKind.setAdapter(subAdapter);
            gv_secondaryKind.setOnItemClickListener(onItemClickListener);

        }
    }

    /**
     * Creates the blank filler with empty Title and Subtitle; the item-click filter and the
     * divider check both test for that empty Title.
     */
    public void addEmptySubItem() {
        InsureTypeSubList emptyItem = new InsureTypeSubList();
        emptyItem.Title = "";
        emptyItem.Subtitle = "";
        mInsureTypeSubDataList.add(emptyItem);
    }

    @Override
    public int getPullListViewId() {
        return R.id.InsureKind_pull_listview;
    }

    @Override
    public void requestNetData() {
        // A pull refresh reloads only the categories; banners are fetched only from initTitle.
        getCategory();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
    }

    @Override
    public void autoRefresh() {
        super.autoRefresh();
    }

    /**
     * Left empty, so an empty category result shows no placeholder and leaves the header visible.
     */
    @Override
    public void showNoDataView() {

    }

    @Override
    public void hideNoDataView() {

    }

    @Override
    public boolean isCopyParentTitle() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Three tiles open web pages; the sales-ranking tile instead opens the product list with a
        // SaleRankProListRqs request as the extra.
        switch (v.getId()) {
            case R.id.rl_request_test:
                ACT_WebView.startHere(this, null, "http://m.shop.example/baoxianxuqiupingce/", true);
                break;

            case R.id.rl_customization_solution:
                ACT_WebView.startHere(this, null, "http://m.shop.example/AppointmentByMobile", true);
                break;

            case R.id.rl_sale_rank:
                SaleRankProListRqs bean = new SaleRankProListRqs();
                bean.Title = "销量排行";
                putExtra(ConstantValue.INTENT_DATA, bean);
                startActivity(ACT_ProList.class, YunActivity.ANIM_TYPE.RIGHT_IN);
                break;

            case R.id.rl_more_insurance:
                // The page URL comes from HttpUrlFindUtil, built from the activity and the value
                // passed with it.
                ACT_WebView.startHere(this, null, HttpUrlFindUtil.formatH5Path(mActivity, 2), true);
                break;

            default:
                break;
        }
    }

    /*
	 * 获取了banner频道的数据
	 */
    public void getBanner() {

        // The failure and finish callbacks also drive the shared pull-refresh state, as
        // getCategory's do.
        UserApi.getInstance(getActivity()).getBanner(new NetListener() {

            @Override
            public void onPreExecute(String method)
            {
                Log.v("getBanner", "######1");
            }

            @Override
            public void onSuccess(ResponseBean bean)
            {

                Log.v("getBanner", "######2");
                // The TypeToken gives Gson the generic list type; tempList can be null, which the
                // check below handles.
                List<BannerBean> tempList = GsonUtil.fromJson(bean.getData(), new TypeToken<ArrayList<BannerBean>>() {
                });
                // Cleared first, so a null parse leaves no banners rather than stale ones.
                BannerBeanList.clear();
                if(tempList != null){
                    BannerBeanList.addAll(tempList);

                    // Re-binds the adapter and restarts auto-scroll with the same settings as
                    // initBannerView, now that the page count is non-zero.
                    viewPager.setAdapter(bannerAdapter);
                    bannerAdapter.notifyDataSetChanged();
                    viewPager.setScrollFactgor(5.0);
                    viewPager.setOffscreenPageLimit(4);
                    viewPager.startAutoScroll(2000);

                }
            }

            @Override
            public void onFailed(ResponseBean bean)
            {
                // Reports the failure to the base fragment, so a pull started by the user ends in
                // its failed state.
                setPullFailed(bean);
                Log.v("getBanner", "######3");
                Toast.makeText(getActivity(), "getBanner Failed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished(ResponseBean bean)
            {
                // Ends the pull state; runs after success or failure.
                setPullOver();
                Log.v("getBanner", "######4");
            }

            @Override
            public void onAsyncParse(ResponseBean bean)
            {
                Log.v("getBanner", "######5");
            }
        });
    }

    /*
	 * 获取保险金类的参数信息
	 */
    public void getCategory() {

        UserApi.getInstance(getActivity()).getInsuranceCategory(new NetListener() {

            @Override
            public void onPreExecute(String method) {
            }

            @Override
            public void onSuccess(ResponseBean bean) {

                // Parses the data payload into category beans, each carrying its SubList used by
                // the nested grids.
                List<InsureTypeList> tempList = GsonUtil.fromJson(bean.getData(), new TypeToken<List<InsureTypeList>>() {
                });
                mInsureTypeDataList.clear();
                if(tempList != null){
                    mInsureTypeDataList.addAll(tempList);
                }

                // Builds a new adapter over the refilled list and attaches it through setAdapter.
                updateInsureKindView();

                // Passes the list and its size to the base class, which updates its own view of
                // the data.
                if (null != mInsureTypeDataList)
                    notifyDataSetChanged(mInsureTypeDataList, mInsureTypeDataList.size());
            }

            @Override
            public void onFailed(ResponseBean bean) {
                // A failed category load ends the pull in its failed state and leaves the rows
                // from the last successful load.
                setPullFailed(bean);
            }

            @Override
            public void onFinished(ResponseBean bean) {
                setPullOver();
            }

            @Override
            public void onAsyncParse(ResponseBean bean) {
            }
        });
    }
}
