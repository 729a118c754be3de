/*
 * Shows one picture with a delete button laid over it, loading the picture through Glide from a
 * local file, a server path or a drawable resource. Both constructors inflate the same layout and
 * attach the delete button's click handler. The host calls setMyImageViewListener to register a
 * callback with its own id, and setImage to record the picture's position. A delete tap then hands
 * back that id and position so the host can tell which picture was removed.
 */
package com.allevel.logistics.refinedOil.check.comm;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.check.adapter.CheckDetailsAdapter2;
import com.allevel.logistics.refinedOil.check.bean.ReturnItemBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义控件---带删除键
 */
public class MyImageView extends FrameLayout {
    private Context mContext;
    private ImageView mImageView;//显示的图片
    private ImageView mDelBtn;//删除按钮
    /**
     * When null, delete taps are ignored.
     */
    private MyImageViewListener myImageViewListener;
    /**
     * An id chosen by the host and returned unchanged in each delete callback.
     */
    private int mViewId;

    private String imagePath;
    CheckDetailsAdapter2 checkDetailsAdapter2;
    private List<ReturnItemBean> mSelfCheckList = new ArrayList<>();
    /**
     * Stored by setImage(String, int) and reported on delete; it stays 0 for images set from a
     * resource.
     */
    private int position=0;//图片位置
    public MyImageView(@NonNull Context context) {
        super(context);
        mContext=context;
        LayoutInflater.from(context).inflate(R.layout.view_my_image_view,this);
        mImageView=findViewById(R.id.my_img_view);
        mDelBtn=findViewById(R.id.my_img_del_btn);
        // The handler is a field initialized before the constructor body runs, so it is ready
        // here.
        mDelBtn.setOnClickListener(mOnDeleteBtnClickListener);
    }

    public MyImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        LayoutInflater.from(context).inflate(R.layout.view_my_image_view,this);
        mImageView=findViewById(R.id.my_img_view);
        mDelBtn=findViewById(R.id.my_img_del_btn);
        mDelBtn.setOnClickListener(mOnDeleteBtnClickListener);
    }

    /**
     * Both values are stored for the delete handler; calling again replaces the previous listener
     * and id.
     */
    public void setMyImageViewListener(MyImageViewListener listener,int id){
        myImageViewListener=listener;
        mViewId=id;
    }

    public void setImage(String imgPath, int position){//添加图片路径
        this.position=position;
        // A path that names an existing local file is loaded directly; any other path is treated
        // as relative to the server root.
        File file=new File(imgPath);
        if(file.exists()){
            Glide.with(mContext).load(imgPath).into(mImageView);
        }else {
            Glide.with(mContext).load("http://203.0.113.10:8720/" + imgPath).into(mImageView);
        }
    }

    /**
     * Resource images are center-cropped, while path images use Glide's default scaling.
     */
    public void setImage(int imgBg){//添加图片资源
        Glide.with(mContext).load(imgBg)
                .centerCrop()
                .into(mImageView);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button takes no layout space.
     */
    public void setDelBtnVisibility(boolean isVisible){//设置删除键
        if(isVisible){
            mDelBtn.setVisibility(VISIBLE);
        }else {
            mDelBtn.setVisibility(GONE);
        }
    }

    private OnClickListener mOnDeleteBtnClickListener=new OnClickListener() {
        @Override
        public void onClick(View view) {
            if(myImageViewListener!=null){
                // Passes the host id and the position recorded by setImage.
                myImageViewListener.onImageDeleted(mViewId,position);//image在父窗口的id,删除的index
            }
        }
    };
}
