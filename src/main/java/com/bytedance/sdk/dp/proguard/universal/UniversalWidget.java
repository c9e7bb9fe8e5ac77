/*
 * Widget that owns a UniversalPresenter and exposes the loaded feed items as native data. start2
 * must run before anything else that uses the presenter: it creates the presenter, links this
 * widget to it and starts the load, and the presenter later fills items through setItems.
 * getApiDatas and reportShow read those items, refresh reloads through the same presenter, and
 * destroy releases ad resources keyed by the params' hash code.
 */
package com.bytedance.sdk.dp.proguard.universal;

import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPComponentPosition;
import com.bytedance.sdk.dp.DPWidgetUniversalParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.proguard.analytics.DaoliuCardReporter;
import com.bytedance.sdk.dp.proguard.ad.AdManager;
import com.bytedance.sdk.dp.proguard.base.ElementBase;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

import java.util.ArrayList;
import java.util.List;

public class UniversalWidget extends ElementBase {
    private DPWidgetUniversalParams params;
    private IDPWidgetFactory.Callback callback;
    private UniversalPresenter presenter;
    private String cardType;
    private List<FeedItem> items;

    public UniversalWidget(String cardType,DPWidgetUniversalParams params, IDPWidgetFactory.Callback callback){
        callback = (IDPWidgetFactory.Callback) ZeusTransformUtils.wrapperContextForParams(callback, IDPWidgetFactory.Callback.class,"com.byted.dpsdkx");

        this.cardType = cardType;
        this.params = params;
        this.callback = callback;
    }

    public View getView() {
        // No view is built; the content is exposed only through getApiDatas.
        return null;
    }

    public void setItems(List<FeedItem> items) {
        items = (List<FeedItem>) ZeusTransformUtils.wrapperContextForParams(items, List.class,"com.byted.dpsdkx");

        this.items = items;
    }

    public void start2(){
        presenter = new UniversalPresenter();
        presenter.setWidget(UniversalWidget.this);
        presenter.setParams(params);
        presenter.loadCards(callback);
    }

    @Override
    public List<IDPNativeData> getApiDatas() {
        // Each call builds new native data objects; before any items arrive the list is empty.
        List<IDPNativeData> list = new ArrayList<>();
        if (items!=null){
            for (FeedItem feedItem : items){
                IDPNativeData nativeData = new UniversalNativeData(feedItem,cardType,params);
                list.add(nativeData);
            }
        }
        return list;
    }

    @Override
    public void refresh() {
        super.refresh();
        // Reloads with no callback, so only the params listener and the stored items see the new
        // result.
        presenter.loadCards(null);
    }

    @Override
    public void reportShow() {
        super.reportShow();
        DPComponentPosition componentPosition = params.mComponentPosition;
        String scene = params.mScene;
        FeedItem feedItem = null;
        if (items!=null && !items.isEmpty()){
            // The show event carries only the first item, or null when nothing has loaded yet.
            feedItem = items.get(0);
        }
        DaoliuCardReporter.reportCardShow("video_universal_interface", componentPosition, scene, feedItem, null);
    }

    @Override
    public void destroy() {
        if (params!=null){
            // Nothing is released when params is null.
            AdManager.getInstance().release(params.hashCode());
        }
    }
}
