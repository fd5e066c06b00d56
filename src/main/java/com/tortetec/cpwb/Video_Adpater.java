/*
 * Binds ListItem rows into a RecyclerView, showing each item's name, formatted size and thumbnail,
 * plus a checkbox. The thumbnail comes from a cached file under Util.local_thumbnail_path when one
 * exists. Otherwise it is loaded from the item's URL, with Glide for names containing "JPG" and
 * with ImageDownloaderTask for other names. SetCheckBoxVisibility shows or hides every checkbox
 * and setSelection chooses the single checked row, and both redraw the whole list. Row and
 * checkbox clicks go to the listener given to setOnItemOclickListener, and a checkbox click also
 * records the item's file path, which getPath returns.
 */
package com.tortetec.cpwb;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cpwb.qz.R;
import com.tortetec.album.ImageDownloaderTask;
import com.tortetec.album.ListItem;
import com.tortetec.util.Util;

import java.io.File;
import java.util.List;

public class Video_Adpater extends RecyclerView.Adapter<Video_Adpater.BannerViewHolder> {
    private onItemClickListener listener;
    List<String> getmList= ListItem.getmList();
    private List<ListItem> lists;
    Context mContext;
    private boolean mIsSelectable = false;
    private boolean isvisibility = false;
    /**
     * A value of -1 matches no position, so no row starts out checked.
     */
    private int selected = -1;
    /**
     * The file path of the item whose checkbox was clicked last. It stays an empty string until
     * the first checkbox click.
     */
    private String path="";

    /**
     * This constructor leaves lists null, so getItemCount reports 0 until setData supplies a list.
     */
    public Video_Adpater(Context context) {
        this.mContext = context;
    }

    public Video_Adpater(Context mContext, List<ListItem> lists) {
        this.mContext = mContext;
        this.lists = lists;
    }

    /**
     * Does nothing on an empty list. Otherwise the position must be a valid index, or remove
     * throws IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        if (!lists.isEmpty()) {
            lists.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Only the reference is swapped, so the RecyclerView keeps showing old rows until someone
     * calls notifyDataSetChanged.
     */
    public void setData(List<ListItem> mLists) {
        this.lists = mLists;

    }

    @Override
    public BannerViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_facke_item, parent, false);
        BannerViewHolder viewHolder = new BannerViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, final int position) {
        ListItem item = lists.get(position);
        if (null != item) {
            for (int i=0;i<getmList.size();i++){
                if (getmList.get(i).equals(item.getName())){
                }
            }
            holder.mVideoName.setText(item.getName());
            // getSize must hold a numeric string, or parseLong throws while the row is being
            // bound.
            holder.mTv_video_time.setText(Util.formatSize(Long.parseLong(item.getSize())));
            // The cached thumbnail is looked up by the item's name inside the thumbnail directory.
            File f = new File(Util.local_thumbnail_path +"/"+ item.getName());
            if (!f.exists()) {
                Logger.i("params","------getUrl-----------f.exists()--------------------------"+item.getUrl());
                // The "JPG" test is case-sensitive. Names with lowercase extensions take the
                // ImageDownloaderTask branch.
                if (item.getName().contains("JPG")) {
                    if (item.getUrl() != null&&!"".equals(item.getUrl())) {
                        Glide.with(mContext).load(item.getUrl()).into(holder.mImageview);
                    }
                } else {
                    if (item.getUrl() != null&&!"".equals(item.getUrl())) {
                        new ImageDownloaderTask(holder.mImageview).execute(item.getUrl(),item.getName());
                    }
                }
            } else {
                Logger.i("params","------getUrl-----------f.exists()--------------------------"+item.getUrl());

                Glide.with(mContext).load(f.getAbsolutePath()).into(holder.mImageview);
            }
            // This runs after the thumbnail choice above, so for JPG items it loads the image
            // again into the same view, replacing any cached thumbnail, and hides the play icon.
            // When the URL is null or lacks "JPG", getFpath must not be null.
            if (item.getUrl() != null && item.getUrl().contains("JPG")) {
                holder.mIv_play.setVisibility(View.GONE);
                if (item.getUrl() != null) {
                    Glide.with(mContext).load(item.getUrl()).into(holder.mImageview);
                }
                Logger.i("params","------getUrl-----------item--------------------------"+item.getUrl());
            } else if (item.getFpath().contains("JPG")) {
                holder.mIv_play.setVisibility(View.GONE);
                Glide.with(mContext).load(item.getFpath()).into(holder.mImageview);
            }
        }

        // Both branches are needed because holders are recycled. Without the else, a reused view
        // would keep the previous row's checkbox state.
        if(isvisibility){
            holder.mItem_checkbox.setVisibility(View.VISIBLE);
        }else {
            holder.mItem_checkbox.setVisibility(View.GONE);
        }
        if (selected==position){
            holder.mItem_checkbox.setChecked(true);
        }else {
            holder.mItem_checkbox.setChecked(false);
        }
        // mListener is read when the click happens, so a listener set after binding still receives
        // it. The position is the one captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemlick(position);
                    }
                }
        );
        // The listener is told first, and then path is taken from the current list at that
        // position.
        holder.mItem_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mListener.click(position);
                path=lists.get(position).getFpath();
                Logger.i("InitFile", " setOnItemOclickListener--2:" + lists.get(position));
            }
        });


    }

    @Override
    public int getItemCount() {
        return lists != null ? lists.size() : 0;
    }

    public void SetCheckBoxVisibility(boolean b) {
        isvisibility = b;
        notifyDataSetChanged();
    }
    public boolean isVisibility(){
        return isvisibility;
    }
public String getPath(){
    return path;
}
    /**
     * item的点击事件的接口
     */
    public interface onItemClickListener {
        /**
         * Called with the row position when that row's checkbox is clicked.
         */
        void click(int position);
        /**
         * Called with the row position when the row itself is clicked.
         */
        void onItemlick(int position);
    }
    /**
     * A do-nothing default, so clicks are ignored until setOnItemOclickListener supplies a real
     * listener.
     */
    onItemClickListener mListener = new onItemClickListener() {
        @Override
        public void click(int pos) {

        }

        @Override
        public void onItemlick(int position) {

        }
    };

    /**
     * Because only one int is stored, at most one row is checked at a time. Passing -1 clears the
     * check.
     */
    public void setSelection(int pos) {
        selected = pos;
        notifyDataSetChanged();
    }
    /**
     * 设置item的监听事件的接口
     *
     * @param listener 事件监听
     */
    public void setOnItemOclickListener(onItemClickListener listener) {
        mListener = listener;
    }
    /***
     * 自定义Viewholder
     *
     */
    static class BannerViewHolder extends RecyclerView.ViewHolder {
        private final TextView mVideoName;
        private final ImageView mImageview;
        private final CheckBox mItem_checkbox;
        private final TextView mTv_video_time;
        private final ImageView mIv_play;
        public BannerViewHolder(View itemView) {
            super(itemView);
            mVideoName = itemView.findViewById(R.id.tv_video_name);
            mImageview = itemView.findViewById(R.id.sd_facke_item);
            mItem_checkbox = itemView.findViewById(R.id.item_checkbox);
            mIv_play = itemView.findViewById(R.id.iv_play);
            mTv_video_time = itemView.findViewById(R.id.tv_video_time);
        }
    }
}
