/*
 * Lists training materials with their name and hit count and opens the one that is tapped. A tap
 * first reports the view to the server through recordView. A VIDEO item is then played in the TBS
 * video player; any other item is fetched by downloadFile, which hands the saved file to
 * openDocument to show in the QbSdk file reader. Pages arrive through notifyDataChanged and
 * refreshItems, and every row count and lookup reads the items list.
 */
package com.allevel.logistics.jsSales.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.bean.CultivateDataList;
import com.allevel.logistics.refinedOil.okhttp.OkHttpUtil;
import com.allevel.logistics.jsSales.util.ViewHelper;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.shizhefei.mvc.IDataAdapter;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsVideo;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 培训资料
 *
 */
public class CultivateDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IDataAdapter {

    private LayoutInflater inflater;
    Context context;
    private List<CultivateDataList> items = new ArrayList<>();

    public CultivateDataAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.sitem_cultivate_data_list, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CultivateDataList item = items.get(position);
        ViewHelper.setTextById(holder.itemView, R.id.tv_name, item.getName());
        // The hit count is shown exactly as getHits returns it, with no formatting.
        ViewHelper.setTextById(holder.itemView, R.id.tv_number, item.getHits());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is recorded before the content opens, whatever the file type, and
                // nothing waits for that request to answer.
                recordView(item.getId());
                // 视频文件
                if ("VIDEO".equals(item.getFileType())) {
                    // If the TBS player cannot be used on the device, the tap does nothing beyond
                    // recording the view.
                    if (TbsVideo.canUseTbsPlayer(context)) {
                        TbsVideo.openVideo(context, item.getUrl());
                    }
                    //文档
                } else {
                    // Any type other than VIDEO, including a null type, is treated as a document
                    // to download and open.
                    downloadFile(item.getUrl());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * With isRefresh true the earlier items are cleared before the page is appended; with false
     * the page is added after them.
     */
    public void refreshItems(List<CultivateDataList> list, boolean isRefresh) {
        if (isRefresh) {
            this.items.clear();
        }
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Object getData() {
        return this.getItems();
    }

    @Override
    public void notifyDataChanged(Object o, boolean isRefresh) {
        this.refreshItems((List<CultivateDataList>) o, isRefresh);
    }

    public List<CultivateDataList> getItems() {
        return items;
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }


    private void downloadFile(String url) {
        // The request is tagged with this adapter and uses the default cache mode. Only onSuccess
        // is overridden, so a failed download opens nothing.
        GetRequest request = OkHttpUtil.get(url).tag(this).cacheMode(CacheMode.DEFAULT);
        request.execute(new FileCallback() {
            @Override
            public void onSuccess(File o, Call call, Response response) {
                handleFile(o, call, response);
            }

            public void handleFile(File file, Call call, Response response) {
                openDocument(context, file.getAbsolutePath());
            }
        });
    }

    /**
     * Builds the reader options: local is set to "true", and menuData holds a JSON object with the
     * app package name. If a JSONException occurs it is only printed, and menuData is then the
     * empty object "{}".
     */
    public void openDocument(Context context, String filePath) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("local", "true");
        JSONObject menuObj = new JSONObject();
        try {
            // 应用包名
            menuObj.put("pkgName", context.getApplicationContext().getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("menuData", menuObj.toString());
        QbSdk.getMiniQBVersion(context);
        // The file reader opens the local path with these options, and its result comes back as a
        // String in the callback.
        QbSdk.openFileReader(context, filePath, map, new ValueCallback() {
            @Override
            public void onReceiveValue(Object o) {
                onFileReaderResult((String) o);
            }

            public void onFileReaderResult(String str){
                // 文件查看器返回
            }
        });
    }


    /**
     * Posts the material id as a query parameter to the view endpoint. The id is appended as it
     * is, so a null id sends the text null.
     */
    private void recordView(String id){
        PostRequest request = OkHttpUtil.post("https://api.service.example/refined-js/app-driver/cultivate/view?id="+id)
                .tag(this)
                .cacheMode(CacheMode.DEFAULT);

        // The response body goes to handleResponse and errors go to the default StringCallback
        // handling; neither changes the list.
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String o, Call call, Response response) {
                handleResponse(o, call, response);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }

            public void handleResponse(String response, Call call, Response response1) {
            }
        });
    }
}
