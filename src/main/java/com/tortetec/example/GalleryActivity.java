/*
 * Shows one photo full screen, with its source and return target taken from the launching intent's
 * extras. A path containing "http" is shown from the local thumbnail cache, or downloaded into the
 * view by ImageDownloaderTask when it is not cached. A local path is decoded directly, and swipes
 * step through the "paths" list starting at "position". The back button returns to
 * LocalFileActivity when "loc" is "locp", and to ListActivity otherwise.
 */
package com.tortetec.example;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cpwb.qz.R;
import com.tortetec.activity.BaseActivity;
import com.tortetec.album.GestureListener;
import com.tortetec.album.ImageDownloaderTask;
import com.tortetec.util.Util;

import java.io.File;
import java.util.ArrayList;

public class GalleryActivity extends BaseActivity {
	private static final String TAG ="GalleryActivity";
	String name ;
    String imagePath;
    /**
     * Index into the "paths" list for local photos; swipes change it, so it always points at the
     * photo on screen.
     */
    int position;
    private String mLoc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        Bundle bundle = getIntent().getExtras();
        name = bundle.getString("name");
        imagePath = bundle.getString("url");
        position = bundle.getInt("position");
        mLoc = bundle.getString("loc");
        
        
        ImageView imageView = findViewById(R.id.imageView1);
        ImageView mReturnBack = findViewById(R.id.return_back);
        mReturnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The "isPhoto" extra is sent either way, so the target activity opens on its
				// photo view.
				bundle.putString("isPhoto", "isPhoto");
				intent.putExtras(bundle);
				if (mLoc != null && mLoc.equals("locp")) {
					intent.setClass(GalleryActivity.this, LocalFileActivity.class);
					startActivity(intent);
					GalleryActivity.this.finish();
				}else{
					intent.setClass(GalleryActivity.this, ListActivity.class);
					startActivity(intent);
					GalleryActivity.this.finish();
				}

			}
		});
            if (Util.isContainExactWord(imagePath, "http")) {
            	File thumbnail = new File(Util.local_thumbnail_path + "/" + name);
                // The thumbnail cache is keyed by file name only, so a cached file with the same
                // name is shown without downloading.
                if (!thumbnail.exists()) {
        			new ImageDownloaderTask(imageView).execute(imagePath,name);
                }else{
                	imageView.setImageBitmap(BitmapFactory.decodeFile(thumbnail.getAbsolutePath()));
                }
        		
        	}else{
                // The swipe list exists only for local photos; remote photos get no gesture
                // listener.
                final ArrayList<String> list = bundle.getStringArrayList("paths");
            	imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
            	imageView.setLongClickable(true);
            	imageView.setOnTouchListener(new GestureListener(this){
            		
            		@Override
            		public boolean left() {
            			// Moves forward only while a next entry exists; for example, with 3 paths
            			// and position 2 it shows the "last" toast and does not change the index.
            			if (position < list.size() -1) {
                    		Bitmap bitmap = BitmapFactory.decodeFile(list.get(++position));
                    		imageView.setImageBitmap(bitmap);
                    	}else{
                    		Toast.makeText(GalleryActivity.this, R.string.The_last, Toast.LENGTH_SHORT).show();
                    	}
            			return super.left();
            		}
            		@Override
            		public boolean right() {
            			// Moves back until index 0, where the "first" toast is shown instead.
            			if (position > 0) {
                    		Bitmap bitmap = BitmapFactory.decodeFile(list.get(--position));
                    		imageView.setImageBitmap(bitmap);
                    	}else{
                    		Toast.makeText(GalleryActivity.this, R.string.The_first, Toast.LENGTH_SHORT).show();					
                    	}
            			return super.right();
            		}

            	}); 
        	}
        	
        
    }

}
