/*
 * Binds Detailsta history entries to rows inflated from row_history. Four text views take points,
 * type, status and tnx, and Picasso fetches the entry's img URL into the icon. As in adapterMess,
 * the caller's list is kept by reference and the row count follows its size.
 */
package com.lorvator.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvator.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class adapterta extends RecyclerView.Adapter<adapterta.ViewHolder> {
    private Context context;
    private List<Detailsta> list;

    public adapterta(Context context, List<Detailsta> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself, while the parent
        // still supplies its layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_history, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The row is fetched once and reused for all five views.
        Detailsta row = list.get(position);
        holder.point.setText(row.getPoints());
        holder.type.setText(row.getType());
        holder.status.setText(row.getStatus());
        holder.tnx.setText(row.getTnx());
        // Picasso loads the image off the main thread and cancels any earlier request into the
        // same ImageView. A recycled holder therefore never receives the previous row's image
        // late. An empty or blank img string makes Picasso throw IllegalArgumentException.
        Picasso.get().load(row.getImg()).into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView point, type, status, tnx;
        ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            point = itemView.findViewById(R.id.point);
            type = itemView.findViewById(R.id.type);
            status = itemView.findViewById(R.id.status);
            tnx = itemView.findViewById(R.id.tnx);
            icon = itemView.findViewById(R.id.icon);
        }
    }
}
