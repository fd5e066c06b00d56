/*
 * Supplies a ListView with one text row per string in a list, giving the row at a stored position
 * one background and every other row another. setItemColor stores that position and asks the list
 * to redraw, so getView applies the right background again on each bind. Rows are recycled through
 * a holder kept in each view's tag, which saves looking up the text view again.
 */
package com.tortetec.cpwb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cpwb.qz.R;

import java.util.List;

public class ArrayAdapter extends BaseAdapter {


    List<String> data;
    /**
     * The value -1 matches no row index, so until setItemColor is called every row gets the
     * unselected background.
     */
    private int pos = -1;
    Context mContext;



    public ArrayAdapter(Context context, List<String> data) {
        this.data = data;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        if (data != null) {
            return data.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (data != null) {

            return data.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.mseclect_diaglog_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            //获取控件实例
            holder.text = convertView.findViewById(R.id.array_text);
        } else {
            // A recycled row already carries the holder that the inflate branch attached.
            holder = (ViewHolder) convertView.getTag();
        }
        Logger.i("setItem", "--------------" + position);
        //根据位置获取不同的数据
        holder.text.setText("" + data.get(position));
        // Both branches set a background because a recycled row may still show the highlight from
        // the position it last showed.
        if (pos == position) {
            holder.text.setBackgroundResource(R.drawable.system_bg);
        }else {
            holder.text.setBackgroundResource(R.drawable.diaglog_select_shape);
        }

        return convertView;
    }


    public void setItemColor(int pos){

        this.pos=pos;
        Logger.i("setItem","--------------"+pos);
        // This triggers getView for the visible rows, so the old and new highlighted rows both
        // redraw.
        notifyDataSetChanged();


    }

    public class ViewHolder {
        TextView text;
    }

}
