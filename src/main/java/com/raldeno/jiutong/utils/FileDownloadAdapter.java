/*
 * Shows downloadable files in a RecyclerView, reading rows from the static
 * Constants.DOWNLOAD_FILE_LIST rather than from a field of its own, so any code that changes that
 * list changes what this adapter shows. setData stores a list there and redraws all rows. Each
 * bound row fills name, make time and interval time, picks its action label from the download
 * status, and routes share, delete and view or download taps, with the row position, to one
 * OnItemButtonListener.
 */
package com.raldeno.jiutong.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.bean.FileDownloadBean;
import com.raldeno.jiutong.manager.Constants;

import java.util.List;

public class FileDownloadAdapter extends RecyclerView.Adapter<FileDownloadAdapter.FileViewHolder> {

    private Context mContext;
    private OnItemButtonListener itemListener;

    public FileDownloadAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<FileDownloadBean> list) {
        // Overwrites the shared static list, so every other reader of Constants.DOWNLOAD_FILE_LIST
        // sees this new list as well.
        Constants.DOWNLOAD_FILE_LIST = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_file_item, parent, false);

        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
        // A null entry skips all text filling and click wiring, so a recycled row keeps the data
        // and listeners of the item it last showed.
        FileDownloadBean fileDownloadBean = Constants.DOWNLOAD_FILE_LIST.get(position);

        if (fileDownloadBean != null) {
            holder.mFileName.setText(fileDownloadBean.getFileName() == null ? "" : fileDownloadBean.getFileName());
            holder.mMakeTime.setText(fileDownloadBean.getMakeTime() == null ? "" : fileDownloadBean.getMakeTime());
            holder.mIntervalTime.setText(fileDownloadBean.getIntervalTime() != null ? fileDownloadBean.getIntervalTime() : "");
            // Status 1 means the file is downloaded: share appears and the action reads 查看 (view);
            // any other value hides share and shows 下载 (download).
            if (fileDownloadBean.getDownloadStatus() == 1) {
                holder.mShare.setVisibility(View.VISIBLE);
                holder.mLookDownload.setText("查看");
            } else {
                holder.mShare.setVisibility(View.GONE);
                holder.mLookDownload.setText("下载");
            }

            // Each listener checks itemListener only when tapped, so one set after binding still
            // gets taps; all three pass the position captured at bind time.
            holder.mShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        itemListener.onShareClick(position);
                    }
                }
            });

            holder.mDelete.setOnClickListener(view -> {
                if (itemListener != null) {
                    itemListener.onDeleteClick(position);
                }
            });

            holder.mLookDownload.setOnClickListener(view -> {
                if (itemListener != null) {
                    itemListener.onDownloadClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The shared list must already be non-null when the RecyclerView first asks for the count,
        // since it is read without a check.
        return Constants.DOWNLOAD_FILE_LIST.size();
    }

    class FileViewHolder extends RecyclerView.ViewHolder {

        TextView mFileName;
        TextView mMakeTime;
        TextView mIntervalTime;
        TextView mShare;
        TextView mDelete;
        TextView mLookDownload;

        public FileViewHolder(@NonNull View itemView) {
            super(itemView);

            mFileName = itemView.findViewById(R.id.tv_file_name);
            mMakeTime = itemView.findViewById(R.id.tv_make_time);
            mIntervalTime = itemView.findViewById(R.id.tv_interval_time);
            mShare = itemView.findViewById(R.id.tv_share);
            mDelete = itemView.findViewById(R.id.tv_delete);
            mLookDownload = itemView.findViewById(R.id.tv_look_download);
        }
    }

    /**
     * Can be set at any time, even after rows are bound, because the row listeners read this field
     * when clicked.
     */
    public void setOnItemButtonListener(OnItemButtonListener listener) {
        itemListener = listener;
    }

    public interface OnItemButtonListener {
        void onShareClick(int position);

        void onDeleteClick(int position);

        void onDownloadClick(int position);
    }
}
