/*
 * Shows a title-less dialog that lists strings through ArrayAdapter and reports which row was
 * tapped. The three-argument constructor supplies the context and list. onCreate then builds the
 * adapter and attaches the click handler. A tap calls the OnItemInDlgClickListener with the row
 * index and then closes the dialog. setTitle and setItemColors act on objects created in onCreate,
 * so they belong after Show.
 */
package com.tortetec.cpwb;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cpwb.qz.R;

import java.util.List;

public class ListDialog extends AlertDialog {


    Context mContext;
    List<String> mlist;

    private TextView mTitle;
    private ListView mListView;
    private ArrayAdapter mArrayAdapter;


    public ListDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    protected ListDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ListDialog(Context context, List<String> mlist, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        this.mlist = mlist;
    }

    ListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);


        setContentView(R.layout.list_dialog);
        mTitle = findViewById(R.id.title);
        mListView = findViewById(R.id.dialog_listview);
        // The context and list come only from the three-argument constructor; the other
        // constructors leave both fields unset.
        mArrayAdapter = new ArrayAdapter(mContext, mlist);
        mListView.setAdapter(mArrayAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs before dismiss, so it gets the position while the dialog is
                // still open.
                onItemInDlgClickListener.onItemClick(position);
                dismiss();

            }
        });
    }
    public void setOnItemInDlgClickLinster(OnItemInDlgClickListener onItemInDlgClickLinster){

        this.onItemInDlgClickListener=onItemInDlgClickLinster;
    }
    OnItemInDlgClickListener onItemInDlgClickListener;
    public interface OnItemInDlgClickListener {
        void onItemClick(int position);
    }

    @Override
    public void setTitle(int v) {mTitle.setText(v);}
    public void setItemColors(int pos) {
        // The adapter exists only after onCreate, so a highlight request made before the first
        // show is dropped.
        if(mArrayAdapter!=null){
            mArrayAdapter.setItemColor(pos);
        }
    }
//    显示
    public void Show() {show();}
//    消失
    public void Dismiss() {dismiss();}







}
