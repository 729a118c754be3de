/*
 * Lets the user pick one locally stored image, either a photo or a signature chosen by the "type"
 * extra, and hands its path back to the caller. The files in the matching folder under the app's
 * files directory are listed, and any path already in the "files" extra is left out. Each
 * remaining file is shown with a date taken from its numeric file name. A grid click marks one
 * item in the adapter, and the header's "选择" button returns that item's path as the "filePath"
 * extra with result code 2000.
 */
package com.allevel.logistics.oilDeposit.activity.waybill;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.allevel.logistics.R;
import com.allevel.logistics.oilDeposit.adapter.LocalImgAdapter;
import com.allevel.logistics.oilDeposit.base.BaseActivity2;
import com.allevel.logistics.oilDeposit.bean.LocalImg;
import com.allevel.logistics.oilDeposit.util.DateUtil;
import com.allevel.logistics.oilDeposit.util.FileUtil;
import com.allevel.logistics.oilDeposit.util.HeadUtils;
import com.allevel.logistics.oilDeposit.util.UiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 传入参数：List<String> files    type（0照片，1签名）
 * 点击返回参数 filePath
 * 使用时调用： startActivityForResult，在onActivityResult回调解析图片 final String filePath = data.getStringExtra("filePath");
 * 不支持多选
 */
public class ImageGridActivity extends BaseActivity2 {
    /**
     * Passed to setResult in place of RESULT_OK, so onActivityResult must compare against this
     * value.
     */
    public static int resultCode = 2000;
    List<LocalImg> imageList = new ArrayList<LocalImg>();
    LocalImgAdapter adapter;
    GridView gridView;

    @Override
    protected void initView() {
        setContentView(R.layout.oactivity_image_grid);
        setStatusBarTranslucent(true);
        HeadUtils.initHeadLeftBack(this);
        HeadUtils.showHeadCenterText(this, "图片");
        HeadUtils.setHeadRightText(this, "选择", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null path means no grid item has been marked yet. In that case a toast is
                // shown and the activity stays open.
                String selectedPath = adapter.getSelectedPath();
                if (selectedPath == null) {
                    UiUtil.showShortToast(ImageGridActivity.this.context, "请选择图片");
                    return;
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("filePath", selectedPath);
                    setResult(resultCode, intent);
                    finish();
                }
            }
        });
        int type = getIntent().getIntExtra("type", 0);
        List<String> paths = getIntent().getStringArrayListExtra("files");
        // Only type 1 switches to the sign folder. Any other value, including the default 0, reads
        // photos.
        String dir = getFilesDir().getAbsolutePath() + "/photos";
        if (type == 1) dir = getFilesDir().getAbsolutePath() + "/sign";
        List<String> filePaths = FileUtil.listFilePaths(dir);
        if (filePaths != null && filePaths.size() > 0) {
            for (String filePath : filePaths) {
                boolean isSelected = false;
                // Files the caller passes in are hidden, so an image that is already attached
                // can't be picked twice.
                if (paths != null && paths.size() > 0) {
                    for (String path : paths) {
                        if (filePath.equals(path)) {
                            isSelected = true;
                            break;
                        }
                    }
                }
                if (!isSelected) {
                    if (type == 0) {
                        // Photo names must start with a decimal number before the first comma, for
                        // example "123,abc" gives 123. Otherwise Long.parseLong throws
                        // NumberFormatException.
                        String date = DateUtil.formatDate(Long.parseLong(new File(filePath).getName().split(",")[0]));
                        imageList.add(new LocalImg(filePath, date));
                    } else {
                        // For every type other than 0, the whole file name must be the number.
                        String date = DateUtil.formatDate(Long.parseLong(new File(filePath).getName()));
                        imageList.add(new LocalImg(filePath, date));
                    }
                }
            }
        }
        adapter = new LocalImgAdapter(this, imageList);
        gridView = findViewById(R.id.grid_view);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid is passed along with the position so the adapter can change the visible
                // cells. Only one position is held, since multiple selection isn't supported.
                adapter.setSelectedPosition(gridView, position);
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

}
