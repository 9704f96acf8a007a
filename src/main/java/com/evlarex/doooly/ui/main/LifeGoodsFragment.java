/*
 * Displays goods for a single category id in a two-column load-more grid, requesting ten items per
 * page from NetService and decoding each reply with Gson. The first page comes from initData; each
 * load-more callback bumps pageNumber and fetches again, appending the results. First-page results
 * are stored through HomeTabDataUtils and reused when a request fails while the grid is empty.
 * isNetGoods prevents overlapping requests.
 */
package com.evlarex.doooly.ui.main;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.evlarex.doooly.R;
import com.evlarex.doooly.adapter.tab.life.LifeGuideGoodAdapter;
import com.evlarex.doooly.base.activity.RHBaseFragment;
import com.evlarex.doooly.bean.tab.life.LifeGuideGoodsInfo;
import com.evlarex.doooly.data.HomeTabDataUtils;
import com.evlarex.doooly.http.base.CommResultBeanVo;
import com.evlarex.doooly.http.errorhandler.NetException;
import com.evlarex.doooly.http.errorhandler.NetExceptionUtils;
import com.evlarex.doooly.server.NetService;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.net.NetReachableUtil;
import com.evlarex.doooly.utils.view.ScreenUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class LifeGoodsFragment extends RHBaseFragment {
    String TAG=getClass().getSimpleName();

    MainActivity mainActivity;
    XRecyclerView recyclerView;
    List<LifeGuideGoodsInfo> goodsList;
    LifeGuideGoodAdapter goodAdapter;
    String id;
    /**
     * Starts at 0; the first request lifts it to 1, load-more raises it before each fetch, and a
     * failed fetch above page 1 lowers it back.
     */
    int pageNumber=0;
    /**
     * Items asked for per page; a shorter reply ends paging.
     */
    int eachPageNum=10;
    RecyclerView.OnScrollListener scrollListener;
    
    @Override
    protected int getContentLayout() {
        return R.layout.tab_life_goods_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        mainActivity=(MainActivity)activity;
        id=getArguments() != null ? getArguments().getString("id","") : "";
        // Without a non-empty "id" argument the id becomes "3".
        id=(!StringUtlis.isEmpty(id))?id:"3";
        recyclerView=(XRecyclerView)findViewById(R.id.life_goods_recycler);
        // This is the only place the stored scroll listener is added, so setAddOnScrollListener
        // must run before initView.
        if(scrollListener!=null)recyclerView.addOnScrollListener(scrollListener);
        ScreenUtil.setPaddingLeft(recyclerView,10);
        ScreenUtil.setPaddingRight(recyclerView,10);
        GridLayoutManager manager = new GridLayoutManager(activity,2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);

        recyclerView.getDefaultFootView().setProgressStyle(22);
        recyclerView.getDefaultFootView().setPadding(0, ScreenUtil.getUIWidth(20),0,ScreenUtil.getUIWidth(20));

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // A fetch still in flight makes this a no-op; otherwise pageNumber grows before
                // the fetch so its reply is appended.
                if (isNetGoods==0) return;
                pageNumber++;
                initNetGoods();
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
        initNetGoods();
    }

    /**
     * -1 means never requested, 0 means a request is running, 1 means the last request answered or
     * failed.
     */
    int isNetGoods=-1;
    /**
     * Becomes true after a successful first page and blocks later retries from onePageLogic.
     */
    boolean isFirstLoad=false;
    private void initNetGoods() {
        if (isNetGoods==0) return;
        isNetGoods=0;
        if(pageNumber<1) pageNumber=1;
        NetService.getInstance().getNetLifeGoods(id,pageNumber,eachPageNum,new Observer<CommResultBeanVo>() {
            @Override
            public void onSubscribe(Disposable d) {
            }
            @Override
            public void onNext(CommResultBeanVo commResultBeanVo) {
                if (recyclerView==null) return;
                isNetGoods=1;
                if(pageNumber<=1)isFirstLoad=true;
                // Null responses and blank data collapse to "", which skips parsing.
                String result=(commResultBeanVo!=null && !StringUtlis.isEmpty(commResultBeanVo.getData()))?commResultBeanVo.getData():"";
               List<LifeGuideGoodsInfo> items=null;
               if(!StringUtlis.isEmpty(result)){
                   try{
                       items=new Gson().fromJson(result, new TypeToken<List<LifeGuideGoodsInfo>>(){}.getType());
                   }catch (Exception e){
                       // unparsable data is treated as an empty page
                   }
               }
                int senceSize=(items!=null && items.size()>0)?items.size():0;
                recyclerView.loadMoreComplete();

                // A reply of 4 items with a page size of 10, or an empty reply, disables further
                // load-more; it is re-enabled only in initView.
                if(senceSize<eachPageNum){
                    recyclerView.setLoadingMoreEnabled(false);
                }
                // The first page overwrites the list, even with null; later pages are added to it,
                // creating an empty list when needed.
                if(pageNumber<=1){
                    goodsList=items;
                }else{
                    if(goodsList==null)goodsList=new ArrayList<>();
                    if(senceSize>0)goodsList.addAll(items);
                }
                // The cache only ever receives first-page replies for this id.
                if(pageNumber<=1)HomeTabDataUtils.getInstance().saveLifeGoodsSenceData(id,goodsList);
                if(recyclerView.getLayoutManager()==null){
                    GridLayoutManager manager = new GridLayoutManager(activity,2);
                    recyclerView.setLayoutManager(manager);
                }
                // Reuses the installed adapter through setItems, or builds and attaches one when
                // none is present.
                if(recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof LifeGuideGoodAdapter && goodAdapter!=null ){
                    goodAdapter.setItems(goodsList,id);
                }else{
                    goodAdapter = new LifeGuideGoodAdapter(mainActivity,goodsList,id);
                    recyclerView.setAdapter(goodAdapter);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (activity.isFinishing() || recyclerView==null) return;
                isNetGoods=1;
                // Reverses the increment made in onLoadMore: if page 4 fails, pageNumber returns
                // to 3 and the next load-more retries page 4.
                if(pageNumber>1)pageNumber--;
                recyclerView.loadMoreComplete();
                // Only NetException is inspected; any other error just stops the footer.
                if(e!=null && e instanceof NetException){
                   // For code 40001 the error and activity go to
                   // NetExceptionUtils.tokenNetLoginOut instead of the cache fallback.
                   if(((NetException)e).getCode()==40001){
                        NetExceptionUtils.getInstance().tokenNetLoginOut(e,activity);
                   }else if(goodsList==null || goodsList.size()==0){
                       // fall back to the cached first page
                       List<LifeGuideGoodsInfo> items=HomeTabDataUtils.getInstance().getLifeGoodsSenceData(id);
                       int senceSize=(items!=null && items.size()>0)?items.size():0;
                       // An empty or absent cache keeps the current grid unchanged.
                       if(senceSize==0){
                           return;
                       }
                       goodsList=items;

                       if(senceSize<eachPageNum) {
                           recyclerView.setLoadingMoreEnabled(false);
                       }
                       if(recyclerView.getLayoutManager()==null){
                           GridLayoutManager manager = new GridLayoutManager(activity,2);
                           recyclerView.setLayoutManager(manager);
                       }
                       if(recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof LifeGuideGoodAdapter && goodAdapter!=null){
                           goodAdapter.setItems(goodsList,id);
                       }else{
                           goodAdapter = new LifeGuideGoodAdapter(mainActivity,goodsList,id);
                           recyclerView.setAdapter(goodAdapter);
                       }
                   }
                }

            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Has no effect until initView has looked up the grid.
     */
    public void setRecyclerFalg(boolean flag) {
        if(recyclerView!=null){
            recyclerView.setNestedScrollingEnabled(flag);
        }
    }
    public void setAddOnScrollListener(RecyclerView.OnScrollListener listener) {
        scrollListener=listener;
    }
    public void scrollToZero() {
        // Scrolls to item 0 only when rows exist and the grid can still move upward.
        if (recyclerView!=null && recyclerView.getChildCount()>0){
           if(recyclerView.canScrollVertically(-1))recyclerView.scrollToPosition(0);
        }
    }
    public boolean isRecyclerTop() {
        if (recyclerView!=null) return !recyclerView.canScrollVertically(-1);
        else return true;
    }
    public void onePageLogic() {
        // Retries the first page only if the grid exists, paging never went past 1, the list is
        // empty, no fetch is running, the network is reachable and no first page has yet
        // succeeded.
        if(recyclerView!=null && pageNumber<=1 && (goodsList==null || goodsList.size()<=0) && isNetGoods!=0 && NetReachableUtil.isReachable(activity) && !isFirstLoad){
            initNetGoods();
        }
    }

}
