/*
 * Supplies list rows of camera snapshots, each showing camera id, name, capture time and an image
 * stored as Base64 text. getView reuses row views through a tagged holder and decodes the Base64
 * into a half-resolution bitmap. It then posts the image assignment to the UI thread. The image
 * view is tagged with the Base64 string first, so the posted step can check that the row still
 * shows the same item.
 */
package com.raldeno.jiutong.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.bean.PictureBean;

import java.util.List;

public class PictureAdapter extends BaseAdapter {

    private static final String TAG = "PictureAdapter";
    private LayoutInflater inflater;
    private List<PictureBean> pictureBeen;
    Activity mActivity;

    public PictureAdapter(Context context, List<PictureBean> pictureBeen, Activity activity) {
        this.pictureBeen = pictureBeen;
        inflater = LayoutInflater.from(context);
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return pictureBeen.size();
    }

    @Override
    public Object getItem(int position) {
        // Both item lookups return fixed placeholders, so callers get null and id 0 for every
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Inflates only when no recycled view is offered; otherwise the holder kept in the tag
        // avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_pic, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = ((ViewHolder) convertView.getTag());
        }

        holder.numTv.setText(pictureBeen.get(position).getCameraId() + "");
        holder.posNameTv.setText(pictureBeen.get(position).getCameraName());
        holder.picTime.setText(pictureBeen.get(position).getPictureTime());
        String pic = pictureBeen.get(position).getPicture();

        Log.d(TAG, "getView: pic");
        holder.picIv.setTag(pic);
        holder.picIv.setImageResource(R.mipmap.ic_launcher);

        // Decoding runs on the thread that calls getView; a malformed Base64 string makes
        // Base64.decode throw IllegalArgumentException.
        Bitmap bitmap = getBitmap(Base64.decode(pic, Base64.DEFAULT));

        ViewHolder mHolder = holder;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the view was rebound to another picture before this runs, its tag no longer
                // matches and the stale bitmap is dropped.
                if (mHolder.picIv.getTag() != null && mHolder.picIv.getTag().equals(pic)) {
                    mHolder.picIv.setImageBitmap(bitmap);
                }
            }
        });

        Log.d(TAG, pictureBeen.get(position).getCameraName() + "," + pictureBeen.get(position).getCameraId());
        return convertView;
    }

    public Bitmap getBitmap(byte[] bitmapBytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        //只测量大小，不获取实际bitmap
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, options);
        Log.d(TAG, "getBitmap: 宽:" + options.outWidth + ",高:" + options.outHeight);

        // A sample size of 2 halves each side, so a 1280x720 image decodes to 640x360, a quarter
        // of the pixels; the measured size is only logged.
        options.inSampleSize = 2;
        options.inJustDecodeBounds = false;
        // Returns null when the bytes are not a decodable image, and the posted step then clears
        // the placeholder.
        return BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, options);
    }

    class ViewHolder {
        ImageView picIv;
        TextView numTv;
        TextView posNameTv;
        TextView picTime;

        public ViewHolder(View view) {
            picIv = view.findViewById(R.id.picIv);
            numTv = view.findViewById(R.id.num);
            posNameTv = view.findViewById(R.id.posName);
            picTime = view.findViewById(R.id.picTime);
        }
    }
}
