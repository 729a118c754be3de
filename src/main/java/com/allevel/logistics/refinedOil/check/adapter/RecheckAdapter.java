/*
 * Drives the recheck screen, one row per check item in a JSONArray. On each row the user can mark
 * the item qualified, edit its recheck note in a dialog, browse its photos and add new ones with
 * the camera. Edits are written straight into the shared items array (reItemDesc and photoPath),
 * which getItems hands back. Row state lives in string lists keyed by position, seeded in the
 * constructor and changed by the choose toggle and by photo capture. Adding a photo takes two
 * steps: the add tile records captureIndex and capturePath and starts the camera with request code
 * 999, and onPhotoCaptured must then run to store, watermark and redraw the picture.
 */
package com.allevel.logistics.refinedOil.check.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.check.activity.ImageViewerActivity;
import com.allevel.logistics.refinedOil.check.net.HttpHelper;
import com.allevel.logistics.refinedOil.check.utils.BitmapUtils;
import com.allevel.logistics.refinedOil.check.utils.OrderAbandonChecker;
import com.allevel.logistics.refinedOil.check.utils.TempPictureFile;
import com.allevel.logistics.refinedOil.custom.NoScrollGridView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecheckAdapter extends BaseAdapter {
    private Activity activity;
    private JSONArray items;
    /**
     * Weekly numbering state: the first weekly row bound fixes offset to its position minus one
     * for the adapter's lifetime, and first stops it from changing again.
     */
    private int offset;
    /**
     * Row positions stored as decimal strings. passedItems holds the positions qualified at
     * construction, qualifiedItems the current choice, and insufficientItems the rows still short
     * of their required photo count. Because the lists hold strings, remove("" + position) removes
     * by value, not by index.
     */
    private List<String> passedItems = new ArrayList<>();
    private List<String> qualifiedItems = new ArrayList<>();
    private List<String> insufficientItems = new ArrayList<>();
    private String checkName;
    private boolean first = true;

    /**
     * Set by the add tile just before the camera starts and read by onPhotoCaptured: the row that
     * receives the photo, and the file URI string the camera writes to.
     */
    private int captureIndex = 0;
    private String capturePath = "";
    private final String operator;

    /**
     * Local paths of photos added through onPhotoCaptured; only these get a delete button in the
     * grids.
     */
    public List<String> checkedPhotos = new ArrayList<>();

    public RecheckAdapter(Activity activity, JSONArray items, String checkName, String operator) {
        this.operator = operator;
        this.activity = activity;
        this.items = items;
        this.checkName = checkName;
        // An item with picCount 3 and one photo lands in insufficientItems. An item with
        // isQualified "1" starts in both passedItems and qualifiedItems; later only qualifiedItems
        // changes.
        for(int i=0;i<items.length();i++) {
            if(items.optJSONObject(i).optString("isQualified").equals("1")) {
                passedItems.add("" + i);
                qualifiedItems.add("" + i);
            }
            JSONArray pics = items.optJSONObject(i).optJSONArray("photoPath");
            int picSize = (pics == null) ? 0 : pics.length();
            if(picSize < items.optJSONObject(i).optInt("picCount")) {
                insufficientItems.add("" + i);
            }
        }
    }

    /**
     * Returns the live array, including notes and photo paths added through this adapter.
     */
    public JSONArray getItems() {
        return items;
    }

    public List<String> getQualifiedItems() {
        return qualifiedItems;
    }

    public List<String> getPassedItems() {
        return passedItems;
    }

    @Override
    public int getCount() {
        return items.length();
    }

    @Override
    public Object getItem(int position) {
        return items.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RecheckItemHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_recheck, null);
            holder = new RecheckItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecheckItemHolder)convertView.getTag();
        }
        final JSONObject item = items.optJSONObject(position);
        int titleOffset;
        if(item.optString("itemType").equals("1")) {
            holder.typeView.setEnabled(true);
            holder.typeView.setText("日检");
            titleOffset = 0;
        } else {
            holder.typeView.setEnabled(false);
            holder.typeView.setText("周检");
            // If the first weekly row bound is position 7, offset becomes 6 and that row is titled
            // "1.".
            if(first) {
                offset = position - 1;
                first = false;
            }
            titleOffset = offset;
        }


        String title;
        // Items with picCount "0" get a plain black title. Others append the required count in
        // red, so picCount 2 adds "(2张)"; Html.fromHtml renders the font tags.
        if(item.optString("picCount").equals("0")) {
            title = "<font color=\"#000000\">" + (position - titleOffset) + "." + item.optString("itemName") + "</font>";
        } else {
            title = (position - titleOffset) + "." + item.optString("itemName") + "<font color='#FC5B5B'>(" + item.optString("picCount") + "张)</font>";
        }
        holder.titleView.setText(Html.fromHtml(title));

        // The toggle's Boolean tag mirrors membership in qualifiedItems, and the click handler
        // reads the tag, not the list.
        if(qualifiedItems.contains("" + position)) {
            Drawable drawable = ContextCompat.getDrawable(activity, R.mipmap.choose);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.chooseView.setCompoundDrawables(drawable, null, null, null);
            holder.chooseView.setTag(true);
        } else {
            Drawable drawable = ContextCompat.getDrawable(activity, R.mipmap.un_choose);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.chooseView.setCompoundDrawables(drawable, null, null, null);
            holder.chooseView.setTag(false);
        }
        holder.chooseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView) v;
                if((boolean)v.getTag()) {
                    Drawable drawable = ContextCompat.getDrawable(activity, R.mipmap.un_choose);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    textView.setCompoundDrawables(drawable, null, null, null);
                    textView.setTag(false);
                    qualifiedItems.remove("" + position);
                } else {
                    int picSize = (item.optJSONArray("photoPath") == null) ? 0 : item.optJSONArray("photoPath").length();
                    if(picSize >= item.optInt("picCount")) {
                        Drawable drawable = ContextCompat.getDrawable(activity, R.mipmap.choose);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        textView.setCompoundDrawables(drawable, null, null, null);
                        textView.setTag(true);
                        qualifiedItems.add("" + position);
                        insufficientItems.remove("" + position);
                    } else {
                        Toast.makeText(activity, "本项图片数量未达到要求，不能选择合格", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        // A missing photoPath is replaced by a local empty array, so the grid shows only the add
        // tile. It is not stored on the item, which is why onPhotoCaptured checks for a missing
        // photoPath itself.
        JSONArray pics;
        if(item.optJSONArray("photoPath") != null) {
            pics = item.optJSONArray("photoPath");
        } else {
            pics = new JSONArray();
        }
        final RecheckPhotoAdapter photoAdapter = new RecheckPhotoAdapter(pics, item.optString("fkCheckItem"), position);
        holder.picsView.setAdapter(photoAdapter);
        if(CheckHistoryAdapter.isEmptyValue(item.optString("itemDesc"))) {
            holder.descView.setText("");
            holder.descView.setVisibility(View.GONE);
        } else {
            holder.descView.setText("自检备注：" + item.optString("itemDesc"));
            holder.descView.setVisibility(View.VISIBLE);
        }
        // The displayed note is reItemDesc passed through OrderAbandonChecker.toDisplayText.
        holder.contentView.setText(OrderAbandonChecker.toDisplayText(item.optString("reItemDesc")));


        // The row position rides in the view's tag, so the dialog writes to whichever item this
        // view shows at click time.
        holder.contentView.setTag(position);
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int itemPosition = (Integer)v.getTag();
                final Dialog dialog = new Dialog(activity);
                dialog.setContentView(R.layout.dialog_edit);
                dialog.setCanceledOnTouchOutside(false);
                final EditText text = dialog.findViewById(R.id.et_content);
                // The dialog opens on the note currently shown, with the cursor at its end and the
                // soft keyboard requested. Touches outside do not dismiss it.
                text.setText(holder.contentView.getText());
                text.setSelection(text.getText().length());
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                TextView confirmView = dialog.findViewById(R.id.tv_confirm);
                confirmView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Confirm stores the text in the item's reItemDesc before updating the
                            // row. A JSONException is only printed, and the row is updated anyway;
                            // Cancel discards the edit.
                            items.optJSONObject(itemPosition).put("reItemDesc", text.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        holder.contentView.setText(text.getText().toString());
                        dialog.cancel();
                    }
                });
                dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.show();

            }
        });

        return convertView;
    }

    /**
     * Must run after a capture started from the add tile, because it reads the captureIndex and
     * capturePath set there. It marks the photo as locally captured and asks the media scanner to
     * index the file. It then appends the path to the item's photoPath (creating the array when
     * absent) and clears the item from insufficientItems once it has enough photos. Finally it
     * stamps a watermark and redraws the list.
     */
    public void onPhotoCaptured() {
        String imgPath = capturePath.substring(7, capturePath.length());
        checkedPhotos.add(imgPath);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.parse(capturePath));
        activity.sendBroadcast(intent);

        JSONObject item = items.optJSONObject(captureIndex);
        if(items.optJSONObject(captureIndex).optJSONArray("photoPath") == null) {
            JSONArray pics = new JSONArray();
            pics.put(imgPath);
            try {
                items.optJSONObject(captureIndex).put("photoPath", pics);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            items.optJSONObject(captureIndex).optJSONArray("photoPath").put(imgPath);
        }
        logLong("data", items.toString());

        //如果本项的照片数量已经达到要求，则从非合格照片数量里去除掉本项
        if(items.optJSONObject(captureIndex).optJSONArray("photoPath").length() >= items.optJSONObject(captureIndex).optInt("picCount")) {
            insufficientItems.remove("" + captureIndex);
        }
        // Watermark lines, joined by CRLF: item name, checkName, the current local time as
        // yyyy-MM-dd HH:mm:ss, and the operator.
        String watermarkText = items.optJSONObject(captureIndex).optString("itemName") + "\r\n"
                + checkName + "\r\n" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
                + "\r\n" + operator;
        BitmapUtils.addWatermarkToFile(imgPath, watermarkText);
        // Rebinding the rows builds fresh photo adapters, so the new picture and its delete button
        // appear.
        notifyDataSetChanged();
    }


    private static int maxLogLength = 2000;
    /**
     * Log lines are length-limited, so the message goes out in 2000-character chunks. Full chunks
     * use the tag plus the chunk number, and the last remainder uses the bare tag. A
     * 4500-character message logs data0 and data1 with 2000 characters each, then data with 500.
     * At most 100 chunks are written, so text past 200000 characters is not logged.
     */
    public static void logLong(String tag, String msg) {
        int strLength = msg.length();
        int start = 0;
        int end = maxLogLength;
        for (int i = 0; i < 100; i++) {
            //剩下的文本还是大于规定长度则继续重复截取并输出
            if (strLength > end) {
                Log.e(tag+i, msg.substring(start, end));
                start = end;
                end = end + maxLogLength;
            } else {
                Log.e(tag, msg.substring(start, strLength));
                break;
            }
        }
    }

    class RecheckItemHolder {
        private TextView typeView;
        private TextView titleView;
        private TextView chooseView;
        private NoScrollGridView picsView;
        private TextView descView;
        private TextView contentView;

        public RecheckItemHolder(View view) {
            typeView = view.findViewById(R.id.tv_type);
            titleView = view.findViewById(R.id.tv_title);
            chooseView = view.findViewById(R.id.tv_choose);
            picsView = view.findViewById(R.id.gv_pics);
            descView = view.findViewById(R.id.tv_desc);
            contentView = view.findViewById(R.id.et_content);
            descView = view.findViewById(R.id.tv_desc);
        }
    }

    /**
     * Photo grid for one item. itemIndex is the row position, and checkItemId names the temp file
     * for new captures.
     */
    class RecheckPhotoAdapter extends BaseAdapter {
        private JSONArray photos;
        private int itemIndex;
        private String checkItemId;

        public RecheckPhotoAdapter(JSONArray photos, String checkItemId, int index) {
            this.photos = photos;
            this.checkItemId = checkItemId;
            itemIndex = index;
        }

        @Override
        public int getCount() {
            // One cell per photo plus a trailing add tile, capped at nine cells. 0 photos give 1
            // cell and 4 give 5; 9 or more give 9 with no add tile, and photos past the ninth are
            // not shown.
            if(photos.length() == 0) {
                return 1;
            }

            if(photos.length() < 9) {
                return photos.length() + 1;
            }

            return 9;
        }

        @Override
        public Object getItem(int position) {
            return photos.optString(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecheckPhotoHolder holder;
            if(convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_gvimg, null);
                holder = new RecheckPhotoHolder();
                holder.mainImage = (ImageView) convertView.findViewById(R.id.iv_main);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_del);
                convertView.setTag(holder);
            } else {
                holder = (RecheckPhotoHolder)convertView.getTag();
            }

            // Only photos captured during this adapter's lifetime offer deletion; server photos
            // hide the button.
            if(checkedPhotos.contains(photos.optString(position))) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion removes the path from checkedPhotos and passes the position and
                    // array to OrderAbandonChecker.removeAt, then refreshes only this grid.
                    checkedPhotos.remove(photos.optString(position));
                    OrderAbandonChecker.removeAt(position, photos);
                    notifyDataSetChanged();
                }
            });

            //最后一张或只有一张，则设置为添加图片
            if((position < photos.length()) || ((position == 9) && (photos.length() == 10))) {
                // Cells inside the photo array show a picture, and the cell after the last photo
                // is the add tile. Paths containing storage load as local files; any other path is
                // taken as relative to HttpHelper.baseImgUrl.
                if(photos.optString(position).contains("storage")) {
                    Glide.with(activity)
                            .load(photos.optString(position))
                            .placeholder(R.drawable.ic_self_check_car_img_null)
                            .error(R.drawable.ic_self_check_car_img_null)
                            .into(holder.mainImage);
                } else {
                    Glide.with(activity)
                            .load(HttpHelper.baseImgUrl + photos.optString(position))
                            .placeholder(R.drawable.ic_self_check_car_img_null)
                            .error(R.drawable.ic_self_check_car_img_null)
                            .into(holder.mainImage);
                }

                holder.mainImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String selectImgUrl = photos.optString(position);
                        List<String> imgIds = new ArrayList<>();
                        for(int i=0;i<photos.length();i++) {
                            imgIds.add(photos.optString(i));
                        }
                        final Intent intent = new Intent(activity, ImageViewerActivity.class);
                        if(selectImgUrl.contains("sdcard") || selectImgUrl.contains("storage")) {
                            //本地文件跳转到看大图界面
                            intent.putExtra("type", 1);
                        } else {
                            intent.putExtra("type", 0);
                        }

                        // As in the history screen, index counts only paths ending in png, jpg or
                        // jpeg, so it indexes the comma-joined imgIds string sent to the viewer.
                        int j=0;
                        int index = 0;
                        StringBuilder builder = new StringBuilder();
                        for(String item : imgIds) {
                            if(item.endsWith("png") || item.endsWith("jpg") || item.endsWith("jpeg")) {
                                if(selectImgUrl.equals(item)) {
                                    index = j;
                                }
                                j++;
                                builder.append(item).append(",");
                            }
                        }
                        intent.putExtra("imgIds", builder.toString());
                        intent.putExtra("index", index);
                        activity.startActivity(intent);
                    }
                });
            } else {//加号
                Glide.with(activity).load(Integer.valueOf(R.drawable.ic_add_img)).into(holder.mainImage);

                holder.mainImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records which row gets the photo before the camera starts, because
                        // onPhotoCaptured appends to that row.
                        captureIndex = itemIndex;
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri capturedUri = null;
                        // The temp file is named from the check item id and this cell position. If
                        // creating it fails, the camera is not started and capturePath keeps its
                        // previous value.
                        try {
                            File tempFile = TempPictureFile.createTempImageFile(checkItemId, position);
                            capturedUri = Uri.fromFile(tempFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        Log.e("uri", capturedUri.toString());
                        capturePath = capturedUri.toString();
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, capturedUri);
                        activity.startActivityForResult(intent, 999);
                    }
                });
            }

            return convertView;
        }

        class RecheckPhotoHolder {
            private ImageView mainImage, deleteButton;
        }
    }
}
